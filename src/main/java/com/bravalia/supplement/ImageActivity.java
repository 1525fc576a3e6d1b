/*
 * Shows one image full screen from the "Url" intent extra, loaded with Picasso with the app icon
 * as a placeholder, and closes when the close label is tapped.
 */
package com.bravalia.supplement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ImageActivity extends Activity {
	String url = "";
	TextView tvClose;
	ImageView ivImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_layout);

		tvClose = (TextView) findViewById(R.id.tvClose);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Without extras, url keeps its field initializer.
			url = b.getString("Url");
		}
		
		Picasso.with(ImageActivity.this).load(url).placeholder(R.drawable.appicon).into(ivImage);
		
		tvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The close label also routes through here, so both ways out end the activity.
		finish();
	}
}
