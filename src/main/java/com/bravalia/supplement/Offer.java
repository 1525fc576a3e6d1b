/*
 * Shows a list of offer images fetched from a web service, inside a slide-out menu drawer shared
 * with the app's other screens. onCreate builds the views over an empty array. Each onResume then
 * starts a call_async task, whose onPostExecute parses the reply and swaps in a new OfferAdapter.
 * Menu clicks arrive through onMenuItemClicked, which finishes this activity whenever it starts
 * another screen. Back first closes an open drawer before leaving the screen.
 */
package com.bravalia.supplement;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravalia.supplement.drawer.Item;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Offer extends ParentActivity {
	ImageView ivMenu;
	Context mContext;
	OfferAdapter adapter;
	ListView mList;
	/**
	 * Replaced, not changed in place, when a reply arrives; the adapter built in onCreate keeps
	 * the empty array it was given.
	 */
	JSONArray jsonResult;
	/**
	 * Shown in onPreExecute and dismissed on every path of onPostExecute, so each task run reuses
	 * this one dialog.
	 */
	ProgressDialog progressDialog;
	SharedPreferences shared;
	TextView calltext, emailtext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes into the drawer's content area rather than through setContentView, so
		// the menu wraps the whole screen.
		mMenuDrawer.setContentView(R.layout.offers);

		mContext = this;

		shared = PreferenceManager.getDefaultSharedPreferences(mContext);

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("Loading..");

		// Starts empty so the list has an adapter with zero rows before the first reply.
		jsonResult = new JSONArray();
		adapter = new OfferAdapter(mContext, jsonResult);

		mList = (ListView) findViewById(R.id.offerlist);
		mList.setAdapter(adapter);

		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuDrawer.openMenu();

			}
		});

		calltext = (TextView) findViewById(R.id.tv_call);
		emailtext = (TextView) findViewById(R.id.tv_email);

		calltext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer with the number; the user still has to
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:0123456789"));
				// Clears the dialer from this task if the task is later reset, so returning to the
				// app does not land on it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				startActivity(intent);
			}
		});

		emailtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Despite the view's name, this opens a web page in a browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.shop.example"));
				startActivity(browserIntent);
			}
		});

		// With touch mode off, swiping does not open the drawer; only the menu icon does.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mMenuDrawer
				.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
					@Override
					public boolean isViewDraggable(View v, int dx, int x, int y) {
						// Moves that start on a SeekBar are left to it instead of the drawer.
						return v instanceof SeekBar;
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is built for each resume, since an AsyncTask runs only once; super.onResume
		// has already started the Online task.
		call_async task = new call_async();
		task.execute();
	}

	@Override
	public void onBackPressed() {
		// An opening drawer counts as open, so a back press mid-animation closes the menu instead
		// of leaving.
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		super.onBackPressed();
		finish();
		// Slides this screen out to the right while the previous one appears without animation.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	protected void onMenuItemClicked(int position, Item item) {
		mMenuDrawer.closeMenu();

		// Positions follow the drawer's item order: 1 back, 2 profile, 3 shop site, 4 order, 5
		// chat, 6 this screen, 7 contact, 8 log out.
		if (position == 1) {
			onBackPressed();
		} else if (position == 2) {
			Intent intent = new Intent(mContext, Profile.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 3) {

			// Checked before launching so an offline user gets a message instead of a failed page
			// load.
			if (Global.isNetworkAvailable(mContext)) {
				try {
					Intent myIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://www.shop.example/"));
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					Global.showMessage(mContext,
							"No application can handle this request. "
									+ "Please install a webbrowser");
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
			// already on the offers screen
		} else if (position == 7) {
			Intent intent = new Intent(mContext, Contact.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 8) {
			// commit writes synchronously, so the cleared login flag is stored before the Login
			// screen starts.
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("Login", false);
			editor.commit();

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

	// Loads the offer images from the web service
	public class call_async extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any failure leaves the empty string, which onPostExecute treats as no data.
			String result = "";
			try {

				String url = Constant.OfferUrl;
				String input = "";
				result = Webservice.callWebService(url, input);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.i("Resposnse", result);
			// A blank reply only dismisses the dialog; the list keeps whatever it showed before.
			if (result.trim().length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					// The reply must be an object holding an "offer_image" array; a missing key or
					// bad JSON throws into the catch, which only dismisses the dialog.
					jsonResult = json.getJSONArray("offer_image");
					adapter = new OfferAdapter(mContext, jsonResult);
					mList.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			} else if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}
}
