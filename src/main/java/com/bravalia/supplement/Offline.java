/*
 * Tells the backend the user has gone offline by posting the stored user id as a JSON "data" form
 * field; the reply is only logged. ParentActivity starts it from onDestroy.
 */
package com.bravalia.supplement;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

public class Offline extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			JSONObject obj = new JSONObject();

			obj.put("user_id", Constant.USER_ID);

			String url = "http://www.backend.example/coreadmin/admin/ws_offline.php?";
			String strData = "data=" + obj.toString();
			result = Webservice.callWebService(url, strData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any exception the empty string is returned and logged as is.
		return result;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Log.i("Offline Resposnse", result);
	}
}
