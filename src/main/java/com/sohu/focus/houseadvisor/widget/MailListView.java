/*
 * A ListView that passes on two kinds of taps: row taps through a wrapped OnItemClickListener, and
 * header taps through onHeaderClicked, which is called from outside this view. Both pass on the
 * tapped view and its position.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.focus.houseadvisor.widget.listViewGroup.ItemClickedListener;
import com.sohu.focus.houseadvisor.widget.listViewGroup.ItemHeaderClickedListener;

/**
 * 每行是一个标题（header）和其下的内容；点标题回调ItemHeaderClickedListener，点内容回调ItemClickedListener
 */
public class MailListView extends ListView {

	private ItemHeaderClickedListener mHeaderListener;

	public MailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemHeaderClickedListener(ItemHeaderClickedListener listener) {
		mHeaderListener = listener;
	}

	public void setOnItemClickedListener(final ItemClickedListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Parent and id are dropped; only the row view and the position are passed on.
				listener.onItemClick(view, position);
			}
		});
	}

	/** MailAdapter的标题被点击 */
	public void onHeaderClicked(View header, int itemPosition) {
		if (mHeaderListener != null) {
			// The id is looked up from the adapter at that position, so an adapter must be set
			// before a header is tapped.
			mHeaderListener.onItemHeaderClick(header, itemPosition, getAdapter().getItemId(itemPosition));
		}
	}
}
