/*
 * Builds its only view in code, attaches playback controls and starts playing as soon as the
 * activity is created.
 */
package com.bravalia.supplement;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video at the Url extra. */
public class VideoPlayer extends Activity {

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		// Callers must put the Url extra before they start this screen, because the value goes
		// straight to Uri.parse.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Url")));
		videoView.start();
	}
}
