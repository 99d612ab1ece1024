/*
 * Plain holder for one request row: a numeric id plus title and time strings.
 */
package com.fenberix.onkotool.object;

public class RequestObject {
	
	public int id;
	public String title, time;
	
	public RequestObject(){
		id = 0;
		title = time = "";
	}

}
