/*
 * Lists downloaded media. Each MediaDownloadModel holds a MediaModel as a JSON string, and getView
 * parses that string for every row. The thumbnail comes from Picasso's offline cache first, with a
 * network load as fallback. Text colours come from the shared style cache's CSS JSON, which
 * setStyles reads once in the constructor. Each call inflates a fresh row.
 */
package com.zalvanix.obs_bbc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class AdapterItemMediaDownload extends ArrayAdapter<MediaDownloadModel>{
	
	ArrayList<MediaDownloadModel> list;
	LayoutInflater li;
	/**
	 * Colour strings for Color.parseColor; a null value keeps the layout's colour.
	 */
	String itemTitleColor;
	String itemDateColor;
	
	public AdapterItemMediaDownload(Context context, ArrayList<MediaDownloadModel> objects) {
		super(context, 0, objects);
		this.list = objects;
		setStyles();
	}
	
	@Override
    public MediaDownloadModel getItem(int position) {
        return this.list.get(position);
    }
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// JSON parse failure leaves item null, and the fresh row is then returned empty.
		MediaDownloadModel d = getItem(position);

		MediaModel item = null;
		try {
			// The model is rebuilt from d.json every time the row is drawn.
			item = new MediaModel(new JSONObject(d.json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(li == null)
			li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Any recycled view is discarded and a new row is inflated.
		convertView = li.inflate(R.layout.row_item_media, null);

		if(item != null) {
			//set source of image
			final String src = Carnage.getCdnMainUrl()+"/"+item.getScreenShot().getFilepath();

			final ImageView iv = (ImageView) convertView.findViewById(R.id.ivRowItemMediaMain);
			// try the offline cache first, fall back to the network
			Picasso.with(getContext()).load(src).networkPolicy(NetworkPolicy.OFFLINE).centerCrop().resize(200, 200).into(iv, new Callback() {
				@Override
				public void onSuccess() {}

				@Override
				public void onError() {
					// The error callback fires on a cache miss, and this retry loads the same URL
					// with the default network policy.
					Picasso.with(getContext()).load(src).centerCrop().resize(200, 200).into(iv);
				}
			});

			TextView tvEventName = (TextView) convertView.findViewById(R.id.tvRowItemEventName);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvRowItemTitle);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvRowItemEventTime);

			try {
				Date date = Utilities.DateTime.toDateObject(item.getTimeUploaded());
				PrettyTime p = new PrettyTime();
				tvTime.setText(p.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// parseColor throws on a malformed string and the catch logs it. Calls after the
			// failing one are skipped, so a bad title colour also leaves the date uncoloured.
			try {
				if(itemTitleColor != null) {
					tvEventName.setTextColor(Color.parseColor(itemTitleColor));
					tvTitle.setTextColor(Color.parseColor(itemTitleColor));
				}
				if(itemDateColor != null)
					tvTime.setTextColor(Color.parseColor(itemDateColor));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			tvEventName.setText(item.getCategory());
			tvTitle.setText(item.getTitle());
		}

		return convertView;
	}

	private void setStyles() {
		// "label" wins over "text" for titles, and "date" wins over "text" for the date. For
		// example, {"text":"#333333","date":"#999999"} gives titles #333333 and dates #999999.
		if(ApplicationState.styleCache.cssJson != null) {
			try {
				JSONObject cj = ApplicationState.styleCache.cssJson;
				if(cj.has("label"))
					itemTitleColor = cj.getString("label");
				else if(cj.has("text"))
					itemTitleColor = cj.getString("text");
				if(cj.has("date"))
					itemDateColor = cj.getString("date");
				else if(cj.has("text"))
					itemDateColor = cj.getString("text");

			} catch(Exception e) {
				// A JSON error here leaves any colour not yet read as null.
				e.printStackTrace();
			}
		}
	}

}
