package com.sohu.focus.houseadvisor.widget.contactslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.BuildMode;

import java.util.List;

/**
 * 楼盘列表，按首字母分组，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter {

	private List<BuildMode> mList;
	private Context mContext;

	public SortAdapter(Context context, List<BuildMode> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(List<BuildMode> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BuildMode getItem(int position) {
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
		BuildMode mode = mList.get(position);
		int section = mode.getSort().charAt(0);
		if (position == getPositionForSection(section)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(mode.getSort().substring(0, 1));
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(mode.getBuildName());
		return convertView;
	}

	/**
	 * 首字母为section的第一行，没有则为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSort().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
