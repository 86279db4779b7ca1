/*
 * Animates a view's height from one value to another by rewriting its LinearLayout params on each
 * frame. The view must already have LinearLayout.LayoutParams when the animation is built.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {
	private View mAnimatedView;
	private LinearLayout.LayoutParams mViewLayoutParams;
	private int mFromValue;
	private int mToValue;
	private boolean mWasEndedAlready = false;

	public ExpandAnimation(View view, int fromValue, int toValue, int duration) {
		this.setDuration(duration);
		mAnimatedView = view;
		mFromValue = fromValue;
		mToValue = toValue;
		mViewLayoutParams = (LinearLayout.LayoutParams) mAnimatedView.getLayoutParams();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1.0f) {
			// Linear step: from 0 to 100 at interpolatedTime 0.5 gives a height of 50. The int
			// cast truncates toward the starting value.
			mViewLayoutParams.height = mFromValue + (int)(((mToValue - mFromValue) * interpolatedTime));
			mAnimatedView.setLayoutParams(mViewLayoutParams);
			mAnimatedView.requestLayout();
		}

		// 在animation结束时把高度设置为目标值
		if(interpolatedTime >= 1.0f && !mWasEndedAlready){
			mViewLayoutParams.height = mToValue;
			mAnimatedView.setLayoutParams(mViewLayoutParams);
			mAnimatedView.requestLayout();

			mWasEndedAlready=true;
		}
	}


}
