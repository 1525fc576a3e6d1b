package com.bravalia.supplement.drawer;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bravalia.supplement.Chat;
import com.bravalia.supplement.Contact;
import com.bravalia.supplement.Login;
import com.bravalia.supplement.Offer;
import com.bravalia.supplement.Order;
import com.bravalia.supplement.Profile;
import com.bravalia.supplement.R;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static final Class<?>[] SCREENS = { Profile.class, Order.class, Chat.class, Offer.class };
	/** The row of each screen's own entry, which leaves it where it is. */
	static final int[] OWN_ROW = { 2, 4, 5, 6 };
	static final String[] WEBSITE = { "http://www.store.example/", "http://www.shop.example/",
			"http://www.shop.example/", "http://www.shop.example/" };
	static final String[] ROWS = { "", "Home", "Profile", "Shop", "Order", "Chat", "Offers", "Contact", "Logout" };
	/** What rows 2 to 8 open; row 3 is the shop's website. */
	static final Class<?>[] OPENS = { null, null, Profile.class, null, Order.class, Chat.class, Offer.class,
			Contact.class, Login.class };

	@SuppressWarnings("unchecked")
	static BaseListSample open(Class<?> screen) {
		return Robolectric.buildActivity((Class<BaseListSample>) screen).setup().get();
	}

	@Test
	public void menuOpensFromItsButtonAndBackClosesItFirst() {
		for (Class<?> screen : SCREENS) {
			BaseListSample activity = open(screen);
			tap(activity, R.id.ivMenu);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(screen.getName(), MenuDrawer.STATE_OPEN, activity.mMenuDrawer.getDrawerState());

			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(MenuDrawer.STATE_CLOSED, activity.mMenuDrawer.getDrawerState());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void eachRowDoesWhatItNames() {
		for (int s = 0; s < SCREENS.length; s++) {
			for (int row = 1; row <= 8; row++) {
				preferences().edit().putBoolean("Login", true).commit();
				BaseListSample activity = open(SCREENS[s]);
				ListView menu = (ListView) activity.mMenuDrawer.getMenuView();
				assertEquals(ROWS[row], menu.getItemAtPosition(row).toString());
				menu.performItemClick(null, row, row);
				Intent next = shadowOf(activity).getNextStartedActivity();
				String where = SCREENS[s].getSimpleName() + " row " + row;
				if (row == OWN_ROW[s]) {
					assertNull(where, next);
					assertFalse(where, activity.isFinishing());
				} else if (row == 1) {
					assertTrue(where, activity.isFinishing());
				} else if (row == 3) {
					assertEquals(where, WEBSITE[s], next.getDataString());
				} else {
					assertEquals(where, OPENS[row].getName(), next.getComponent().getClassName());
					assertTrue(where, activity.isFinishing());
				}
			}
			assertFalse(preferences().getBoolean("Login", true));
		}
	}
}
