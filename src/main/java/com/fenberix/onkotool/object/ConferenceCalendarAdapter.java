/*
 * Feeds ConferenceCalendarObject entries to a list view, showing each entry's start date,
 * reformatted through Utils.getOnlyDate with the pattern "dd MMMM yyyy", next to its event name.
 */
package com.fenberix.onkotool.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberix.onkotool.R;
import com.fenberix.onkotool.utils.Utils;

import java.util.ArrayList;

public class ConferenceCalendarAdapter extends BaseAdapter{
	
	private Context ctx;
	private ArrayList<ConferenceCalendarObject> list;
	private LayoutInflater flater;
	
	public ConferenceCalendarAdapter(Context ctx, ArrayList<ConferenceCalendarObject> list){
		this.ctx = ctx;
		this.list = list;
		this.flater = LayoutInflater.from(this.ctx);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView date, event;
	}
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Starts as convertView, so if inflation throws, the recycled view (or null) is what gets
		// returned.
		View item_view = convertView;
		
		try{
			ViewHolder holder = new ViewHolder();
			// A fresh row is inflated on each call and replaces convertView once inflation
			// succeeds.
			item_view = flater.inflate(R.layout.conference_list_item, parent, false);
			holder.date = item_view.findViewById(R.id.date);
			holder.event = item_view.findViewById(R.id.event);
			
			ConferenceCalendarObject cco = list.get(position);
			// The stored startdate string is reformatted by Utils, using the same pattern
			// JsonParser passes when it computes start_timestamp.
			holder.date.setText(Utils.getOnlyDate(cco.startdate, "dd MMMM yyyy"));
			holder.event.setText(cco.event);
		}
		catch(Exception e){
			// Errors are logged and the row is returned anyway, with whatever fields were already
			// bound.
			Log.e("Error in Inflating", e.getMessage().toString());
			e.printStackTrace();
		}
		
		return item_view;
	}

}
