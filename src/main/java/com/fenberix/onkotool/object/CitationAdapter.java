/*
 * Binds a list of Citation_Object entries to a list view, one row per entry, showing its citation,
 * heading and subheading behind bold labels. The list passed to the constructor is held by
 * reference and is read directly by getCount, getItem and getView.
 */
package com.fenberix.onkotool.object;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberix.onkotool.R;

import java.util.ArrayList;

public class CitationAdapter extends BaseAdapter{
	
	Context ctx;
	private LayoutInflater inflator;
	/**
	 * Replaced by the constructor argument, so the caller must pass a non-null list or the first
	 * getCount call fails.
	 */
	private ArrayList<Citation_Object> list = new ArrayList<Citation_Object>();
	
	public CitationAdapter(Context ctx, ArrayList<Citation_Object> list) {
		this.ctx = ctx;
		this.list = list;
		inflator = LayoutInflater.from(this.ctx);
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
		// The position doubles as the id, so an entry's id changes if entries before it are added
		// or removed.
		return position;
	}

	static class ViewHolder {
		public TextView citation, heading, subheading;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// view holder
		final ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on every call and convertView is not reused; parent only supplies
		// layout params, as attachToRoot is false.
		View itemView = inflator.inflate(R.layout.citation_list_item,parent,false);
		
		try{
			Citation_Object obj = list.get(position);
			viewHolder.citation = itemView.findViewById(R.id.txt_citation);
			viewHolder.heading = itemView.findViewById(R.id.txt_heading);
			viewHolder.subheading = itemView.findViewById(R.id.txt_subheading);
			
			// Html.fromHtml makes the label bold; the field value is appended unescaped, so any
			// HTML tags inside it are rendered too.
			viewHolder.citation.setText(Html.fromHtml("<strong>Citation</strong>: "+obj.citation), TextView.BufferType.SPANNABLE);
			viewHolder.heading.setText(Html.fromHtml("<strong>Title</strong>: "+obj.heading), TextView.BufferType.SPANNABLE);
			viewHolder.subheading.setText(Html.fromHtml("<strong>Author</strong>: "+obj.subheading), TextView.BufferType.SPANNABLE);
			
		}
		catch(Exception e){
			// A failure in lookup or binding is only logged, and the row is still returned with
			// whatever text was set before it.
			Log.e("ListView Link Adapter", e.getMessage().toString());
		}		
		return itemView;
	}

}
