/*
 * Robolectric tests of Dashboard navigation: the screen each button starts, the shop, dial and
 * website intents, the quit dialog on back, and the Contact screen opened from the Dashboard.
 */
package com.bravalia.supplement;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void buttonsAndContactTextsStartWhatTheyName() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// Buttons and screens are paired by index, so the two arrays must keep the same length and
		// order.
		int[] buttons = { R.id.btnProfile, R.id.btnOrder, R.id.btnChat, R.id.btnOthers, R.id.btnContact };
		Class<?>[] screens = { Profile.class, Order.class, Chat.class, Offer.class, Contact.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(dashboard, buttons[i]);
			// started consumes the recorded intent, so each check sees only the intent from its
			// own tap.
			assertEquals(screens[i].getName(), started(dashboard));
		}
		tap(dashboard, R.id.btnShop);
		Intent shop = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The Dashboard's shop address ends in a slash, while Contact's address does not. Each is
		// checked exactly as its screen sends it.
		assertEquals("http://www.shop.example/", shop.getDataString());

		// The Dashboard layout has its own tv_call and tv_email texts, which send the same dial
		// number and address as Contact.
		tap(dashboard, R.id.tv_call);
		Intent call = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:05550100100", call.getDataString());
		tap(dashboard, R.id.tv_email);
		assertEquals("http://www.shop.example", shadowOf(dashboard).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeQuitting() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is compared word for word, so any change to the app's wording must be made
		// here too.
		assertEquals("Are you want to quit app?", message(ask));
		// A negative answer leaves the screen running. The second back press shows a new dialog,
		// which is found again as the latest one.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(dashboard.isFinishing());

		dashboard.onBackPressed();
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void contactOpensFromDashboardWithPhoneAndWebsite() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		tap(dashboard, R.id.btnContact);
		Intent open = shadowOf(dashboard).getNextStartedActivity();
		// Contact is built from the very intent the Dashboard started, which checks that this
		// intent alone is enough to open it.
		Contact contact = Robolectric.buildActivity(Contact.class, open).setup().get();

		// The shown texts come from the layout, while the tap actions are set in Contact's code,
		// so both are checked.
		assertEquals("05550100100", text(contact, R.id.tv_call));
		assertEquals("www.shop.example", text(contact, R.id.tv_email));
		tap(contact, R.id.tv_call);
		assertEquals("tel:05550100100", shadowOf(contact).getNextStartedActivity().getDataString());
		tap(contact, R.id.tv_email);
		assertEquals("http://www.shop.example", shadowOf(contact).getNextStartedActivity().getDataString());
	}
}
