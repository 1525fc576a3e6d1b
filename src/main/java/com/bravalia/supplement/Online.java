/*
 * Sends a login request to the backend with the saved phone number, password and push registration
 * id, posted as a JSON "data" form field, and only logs the reply. ParentActivity starts it on
 * each resume when the network is up.
 */
package com.bravalia.supplement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

public class Online extends AsyncTask<String, Void, String> {

	Context mContext;
	SharedPreferences shared;

	public Online(Context mCon) {
		mContext = mCon;
		// Default shared preferences, the same store Offer and Order use for the "Login" flag.
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			// Missing entries are sent as empty strings; the request still goes out.
			String phone = shared.getString("PHONE", "");
			String pass = shared.getString("PASS", "");

			JSONObject obj = new JSONObject();

			obj.put("registration_id", Constant.GCMID);
			obj.put("phone_number", phone);
			obj.put("password", pass);

			String url = "http://www.backend.example/coreadmin/admin/ws_loginuser.php?";
			String strData = "data=" + obj.toString();
			result = Webservice.callWebService(url, strData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Log.i("Online Resposnse", result);
	}
}
