/*
 * Plain holder for one citation row; id starts at zero and every string starts empty.
 */
package com.fenberix.onkotool.object;

public class Citation_Object {
	public int id;
	public String citation, heading, subheading, type, time;
	
	public Citation_Object(){
		id = 0;
		citation = heading = subheading = type = time = "";
	}
}
