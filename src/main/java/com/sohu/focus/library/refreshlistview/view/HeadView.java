/*
 * Builds the pull-to-refresh header: an inflated layout whose height is driven from outside, a
 * status label, a time label and a MyCircle progress drawing. Callers set the height with
 * setAniHeight while pulling and set the label with setState. actualHeight gives a reference
 * height measured once at inflation. The circle methods pass through to MyCircle, where circleMove
 * starts its spin and setRunFlags stops it. The last update time is kept in the refresh_time
 * preferences, keyed by the context's class name unless a key is given.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.library.refreshlistview.R;

public class HeadView extends LinearLayout {
	// 固定高度
	private int actualHeight;
	// 动态高度
	private int aniHeight;
	public static final int PULL_TO_REFRESH = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	/**
	 * It is -1 until setState is first called, so getCurrentState matches none of the three
	 * constants before that.
	 */
	private int currentState = -1;
	private Context context;
	private LinearLayout linearLayout;
	private SharedPreferences sp;
	private RotateAnimation animation1;
	private RotateAnimation animation2;
	// 上一次更新时间
	private long lastUpdateTime;
	private TextView tv1;
	private TextView tv2;
	private MyCircle mCircle;

	public HeadView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public int getActualHeight() {
		return actualHeight;
	}

	public int getAniHeight() {
		return aniHeight;
	}

	public int getCurrentState() {
		return currentState;
	}

	public int getHeadHeight() {
		// This is the height from the last layout pass, not aniHeight, so it can lag behind
		// setAniHeight until the next layout.
		return this.linearLayout.getHeight();
	}

	public long getLastUpdateTime() {
		return getLastUpdateTime(null);
	}

	/**
	 * It returns 0 when no time has been saved under the key.
	 */
	public long getLastUpdateTime(String key) {
		long result = 0;
		if (sp != null) {
			result = sp.getLong(key == null ? context.getClass().getSimpleName() : key, result);
		}
		return result;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public String getTime(long time) {
		return "时间";
	}

	public void initAnimation() {
		// Two 250 ms flip animations around the view's centre, 0° to -180° and back. fillAfter
		// keeps the rotated pose after each one ends.
		this.animation1 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		this.animation2 = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		this.animation1.setDuration(250);
		this.animation2.setDuration(250);
		this.animation1.setInterpolator(new LinearInterpolator());
		this.animation2.setInterpolator(new LinearInterpolator());
		this.animation1.setFillAfter(true);
		this.animation2.setFillAfter(true);
	}

	public void initView(Context context) {
		sp = context.getSharedPreferences("refresh_time", Context.MODE_PRIVATE);
		this.lastUpdateTime = getLastUpdateTime();
		this.linearLayout = ((LinearLayout) LayoutInflater.from(context).inflate(
		        R.layout.header_img_top, null));
		// measure(0, 0) passes an UNSPECIFIED spec, so the measured heights are the layout's
		// natural sizes before it is added.
		this.linearLayout.measure(0, 0);
		View logoView = linearLayout.findViewById(R.id.logo);
		// The natural height minus the logo and the vertical margin. For example, 200 − 80 − 16
		// gives 104.
		actualHeight = (int) (this.linearLayout.getMeasuredHeight() - logoView.getMeasuredHeight() - getResources()
		        .getDimension(R.dimen.activity_vertical_margin));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, 0);
		// 赋予线性布局初始显示的高度
		addView(linearLayout, layoutParams);
		tv1 = (TextView) linearLayout.findViewById(R.id.textView1);
		tv2 = (TextView) linearLayout.findViewById(R.id.textView2);
		mCircle = (MyCircle) linearLayout.findViewById(R.id.circle);
		initAnimation();
	}

	public void setCirclePercent(float percent) {
		mCircle.setPercent(percent);
	}

	public void circleMove() {
		mCircle.circleMove();
	}

	/**
	 * It stops the spin loop started by circleMove.
	 */
	public void setRunFlags() {
		mCircle.setRunFlags(false);
	}

	public void saveLastUpdateTime(long time) {
		saveLastUpdateTime(null, time);
	}

	public void saveLastUpdateTime(String key, long time) {
		this.lastUpdateTime = time;
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key == null ? context.getClass().getSimpleName() : key, time);
			// commit writes to storage on the calling thread before it returns.
			editor.commit();
		}
	}

	/**
	 * @方法描述： 动态设置高度
	 */
	public void setAniHeight(int height) {
		aniHeight = height;
		setHeaderViewHeight(height);
	}

	public void setHeaderViewHeight(int height) {
		// Negative heights can come from pull offsets above the start; they are clamped so the
		// layout params never get a negative size.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.linearLayout.getLayoutParams();
		layoutParams.height = height;
		this.linearLayout.setLayoutParams(layoutParams);
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public void setState(int state) {
		this.currentState = state;
		switch (currentState) {
		case PULL_TO_REFRESH:
			tv1.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tv1.setText("松开刷新");
			break;
		case REFRESHING:
			tv1.setText("正在刷新");
			break;
		}
	}

	public void setTime() {
		this.tv2.setText(getTime(this.lastUpdateTime));
	}
}
