/*
 * Shows LinkList_Object entries as rows with a title and an image; Picasso fetches each image from
 * ServerMethod.IMAGE_PATH followed by the entry's image value. Each getView call inflates a new
 * row and binds it, and any failure is logged while the row is still returned.
 */
package com.fenberix.onkotool.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.onkotool.R;
import com.fenberix.onkotool.server.ServerMethod;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Linklist_Adapter extends BaseAdapter{
	
	Context ctx;
	private LayoutInflater inflator;
 		
	private ArrayList<LinkList_Object> list = new ArrayList<LinkList_Object>();
	int i = 0;
	public Linklist_Adapter(Context ctx, ArrayList<LinkList_Object> list) {
		this.ctx = ctx;
		this.list = list;
		inflator = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		// Logs the size on each call, and the list view calls this method many times while laying
		// out rows.
		Log.e("List size", "" + list.size());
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
		public TextView txtLink;
		public ImageView imgView;
	}	
    
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("List size", list.size()+"1");
		
		final ViewHolder viewHolder = new ViewHolder();
		
		// custom_listview is inflated fresh on each call and convertView is not used.
		View rowView = inflator.inflate(R.layout.custom_listview, parent, false);
		
		try{
			LinkList_Object obj = list.get(position);
			
			viewHolder.txtLink = rowView.findViewById(R.id.text);
			viewHolder.imgView = rowView.findViewById(R.id.picture);
			
			viewHolder.txtLink.setText(obj.link_title);
			// The URL is IMAGE_PATH with obj.image appended, so an image value of "a.png" loads
			// IMAGE_PATH + "a.png"; the unavailable drawable is shown until the load finishes.
			Picasso.with(ctx).load(ServerMethod.IMAGE_PATH+obj.image).placeholder(R.drawable.unavailable).into(viewHolder.imgView);
		}
		catch(Exception e){
			// Only logged; the row is returned whether or not binding succeeded.
			Log.e("ListView Link Adapter", e.getMessage().toString());
		}
		
		return rowView;
		
	}
}
