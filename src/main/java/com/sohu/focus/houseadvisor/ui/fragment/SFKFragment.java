package com.sohu.focus.houseadvisor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;

/**
 * 用户反馈：标题栏加一个输入框，“提交”只提示
 */
public class SFKFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff2f2f2);
		inflater.inflate(R.layout.title, root, true);
		EditText content = new EditText(getActivity());
		content.setHint("请输入您的意见和建议");
		content.setMinLines(5);
		content.setGravity(android.view.Gravity.TOP);
		root.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
				showToast("感谢您的反馈");
				finish();
				break;
		}
	}
}
