/*
 * Robolectric tests of the chat feed, which is read from the local DatabaseHandler, and of the two
 * viewers a chat row can open. Rows are inserted straight into the database before Chat starts, so
 * the feed is checked without any push arriving. Images come over the network, so the tests poll
 * with waitUntil until the served bitmap replaces the placeholder.
 */
package com.bravalia.supplement;

import static com.bravalia.supplement.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The chat feed, the image viewer and the video player. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Both inserted rows use this image, so either row can show it.
	 */
	static final String IMAGE = "http://www.backend.example/coreadmin/admin/uploads/offer.png";

	/** Shows the 160 x 80 image of the stand-in, not the placeholder. */
	static boolean loaded(ImageView image) {
		// A placeholder may also be a BitmapDrawable, so the width is what tells the served image
		// apart.
		return image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160;
	}

	@Test
	public void feedListsNewestFirstAndOpensImagesAndLinks() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The first row has a link and a timestamp 600000 ms, ten minutes, earlier than the second
		// row, which has an empty link.
		db.insertMessage("1", "all", "Protein week", IMAGE, "http://www.shop.example/deal", 1700000000000L);
		db.insertMessage("1", "all", "Open on Sunday", IMAGE, "", 1700000600000L);
		Chat chat = Robolectric.buildActivity(Chat.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.lvMessage);
		// The test waits for both rows to exist as laid-out child views, not just as adapter
		// items, because it reads their views.
		waitUntil(() -> list.getChildCount() == 2);

		View newest = list.getChildAt(0);
		View older = list.getChildAt(1);
		// Newest first, so the later timestamp lands at child 0.
		assertEquals("Open on Sunday", ((TextView) newest.findViewById(R.id.chat_rowTv)).getText().toString());
		// The time text must follow this pattern in the default locale and time zone, including
		// the doubled and trailing spaces.
		assertEquals(new SimpleDateFormat("EEE  dd/M hh:mm a ").format(new Date(1700000600000L)),
				((TextView) newest.findViewById(R.id.chat_rowTvtime)).getText().toString());
		ImageView picture = (ImageView) newest.findViewById(R.id.chat_rowIv);
		waitUntil(() -> loaded(picture));

		// With an empty link, tapping the text must start nothing.
		newest.findViewById(R.id.chat_rowTv).performClick();
		assertNull(shadowOf(chat).getNextStartedActivity());
		older.findViewById(R.id.chat_rowTv).performClick();
		Intent link = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.shop.example/deal", link.getDataString());
		// checkActivities(true) makes startActivity fail when no activity matches the intent, so
		// the next tap takes the app's no-browser path and shows its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		older.findViewById(R.id.chat_rowTv).performClick();
		assertEquals("No application can handle this request. Please install a webbrowser",
				ShadowToast.getTextOfLatestToast());
		// Tapping the image opens ImageActivity with the image address in the Url extra.
		older.findViewById(R.id.chat_rowIv).performClick();
		Intent image = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(IMAGE, image.getStringExtra("Url"));
	}

	@Test
	public void imageViewerLoadsItsUrlAndCloseLeaves() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("Url", IMAGE);
		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.ivImage);
		waitUntil(() -> loaded(image));
		// tvClose must finish the viewer.
		tap(viewer, R.id.tvClose);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void videoPlayerPlaysItsUrl() {
		String url = "http://www.backend.example/coreadmin/admin/uploads/intro.mp4";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("Url", url);
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, open).setup().get();
		// videoView has package access in VideoPlayer, so the test reaches it directly.
		ShadowVideoView video = shadowOf(player.videoView);
		assertEquals(Uri.parse(url).toString(), video.getVideoURIString());
		// START shows that onCreate already began playback without any user input.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
