/*
 * Contact screen shown inside the side-menu drawer that mMenuDrawer holds. Tapping the call text
 * opens the dialer with a fixed number, and tapping the second text opens a fixed web address in a
 * viewer app.
 */
package com.bravalia.supplement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class Contact extends ParentActivity {

	TextView calltext, emailtext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes into the drawer's content area rather than through setContentView, so
		// the menu wraps it. TOUCH_MODE_NONE stops a swipe from opening the menu on this screen.
		mMenuDrawer.setContentView(R.layout.contact);
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		calltext = (TextView) findViewById(R.id.tv_call);
		emailtext = (TextView) findViewById(R.id.tv_email);

		calltext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer, so no call permission is needed and the
				// user still presses call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:05550100100"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent);
			}
		});

		emailtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.shop.example"));
				startActivity(browserIntent);
			}
		});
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
