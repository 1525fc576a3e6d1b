/*
 * Binds Messager items to chat_row views and picks, for each item, one of four sections: a user
 * text bubble, an admin text bubble, an image or a video. Images load through Picasso and open
 * ImageActivity when tapped. Videos get a thumbnail made from their URL and open VideoPlayer when
 * tapped. Both open only when a network is available. Times are formatted through shared formatter
 * and Date fields that each getView call reuses.
 */
package com.bravalia.supplement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatAdpter_Old extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	ArrayList<Messager> arrChat = new ArrayList<Messager>();

	public ChatAdpter_Old(Context context, ArrayList<Messager> arrChat) {
		mContext = context;
		this.arrChat = arrChat;
	}

	public int getCount() {
		return arrChat.size();
	}

	public Object getItem(int position) {
		return arrChat.get(position);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	long milli;
	SimpleDateFormat formatter = new SimpleDateFormat(
			"EEE  dd/M hh:mm a ");
	Date date = new Date();
	String dateFormatted = "";
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// Only a new row is inflated; a recycled one keeps its views, and the visibility calls
		// below reset them.
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.chat_row, null);
		}

		LinearLayout llUser = (LinearLayout) vi.findViewById(R.id.linearUser);
		LinearLayout llAdmin = (LinearLayout) vi.findViewById(R.id.linearAdmin);
		LinearLayout llImage = (LinearLayout) vi.findViewById(R.id.linearImage);
		LinearLayout llVideo = (LinearLayout) vi.findViewById(R.id.linearVideo);
		
		TextView user = (TextView) vi.findViewById(R.id.tvUser);
		TextView admin = (TextView) vi.findViewById(R.id.tvAdmin);
		
		TextView userdatetime = (TextView) vi.findViewById(R.id.ldatetime);
		TextView admindatetime = (TextView) vi.findViewById(R.id.rdatetime);
		TextView videodatetime = (TextView) vi.findViewById(R.id.vdatetime);
		TextView imagedatetime = (TextView) vi.findViewById(R.id.idatetime);
		
		ImageView ivimage = (ImageView) vi.findViewById(R.id.ivImage);
		ImageView ivVideo = (ImageView) vi.findViewById(R.id.ivVideo);
		
		// A null or empty time falls back to now; any other value must parse as epoch
		// milliseconds, or Long.parseLong throws.
		if (arrChat.get(position).getTime() != null
				&& !arrChat.get(position).getTime().equalsIgnoreCase("")) {
			milli = Long
					.parseLong(arrChat.get(position).getTime());
		} else {
			milli = System.currentTimeMillis();
		}
		date.setTime(milli);
		dateFormatted = formatter.format(date);
		// A user message shows only the user bubble. Any other message first hides all four
		// sections and then shows the one its type selects: "text" shows the admin bubble, "image"
		// the image section, and any other type the video section.
		if(arrChat.get(position).isUser()){
			llUser.setVisibility(View.VISIBLE);
			llAdmin.setVisibility(View.GONE);
			llImage.setVisibility(View.GONE);
			llVideo.setVisibility(View.GONE);
			user.setText(arrChat.get(position).getMessage());
			userdatetime.setText(dateFormatted);
			// Both bubble time labels get the same text, so whichever bubble is visible shows it.
			admindatetime.setText(dateFormatted);
		}else{
			llUser.setVisibility(View.GONE);
			llAdmin.setVisibility(View.GONE);
			llImage.setVisibility(View.GONE);
			llVideo.setVisibility(View.GONE);
			
			if(arrChat.get(position).getType().equals("text")){
				llAdmin.setVisibility(View.VISIBLE);
				admin.setText(arrChat.get(position).getMessage());
				userdatetime.setText(dateFormatted);
				admindatetime.setText(dateFormatted);
			}else if(arrChat.get(position).getType().equals("image")){
				imagedatetime.setText(dateFormatted);
				videodatetime.setText(dateFormatted);
				llImage.setVisibility(View.VISIBLE);
				llVideo.setVisibility(View.GONE);
				// Captured as final so that the click listener opens this row's URL.
				final String url = arrChat.get(position).getUrl();
				
				Picasso.with(mContext)
				.load(url)
				.placeholder(R.drawable.appicon)
				.into(ivimage);

				ivimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if(Global.isNetworkAvailable(mContext)){
							Intent intent = new Intent(mContext, ImageActivity.class);
							intent.putExtra("Url", url);
							mContext.startActivity(intent);
						}else{
							Global.showMessage(mContext, "Internet connection problem.");
						}
					}
				});
			}else{
				videodatetime.setText(dateFormatted);
				imagedatetime.setText(dateFormatted);
				llVideo.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
				final String url = arrChat.get(position).getUrl();
				Log.i("url", url);
				// ThumbnailUtils decodes the video at this path on the calling thread, here the UI
				// thread. It returns null when it cannot, and then ivVideo is left with no image.
				Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
						url, MediaStore.Images.Thumbnails.MICRO_KIND);

				ivVideo.setImageBitmap(thumbnail);
				ivVideo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Playback needs the network; without it only a message is shown.
						if(Global.isNetworkAvailable(mContext)){
							Intent intent = new Intent(mContext, VideoPlayer.class);
							intent.putExtra("Url", url);
							mContext.startActivity(intent);
						}else{
							Global.showMessage(mContext, "Internet connection problem.");
						}
					}
				});
			
			}
		}
		
		return vi;
	}

}
