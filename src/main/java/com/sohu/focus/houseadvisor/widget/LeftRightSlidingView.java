/*
 * A ViewPager with a fixed four-page adapter that inflates each layout when it is needed. Page
 * changes are mirrored into an optional PointLayout. The button on the final page sets the
 * "splash" flag in the default store and then replaces the hosting activity with the login screen.
 */
package com.sohu.focus.houseadvisor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.activity.LoginRegisterActivity;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;

/**
 * 左右滑动的引导页；最后一页的按钮记下引导已看过并进入登录
 */
public class LeftRightSlidingView extends ViewPager {

	/**
	 * Page order; the last entry is the page whose button leads on, so adding a page after it
	 * moves that role to the new page.
	 */
	private static final int[] PAGES = { R.layout.layout1, R.layout.layout2, R.layout.layout3, R.layout.layoutf };

	private PointLayout mPointLayout;

	public LeftRightSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own root view, because instantiateItem returns the
				// inflated view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = View.inflate(getContext(), PAGES[position], null);
				// Only the last page gets a click handler, and its layout must contain a view with
				// id btn.
				if (position == PAGES.length - 1) {
					page.findViewById(R.id.btn).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startLogin();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are removed when the pager drops them and are inflated again when they
				// come back.
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mPointLayout != null) {
					mPointLayout.setCurrent(position);
				}
			}
		});
	}

	public void setmPointLayout(PointLayout pointLayout) {
		mPointLayout = pointLayout;
		// The dot count comes from PAGES, and the current dot is set at once so it matches before
		// any swipe.
		mPointLayout.setPointCount(PAGES.length);
		mPointLayout.setCurrent(getCurrentItem());
	}

	private void startLogin() {
		// The cast requires that this view's context is an Activity.
		Activity activity = (Activity) getContext();
		// The flag is committed before the activity finishes.
		PreferenceManager.getInstance(activity).saveDefaultData("splash", true);
		activity.startActivity(new Intent(activity, LoginRegisterActivity.class));
		activity.finish();
	}
}
