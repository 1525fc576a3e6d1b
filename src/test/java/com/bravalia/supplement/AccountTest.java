/*
 * Robolectric tests of registering, logging in and online/offline reporting, run against the web
 * service at Constant.URL. Each test takes a fresh number from newNumber, so repeated runs do not
 * collide with accounts already on the server. Screens are filled and tapped through the Screens
 * helpers. awaitDialog then waits for the reply dialog before the test checks the stored
 * preferences and the next started screen.
 */
package com.bravalia.supplement;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and presence, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Fills the code, number and password fields that Register and Login share.
	 */
	static void fill(Activity screen, String code, String number, String password) {
		type(screen, R.id.etCode, code);
		type(screen, R.id.etNumber, number);
		type(screen, R.id.etPassword, password);
	}

	@Test
	public void registerStoresTheAccountAndOpensDashboardOnce() throws Exception {
		String number = newNumber();
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		fill(register, "+91", number, "secret");
		type(register, R.id.etRePassword, "secret");
		tap(register, R.id.btnSubmit);
		AlertDialog answer = awaitDialog();
		assertEquals("Registration successful.", message(answer));
		SharedPreferences stored = preferences();
		assertTrue(stored.getBoolean("Login", false));
		// The stored phone is the code without its plus sign followed by the number, so "+91" with
		// 9123456789 is kept as 919123456789.
		assertEquals("91" + number, stored.getString("PHONE", ""));
		assertEquals("secret", stored.getString("PASS", ""));
		// The app sets the static Constant.USER_ID from the reply, so the stored id must equal it.
		assertEquals(Constant.USER_ID, stored.getString("UserId", ""));
		ok(answer);
		// After OK on the reply dialog, the next started screen is the Dashboard.
		assertEquals(Dashboard.class.getName(), started(register));

		// Registering the same number again must fail with the server's message and leave the
		// screen open.
		Register again = Robolectric.buildActivity(Register.class).setup().get();
		fill(again, "+91", number, "other");
		type(again, R.id.etRePassword, "other");
		tap(again, R.id.btnSubmit);
		assertEquals("The number 91" + number + " is already registered.", message(awaitDialog()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void registerChecksItsFieldsAndBackReturnsToLogin() {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		fill(register, "+91", newNumber(), "secret");
		// The re-entered password is still empty here, so the empty-field check fires before the
		// match check.
		tap(register, R.id.btnSubmit);
		assertEquals("Enter all fields.", ShadowToast.getTextOfLatestToast());

		// A difference in letter case alone counts as a mismatch, and no screen is started.
		type(register, R.id.etRePassword, "secreT");
		tap(register, R.id.btnSubmit);
		assertTrue(ShadowToast.showedToast("Password does not match."));
		assertNull(started(register));

		// Back from Register must lead to Login.
		register.onBackPressed();
		assertEquals(Login.class.getName(), started(register));
	}

	@Test
	public void loginStoresTheProfileAndOpensDashboard() throws Exception {
		String number = newNumber();
		// register creates the account directly through the web service, without going through the
		// Register screen.
		String userId = register("91" + number, "secret");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		fill(login, "+91", number, "secret");
		tap(login, R.id.btnSubmit);
		AlertDialog answer = awaitDialog();
		assertEquals("Welcome back.", message(answer));
		SharedPreferences stored = preferences();
		assertEquals(userId, stored.getString("UserId", ""));
		assertEquals("91" + number, stored.getString("PHONE", ""));
		// A new account has no profile, so name and pin are stored as empty strings. The null
		// defaults make an absent key fail the check.
		assertEquals("", stored.getString("NAME", null));
		assertEquals("", stored.getString("PIN", null));
		ok(answer);
		assertEquals(Dashboard.class.getName(), started(login));
	}

	@Test
	public void loginRefusesAWrongPasswordAndEmptyFields() throws Exception {
		String number = newNumber();
		register("91" + number, "secret");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		fill(login, "+91", number, "");
		tap(login, R.id.btnSubmit);
		assertEquals("Enter all fields.", ShadowToast.getTextOfLatestToast());

		type(login, R.id.etPassword, "wrong");
		tap(login, R.id.btnSubmit);
		assertEquals("Wrong number or password.", message(awaitDialog()));
		// A refused login must not set the Login flag.
		assertFalse(preferences().getBoolean("Login", false));

		tap(login, R.id.tvNewUser);
		assertEquals(Register.class.getName(), started(login));
	}

	@Test
	public void drawerScreenGoesOnlineOnResumeAndOfflineOnDestroy() throws Exception {
		String number = newNumber();
		// loggedIn writes what a login would store, so Dashboard starts as a signed-in user.
		loggedIn(register(number, "secret"), number, "secret");
		ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class).setup();
		// The online call runs off the main thread and logs its reply, so waitUntil keeps polling
		// the log until a line appears.
		waitUntil(() -> !ShadowLog.getLogsForTag("Online Resposnse").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Online Resposnse").get(0).msg.contains("\"type\":\"success\""));

		// The screen goes through pause and stop to destroy, and after that the offline reply must
		// name the same user id.
		dashboard.pause().stop().destroy();
		waitUntil(() -> !ShadowLog.getLogsForTag("Offline Resposnse").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Offline Resposnse").get(0).msg
				.contains("User " + Constant.USER_ID + " is offline."));
	}
}
