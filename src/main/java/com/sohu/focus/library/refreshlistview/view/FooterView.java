/*
 * Builds the list footer for loading more items, inflated from the footer layout, with three
 * states: prompting to pull, loading, or failed and waiting for a tap. setState sets the text, the
 * spinner visibility and whether the footer accepts taps. A tap calls refreshClick on the listener
 * passed to the three-argument constructor. getFooterViewBottom tells the caller how far the
 * footer's top sits above the bottom of the screen.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.library.refreshlistview.R;

/**
 * listview上拉加载、点击加载自定义FooterView
 */
public class FooterView extends LinearLayout {

	private View viewClick;
	public static final int FOOTER_STATA_INIT = 0;//初始化状态
	public static final int FOOTER_STATA_LOADING = 1;//加载状态
	public static final int FOOTER_STATA_CLICK = 2;//加载错误，用户点击加载
	
	/**
	 * It starts as INIT, but the text and spinner are left as the layout defines them until
	 * setState is first called.
	 */
	private int mState = FOOTER_STATA_INIT;
	private TextView mTextView;
	private ProgressBar mProgress;
	private OnRefresh mOnRefreshListener;
	private Context mContext;
	
	public FooterView(Context context) {
		super(context);
		initView(context);
	}
	
	public FooterView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	public FooterView(Context context, OnRefresh listener) {
		super(context);
		initView(context);
		mOnRefreshListener = listener;
		
	}
	
	public void initView(Context context) {
		viewClick = LayoutInflater.from(context).inflate(R.layout.footer, null);
		mTextView = (TextView) viewClick.findViewById(R.id.textview);
		mProgress = (ProgressBar) viewClick.findViewById(R.id.progressBar1);
		viewClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps arrive only while viewClick is enabled: from creation until the first
				// setState call, and again in FOOTER_STATA_CLICK. The constructors without a
				// listener leave it null.
				if (mOnRefreshListener != null)
					mOnRefreshListener.refreshClick();
			}
		});
		this.addView(viewClick, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}


	private int getState() {
		return mState;
	}

	/**
	 * Values other than the three constants store mState but change nothing on screen.
	 */
	public void setState(int state) {
		mState = state;
		switch (state) {
		case FOOTER_STATA_INIT:
			mTextView.setText("上拉加载");
			mProgress.setVisibility(View.GONE);
			viewClick.setEnabled(false);
			break;
		case FOOTER_STATA_LOADING:
			mTextView.setText("正在加载..");
			mProgress.setVisibility(View.VISIBLE);
			viewClick.setEnabled(false);
			break;
		case FOOTER_STATA_CLICK:
			mTextView.setText("请求失败，点击加载");
			mProgress.setVisibility(View.GONE);
			viewClick.setEnabled(true);
			break;
		}
	}

	
	/**
	 * The value is the screen height minus the footer's on-screen y. With a 1920-pixel display and
	 * the footer top at 1800, it returns 120. It goes negative once the footer is laid out below
	 * the screen.
	 */
	public int getFooterViewBottom(){
		DisplayMetrics dis = getResources().getDisplayMetrics();
		int coords[] = new int[2];
		FooterView.this.getLocationOnScreen(coords);
		return dis.heightPixels - coords[1];
	}
}
