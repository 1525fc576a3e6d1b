/*
 * Base drawer activity for the app's screens that reports presence to the backend. Each resume
 * starts an Online login request when the network is up and sets Constant.isAppRunning; pause
 * clears that flag, and destroy sends Offline. Menu clicks do nothing here and the drawer position
 * is null, so subclasses supply both, as Offer and Order do.
 */
package com.bravalia.supplement;

import android.os.Bundle;
import android.util.Log;

import com.bravalia.supplement.drawer.BaseListSample;
import com.bravalia.supplement.drawer.Item;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class ParentActivity extends BaseListSample {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ParentActivity", "onResume");
		
		if (Global.isNetworkAvailable(this)) {
			Online task = new Online(this);
			task.execute();
		}
		
		// Set on every resume, even without network, so the flag follows the resume and pause
		// cycle rather than login.
		Constant.isAppRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("ParentActivity", "onPause");
		
		Constant.isAppRunning = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("ParentActivity", "onDestroy");
		
		if (Global.isNetworkAvailable(this)) {
			Offline task = new Offline();
			task.execute();
		}
	}

	@Override
	protected void onMenuItemClicked(int position, Item item) {

	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected Position getDrawerPosition() {
		return null;
	}

}
