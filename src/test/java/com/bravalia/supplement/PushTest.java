/*
 * Robolectric tests of GCM push handling without the push service. Each test sends the broadcast
 * the service would deliver, lets the app's receiver start GCMIntentService and then runs that
 * service by hand. The tests cover keeping the registration id and sending it with the next login,
 * refreshing an open chat, and posting a notification when the chat is not showing. A local server
 * socket receives the login request so that its body can be read.
 */
package com.bravalia.supplement;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/** The push service's part is played by sending its broadcasts; the rest is the app's own. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Push messages are key=value pairs joined by &&, so a link that contains its own ? and =
	 * stays whole. The image name is joined to url to form the full image address, as the
	 * assertions show.
	 */
	static final String OFFER = "image=offer.png&&link=http://www.shop.example/deal?id=7&&text=Protein week"
			+ "&&url=http://www.backend.example/coreadmin/admin/uploads/";
	/**
	 * An empty link value must arrive as an empty string, not as null.
	 */
	static final String NO_LINK = "image=sale.png&&link=&&text=Open on Sunday"
			+ "&&url=http://www.backend.example/coreadmin/admin/uploads/";

	/** Sends the push service's broadcast and, as the system would, runs the service it starts. */
	static void push(Intent broadcast) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(broadcast);
		// Idling the main looper delivers the broadcast, and its receiver starts the service.
		// Robolectric only records that start, so the test builds and runs the service itself.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// startCommand hands the intent to the service. Callers still wait afterwards, because the
		// result shows up later.
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}

	static void message(String text) {
		// A RECEIVE broadcast with a message extra is what the app reads as one chat message.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text));
	}

	@Test
	public void registrationReplyIsKeptAndSentWithTheNextLogin() throws Exception {
		// Starting the splash screen sends a REGISTER service intent and an online call. The test
		// waits for that call's log line before it checks the request.
		Robolectric.buildActivity(MainSplashScreen.class).setup();
		waitUntil(() -> !ShadowLog.getLogsForTag("Online Resposnse").isEmpty());
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", asked.getAction());

		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-42"));
		// The reply must be kept both in the static Constant.GCMID and as GCMRegistrar's stored
		// id.
		waitUntil(() -> "device-42".equals(Constant.GCMID));
		assertEquals("device-42", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.etCode, "+91");
		type(login, R.id.etNumber, newNumber());
		type(login, R.id.etPassword, "secret");
		// The earlier proxy port is saved so the finally block can put it back after the request
		// is redirected to the local socket.
		String proxyPort = System.getProperty("http.proxyPort");
		try (ServerSocket server = new ServerSocket(0)) {
			// accept gives up after 15 seconds instead of hanging when no request arrives.
			server.setSoTimeout(15000);
			System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
			tap(login, R.id.btnSubmit);
			try (Socket request = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
				int length = 0;
				// Headers end at the first empty line, and only Content-Length is needed.
				// "Content-Length: 57" minus its 15-character name gives " 57", which trims to 57.
				for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				char[] body = new char[length];
				int read = 0;
				// read may return fewer characters than asked for, so the loop continues until the
				// whole body is in.
				while (read < length) {
					read += in.read(body, read, length - read);
				}
				// The body doubles as the failure message, so a mismatch shows what was actually
				// sent.
				assertTrue(new String(body), new String(body).contains("\"registration_id\":\"device-42\""));
			}
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void messagesRefreshTheOpenChatNewestFirst() throws Exception {
		Chat chat = Robolectric.buildActivity(Chat.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.lvMessage);
		message(OFFER);
		// Each message must reach the open Chat's list without the screen being reopened.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		message(NO_LINK);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		Messager newest = (Messager) list.getAdapter().getItem(0);
		assertEquals("Open on Sunday", newest.getMessage());
		assertEquals("", newest.getLink());
		Messager first = (Messager) list.getAdapter().getItem(1);
		assertEquals("http://www.backend.example/coreadmin/admin/uploads/offer.png", first.getUrl());
		assertEquals("http://www.shop.example/deal?id=7", first.getLink());
		NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		// While Chat is showing, no notification is posted.
		assertEquals(0, shadowOf(notifications).size());

		// The service refreshes from its own thread: the rows shown stay until the UI thread swaps them.
		Thread service = new Thread(Chat::refreshPage);
		service.start();
		// join makes sure refreshPage has returned before the row count is read.
		service.join();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void messageOutsideTheChatPostsANotificationThatOpensChat() throws Exception {
		// Pause and stop leave Chat created but not showing, which is the case that must post a
		// notification.
		Robolectric.buildActivity(Chat.class).setup().pause().stop();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		message(OFFER);
		waitUntil(() -> shadowOf(notifications).size() == 1);

		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The title is the app name, and the text is the message's text field.
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Protein week", notification.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent reads the intent inside the PendingIntent, to check that tapping the
		// notification opens Chat.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Chat.class.getName(), opens.getComponent().getClassName());
		// The message is stored in the database even though no chat list showed it.
		assertEquals(1, new DatabaseHandler(app).getChat().size());

		// With another screen in front, a second message also posts a notification, which makes
		// two.
		Robolectric.buildActivity(Dashboard.class).setup();
		message(NO_LINK);
		waitUntil(() -> shadowOf(notifications).size() == 2);
	}
}
