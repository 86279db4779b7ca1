/*
 * Drives MyListView under Robolectric with a three-item adapter and a listener that logs each
 * callback name into calls, then checks that log after pulls of different lengths, after idle
 * scroll reports, and after the header and footer are hidden. A second test taps a FooterView that
 * has no listener set.
 */
package com.sohu.focus.library.refreshlistview.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyListViewTest {

	/**
	 * Shared by the listener and the assertions. JUnit 4 makes a new instance for each test
	 * method, so each test starts with an empty log.
	 */
	private final List<String> calls = new ArrayList<String>();

	private MyListView list() {
		MyListView list = new MyListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(new OnRefresh() {
			public void refreshTop() {
				calls.add("top");
			}

			public void refreshBottom() {
				calls.add("bottom");
			}

			public void refreshClick() {
				calls.add("click");
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static void pull(MyListView list, float distance) {
		// Down, move and up share one x, and the move and up lie distance pixels below the down
		// point, so one call is one complete drag.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void pullCallsRefreshTopAndScrollToEndRefreshBottom() {
		MyListView list = list();
		pull(list, 20);
		// A 20-pixel drag must not reach refreshTop.
		assertEquals("[]", calls.toString());
		pull(list, 1000);
		assertEquals("[top]", calls.toString());
		// A second long pull before onRefreshComplete must not log top again.
		pull(list, 1000);
		assertEquals("[top]", calls.toString());
		list.onRefreshComplete();

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After two idle reports in a row, bottom must have been logged exactly once.
		assertEquals("[top, bottom]", calls.toString());
		list.onRefreshComplete();
		list.hideFooderView();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.hideHeaderView();
		pull(list, 1000);
		// Once the footer and header are hidden, neither the idle report nor the long pull may add
		// an entry.
		assertEquals("[top, bottom]", calls.toString());
		list.onRefreshComplete();
	}

	@Test
	public void aFooterWithoutAListenerTakesATap() {
		FooterView footer = new FooterView(RuntimeEnvironment.getApplication());
		// Passes as long as tapping the first child with no listener set throws nothing.
		footer.getChildAt(0).performClick();
	}
}
