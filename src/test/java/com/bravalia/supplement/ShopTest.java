/*
 * Robolectric tests of the profile, order and offers screens, run against the web service at
 * Constant.URL. The profile tests sign in through loggedIn instead of the Login screen. They then
 * check both the stored preferences and what the server returns on a later login. The order and
 * offers tests check the server's reply dialog and the loaded list.
 */
package com.bravalia.supplement;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profile, order and offers, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * The editable profile fields, in the same order as their test values and server keys, so all
	 * three arrays must stay aligned.
	 */
	static final int[] PROFILE = { R.id.etName, R.id.etAddress, R.id.etCity, R.id.etState, R.id.etPincode };

	@Test
	public void profileSavesAfterEditAndTheNextLoginReturnsIt() throws Exception {
		String number = newNumber();
		loggedIn(register(number, "secret"), number, "secret");
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		// Profile shows the stored PHONE. Here that is the number without a code, because loggedIn
		// stored it that way.
		assertEquals(number, text(profile, R.id.etPhone));
		// The fields stay disabled until btnedit is tapped.
		assertFalse(profile.findViewById(R.id.etName).isEnabled());

		tap(profile, R.id.btnedit);
		assertTrue(profile.findViewById(R.id.etName).isEnabled());
		String[] values = { "Asha", "1 Main Road", "Pune", "MH", "411001" };
		for (int i = 0; i < PROFILE.length; i++) {
			type(profile, PROFILE[i], values[i]);
		}
		type(profile, R.id.etPassword, "newer");
		View submit = profile.findViewById(R.id.btnAddtoCart);
		// The button sits two levels inside a ScrollView. Scrolling to the bottom and checking
		// that its whole height is visible shows that a user can reach it.
		ScrollView form = (ScrollView) submit.getParent().getParent();
		form.fullScroll(View.FOCUS_DOWN);
		form.computeScroll();
		Rect shown = new Rect();
		assertTrue(submit.getGlobalVisibleRect(shown) && shown.height() == submit.getHeight());
		tap(profile, R.id.btnAddtoCart);
		assertEquals("Profile of Asha updated.", message(awaitDialog()));
		assertEquals("Pune", preferences().getString("CITY", ""));
		// A changed password replaces the stored PASS, so later logins must use it.
		assertEquals("newer", preferences().getString("PASS", ""));

		JSONObject login = new JSONObject().put("phone_number", number).put("password", "newer");
		// Logging in straight to the server with the new password shows that it kept both the
		// password and every profile field.
		JSONObject info = new JSONObject(Webservice.callWebService(Constant.URL + "ws_loginuser.php?", "data=" + login))
				.getJSONObject("userinfo");
		String[] keys = { "name", "address", "city", "state", "pincode" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], info.getString(keys[i]));
		}
	}

	@Test
	public void profileWithAnEmptyRequiredFieldIsNotSent() {
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		// With only the name typed, the required-field check fires before any request is sent.
		tap(profile, R.id.btnedit);
		type(profile, R.id.etName, "Asha");
		tap(profile, R.id.btnAddtoCart);
		assertEquals("Enter all fields.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderIsConfirmedByTheServerAndOkClearsTheFields() throws Exception {
		Order order = Robolectric.buildActivity(Order.class).setup().get();
		type(order, R.id.etProduct, "Whey Protein");
		type(order, R.id.etBrand, "Acme");
		tap(order, R.id.btnAddtoCart);
		// Quantity is still empty, so the check fires before any request is sent.
		assertEquals("Enter all fields.", ShadowToast.getTextOfLatestToast());

		type(order, R.id.etQuantity, "2");
		tap(order, R.id.btnAddtoCart);
		AlertDialog answer = awaitDialog();
		assertEquals("Order Now", shadowOf(answer).getTitle().toString());
		// The server's message begins with text the test does not fix, so only its ending, built
		// from the typed values, is compared.
		assertTrue(message(answer), message(answer).endsWith("placed: 2 x Whey Protein (Acme)."));
		// OK clears the form, ready for the next order.
		ok(answer);
		assertEquals("", text(order, R.id.etProduct));
		assertEquals("", text(order, R.id.etQuantity));
	}

	@Test
	public void offersListEachImageOfTheServer() throws Exception {
		Offer offer = Robolectric.buildActivity(Offer.class).setup().get();
		ListView list = (ListView) offer.findViewById(R.id.offerlist);
		// The server is expected to return two offers. The test waits for both the adapter count
		// and the laid-out rows, because the next check reads row 1's view.
		waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		// Images load in the background. The second row's image turning into a bitmap shows that
		// loading went past the first row.
		waitUntil(() -> {
			ImageView image = (ImageView) list.getChildAt(1).findViewById(R.id.offer_image);
			return image.getDrawable() instanceof BitmapDrawable;
		});
	}
}
