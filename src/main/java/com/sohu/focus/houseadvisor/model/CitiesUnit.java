/*
 * Jackson target holding a list of cities. sortCity reorders that list in place with
 * CityComparator and does nothing while the list is null.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import com.sohu.focus.houseadvisor.ui.wrapperclasses.CityComparator;

import java.util.ArrayList;
import java.util.Collections;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CitiesUnit {
	private ArrayList<CityUser> data;

	public ArrayList<CityUser> getData() {
		return data;
	}

	public void setData(ArrayList<CityUser> data) {
		this.data = data;
	}

	/**
	 * Orders the cities by initial, "@" first and "#" last.
	 */
	public void sortCity() {
		if (data != null) {
			// The sort changes the very list that getData returns.
			Collections.sort(data, new CityComparator());
		}
	}
}
