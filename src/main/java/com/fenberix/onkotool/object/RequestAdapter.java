/*
 * Turns a list of RequestObject into list rows, one per element in list order, each filled from
 * the object's title and time.
 */
package com.fenberix.onkotool.object;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberix.onkotool.R;

import java.util.ArrayList;

/**
 * Shows each request's title and the time it was sent.
 */
public class RequestAdapter extends BaseAdapter{

	private LayoutInflater inflator;
	private ArrayList<RequestObject> list;

	public RequestAdapter(Context ctx, ArrayList<RequestObject> list) {
		// Keeps the caller's list itself, so getCount and getView read its current contents.
		this.list = list;
		inflator = LayoutInflater.from(ctx);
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
		// Rows have no ids of their own; the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, with parent only supplying layout parameters
		// because attach is false.
		View itemView = inflator.inflate(R.layout.request_list_item, parent, false);
		RequestObject obj = list.get(position);
		((TextView) itemView.findViewById(R.id.txt_title)).setText(obj.title);
		((TextView) itemView.findViewById(R.id.txt_time)).setText(obj.time);
		return itemView;
	}
}
