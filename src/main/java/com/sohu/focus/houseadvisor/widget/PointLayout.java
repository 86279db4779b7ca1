/*
 * Holds one ImageView per page and marks the current one. setPointCount rebuilds the row and
 * setCurrent swaps the drawables, so setCurrent has no effect until setPointCount has run.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.focus.houseadvisor.R;

/**
 * 引导页下方的页码圆点
 */
public class PointLayout extends LinearLayout {

	public PointLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setPointCount(int count) {
		// Existing dots are removed first, so a second call sets the count rather than adding to
		// it.
		removeAllViews();
		int margin = getResources().getDimensionPixelSize(R.dimen.help_point_margin);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(new ImageView(getContext()), lp);
		}
	}

	public void setCurrent(int index) {
		// An index outside 0 to count-1 leaves every dot unselected.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.splash_point_1 : R.drawable.splash_point_2);
		}
	}
}
