/*
 * Base fragment that adds toast shortcuts, preference access, back-stack popping and a title-bar
 * hook. initTitle builds a TitleHelper on the fragment's root view and then calls initTitleView,
 * which subclasses override to set up their title. It must run after the view exists, because
 * getView returns null until onCreateView has returned.
 */
package com.sohu.focus.houseadvisor.ui.base;

import android.widget.Toast;

import com.sohu.focus.houseadvisor.ui.core.BaseFactoryFragment;
import com.sohu.focus.houseadvisor.ui.utils.TitleHelper;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;

public class BaseFragment extends BaseFactoryFragment {
	/** 标题帮助类 */
	protected TitleHelper mTitleHelper;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void showToast(String text, int duration) {
		CommonUtils.makeToast(getActivity(), text, duration);
	}

	/**
	 * The single-argument forms default to Toast.LENGTH_SHORT.
	 */
	protected void showToast(String text) {
		CommonUtils.makeToast(getActivity(), text, Toast.LENGTH_SHORT);
	}

	protected void showToast(int resId, int duration) {
		CommonUtils.makeToast(getActivity(), resId, duration);
	}

	protected void showToast(int resId) {
		CommonUtils.makeToast(getActivity(), resId, Toast.LENGTH_SHORT);
	}

	protected PreferenceManager getPreferenceManager() {
		return PreferenceManager.getInstance(getActivity());
	}

	/**
	 * 返回上一个界面
	 */
	protected void finish() {
		// Pops the host activity's fragment back stack; the activity itself keeps running.
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * 初始化标题栏
	 */
	protected void initTitle() {
		mTitleHelper = new TitleHelper(getView());
		initTitleView();
	}

	protected void initTitleView() {
	}

}
