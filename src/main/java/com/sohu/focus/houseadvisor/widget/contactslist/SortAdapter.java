/*
 * Supplies LetterSortAdapter with the two values it reads from each BuildMode: the grouping key
 * from getSort and the shown text from getBuildName.
 */
package com.sohu.focus.houseadvisor.widget.contactslist;

import android.content.Context;

import com.sohu.focus.houseadvisor.model.BuildMode;

import java.util.List;

/**
 * 楼盘列表，按首字母分组，每组第一行显示字母
 */
public class SortAdapter extends LetterSortAdapter<BuildMode> {

	public SortAdapter(Context context, List<BuildMode> list) {
		super(context, list);
	}

	@Override
	protected String getLetter(BuildMode mode) {
		return mode.getSort();
	}

	@Override
	protected String getName(BuildMode mode) {
		return mode.getBuildName();
	}
}
