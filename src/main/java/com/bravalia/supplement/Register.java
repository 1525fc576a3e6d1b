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
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		getWindow( ).setBackgroundDrawableResource(R.drawable.bg);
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
						call_async login_task = new call_async();
                        login_task.execute();
					} else {
						Global.showMessage(mContext, "Enter all fields.");
					}
				} else
					Global.showMessage(mContext, "Internet connection problem.");
			}
		});
	}
	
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
		super.onBackPressed();
		Intent tabUser = new Intent(mContext, Login.class);
		startActivity(tabUser);
		finish();
	}
	
	public class call_async extends AsyncTask<String, Void, String> {

        String Logintype;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
            	String  mobile =(etCode.getText().toString().trim() + etNumber
						.getText().toString().trim()).replace("+", "");
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("registration_id", Constant.GCMID);
				localJSONObject.put("phone_number", mobile);
				localJSONObject.put("password", etPass.getText().toString().trim());
                String path = null;
                path = "http://www.backend.example/coreadmin/admin/ws_registeruser.php?";
                result = Webservice.callWebService(path,
                        "data=" + localJSONObject.toString());

            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String paramString) {
            super.onPostExecute(paramString);
            Log.i("Resposnse", paramString);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (paramString.trim().length() > 0) {
                JSONObject json_data;
                try {
                    json_data = new JSONObject(paramString);
                    String jsonResult = json_data.getString("type");
                    String message = json_data.getString("message");
                    if (jsonResult.equals("success")) {
                        String userid = json_data.getString("user_id");
                        String  mobile =(etCode.getText().toString().trim() + etNumber
								.getText().toString().trim()).replace("+", "");
                        
                        Constant.USER_ID = userid;
                        Log.i("userid",Constant.USER_ID);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("UserId", userid);
                        editor.putBoolean("Login", true);
                        editor.putString("PHONE", mobile);
						editor.putString("PASS", etPass.getText().toString().trim());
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
                                                Intent tabUser = new Intent(mContext, Dashboard.class);
                                                tabUser.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(tabUser);
                                                finish();
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                    } else {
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
