/*
 * Turns each Messager into a chat_row view showing its formatted time, its text and an image that
 * Picasso loads, with the app icon as placeholder. Tapping the image opens ImageActivity with the
 * message's URL when a network is available. Tapping the text opens the message's link in any app
 * that handles it. The adapter reads the list passed to it, so Chat replaces the whole adapter to
 * show new data.
 */
package com.bravalia.supplement;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatAdpter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	ArrayList<Messager> arrChat = new ArrayList<Messager>();

	public ChatAdpter(Context context, ArrayList<Messager> arrChat) {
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
	/**
	 * Scratch fields reused by each getView call; only one row is formatted at a time, since
	 * ListView calls getView on the UI thread.
	 */
	long milli;
	SimpleDateFormat formatter = new SimpleDateFormat(
			"EEE  dd/M hh:mm a ");
	Date date = new Date();
	String dateFormatted = "";
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// A recycled row is reused as it is; only a new row is inflated, and without a parent.
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.chat_row, null);
		}

		TextView txtmessage = (TextView) vi.findViewById(R.id.chat_rowTv); /* message */
		TextView txttime = (TextView) vi.findViewById(R.id.chat_rowTvtime); /* Time */
		ImageView ivimage = (ImageView) vi.findViewById(R.id.chat_rowIv);
		
		// A null or empty time shows the current time. Otherwise the string must hold epoch
		// milliseconds, because Long.parseLong throws on anything else.
		if (arrChat.get(position).getTime() != null
				&& !arrChat.get(position).getTime().equalsIgnoreCase("")) {
			milli = Long
					.parseLong(arrChat.get(position).getTime());
		} else {
			milli = System.currentTimeMillis();
		}
		date.setTime(milli);
		dateFormatted = formatter.format(date);
		txttime.setText(dateFormatted);
		txtmessage.setText(arrChat.get(position).getMessage());

		Picasso.with(mContext)
		.load(arrChat.get(position).getUrl())
		.placeholder(R.drawable.appicon)
		.into(ivimage);

		// Listeners are set on every call, so a recycled row always acts on its current position.
		ivimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(Global.isNetworkAvailable(mContext)){
					Intent intent = new Intent(mContext, ImageActivity.class);
					intent.putExtra("Url", arrChat.get(position).getUrl());
					mContext.startActivity(intent);
				}else{
					Global.showMessage(mContext, "Internet connection problem.");
				}
			}
		});
		
		txtmessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Rows without a link ignore the tap.
				if(arrChat.get(position).getLink()!=null && !arrChat.get(position).getLink().equalsIgnoreCase("")){
					try{
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrChat.get(position).getLink()));
						mContext.startActivity(myIntent);
					}catch(ActivityNotFoundException e){
						Global.showMessage(mContext, "No application can handle this request. Please install a webbrowser");
						e.printStackTrace();
					}
				}
				
			}
		});
		
		return vi;
	}

}
