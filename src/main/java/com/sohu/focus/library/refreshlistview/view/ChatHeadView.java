/*
 * Shows a status strip with a spinner and a message above a chat list, with its height switched
 * between zero and the chat_head_height dimension. The inner layout is added at height 0, so the
 * strip is hidden until showLayoutView runs. setState changes only the text and spinner
 * visibility, while the show and hide methods change only the height, so callers combine them.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.library.refreshlistview.R;

public class ChatHeadView extends LinearLayout {

	public static final int REFRESH_NO_DATA = 1;
	public static final int REFRESHING = 2;
	private int currentState = -1;
	private Context context;

	private int mHeight;
	private LinearLayout mLayout;
	private ProgressBar mProgressBar;
	private TextView mTvContent;

	public ChatHeadView(Context context) {
		super(context);
		this.context = context;
		// The pixel height used by showLayoutView, read once from the chat_head_height dimension.
		mHeight = context.getResources().getDimensionPixelOffset(R.dimen.chat_head_height);
		initView(context);
	}

	public void initView(Context context) {
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chatheadview, null);
		mLayout.measure(0, 0);
		addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	public void hideLayoutView() {
		// The cast holds because initView added mLayout with LinearLayout params.
		LinearLayout.LayoutParams param = (LayoutParams) mLayout.getLayoutParams();
		param.height = 0;
		mLayout.setLayoutParams(param);
	}

	public void showLayoutView() {
		LinearLayout.LayoutParams param = (LayoutParams) mLayout.getLayoutParams();
		param.height = mHeight;
		mLayout.setLayoutParams(param);
	}

	/**
	 * Values other than the two constants are stored but leave the text and spinner as they were.
	 */
	public void setState(int state) {
		currentState = state;
		switch (currentState) {
		case REFRESH_NO_DATA:
			mTvContent.setText("没有更多消息了");
			mProgressBar.setVisibility(View.GONE);
			break;
		case REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			mTvContent.setText("正在加载");
			break;
		default:
			break;
		}
	}
}
