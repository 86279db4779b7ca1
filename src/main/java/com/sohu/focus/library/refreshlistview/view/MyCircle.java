package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a gray ring and a gray pie wedge whose sweep is percent × 360°, starting at the 3 o'clock
 * position. Its size comes from the width given at layout. setPercent sets the wedge directly.
 * circleMove starts a background thread that keeps shrinking the wedge from full to empty until
 * setRunFlags(false) is called.
 */
public class MyCircle extends View {
	private int center;
	private int roundWidth;
	private int circleRadius;
	private Paint mPaint;
	public float percent;

	private boolean flags;
	private int width;

	/**
	 * volatile lets the spin thread see the false written from the UI thread and end its loop.
	 */
	private volatile boolean runFlags = true;

	public MyCircle(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		roundWidth = 3;
		mPaint = new Paint();
		flags = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The 5-pixel reduction shrinks the drawing box. A view laid out 105 wide gives width 100.
		width = right - left - 5;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		center = width / 2;
		// With width 100, center is 50 and the radius is 50 − 1 − 1 = 48, since 3 / 2 is 1 in
		// integer division.
		circleRadius = center - roundWidth / 2 - 1;

		mPaint.setStrokeWidth(roundWidth);

		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		canvas.drawCircle(center, center, circleRadius, mPaint);

		RectF mRect = new RectF(center - circleRadius, center - circleRadius, center + circleRadius, center + circleRadius);
		mPaint.setStrokeWidth(roundWidth);
		mPaint.setColor(Color.GRAY);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawArc(mRect, 0f, 360 * percent, true, mPaint);
	}

	public void setPercent(float percent) {

		// It wraps values of 1 or more down by one or two whole turns: 1.0 becomes 0, and 2.5
		// becomes 0.5.
		if (percent < 0) {
			percent = 0f;
		} else if (percent >= 2) {
			percent = percent - 2;
		} else if (percent >= 1) {
			percent = percent - 1;
		}
		this.percent = percent;
		invalidate();
	}

	/**
	 * Each call starts another thread. percent drops by 0.01 every 10 ms, about one full sweep per
	 * second, and resets to 1 once it reaches 0. postInvalidate is used because the redraw is
	 * requested off the UI thread.
	 */
	public void circleMove() {
		runFlags = true;
		percent = 1.0f;

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (runFlags) {
					if (percent <= 0) {
						percent = 1.0f;
					}
					percent -= 0.01;
					postInvalidate();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void setRunFlags(boolean flag) {
		runFlags = flag;
	}

}
