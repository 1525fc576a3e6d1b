/*
 * Lets the user order a product by entering product, brand and quantity, which are sent with the
 * user id to the backend. The add-to-cart button checks the network and fieldValidation, then runs
 * call_async. That task reads the three fields and posts them. On a reply with "type" and
 * "message", it shows the message in a dialog whose OK button clears the form. The drawer menu,
 * call and site links and back handling work as on the offers screen, and each menu jump to
 * another screen finishes this activity.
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
import android.view.WindowManager;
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
public class Order extends ParentActivity {
	
	ImageView ivMenu; 
	/**
	 * Read on the background thread by call_async and cleared from the reply dialog's OK button.
	 */
	EditText etProduct, etBrand, etQty;
	Button btnAddToCart;
	Context mContext;
	ProgressDialog progressDialog;
	SharedPreferences shared;
	TextView calltext, emailtext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.order);
		
		// Keeps the keyboard closed when the screen opens, even though it starts with text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
		
		mContext = this;
		
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading");
		// Not cancelable, so the user cannot dismiss it and resubmit while a send is running.
		progressDialog.setCancelable(false);
		
		etProduct = (EditText) findViewById(R.id.etProduct);
		etBrand = (EditText) findViewById(R.id.etBrand);
		etQty = (EditText) findViewById(R.id.etQuantity);
		btnAddToCart = (Button) findViewById(R.id.btnAddtoCart);
		btnAddToCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The network is checked before validation, so offline users see the connection
				// message even with empty fields.
				if (Global.isNetworkAvailable(mContext)) {
					if (fieldValidation()) {
						call_async task = new call_async();
						task.execute();
					} else
						Global.showMessage(mContext, "Enter all fields.");
				} else
					Global.showMessage(mContext, "Internet connection problem.");

			}
		});
		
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
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:0123456789"));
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
	 * Checks fields in form order and focuses the first empty one, so at most one field takes
	 * focus per call. A field holding only spaces has nonzero length and passes here, though
	 * call_async trims it before sending.
	 */
	protected boolean fieldValidation() {
		boolean isValid = false;
		if (etProduct.length() == 0)
			etProduct.requestFocus();
		else if (etBrand.length() == 0)
			etBrand.requestFocus();
		else if (etQty.length() == 0)
			etQty.requestFocus();
		else
			isValid = true;

		return isValid;
	}
	
	@Override
	public void onBackPressed() {
		// An open or opening drawer consumes the back press.
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	protected void onMenuItemClicked(int position, Item item) {
		mMenuDrawer.closeMenu();

		// Same position mapping as the offers screen, with 4 being this screen and 6 opening
		// Offer.
		if (position == 1) {
			onBackPressed();
		} else if (position == 2) {
			Intent intent = new Intent(mContext, Profile.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 3) {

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
			// already on the order screen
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
			// Written with commit so the flag is saved before Login starts.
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
	
	// Sends the order details to the web service
	public class call_async extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				JSONObject obj = new JSONObject();

				obj.put("user_id", Constant.USER_ID);
				// Values are trimmed, so "  2 " is sent as "2".
				obj.put("product_name", etProduct.getText().toString().trim());
				obj.put("brand_name", etBrand.getText().toString().trim());
				obj.put("quantity", etQty.getText().toString().trim());
				String url = "http://www.backend.example/coreadmin/admin/ws_productdetail.php";
				// The body is a single form field: "data=" followed by the JSON text of obj.
				String strData = "data=" + obj.toString();
				result = Webservice.callWebService(url, strData);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.i("Resposnse", result);

			// Dismissed before parsing, so the dialog closes on both success and failure.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (result.trim().length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					// The value is ignored, but getString throws if "type" is missing, sending the
					// reply to the failure message.
					json.getString("type");
					String msg = json.getString("message");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							mContext);
					alertDialogBuilder.setTitle("Order Now");
					alertDialogBuilder.setMessage(msg);
					alertDialogBuilder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									// Clears the form only after the user acknowledges, so the
									// entries stay visible while the message shows.
									etProduct.setText("");
									etBrand.setText("");
									etQty.setText("");

								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
					Global.showMessage(mContext, "Sending failed!");
				}
			} else {
				// An empty reply, including one left by a failed request in doInBackground, gets
				// the same message as unparseable JSON.
				Global.showMessage(mContext, "Sending failed!");
			}
		}
	}

}
