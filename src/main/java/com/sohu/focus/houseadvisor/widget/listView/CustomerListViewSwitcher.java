/*
 * Stacks two inflated layouts in one FrameLayout and switches which one is shown. The list starts
 * hidden. Callers show the list with showOnSuccessView once data is ready, and can return to the
 * loading page with showOnLoddingView.
 */
package com.sohu.focus.houseadvisor.widget.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.library.refreshlistview.view.MyListView;

/**
 * The customer list area: a loading page while the list is read, then the list itself.
 */
public class CustomerListViewSwitcher extends FrameLayout {
	private View mLoadingView;
	private MyListView mSuccessView;

	public CustomerListViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_loding_view, this, true);
		inflater.inflate(R.layout.layout_success_view, this, true);
		mLoadingView = findViewById(R.id.rel_loding_view);
		mSuccessView = (MyListView) findViewById(R.id.pull_to_refresh_listview);
		// Hiding the list here means that, right after construction, only the loading layout can
		// be visible.
		mSuccessView.setVisibility(View.GONE);
	}

	/**
	 * Callers fill and configure the list through this reference, which is set as soon as the
	 * constructor returns.
	 */
	public MyListView getSuccessView() {
		return mSuccessView;
	}

	public void showOnLoddingView() {
		mLoadingView.setVisibility(View.VISIBLE);
		mSuccessView.setVisibility(View.GONE);
	}

	public void showOnSuccessView() {
		mLoadingView.setVisibility(View.GONE);
		mSuccessView.setVisibility(View.VISIBLE);
	}
}
