/*
 * One city as read from JSON and passed around as Serializable: a numeric id, a display name and
 * the initial used for ordering.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityUser implements Serializable {
	/**
	 * The fixed id keeps serialized copies readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private long cityId;
	private String cityName;
	private String initial;

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}
}
