/*
 * Shows a splash layout inside the menu drawer from ParentActivity, with touch opening turned off,
 * and makes sure the device is registered with GCM. After four seconds it opens Dashboard if a
 * saved login exists, or Login otherwise. The drawer hooks only close the menu, since it cannot be
 * dragged open here.
 */
package com.bravalia.supplement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.gcm.GCMRegistrar;
import com.bravalia.supplement.drawer.Item;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainSplashScreen extends ParentActivity {
	Context mContext;
	SharedPreferences shared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.splash);
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		mContext = this;
		GCMRegistrar.checkDevice(mContext);
		GCMRegistrar.checkManifest(mContext);
		// register works asynchronously, so the id read right after it may still be empty until
		// GCMIntentService.onRegistered fills Constant.GCMID.
		if (!GCMRegistrar.isRegistered(mContext)) {
			GCMRegistrar.register(mContext, Constant.SENDER_ID);
			Constant.GCMID = GCMRegistrar.getRegistrationId(mContext);
		} else {
			Constant.GCMID = GCMRegistrar.getRegistrationId(mContext);
		}
		
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Read once on the main thread and captured as final, so the waiting thread can choose the
		// next screen.
		final boolean login  = shared.getBoolean("Login", false);
		
		Thread background = new Thread() {
			public void run() {
				try {
					sleep(4 * 1000);
					Intent i;
					if(login){
						i = new Intent(getBaseContext(), Dashboard.class);
					}
					else {
						i = new Intent(getBaseContext(), Login.class);
					}
					// If the splash is already finishing when the wait ends, the next screen is
					// not started; finish still runs either way.
					if (!isFinishing()) {
						startActivity(i);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		background.start();

		mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				// Only SeekBar views receive drags instead of the drawer.
				return v instanceof SeekBar;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onMenuItemClicked(int position, Item item) {
		mMenuDrawer.closeMenu();
	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}
}
