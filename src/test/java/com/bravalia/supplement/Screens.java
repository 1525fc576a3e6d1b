package com.bravalia.supplement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: a user's typing and tapping, and waiting for the app's background work. */
public final class Screens {

	/**
	 * Runs the main looper, and its clock for the screen's frames, until done holds; AsyncTasks and
	 * services work on their own threads meanwhile.
	 */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The dialog that answers a request, once the progress dialog has gone. */
	public static AlertDialog awaitDialog() throws Exception {
		waitUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	public static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the activity started last, or null. */
	public static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	public static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static String newNumber() {
		return String.valueOf(9000000000L + System.nanoTime() % 1000000000L);
	}

	/** Registers a number at the web service and returns its user id. */
	public static String register(String number, String password) throws Exception {
		JSONObject user = new JSONObject().put("phone_number", number).put("password", password);
		String reply = Webservice.callWebService(Constant.URL + "ws_registeruser.php?", "data=" + user);
		return new JSONObject(reply).getString("user_id");
	}

	/** Stores what a login stores, for the screens that come after it. */
	public static void loggedIn(String userId, String number, String password) {
		preferences().edit().putString("UserId", userId).putBoolean("Login", true)
				.putString("PHONE", number).putString("PASS", password).commit();
		Constant.USER_ID = userId;
	}
}
