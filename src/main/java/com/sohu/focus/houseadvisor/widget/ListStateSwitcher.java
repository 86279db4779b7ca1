/*
 * Stacks three inflated children in one FrameLayout and keeps exactly one of them visible through
 * show(). The list inside the success child is exposed, so callers can fill it while it is still
 * hidden.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.library.refreshlistview.view.MyListView;

/**
 * 列表的加载中/失败/成功三种状态切换，开始时显示加载中
 */
public class ListStateSwitcher extends FrameLayout {

	private View mLoadingView;
	private View mFailedView;
	private View mSuccessView;
	private MyListView mListView;

	public ListStateSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mSuccessView = inflater.inflate(R.layout.layout_success_view, this, false);
		mFailedView = inflater.inflate(R.layout.layout_failed_view, this, false);
		mLoadingView = inflater.inflate(R.layout.layout_loding_view, this, false);
		addView(mSuccessView);
		addView(mFailedView);
		addView(mLoadingView);
		mListView = (MyListView) mSuccessView.findViewById(R.id.pull_to_refresh_listview);
		show(mLoadingView);
	}

	public MyListView getSuccessView() {
		return mListView;
	}

	public void showOnSuccessView() {
		show(mSuccessView);
	}

	/**
	 * The failed view's tip text is replaced on every call, so callers pass the message each time.
	 */
	public void showOnFailedView(String text) {
		((TextView) mFailedView.findViewById(R.id.default_refresh_tip1)).setText(text);
		show(mFailedView);
	}

	private void show(View view) {
		// Comparing by reference makes one child VISIBLE and the other two GONE, so no two states
		// ever overlap.
		mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
		mFailedView.setVisibility(view == mFailedView ? VISIBLE : GONE);
		mSuccessView.setVisibility(view == mSuccessView ? VISIBLE : GONE);
	}
}
