/*
 * Builds each help row as a vertical LinearLayout, with the header layout as child 0 and the
 * answer layout below it, and keeps one open flag per item in mOpen. A header tap is forwarded to
 * the parent MailListView's onHeaderClicked. onListHeaderClicked flips the flag and redraws, and
 * getView reads the flag to choose the arrow icon and to show or hide the answer text.
 */
package com.sohu.focus.houseadvisor.widget.listViewGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.HelpListItem;
import com.sohu.focus.houseadvisor.widget.MailListView;

import java.util.Arrays;
import java.util.List;

/**
 * 帮助列表：每项一个标题（view_item_header）和一段答案（view_item），点标题展开或收起答案
 */
public class MailAdapter extends BaseAdapter {

	private Context mContext;
	private List<HelpListItem> mItems;
	/**
	 * One flag per item, indexed by position and sized once from the list given to the
	 * constructor.
	 */
	private boolean[] mOpen;

	/** open：各项开始时是否展开 */
	public MailAdapter(Context context, List<HelpListItem> items, boolean open) {
		mContext = context;
		mItems = items;
		mOpen = new boolean[items.size()];
		Arrays.fill(mOpen, open);
	}

	/**
	 * itemPosition must be a valid index into mOpen. For example, flipping position 2 from false
	 * to true makes the next getView show its answer with the open arrow.
	 */
	public void onListHeaderClicked(int itemPosition) {
		mOpen[itemPosition] = !mOpen[itemPosition];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public HelpListItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			inflater.inflate(R.layout.view_item_header, row, true);
			inflater.inflate(R.layout.view_item, row, true);
			convertView = row;
		}
		// Child 0 is the header because it is inflated first. The click listener is set again on
		// every bind, so a recycled row reports its current position.
		View header = ((ViewGroup) convertView).getChildAt(0);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MailListView) parent).onHeaderClicked(v, position);
			}
		});
		HelpListItem item = mItems.get(position);
		((TextView) convertView.findViewById(R.id.text_item_header_name)).setText(item.getTitle());
		((ImageView) convertView.findViewById(R.id.img_item_header)).setImageResource(
				mOpen[position] ? R.drawable.ic_group_arrow_open : R.drawable.ic_group_arrow_close);
		TextView content = (TextView) convertView.findViewById(R.id.text_item_content_info);
		content.setText(item.getContent());
		content.setVisibility(mOpen[position] ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
