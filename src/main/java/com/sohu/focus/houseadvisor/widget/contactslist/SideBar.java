/*
 * Draws a vertical column of letters, each in an equal slice of the height, and maps a touch's y
 * position to a letter. While a finger moves, each newly reached letter is highlighted, passed to
 * the listener and shown in the optional overlay TextView. Lifting or cancelling the touch clears
 * the highlight and hides the overlay. The letters start empty and are set through
 * setLetterString.
 */
package com.sohu.focus.houseadvisor.widget.contactslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母导航栏
 */
public class SideBar extends View {

	private String[] mLetters = new String[0];
	/**
	 * Index of the highlighted letter, or -1 while none is touched.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setLetterString(String[] letters) {
		mLetters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLetters.length == 0) {
			return;
		}
		// Example: a height of 260 with 26 letters gives slices of 10, so letter i is centred at
		// 10i+5.
		float height = (float) getHeight() / mLetters.length;
		for (int i = 0; i < mLetters.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			// Adding a third of the text size moves the baseline down so the glyphs sit near the
			// middle of their slice.
			canvas.drawText(mLetters[i], getWidth() / 2f, height * i + height / 2 + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: y=95 on a height of 260 with 26 letters gives 95/260×26 = 9.5, truncated to
		// index 9; touches above or below the bar give indexes the bounds check ignores.
		int index = mLetters.length == 0 ? -1 : (int) (event.getY() / getHeight() * mLetters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != mChoose && index >= 0 && index < mLetters.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(mLetters[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(mLetters[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true takes every event, so the view keeps getting the move and up events of
		// the gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
