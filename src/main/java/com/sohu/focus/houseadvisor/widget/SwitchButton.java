/*
 * A CompoundButton sized to its frame drawable and drawn by hand in three layers: frame, track and
 * thumb. CompoundButton's click handling toggles the checked state, and onDraw reads isChecked to
 * choose the track and the thumb's position.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.sohu.focus.houseadvisor.R;

/**
 * 开关：点击切换选中状态；外框里开时画switch_mask、关时画switch_bottom，滑块在右（开）或左（关）
 */
public class SwitchButton extends CompoundButton {

	private Drawable mFrame;
	private Drawable mBottom;
	private Drawable mMask;
	private Drawable mBtn;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrame = getResources().getDrawable(R.drawable.switch_frame);
		mBottom = getResources().getDrawable(R.drawable.switch_bottom);
		mMask = getResources().getDrawable(R.drawable.switch_mask);
		mBtn = getResources().getDrawable(R.drawable.switch_btn);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored, so layout width and height settings never change the size.
		setMeasuredDimension(mFrame.getIntrinsicWidth(), mFrame.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The thumb is square and inset by border on every side. Example: h=40 with a thumb height
		// of 30 gives border 5 and size 30, so with w=80 a checked thumb spans x 45 to 75.
		int border = (h - mBtn.getIntrinsicHeight()) / 2;
		mFrame.setBounds(0, 0, w, h);
		mFrame.draw(canvas);
		Drawable track = isChecked() ? mMask : mBottom;
		track.setBounds(border, border, w - border, h - border);
		track.draw(canvas);
		int size = h - 2 * border;
		int left = isChecked() ? w - border - size : border;
		mBtn.setBounds(left, border, left + size, border + size);
		mBtn.draw(canvas);
	}
}
