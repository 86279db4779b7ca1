/*
 * Jackson target whose data key is the city array; unlike CitiesUnit it has neither an errorCode
 * nor a sort step.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityUserResponse {
	private ArrayList<CityUser> data;

	public ArrayList<CityUser> getData() {
		return data;
	}

	public void setData(ArrayList<CityUser> data) {
		this.data = data;
	}
}
