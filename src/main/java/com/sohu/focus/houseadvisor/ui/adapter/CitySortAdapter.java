package com.sohu.focus.houseadvisor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.CityUser;

import java.util.List;

/**
 * 城市列表，按首字母分组，每组第一行显示字母
 */
public class CitySortAdapter extends BaseAdapter {

	private List<CityUser> mList;
	private Context mContext;

	public CitySortAdapter(Context context, List<CityUser> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(List<CityUser> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CityUser getItem(int position) {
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
		CityUser city = mList.get(position);
		if (position == getPositionForSection(city.getInitial().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(city.getInitial().substring(0, 1));
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(city.getCityName());
		return convertView;
	}

	/**
	 * 首字母为section的第一行，没有则为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getInitial().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
