/*
 * Help screen: a sliding view of pages with a row of indicator dots.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.widget.LeftRightSlidingView;
import com.sohu.focus.houseadvisor.widget.PointLayout;

/**
 * 使用帮助界面
 */
public class HelpActivity extends Activity {

	private LeftRightSlidingView mGridView;

	private PointLayout mPointLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		mGridView = (LeftRightSlidingView) findViewById(R.id.gridView);
		mPointLayout = (PointLayout) findViewById(R.id.pointLayout);
		// Links the dot row to the sliding view, which holds the reference it needs to update the
		// dots.
		mGridView.setmPointLayout(mPointLayout);
	}

}
