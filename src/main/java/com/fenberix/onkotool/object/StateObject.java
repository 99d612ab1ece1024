/*
 * One state's id, name and country id; the no-argument form sets both ids to 0 and the name empty.
 */
package com.fenberix.onkotool.object;

public class StateObject {
	public int id, country_id;
	public String name;

	public StateObject() {
		this(0, "", 0);
	}

	public StateObject(int id, String name, int country_id) {
		this.id = id;
		this.name = name;
		this.country_id = country_id;
	}

	/**
	 * The name is what StateAdapter shows.
	 */
	@Override
	public String toString() {
		return name;
	}
}
