/*
 * Wraps a ListView to load older messages when the list comes to rest at its top, using a
 * ChatHeadView header as the loading strip. The list is its own scroll listener: when it goes idle
 * with the header visible, it shows the header and calls refreshTop on the registered OnRefresh.
 * The caller then loads data and calls hideHeaderView or setShowNotDataText. The transcript
 * methods switch between keeping the list pinned to the bottom and normal scrolling.
 */
package com.sohu.focus.library.refreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ChatListView extends ListView implements AbsListView.OnScrollListener {
	
	private ChatHeadView headerView;
	private Context mContext;
	private OnRefresh mOnRefreshListener;
	
	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
	}
	
	private void initView(){
		addHeadView();
		setOnScrollListener(this);
	}
	
	
	private void addHeadView(){
		headerView = new ChatHeadView(mContext);
		// The header is added as a non-selectable row, so it takes adapter position 0.
		addHeaderView(headerView, null, false);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case OnScrollListener.SCROLL_STATE_IDLE: 
			// Position 0 is the header row, so this fires each time scrolling stops with the
			// header on screen, including repeat stops at the top.
			if(getFirstVisiblePosition() == 0){
				upLoadData();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING: 
			break;
		}
	}
	
	private void upLoadData(){
		headerView.showLayoutView();
		if(mOnRefreshListener!=null){
			mOnRefreshListener.refreshTop();
		}
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	public void hideHeaderView(){
		headerView.hideLayoutView();
	}
	
	public void showHeaderView(){
		headerView.showLayoutView();
	}
	
	public void setShowNotDataText(){
		headerView.setState(ChatHeadView.REFRESH_NO_DATA);
	}
	
	public OnRefresh getOnRefreshListener() {
		return mOnRefreshListener;
	}

	public void setOnRefreshListener(OnRefresh mOnRefreshListener) {
		this.mOnRefreshListener = mOnRefreshListener;
	}
	/**
	 * With ALWAYS_SCROLL, the list scrolls to the last item whenever the data changes.
	 */
	public void setModeOkTranscript(){
		this.setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	public void setModeNoTranscript(){
		this.setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
	}
	
	
	
	
}
