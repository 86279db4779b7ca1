/*
 * Shows a password-recovery screen with phone, code and new-password fields. The title's confirm
 * button and the code field's right view only show toasts, while the left title button returns
 * control to the host through CallBack.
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

public class PassSearchFragment extends BaseFragment implements View.OnClickListener {

private CallBack mCallBack;
private LoginEditLayout phoneView;
private LoginEditLayout codeView;
private LoginEditLayout newPassView;
	
public static PassSearchFragment getInstance(){
	return new PassSearchFragment();
};


@Override
public void onAttach(Activity activity) {
	// The host activity must implement CallBack, otherwise this cast throws ClassCastException.
	mCallBack = (CallBack) activity;
	super.onAttach(activity);
}
	

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	return inflater.inflate(R.layout.search_pass, container, false);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	initTitle();
	phoneView = (LoginEditLayout) getView().findViewById(R.id.phoneView);
	codeView = (LoginEditLayout) getView().findViewById(R.id.codeView);
	newPassView = (LoginEditLayout) getView().findViewById(R.id.passView);
	// Only the code field's right view is wired to onClick; phoneView and newPassView are looked
	// up but never read.
	codeView.setRightViewOnClickListener(this);
}

@Override
protected void initTitleView() {
	mTitleHelper.setLeftOnClickLisenter(this);
	mTitleHelper.setCenterText("找回密码");
	mTitleHelper.setRightText("确定");
	mTitleHelper.setRightOnClickLisenter(this);
}

@Override
public void onClick(View v) {
	 switch (v.getId()) {
	 case R.id.title_left:
		 mCallBack.finishBack();
		 break;
	// Both confirm and get-code taps just show a long toast and send no request.
	case R.id.title_right:
		Toast.makeText(getActivity(), "找回密码确定按钮", Toast.LENGTH_LONG).show();
		break;
	case R.id.rightView:
		Toast.makeText(getActivity(), "获取验证码", Toast.LENGTH_LONG).show();
		break;
	default:
		break;
	}
}
}
