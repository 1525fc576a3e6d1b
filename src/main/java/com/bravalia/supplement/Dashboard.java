/*
 * Home screen hosted in the menu drawer. On create it loads the stored user id into
 * Constant.USER_ID, which later screens read. Six buttons open other screens on top of this one
 * without finishing it, while drawer items open a screen and finish this one. Back asks before
 * sending the app to the background. The phone and web text views hand off to the dialer and the
 * browser.
 */
package com.bravalia.supplement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravalia.supplement.drawer.Item;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class Dashboard extends ParentActivity implements OnClickListener {

	Button btnProfile, btnShop, btnOrder, btnChat, btnOther, btnContact;
	Context mContext;
	DatabaseHandler db;
	SharedPreferences shared;
	TextView calltext, emailtext;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.dashboard);
		mContext = this;
		db = new DatabaseHandler(mContext);
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Falls back to "0" when no UserId is saved; screens opened from here read
		// Constant.USER_ID instead of the preference.
		Constant.USER_ID = shared.getString("UserId", "0");
		Log.i("user id", Constant.USER_ID);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		btnProfile = (Button) findViewById(R.id.btnProfile);
		btnProfile.setOnClickListener(this);
		btnShop = (Button) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(this);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);
		btnChat = (Button) findViewById(R.id.btnChat);
		btnChat.setOnClickListener(this);
		btnOther = (Button) findViewById(R.id.btnOthers);
		btnOther.setOnClickListener(this);
		btnContact = (Button) findViewById(R.id.btnContact);
		btnContact.setOnClickListener(this);
		calltext = (TextView) findViewById(R.id.tv_call);
		emailtext = (TextView) findViewById(R.id.tv_email);
		// ACTION_DIAL only fills in the number in the dialer and does not place the call.
		calltext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:05550100100"));

				// If the task is reset, the dialer activity launched here is cleared from it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				startActivity(intent);
			}
		});

		emailtext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.shop.example"));
				startActivity(browserIntent);
			}
		});
		
		// Swipe opening is disabled, and a SeekBar keeps its own horizontal drags instead of
		// moving the drawer.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				if (v instanceof SeekBar) {
					return true;
				}
				return false;
			}
		});
		
	}

	/**
	 * Back never finishes this screen directly; it always shows the quit dialog. Yes moves the
	 * whole task to the background and then finishes, and No just closes the dialog. An open
	 * drawer is also closed while the dialog shows.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle(getString(R.string.app_name));
		alertDialogBuilder.setMessage("Are you want to quit app?");
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						moveTaskToBack(true);
						finish();
					}
				});
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
		}
	}

	/**
	 * These screens are started without finish, so Back from them returns here.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnProfile:
			// intent is declared in this first case and reused by the later cases, because all
			// cases of a switch share one scope.
			Intent intent = new Intent(mContext, Profile.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right_new, 0);
			break;
		// The shop link opens only with a network, and the catch handles devices that have no
		// browser.
		case R.id.btnShop:
			if (Global.isNetworkAvailable(mContext)) {
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.shop.example/"));
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					Global.showMessage(mContext, "No application can handle this request."
							+ " Please install a webbrowser");
					e.printStackTrace();
				}
			} else {
				Global.showMessage(mContext, "Internet connection problem.");
			}
			break;
		case R.id.btnOrder:
			intent = new Intent(mContext, Order.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right_new, 0);
			break;
		case R.id.btnChat:
			intent = new Intent(mContext, Chat.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right_new, 0);
			break;
		case R.id.btnOthers:
			intent = new Intent(mContext, Offer.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right_new, 0);
			break;
		case R.id.btnContact:
			intent = new Intent(mContext, Contact.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right_new, 0);
			break;
		}
	}

	/**
	 * Position 1 does nothing. Positions 2 and 4 to 7 open their screen and finish this one,
	 * position 3 opens the shop site, and position 8 logs out.
	 */
	@Override
	protected void onMenuItemClicked(int position, Item item) {
		mMenuDrawer.closeMenu();
		if (position == 1) {

		} else if (position == 2) {
			Intent intent = new Intent(mContext, Profile.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 3) {
			if (Global.isNetworkAvailable(mContext)) {
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.shop.example/"));
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {

					Global.showMessage(mContext, "No application can handle this request."
							+ " Please install a webbrowser");
					e.printStackTrace();
				}
			} else {
				Global.showMessage(mContext, "Internet connection problem.");
			}
		} else if (position == 4) {
			Intent intent = new Intent(mContext, Order.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 5) {
			Intent intent = new Intent(mContext, Chat.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 6) {
			Intent intent = new Intent(mContext, Offer.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 7) {
			Intent intent = new Intent(mContext, Contact.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 8) {
			// commit writes synchronously, so Login=false is stored before the Login screen
			// starts.
			SharedPreferences.Editor edit = shared.edit();
			edit.putBoolean("Login", false);
			edit.commit();
			Intent intent = new Intent(mContext, Login.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		}
	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
