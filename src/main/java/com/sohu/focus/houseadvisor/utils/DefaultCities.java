package com.sohu.focus.houseadvisor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.houseadvisor.model.CitiesUnit;
import com.sohu.focus.houseadvisor.model.CityUser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The built-in city list (default_cities.json, shipped next to this class), used while no list
 * was loaded.
 */
public class DefaultCities {

	public static CitiesUnit getDefaultCities() {
		CitiesUnit unit;
		try {
			InputStream in = DefaultCities.class.getResourceAsStream("default_cities.json");
			try {
				unit = new ObjectMapper().readValue(in, CitiesUnit.class);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			unit = new CitiesUnit();
			unit.setData(new ArrayList<CityUser>());
		}
		return unit;
	}
}
