/*
 * Frame layout that stacks three inflated states and shows exactly one of them: loading, the
 * message list, or an empty state whose button forwards clicks to an OnGetScoreClickListener. It
 * starts in the loading state. Callers switch states with the show methods and attach an adapter
 * to the ListView returned by getSuccessView.
 */
package com.sohu.focus.lib.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sohu.focus.lib.chat.R;

/**
 * 消息列表的三种状态：加载中、列表、无消息（带“赚积分”按钮）
 */
public class ListMessageSwitcher extends FrameLayout {

	public interface OnGetScoreClickListener {
		void onclick();
	}

	private View mLoadingView;
	private View mSuccessView;
	private View mNoDataView;
	private ListView mListView;
	private OnGetScoreClickListener mListener;

	public ListMessageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false so the layout params come from this FrameLayout; the
		// addView calls below then attach each view explicitly.
		mLoadingView = inflater.inflate(R.layout.layout_loding_view, this, false);
		mSuccessView = inflater.inflate(R.layout.msglist_layout_success_view, this, false);
		mNoDataView = inflater.inflate(R.layout.message_no_have, this, false);
		addView(mSuccessView);
		addView(mNoDataView);
		addView(mLoadingView);
		// The success layout must contain a ListView with id listview, otherwise the cast or
		// getSuccessView fails.
		mListView = (ListView) mSuccessView.findViewById(R.id.listview);
		mNoDataView.findViewById(R.id.btn_get_score).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener is bound once here and reads mListener at click time, so
				// setmListener can be called at any point; a click with no listener does nothing.
				if (mListener != null) {
					mListener.onclick();
				}
			}
		});
		// Every instance starts in the loading state until a caller switches it.
		showOnLoddingView();
	}

	public ListView getSuccessView() {
		return mListView;
	}

	public void setmListener(OnGetScoreClickListener listener) {
		mListener = listener;
	}

	public void showOnLoddingView() {
		show(mLoadingView);
	}

	public void showOnSuccessView() {
		show(mSuccessView);
	}

	public void showOnNoDataView() {
		show(mNoDataView);
	}

	private void show(View view) {
		// All three visibilities are set on every call, so exactly one state shows and the other
		// two are GONE.
		mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
		mSuccessView.setVisibility(view == mSuccessView ? VISIBLE : GONE);
		mNoDataView.setVisibility(view == mNoDataView ? VISIBLE : GONE);
	}
}
