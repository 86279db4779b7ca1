/*
 * Static screen that shows the points-rules layout under a title bar whose only action is the left
 * button, which closes the screen.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;

/**
 * 积分说明
 */
public class MIntegralRuleActivity extends BaseActivity {

	/**
	 * Launches the screen from any Activity with an explicit intent and no extras.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MIntegralRuleActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_rule);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterText("积分说明");
		// The right title button is hidden, so the left one is the only control.
		mTitleHelper.setRightVisibility(View.GONE);
		mTitleHelper.setLeftOnClickLisenter(this);
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled; clicks on any other view do nothing.
		if (v.getId() == R.id.title_left) {
			finishCurrent();
		}
	}
}
