/*
 * Shows each MediaModel as a list row with a thumbnail from the CDN, its category, its title and
 * its upload time as a relative phrase. Every getView call inflates a new row and ignores
 * convertView.
 */
package com.zalvanix.obs_bbc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class AdapterItemMedia extends ArrayAdapter<MediaModel>{
	
	/**
	 * getItem and getCount read this list reference directly instead of the adapter's own
	 * accessors.
	 */
	ArrayList<MediaModel> list;
	/**
	 * The inflater is fetched on the first getView and kept for later calls.
	 */
	LayoutInflater li;
	
	public AdapterItemMedia(Context context, ArrayList<MediaModel> objects) {
		super(context, 0, objects);
		this.list = objects;
	}

	
	@Override
    public MediaModel getItem(int position) {
        return this.list.get(position);
    }
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaModel item = getItem(position);
		
		if(li == null)
			li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//set source of image
		String src = Carnage.getCdnMainUrl()+"/"+item.getScreenShot().getFilepath();
		
		View v = li.inflate(R.layout.row_item_media, null);
		ImageView iv = (ImageView) v.findViewById(R.id.ivRowItemMediaMain);
		// Picasso scales and center-crops the image to 200×200 pixels.
		Picasso.with(getContext()).load(src).centerCrop().resize(200, 200).into(iv);
		
		TextView tvEventName = (TextView) v.findViewById(R.id.tvRowItemEventName);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvRowItemTitle);
		TextView tvTime = (TextView) v.findViewById(R.id.tvRowItemEventTime);
		
		tvEventName.setText(item.getCategory());
		tvTitle.setText(item.getTitle());
		// If the upload time fails to parse, the time text keeps the layout's default.
		try {
			Date d = Utilities.DateTime.toDateObject(item.getTimeUploaded());
			PrettyTime p = new PrettyTime();
			tvTime.setText(p.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return v;
	}

}
