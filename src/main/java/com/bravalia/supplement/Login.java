/*
 * Signs a user in by phone number and password and, on success, saves the account in default
 * SharedPreferences so that MainSplashScreen can skip this screen later. Tapping submit checks the
 * network and the fields, then call_async sends a JSON body with the GCM id, the joined number and
 * the password to the login web service on a background thread. The reply's type chooses between a
 * success dialog that opens Dashboard and a dialog that only shows the server's message. The
 * new-user label switches to Register and closes this screen.
 */
package com.bravalia.supplement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

public class Login extends Activity {
	SharedPreferences shared;
	Context mContext;
	EditText etCode, etNumber, etPass;
	TextView tvuser;
	ProgressDialog progressDialog;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		getWindow().setBackgroundDrawableResource(R.drawable.bg);

		mContext = this;
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Created once here and shown and dismissed around each login request. It is not
		// cancelable, so the user waits for the reply.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);

		tvuser = (TextView) findViewById(R.id.tvNewUser);

		etCode = (EditText) findViewById(R.id.etCode);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etPass = (EditText) findViewById(R.id.etPassword);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The network is checked first, so with no connection the empty-field message
				// never shows.
				if (Global.isNetworkAvailable(mContext)) {
					if (fieldValidation()) {
						call_async login_task = new call_async();
						login_task.execute();
					} else {
						Global.showMessage(mContext, "Enter all fields.");
					}
				} else {
					Global.showMessage(mContext, "Internet connection problem.");
				}
			}
		});

		tvuser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, Register.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Returns true only when all three fields hold text. Otherwise it moves focus to the first
	 * empty field, in the order code, number, password. Only length is checked, so spaces count as
	 * text.
	 */
	protected boolean fieldValidation() {
		boolean field = false;
		if (etCode.length() == 0) {
			etCode.requestFocus();
		}
		else if (etNumber.length() == 0) {
			etNumber.requestFocus();
		}
		else if (etPass.length() == 0) {
			etPass.requestFocus();
		}
		else {
			field = true;
		}
		return field;
	}
	
	@Override
	public void onBackPressed() {
		// Moving the task to the back and finishing leaves the app rather than returning to an
		// earlier screen.
		moveTaskToBack(true);
		finish();
	}

	/**
	 * The EditTexts are read in doInBackground for the request and read again in onPostExecute to
	 * build the number that is saved.
	 */
	public class call_async extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			String response = "";
			try {
				JSONObject json = new JSONObject();
				// The country code and number are joined and every "+" is removed; for example
				// "+91" and "98765" give "9198765".
				String number = etCode.getText().toString().trim() + etNumber.getText().toString().trim();
				number = number.replace("+", "");

				// Sends whatever Constant.GCMID holds at this moment, as set by the splash screen
				// or by GCMIntentService.onRegistered.
				json.put("registration_id", Constant.GCMID);
				json.put("phone_number", number);
				json.put("password", etPass.getText().toString().trim());

				String getServerPath = "http://www.backend.example/coreadmin/admin/ws_loginuser.php?";
				// The whole JSON object goes as the value of a single "data" parameter.
				String data = "data=" + json.toString();
				response = Webservice.callWebService(getServerPath, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty string is left in place when the request throws, which onPostExecute treats
			// as failure.
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			Log.i("Resposnse", result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A blank reply shows the same failure text as a reply that is not valid JSON or lacks
			// an expected key.
			if (result.trim().length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					String jsonResult = json.getString("type");
					String message = json.getString("message");
					if (jsonResult.equals("success")) {
						JSONObject userInfo = json.getJSONObject("userinfo");
						// user_id is read from the top level of the reply, next to userinfo, not
						// from inside it.
						String userid = json.getString("user_id");
						String number = etCode.getText().toString().trim() + etNumber.getText().toString().trim();
						number = number.replace("+", "");
						
						// Set in memory as well as in preferences, so GCMIntentService can tag
						// pushed messages with this user at once.
						Constant.USER_ID = userid;
						Log.i("userid", Constant.USER_ID);
						
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("UserId", userid);
						editor.putBoolean("Login", true);
						editor.putString("PHONE", number);
						editor.putString("PASS", etPass.getText().toString().trim());
						editor.putString("NAME", userInfo.getString("name"));
						editor.putString("ADDRESS", userInfo.getString("address"));
						editor.putString("CITY", userInfo.getString("city"));
						editor.putString("STATE", userInfo.getString("state"));
						editor.putString("PIN", userInfo.getString("pincode"));
						// commit writes synchronously, so the saved login is in place before the
						// dialog lets the user go on.
						editor.commit();
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
						alertDialogBuilder.setTitle(mContext.getString(R.string.app_name));
						alertDialogBuilder.setMessage(message);
						// Not cancelable, so the only way past this dialog is Ok, which opens
						// Dashboard and closes Login.
						alertDialogBuilder.setCancelable(false);

						alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(mContext,Dashboard.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
						alertDialogBuilder.setTitle(mContext.getString(R.string.app_name));
						alertDialogBuilder.setMessage(message);
						alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Global.showMessage(mContext, "Sending failed!");
				}
			} else {
				Global.showMessage(mContext, "Sending failed!");
			}
		}
	}
}
