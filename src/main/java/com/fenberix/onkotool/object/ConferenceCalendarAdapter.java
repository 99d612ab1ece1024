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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static class ViewHolder {
		TextView textView1, textView2;
	}
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		
		View item_view = arg1;
		
		try{
			ViewHolder holder = new ViewHolder();
			flater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item_view = flater.inflate(R.layout.conference_list_item, arg2, false);
			holder.textView1 = (TextView) item_view.findViewById(R.id.date);
			holder.textView2 = (TextView) item_view.findViewById(R.id.event);
			
			ConferenceCalendarObject cco = list.get(arg0);
			holder.textView1.setText(Utils.getOnlyDate(cco.startdate, "dd MMMM yyyy"));
			holder.textView2.setText(cco.event);
		}
		catch(Exception e){
			Log.e("Error in Inflating", e.getMessage().toString());
			e.printStackTrace();
		}
		
		return item_view;
	}

}
