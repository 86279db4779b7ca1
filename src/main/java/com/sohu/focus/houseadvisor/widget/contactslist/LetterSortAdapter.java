/*
 * Subclasses supply each item's letter string and name. getView shows the name and, on the first
 * row for each letter, that letter above it. getPositionForSection finds that first row by a
 * linear scan from the start.
 */
package com.sohu.focus.houseadvisor.widget.contactslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;

import java.util.List;

/**
 * 按首字母分组的列表，每组第一行显示字母（城市与楼盘列表共用）
 */
public abstract class LetterSortAdapter<T> extends BaseAdapter {

	private List<T> mList;
	private Context mContext;

	public LetterSortAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	/** 该行的首字母串 */
	protected abstract String getLetter(T item);

	/** 该行显示的名称 */
	protected abstract String getName(T item);

	public void updateListView(List<T> list) {
		// The list is kept by reference, not copied, so later changes to it show after the next
		// notify.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_sort_listview, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		T item = mList.get(position);
		// Example: for letters A, A, B the catalog shows on rows 0 and 2 and is hidden on row 1.
		if (position == getPositionForSection(getLetter(item).charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			// Only the first character is shown, even when the letter string is longer.
			catalog.setText(getLetter(item).substring(0, 1));
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getName(item));
		return convertView;
	}

	/**
	 * 首字母为section的第一行，没有则为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			// Each call scans from the start, so the cost per drawn row grows with the list's
			// length.
			if (getLetter(mList.get(i)).toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
