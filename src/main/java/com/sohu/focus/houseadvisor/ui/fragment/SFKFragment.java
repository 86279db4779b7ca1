/*
 * Feedback page built in code rather than from a layout: a vertical column with the shared title
 * bar on top and a multi-line text box below. The title is set up in onActivityCreated, and its
 * left and right buttons call back into onClick. The right button sends the trimmed text with the
 * uid and closes the page on success.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.model.BaseResponse;

/**
 * 用户反馈：标题栏加一个输入框，“提交”把内容连同顾问的 uid 发给后台
 */
public class SFKFragment extends BaseFragment implements View.OnClickListener {

	private EditText mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff2f2f2);
		// Inflated into root with attach set to true, so the title bar becomes the first child,
		// above the text box.
		inflater.inflate(R.layout.title, root, true);
		mContent = new EditText(getActivity());
		mContent.setHint("请输入您的意见和建议");
		// With at least five lines and text starting at the top, the box reads as a text area even
		// when it is empty.
		mContent.setMinLines(5);
		mContent.setGravity(android.view.Gravity.TOP);
		root.addView(mContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after onCreateView has returned the view that holds the title bar.
		initTitle();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftOnClickLisenter(this);
		mTitleHelper.setRightOnClickLisenter(this);
		mTitleHelper.setCenterText("用户反馈");
		mTitleHelper.setRightText("提交");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				String content = mContent.getText().toString().trim();
				// Input made only of spaces trims to empty and is rejected before any request is
				// sent.
				if (TextUtils.isEmpty(content)) {
					showToast("请输入您的意见和建议");
				} else {
					submit(content);
				}
				break;
		}
	}

	private void submit(String content) {
		// Only the content is encoded; the uid is appended as it is.
		new Request<BaseResponse>(getActivity()).url(UrlUtils.getFeedbackUrl()).method(LoaderInterface.RequestMethod.POST)
				.postContent("uid=" + AccountManger.getInstance().getUid() + "&content=" + UrlUtils.encode(content)).cache(false)
				.clazz(BaseResponse.class).listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse response, long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						if (response.getErrorCode() == 0) {
							showToast("感谢您的反馈");
							// The page closes only after a success reply; on an error the text
							// stays so the user can try again.
							finish();
						} else {
							showToast(R.string.server_err);
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}
}
