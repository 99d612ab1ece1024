/*
 * Holds one conference entry entirely as strings; both constructors start id empty, and the
 * no-argument one leaves every field empty.
 */
package com.fenberix.onkotool.object;

public class ConferenceCalendarObject {
	public String id, event, startdate, enddate, venue, site, locality;
	/**
	 * Static, so a single value is shared by all instances rather than stored per conference.
	 */
	public static String locality_id = "";

	public ConferenceCalendarObject(String event, String startdate, String enddate,
			String venue, String site, String locality) {
		this.id 		= "";
		this.event 		= event;
		this.startdate 	= startdate;
		this.enddate	= enddate;
		this.venue	 	= venue;
		this.site 		= site;
		this.locality	= locality;
	}
	
	public ConferenceCalendarObject(){
		this.id 		= "";
		this.event 		= "";
		this.startdate 	= "";
		this.enddate	= "";
		this.venue	 	= "";
		this.site 		= "";
		this.locality	= "";
	}
}
