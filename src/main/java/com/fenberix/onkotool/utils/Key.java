/*
 * String constants naming keys such as state, venue, event, heading and dates, kept in one place
 * so code that writes and reads these fields uses the same spelling, plus one date pattern.
 */
package com.fenberix.onkotool.utils;

public class Key {

	public static final String KEY_STATE = "state";
	public static final String KEY_VENUE = "venue";
	public static final String KEY_CITY = "city";
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";
	public static final String KEY_COUNTRY_ID = "country_id";
	public static final String KEY_STATE_ID = "state_id";
	public static final String KEY_CITATION = "citation";
	public static final String KEY_SITE = "site";
	public static final String KEY_HEADING = "heading";
	public static final String KEY_SUBHEADING = "subheading";
	/**
	 * Not a key but a date format pattern: two-digit day, full month name, four-digit year,
	 * separated by spaces.
	 */
	public static final String dd_MMMM_yyyy = "dd MMMM yyyy";
	public static final String KEY_START_TIMESTAMP = "start_timestamp";
	public static final String KEY_END_DATE = "end_date";
	public static final String KEY_START_DATE = "start_date";
	public static final String KEY_EVENT = "event";
	public static final String KEY_TIME = "time";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TITLE = "title";
	public static final String KEY_LOCALITY = "locality";

}
