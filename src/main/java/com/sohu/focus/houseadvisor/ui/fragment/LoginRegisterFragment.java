/*
 * Entry page with login and register buttons. Each tap goes to the host activity through CallBack,
 * so the host decides what opens next.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.ui.interf.CallBack;

/**
 * 登录注册入口页
 */
public class LoginRegisterFragment extends BaseFragment implements View.OnClickListener {

	private CallBack mCallBack;

	/**
	 * Returns a new instance with no arguments on every call.
	 */
	public static Fragment getInstance() {
		return new LoginRegisterFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement CallBack, or this cast throws ClassCastException when
		// the fragment attaches.
		mCallBack = (CallBack) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lr_main, container, false);
		view.findViewById(R.id.login).setOnClickListener(this);
		view.findViewById(R.id.register).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			mCallBack.login();
			break;
		case R.id.register:
			mCallBack.register();
			break;
		default:
			break;
		}
	}
}
