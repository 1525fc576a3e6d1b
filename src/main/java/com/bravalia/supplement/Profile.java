/*
 * Shows the user's saved profile from the default SharedPreferences in fields that start
 * read-only, and lets the edit button unlock them. On submit it checks the network and the
 * required fields, then an AsyncTask posts the trimmed values as JSON to a profile-update web
 * service. When the reply's type is "success", the values are written back to the same preference
 * keys, so the next onCreate shows them; any reply message appears in a dialog. The activity also
 * routes drawer menu picks to other screens or to logout, and closes an open drawer before normal
 * back handling.
 */
package com.bravalia.supplement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravalia.supplement.drawer.Item;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class Profile extends ParentActivity{

	Context mContext;
	ImageView ivMenu;

	SharedPreferences shared;
	/**
	 * Filled once in onCreate from the preference keys; a missing key gives "", so a fresh install
	 * shows blank fields.
	 */
	String name, address, city, state, pin, phone, pass;
	EditText etName, etAddress, etCity, etState, etPincode, etPhone, etPassword;
	Button btnSubmit, btnEdit;
	TextView calltext, emailtext;
    /**
     * One dialog is shared with call_async: onPreExecute shows it and onPostExecute dismisses it.
     * It is not cancelable, so the user cannot close it while a request runs.
     */
    ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes into the drawer's content area instead of a plain setContentView, so the
		// profile screen sits beside the drawer menu.
		mMenuDrawer.setContentView(R.layout.profile);

		mContext = this;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);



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
				Intent i = new Intent(Intent.ACTION_DIAL);

				// ACTION_DIAL only fills the number into the dialer; the user still has to place
				// the call.
				i.setData(Uri.parse("tel:01234567890"));
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(i);
			}
		});

		emailtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.store.example"));
				startActivity(browserIntent);

			}
		});

		// The keys read here must match the ones Register writes; PHONE and PASS come from there.
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		name = shared.getString("NAME", "");
		address = shared.getString("ADDRESS", "");
		city = shared.getString("CITY", "");
		state = shared.getString("STATE", "");
		pin = shared.getString("PIN", "");
		phone = shared.getString("PHONE", "");
		pass = shared.getString("PASS", "");
		
		
		etName = (EditText) findViewById(R.id.etName);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etCity = (EditText) findViewById(R.id.etCity);
		etState = (EditText) findViewById(R.id.etState);
		etPincode = (EditText) findViewById(R.id.etPincode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPassword = (EditText) findViewById(R.id.etPassword);
		
		
		etName.setText(name);
		etAddress.setText(address);
		etCity.setText(city);
		etState.setText(state);
		etPincode.setText(pin);
		etPhone.setText(phone);
		etPassword.setText(pass);
		

		// The submit action uses the btnAddtoCart view id from the profile layout.
		btnSubmit = (Button) findViewById(R.id.btnAddtoCart);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The network check runs first, so offline users see the connection message even
				// when fields are empty.
				if (Global.isNetworkAvailable(mContext)) {
					if (fieldValidation()) {
						call_async task = new call_async();
						task.execute();
					} else {
						Global.showMessage(mContext, "Enter all fields.");
					}
				} else
					Global.showMessage(mContext, "Internet connection problem.");
			}
		});

		btnEdit = (Button) findViewById(R.id.btnedit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				makeEditable();
				
			}
		});
		
		// Fields stay disabled until btnEdit is pressed. Nothing here disables them again after a
		// submit, so they stay editable until the activity is recreated.
		removeEditable();
		
		// With touch mode off, the drawer opens only through ivMenu or code. The intercept
		// listener still lets SeekBar views take horizontal drags.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mMenuDrawer
				.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
					@Override
					public boolean isViewDraggable(View v, int dx, int x, int y) {
						return v instanceof SeekBar;
					}
				});
	}

	/**
	 * Checks name, city, state, pincode, phone and password in that order and does not require
	 * address. It focuses the first empty field and returns false. length() counts raw characters,
	 * so a field holding only spaces passes here but is sent as "" after trim.
	 */
	protected boolean fieldValidation() {
		boolean check = false;
		if (etName.length() == 0) {
			etName.requestFocus();
		} else if (etCity.length() == 0) {
			etCity.requestFocus();
		} else if (etState.length() == 0) {
			etState.requestFocus();
		} else if (etPincode.length() == 0) {
			etPincode.requestFocus();
		} else if (etPhone.length() == 0) {
			etPhone.requestFocus();
		} else if (etPassword.length() == 0) {
			etPassword.requestFocus();
		}
		else
			check = true;
		return check;
	}
	
	/**
	 * Enables all seven fields, including phone; the update payload does not send phone, and a
	 * success does not rewrite it.
	 */
	public void makeEditable(){
		etName.setEnabled(true);
		etAddress.setEnabled(true);
		etCity.setEnabled(true);
		etState.setEnabled(true);
		etPincode.setEnabled(true);
		etPhone.setEnabled(true);
		etPassword.setEnabled(true);
	}
	
		public void removeEditable(){
			etName.setEnabled(false);
			etAddress.setEnabled(false);
			etCity.setEnabled(false);
			etState.setEnabled(false);
			etPincode.setEnabled(false);
			etPhone.setEnabled(false);
			etPassword.setEnabled(false);
	}

	/**
	 * An open or opening drawer is closed and the press is consumed, so the first back press never
	 * leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		super.onBackPressed();

		// After super.onBackPressed, finish is called again so that the slide-out-right animation
		// can be applied as the activity leaves.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);

	}

	@Override
	protected void onMenuItemClicked(int position, Item mItem) {
		mMenuDrawer.closeMenu();
		if (position == 1) {
			onBackPressed();
		} else if (position == 2) {
			return;
		} else if (position == 3) {
			if (Global.isNetworkAvailable(mContext)) {
				// ActivityNotFoundException is caught so that a device with no browser shows a
				// message instead of crashing.
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.store.example/"));
					startActivity(myIntent);
				} catch (ActivityNotFoundException anfe) {
					Global.showMessage(
							mContext,
							"No application can handle this request."
									+ " Please install a webbrowser");
					anfe.printStackTrace();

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
			Intent intent = new Intent(mContext,Contact.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 8) {
            // Logout only clears the Login flag; name, address, password and the other profile
            // keys stay in preferences.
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
	
	/**
	 * Builds the request from the current field text and handles the reply on the UI thread;
	 * params are ignored.
	 */
	public class call_async extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
            progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception while building or sending leaves result as "", which onPostExecute
			// reports as "Sending failed!".
			String result = "";
			try {
				JSONObject json = new JSONObject();
				// Constant.USER_ID is set by Register after a successful registration; this
				// payload sends whatever value it holds now.
				json.put("user_id", Constant.USER_ID);
				json.put("name", etName.getText().toString().trim());
				json.put("address", etAddress.getText().toString().trim());
				json.put("city", etCity.getText().toString().trim());
				json.put("state", etState.getText().toString().trim());
				json.put("pincode", etPincode.getText().toString().trim());
				json.put("password", etPassword.getText().toString().trim());
				String path = "http://www.backend.example/coreadmin/admin/ws_profileupdate.php";
				
			// The body is form-style: the key data followed by the JSON text.
			result = Webservice.callWebService(path, "data=" + json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("Resposnse", result);
            if (progressDialog != null && progressDialog.isShowing()) {
                // The dialog is dismissed before parsing so that it closes on every outcome,
                // including parse errors.
                progressDialog.dismiss();
            }
			// A blank reply fails here. A reply that is not JSON, or that lacks type or message,
			// throws inside the try and shows the same failure text.
			if (result.trim().length() > 0) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					String jsonResult = json.getString("type");
					String message = json.getString("message");
					// Only a "success" type writes back to preferences; any other type still shows
					// the server message below.
					if (jsonResult.equals("success")){
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("NAME", etName.getText().toString().trim());
						editor.putString("ADDRESS", etAddress.getText().toString().trim());
						editor.putString("CITY", etCity.getText().toString().trim());
						editor.putString("STATE", etState.getText().toString().trim());
						editor.putString("PIN", etPincode.getText().toString().trim());
						editor.putString("PASS", etPassword.getText().toString().trim());
						// commit writes synchronously, so the new values are stored before the
						// dialog appears.
						editor.commit();
					}
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					// set title
					alertDialogBuilder.setTitle("Order Now");

					// set dialog message
					alertDialogBuilder
							.setMessage(message)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int id) {
										}
									});

					AlertDialog alertDialog = alertDialogBuilder.create();

					alertDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
					Global.showMessage(mContext, "Sending failed!");
				}
			} else {
				Global.showMessage(mContext, "Sending failed!");
			}

		}
	}
}
