package com.bravalia.supplement;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static String handOff() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bravalia.supplement");
		assertEquals(MainSplashScreen.class.getName(), launch.getComponent().getClassName());
		MainSplashScreen splash = Robolectric.buildActivity(MainSplashScreen.class, launch).setup().get();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		waitUntil(splash::isFinishing);
		return started(splash);
	}

	@Test
	public void splashOpensLoginOrDashboardWhenLoggedIn() throws Exception {
		assertEquals(Login.class.getName(), handOff());
		preferences().edit().putBoolean("Login", true).commit();
		assertEquals(Dashboard.class.getName(), handOff());
	}
}
