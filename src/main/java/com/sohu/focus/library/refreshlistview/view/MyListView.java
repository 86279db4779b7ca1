/*
 * ListView with a pull-down header and a load-more footer. onTouchEvent tracks a drag that starts
 * at the top, sizes the header to half the finger distance, and on a release past the header's
 * full height enters refreshing and calls refreshTop. onScrollStateChanged calls refreshBottom
 * when scrolling stops with the footer row visible. The busy flags block new triggers until
 * onRefreshComplete resets the header and footer. The footer's own click is forwarded as
 * refreshClick.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新（HeadView → refreshTop）、上拉加载（FooterView → refreshBottom）的 ListView
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	// 手指移动距离与头部高度之比
	private static final float RATIO = 2f;

	private HeadView mHeadView;
	private FooterView mFooterView;
	private OnRefresh mOnRefreshListener;
	private boolean mHeaderEnabled = true;
	private boolean mFooterShown = true;
	private boolean mRefreshing;
	private boolean mLoadingBottom;
	/**
	 * -1 means no drag anchor; a drag only counts once the anchor has been set while the top of
	 * the list is showing.
	 */
	private float mStartY = -1;

	public MyListView(Context context) {
		super(context);
		initView(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mHeadView = new HeadView(context);
		mHeadView.setState(HeadView.PULL_TO_REFRESH);
		// The header is added as a non-selectable row, so it takes position 0 and is included in
		// getCount.
		addHeaderView(mHeadView, null, false);
		mFooterView = new FooterView(context, new OnRefresh() {
			// The footer's top and bottom callbacks do nothing, and only its click is passed on to
			// the listener.
			@Override
			public void refreshTop() {
			}

			@Override
			public void refreshBottom() {
			}

			@Override
			public void refreshClick() {
				if (mOnRefreshListener != null)
					mOnRefreshListener.refreshClick();
			}
		});
		mFooterView.setState(FooterView.FOOTER_STATA_INIT);
		addFooterView(mFooterView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefresh listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderEnabled && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The anchor is set only when the header row is the first one visible.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that starts lower in the list gets its anchor once the header row scrolls
				// into view.
				if (mStartY < 0 && getFirstVisiblePosition() == 0)
					mStartY = ev.getY();
				// With an 80 px header, a 120 px drag gives height 60 and percent 0.75, which
				// stays at PULL_TO_REFRESH; a 200 px drag gives 100, which switches to
				// RELEASE_TO_REFRESH.
				int height = mStartY < 0 ? 0 : (int) ((ev.getY() - mStartY) / RATIO);
				if (height > 0) {
					int actual = mHeadView.getActualHeight();
					mHeadView.setAniHeight(height);
					mHeadView.setCirclePercent((float) height / actual);
					mHeadView.setState(height >= actual ? HeadView.RELEASE_TO_REFRESH : HeadView.PULL_TO_REFRESH);
					// setSelection(0) keeps the top pinned, and returning true consumes the move
					// so the list does not scroll under the header.
					setSelection(0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Release and cancel end the drag the same way: past the threshold the header
				// locks at full height and refreshTop fires, otherwise the header collapses.
				if (mHeadView.getCurrentState() == HeadView.RELEASE_TO_REFRESH) {
					mRefreshing = true;
					mHeadView.setState(HeadView.REFRESHING);
					mHeadView.setAniHeight(mHeadView.getActualHeight());
					mHeadView.circleMove();
					if (mOnRefreshListener != null)
						mOnRefreshListener.refreshTop();
				} else {
					mHeadView.setAniHeight(0);
				}
				break;
			}
		}
		// Touches also reach super here when the header is disabled or a refresh is running, so
		// normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last visible position equalling
		// getCount() - 1 means the footer row is showing; a running top refresh also blocks
		// load-more.
		if (scrollState == SCROLL_STATE_IDLE && mFooterShown && !mLoadingBottom && !mRefreshing
				&& getLastVisiblePosition() == getCount() - 1) {
			mLoadingBottom = true;
			mFooterView.setState(FooterView.FOOTER_STATA_LOADING);
			if (mOnRefreshListener != null)
				mOnRefreshListener.refreshBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 刷新或加载结束，收起头部、复原底部 */
	public void onRefreshComplete() {
		// The last-update time is saved only after a pull refresh, not after a load-more.
		if (mRefreshing) {
			mHeadView.setRunFlags();
			mHeadView.saveLastUpdateTime(System.currentTimeMillis());
			mHeadView.setTime();
		}
		mRefreshing = false;
		mLoadingBottom = false;
		mHeadView.setState(HeadView.PULL_TO_REFRESH);
		mHeadView.setAniHeight(0);
		mFooterView.setState(FooterView.FOOTER_STATA_INIT);
	}

	/** 关闭下拉刷新 */
	public void hideHeaderView() {
		mHeaderEnabled = false;
		mHeadView.setAniHeight(0);
	}

	public void hideFooderView() {
		mFooterShown = false;
		// Only the footer's first child is hidden, so the footer row stays in the list, while the
		// flag stops load-more from firing.
		mFooterView.getChildAt(0).setVisibility(View.GONE);
	}

	public void showFooderView() {
		mFooterShown = true;
		mFooterView.getChildAt(0).setVisibility(View.VISIBLE);
	}
}
