/*
 * Registers a user from a country code, number and a password entered twice. After the checks, an
 * AsyncTask posts these with Constant.GCMID as JSON to the registration web service. A "success"
 * reply's user_id goes into Constant.USER_ID and the default SharedPreferences, along with the
 * login flag, phone and password. The dialog's Ok then opens Dashboard and finishes. Other replies
 * only show the server message, and back returns to Login.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class Register extends Activity {
	EditText etCode, etNumber, etPass, etRePass;
	Button btnSubmit;
	Context mContext;
	SharedPreferences shared;
	/**
	 * Shared with call_async. It is shown in onPreExecute, dismissed in onPostExecute, and cannot
	 * be cancelled by the user.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
		mContext = this;
        shared = PreferenceManager.getDefaultSharedPreferences(mContext);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
		etCode = (EditText) findViewById(R.id.etCode);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etPass = (EditText) findViewById(R.id.etPassword);
		etRePass = (EditText) findViewById(R.id.etRePassword);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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
	}
	
	/**
	 * Requires code, number, password and confirmation in that order and focuses the first empty
	 * one. The match test trims both values, so "abc " and "abc" count as equal.
	 */
	protected boolean fieldValidation() {
		boolean check = false;
		if (etCode.length() == 0) {
			etCode.requestFocus();
		} else if (etNumber.length() == 0) {
			etNumber.requestFocus();
		} else if (etPass.length() == 0) {
			etPass.requestFocus();
		} else if (etRePass.length() == 0) {
			etRePass.requestFocus();
		} else if (!etPass.getText().toString().trim().equals(etRePass.getText().toString().trim())){
			etPass.requestFocus();
			Global.showMessage(mContext, "Password does not match.");
		}
		else
			check = true;
		return check;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, then Login is started explicitly, so back
		// always lands there rather than on whatever was below.
		super.onBackPressed();
		Intent intent = new Intent(mContext, Login.class);
		startActivity(intent);
		finish();
	}
	
	public class call_async extends AsyncTask<String, Void, String> {

        /**
         * Shows the blocking progress dialog on the UI thread before the request starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
            	// Joins code and number, then strips any plus sign; for example, "+1" and
            	// "5550100" become "15550100".
            	String  mobile =(etCode.getText().toString().trim() + etNumber
						.getText().toString().trim()).replace("+", "");
                JSONObject json = new JSONObject();
                // Sends Constant.GCMID as-is; the screen does not fetch or check it.
                json.put("registration_id", Constant.GCMID);
				json.put("phone_number", mobile);
				json.put("password", etPass.getText().toString().trim());
                String path = "http://www.backend.example/coreadmin/admin/ws_registeruser.php?";
                // Any exception leaves result as "", which onPostExecute treats as a failed send.
                result = Webservice.callWebService(path,
                        "data=" + json.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("Resposnse", result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A blank reply, or one without type and message, ends in "Sending failed!" instead of
            // a dialog.
            if (result.trim().length() > 0) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String jsonResult = json.getString("type");
                    String message = json.getString("message");
                    if (jsonResult.equals("success")) {
                        // getString throws when user_id is missing, so a "success" reply without
                        // it falls to the catch and shows "Sending failed!".
                        String userid = json.getString("user_id");
                        // Rebuilt the same way as in doInBackground, so the stored PHONE matches
                        // the number that was sent.
                        String  mobile =(etCode.getText().toString().trim() + etNumber
								.getText().toString().trim()).replace("+", "");
                        
                        // Profile's update request reads this in-memory value as its user_id.
                        Constant.USER_ID = userid;
                        Log.i("userid",Constant.USER_ID);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("UserId", userid);
                        // Profile's logout sets this flag back to false.
                        editor.putBoolean("Login", true);
                        editor.putString("PHONE", mobile);
						editor.putString("PASS", etPass.getText().toString().trim());
                        // commit saves synchronously, so the values are stored before the user can
                        // reach Dashboard.
                        editor.commit();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                mContext);
                        // set title
                        alertDialogBuilder.setTitle(mContext
                                .getString(R.string.app_name));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // if this button is clicked, close
                                                // current activity
                                                Intent intent = new Intent(mContext, Dashboard.class);
                                                // REORDER_TO_FRONT brings an existing Dashboard
                                                // forward instead of stacking a second one.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                    } else {
                        // A non-success reply shows the message in a dialog the user can dismiss
                        // and leaves the form as filled, so they can fix it and retry.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                mContext);
                        // set title
                        alertDialogBuilder.setTitle(mContext
                                .getString(R.string.app_name));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(message)
                                .setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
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
