/*
 * Shows a mixed list of StreamMediaModel and MediaModel entries in one row layout. A stream row
 * uses its description, name, screenshot URL and start time. A media row uses its category, its
 * title, a CDN-built screenshot URL and its upload time. Text colours come from the shared style
 * cache, read once by setStyles in the constructor. Each getView call inflates a new row.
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
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class AdapterItemMixedMedia extends ArrayAdapter<Object>{
	
	/**
	 * Entries must be StreamMediaModel or MediaModel, because the date lookup in getView casts
	 * every non-stream entry to MediaModel.
	 */
	ArrayList<Object> list;
	LayoutInflater li;
	/**
	 * Filled from the "background" key by setStyles, as itemHighlightColor is from "highlight".
	 */
	String itemBackgroundColor;
	String itemTitleColor;
	String itemDateColor;
	String itemHighlightColor;
	
	public AdapterItemMixedMedia(Context context, ArrayList<Object> objects) {
		super(context, 0, objects);
		this.list = objects;
		setStyles();
	}

	
	@Override
    public Object getItem(int position) {
        return this.list.get(position);
    }
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object entry = getItem(position);
		
		if(li == null)
			li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The defaults stay empty for an entry of neither type, so its row shows no text and no
		// image.
		String textCategory="", textTitle="", src="";
		
		if(entry instanceof StreamMediaModel)
		{
			StreamMediaModel item=(StreamMediaModel)entry;
			textCategory=item.getDescription();
			textTitle=item.getName();
			
			//set source of image
			src=item.getScreenshotUrl();
			
		}
		else if(entry instanceof MediaModel)
		{
			MediaModel item=(MediaModel)entry;
			textCategory=item.getCategory();
			textTitle=item.getTitle();
			
			// Thumbnail URL = CDN main URL + "/" + screenshot filepath. Stream screenshots above
			// are already full URLs.
			src=Carnage.getCdnMainUrl()+"/"+item.getScreenShot().getFilepath(); 
		}
		
		
		
		View v = li.inflate(R.layout.row_item_media, null);
		ImageView iv = (ImageView) v.findViewById(R.id.ivRowItemMediaMain);
		
		// No image load is made when no source was found.
		if(!src.isEmpty())
			Picasso.with(getContext()).load(src).centerCrop().resize(200, 200).into(iv);
		
		TextView tvEventName = (TextView) v.findViewById(R.id.tvRowItemEventName);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvRowItemTitle);
		TextView tvTime = (TextView) v.findViewById(R.id.tvRowItemEventTime);
		
		// A malformed colour throws inside parseColor and is caught here, so the colours after it
		// are not applied.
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
		
		tvEventName.setText(textCategory);
		tvTitle.setText(textTitle);
		
		try {
			
			// Streams are dated by their start time and media by their upload time. Parse failures
			// keep the layout's default text.
			Date d=Utilities.DateTime.toDateObject(entry instanceof StreamMediaModel
					? ((StreamMediaModel)entry).getStartTime() : ((MediaModel)entry).getTimeUploaded());
			
			PrettyTime p = new PrettyTime();
			tvTime.setText(p.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return v;
	}

	private void setStyles() {
		if(ApplicationState.styleCache.cssJson != null) {
			try {
				JSONObject cj = ApplicationState.styleCache.cssJson;
				// Each colour is read only when its key is present; otherwise the field stays
				// null.
				if(cj.has("background"))
					itemBackgroundColor = cj.getString("background");
				if(cj.has("text"))
					cj.getString("text");
				// "label" is preferred over "text" for titles, and "date" over "text" for dates.
				if(cj.has("label"))
					itemTitleColor = cj.getString("label");
				else if(cj.has("text"))
					itemTitleColor = cj.getString("text");
				if(cj.has("date"))
					itemDateColor = cj.getString("date");
				else if(cj.has("text"))
					itemDateColor = cj.getString("text");
				if(cj.has("highlight"))
					itemHighlightColor = cj.getString("highlight");
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

}
