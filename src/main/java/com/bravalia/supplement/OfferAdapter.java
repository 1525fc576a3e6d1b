/*
 * Turns a JSON array of offers into list rows, one image per element, loaded with Picasso from
 * each element's "link" URL. Rows are reused through a ViewHolder stored in the row's tag. Row
 * count and items come straight from the array.
 */
package com.bravalia.supplement;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferAdapter extends BaseAdapter {

	Context context;
	JSONArray data;
	DisplayMetrics metrics;
	int width = 0, height = 0;

	public OfferAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		this.metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Integer division runs first, so a 1920-pixel screen gives 19 * 25 = 475, a quarter of
		// the height rounded down to whole hundredths.
		height = (height / 100) * 25;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		try {
			ViewHolder holder = null;

			if (row == null) {
				// The context must be an Activity, or this cast throws into the catch and the row
				// is never inflated.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(R.layout.offer_row, parent, false);

				holder = new ViewHolder();
				holder.imgIcon = (ImageView) row.findViewById(R.id.offer_image);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			JSONObject jsonData = data.getJSONObject(position);
			// Width is the full screen width; height is the image view's current height as laid
			// out.
			Picasso.with(context).load(jsonData.getString("link"))
					.resize(width, holder.imgIcon.getHeight())
					.into(holder.imgIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		try {
			// An out-of-range position logs the JSONException and returns null.
			ret = data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		ImageView imgIcon;
	}

}
