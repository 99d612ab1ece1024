/*
 * Feeds CityObject items to a Spinner with the platform's simple item and dropdown layouts; each
 * row's label is the object's toString, the city name.
 */
package com.fenberix.onkotool.object;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each city's name.
 */
public class CityAdapter extends ArrayAdapter<CityObject> {

	public CityAdapter(Context ctx, ArrayList<CityObject> list) {
		super(ctx, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
