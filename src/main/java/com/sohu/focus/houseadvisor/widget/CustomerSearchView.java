/*
 * Inflates a search layout and listens to its text box. After each edit, the trimmed text goes to
 * the listener's setData, and the returned list decides whether the no-data view or the result
 * list is shown. The listener also builds the adapter for the results. Taps on the cancel button
 * and on result rows go to the same listener, so nothing happens until it is set.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.focus.houseadvisor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Inline customer search built on the customer_search layout. The host supplies the matches for
 * the typed text and the adapter that shows them, and hears taps on a match and on cancel.
 */
public class CustomerSearchView implements TextWatcher {
	private View mView;
	private ListView mListView;
	private View mNoData;
	/**
	 * Single host callback; every handler checks it for null, so events that come before
	 * setOnChannlListener are dropped.
	 */
	private OnOperationSearchListener mListener;

	public CustomerSearchView(Context context) {
		mView = View.inflate(context, R.layout.customer_search, null);
		mListView = (ListView) mView.findViewById(R.id.ll_list);
		mNoData = mView.findViewById(R.id.no_data);
		((EditText) mView.findViewById(R.id.edt_test)).addTextChangedListener(this);
		mView.findViewById(R.id.btn_channl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.touchCannelBtn();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.getItemObject(parent, position);
				}
			}
		});
	}

	public void setOnChannlListener(OnOperationSearchListener listener) {
		mListener = listener;
	}

	public View getView() {
		return mView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = s.toString().trim();
		// Empty or blank text returns early, which leaves the previous results and visibility as
		// they were.
		if (mListener == null || TextUtils.isEmpty(content)) {
			return;
		}
		ArrayList<?> data = mListener.setData(content);
		// A null list counts as empty, so a host may return null when nothing matches.
		boolean empty = data == null || data.isEmpty();
		mNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
		mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
		// The host's adapter is requested only for a non-empty list; when the list is empty the
		// list view gets a null adapter.
		mListView.setAdapter(empty ? null : mListener.setAdapter(data));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public interface OnOperationSearchListener {
		void touchCannelBtn();

		ArrayList<?> setData(String searchContent);

		BaseAdapter setAdapter(List<?> mlist);

		void getItemObject(AdapterView<?> arg0, int posistion);
	}
}
