/*
 * Shows a list of strings, one row each, with the string placed in the row's value text view.
 */
package com.sohu.focus.houseadvisor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;

import java.util.ArrayList;

/**
 * One row per option string of the customer detail picker.
 */
public class CustomerDetailBaseListAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private Context mContext;

	public CustomerDetailBaseListAdapter(ArrayList<String> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each row is inflated once and then reused, and the text is set on every call so a
			// recycled row never keeps an old value.
			convertView = View.inflate(mContext, R.layout.customer_basechoose_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_value)).setText(mList.get(position));
		return convertView;
	}
}
