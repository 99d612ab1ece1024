/*
 * Plain holder for one link row, with id zero and empty strings by default.
 */
package com.fenberix.onkotool.object;

public class LinkList_Object { 
	public int id;
	public String link_title, link, image, time;
	
	public LinkList_Object(){
		id = 0;
		link_title = link = image = time = "";
	}
}
