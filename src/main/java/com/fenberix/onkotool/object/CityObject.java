/*
 * One city's id, name and state id; the no-argument form sets both ids to 0 and the name empty.
 */
package com.fenberix.onkotool.object;

public class CityObject {
	public int id, state_id;
	public String name;

	public CityObject() {
		this(0, "", 0);
	}

	public CityObject(int id, String name, int state_id) {
		this.id = id;
		this.name = name;
		this.state_id = state_id;
	}

	/**
	 * The name is what CityAdapter shows.
	 */
	@Override
	public String toString() {
		return name;
	}
}
