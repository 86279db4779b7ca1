/*
 * Shows a registration screen with phone, code and password fields. The register button and the
 * code field's right view each only show a toast, while the title's left button hands control back
 * to the host via CallBack.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.ui.interf.CallBack;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private CallBack mCallBack;
	private LoginEditLayout phoneView;
	private LoginEditLayout codeView;
	private LoginEditLayout passWordView;
	
	public static RegisterFragment getInstance(){
		return new RegisterFragment();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement CallBack, otherwise this cast throws
		// ClassCastException.
		mCallBack = (CallBack) activity;
		super.onAttach(activity);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		getView().findViewById(R.id.btn_register).setOnClickListener(this);
		phoneView = (LoginEditLayout) getView().findViewById(R.id.phoneView);
		codeView = (LoginEditLayout) getView().findViewById(R.id.codeView);
		passWordView = (LoginEditLayout) getView().findViewById(R.id.passView);
		// The code field's right view, the register button and the title's left button all share
		// this fragment's onClick, which tells them apart by view id.
		codeView.setRightViewOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftOnClickLisenter(this);
		mTitleHelper.setRightVisibility(View.GONE);
		mTitleHelper.setCenterText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			mCallBack.finishBack();
			break;
		// No registration request is sent, and none of the three fields is read.
		case R.id.btn_register:
			Toast.makeText(getActivity(), "注册", Toast.LENGTH_LONG).show();
			break;
		case R.id.rightView:
			Toast.makeText(getActivity(), "获取验证码", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
