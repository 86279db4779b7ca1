/*
 * Supplies city items to the shared letter-sorted list adapter, giving it each city's initial for
 * grouping and its name for display.
 */
package com.sohu.focus.houseadvisor.ui.adapter;

import android.content.Context;

import com.sohu.focus.houseadvisor.model.CityUser;
import com.sohu.focus.houseadvisor.widget.contactslist.LetterSortAdapter;

import java.util.List;

/**
 * 城市列表，按首字母分组，每组第一行显示字母
 */
public class CitySortAdapter extends LetterSortAdapter<CityUser> {

	public CitySortAdapter(Context context, List<CityUser> list) {
		super(context, list);
	}

	@Override
	protected String getLetter(CityUser city) {
		// The grouping letter is the initial stored on the city, not one derived from its name.
		return city.getInitial();
	}

	@Override
	protected String getName(CityUser city) {
		return city.getCityName();
	}
}
