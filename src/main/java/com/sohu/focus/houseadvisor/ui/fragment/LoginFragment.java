/*
 * Handles phone-number login with an SMS code. The user requests a code, and a one-minute
 * countdown blocks asking for another until it ends. Submitting the phone and code runs two
 * chained requests. requestCookie posts both to get two cookie values, then requestLogin sends
 * them as a Cookie header. On success, requestLogin saves the returned account data in
 * AccountManger and PreferenceManager and passes the result to the host through CallBack. One
 * ProgressDialog stays up across both requests and is dismissed on each success, failure and error
 * path of loadFinish and loadError. The Timer thread and mHander share countNumber.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.LoginBean;
import com.sohu.focus.houseadvisor.model.LoginCookieBean;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.ui.interf.CallBack;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.FocusAlertDialog;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.model.BaseResponse;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Host activity, set by the cast in onAttach. It receives finishBack() on back press and
	 * finishBack(data) after a successful login.
	 */
	private CallBack callBack;
	private ProgressDialog mProgressDialog;
	private LoginEditLayout phoneView;
	private LoginEditLayout passWordView;
	private Timer mTimer;
	/**
	 * Seconds left before a new code can be requested. The Timer thread decrements it, mHander
	 * reads it from each message, and mHander resets it to 60 once it drops below zero.
	 */
	private int countNumber = 60;
	/**
	 * When true, initTitleView hides the title's left button. Only the one-argument constructor
	 * sets it, so an instance built through the no-argument constructor gets false.
	 */
	private boolean isMimeAcivity = false;

	public LoginFragment() {
		super();
		isMimeAcivity=false;
	}

	public LoginFragment(boolean isMimeAcivity) {
		super();
		this.isMimeAcivity=isMimeAcivity;
	}
	
	@SuppressLint("ValidFragment")
	public  static  LoginFragment getInstance(boolean isMimeAcivity){
		LoginFragment mLoginFragment=new LoginFragment(isMimeAcivity);
		return mLoginFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must implement CallBack, or this cast throws ClassCastException.
		callBack = (CallBack) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login, container, false);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		phoneView = (LoginEditLayout) getView().findViewById(R.id.phoneView);
		passWordView = (LoginEditLayout) getView().findViewById(R.id.passView);
		passWordView.setLeftText(getString(R.string.verification_code));
		passWordView.setRightText(getString(R.string.phone_verification_code));
		passWordView.setRightViewOnClickListener(this);
		getView().findViewById(R.id.btn_login).setOnClickListener(this);
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.uploading));
		// Prefills the last saved phone. requestLogin later compares the entered number against
		// this same stored value to decide whether to clear chat data.
		String phone = AccountManger.getInstance().getPhone();
		if(CommonUtils.notEmpty(phone)){
			phoneView.getEditText().setText(phone);
		}
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftOnClickLisenter(this);
		mTitleHelper.setCenterText("登录");
		mTitleHelper.setRightVisibility(View.GONE);
		
		if(isMimeAcivity){
			mTitleHelper.setLeftVisable(View.GONE);
		}else {
			mTitleHelper.setLeftVisable(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			passWordView.requestLayoutFocus();
			callBack.finishBack();
			break;
		case R.id.btn_login:
			// Login only checks that both fields are non-empty. The isMobile format check runs
			// only when requesting a code.
			if(TextUtils.isEmpty(phoneView.getText())){
				CommonUtils.makeToast(getActivity(), "请输入手机号码");
				phoneView.requestEditFocus();
			}else if(TextUtils.isEmpty(passWordView.getText())){
				CommonUtils.makeToast(getActivity(), "请输入验证码");
				passWordView.requestEditFocus();
			}else{
				passWordView.requestLayoutFocus();
				requestCookie();
			}
			break;
		case R.id.rightView:
			passWordView.requestLayoutFocus();
			if(TextUtils.isEmpty(phoneView.getText())){
				CommonUtils.makeToast(getActivity(), "请输入手机号码");
			}else if(!CommonUtils.isMobile(phoneView.getText().toString())){
				CommonUtils.makeToast(getActivity(), "您输入的手机号码不合规格，请重新输入");
			}else{
				// Once the number passes validation, the phone field is made unfocusable and the
				// keyboard is shown for the code field before the code request is sent.
				phoneView.setFocusable(false);
				passWordView.getEditText().setFocusable(true);
				//此处强制弹出键盘
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(passWordView.getEditText(), InputMethodManager.SHOW_FORCED);
				requestVerificationCode();
			}
			break;
		default:
			break;
		}
	}

	private void requestCookie() {
		mProgressDialog.show();
		// Posts phone and code as a form body. When errorCode is 0 the dialog is left showing,
		// because requestLogin continues the same login and dismisses it.
		new Request<LoginCookieBean>(getActivity())
		.url(UrlUtils.getUrlRequestCookie()).cache(false)
				.clazz(LoginCookieBean.class).method(LoaderInterface.RequestMethod.POST)
		.postContent("phone=" + phoneView.getText().toString() + "&code="+ passWordView.getText().toString())
				.listener(new ResponseListener<LoginCookieBean>() {

					@Override
					public void loadFromCache(LoginCookieBean response,
							long dateTaken) {
					}

					@Override
					public void loadFinish(LoginCookieBean response,
							long dateTaken) {
						if (response.getErrorCode() == 0) {
							requestLogin(response.getData());
						} else {
							mProgressDialog.dismiss();
							CommonUtils.showRequestCookieError(response.getType(), getActivity());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}

				}).exec();
	}

	private void requestLogin(final LoginCookieBean.Cookie data) {
		// Joins the two returned values into one Cookie header string, e.g. values A and B give
		// "ppinf=A;pprdig=B".
		String cookie = "ppinf=" + data.getPpinf() + ";" + "pprdig="
		+ data.getPprdig();
		new Request<LoginBean>(getActivity())
				.url(UrlUtils.getUrlLogin(phoneView.getText().toString()))
				.cache(false).clazz(LoginBean.class)
				.method(LoaderInterface.RequestMethod.POST).setCookies(cookie)
				.listener(new ResponseListener<LoginBean>() {
					@Override
					public void loadFromCache(LoginBean response,
							long dateTaken) {

					}

					@Override
					public void loadFinish(final LoginBean response, long dateTaken) {
						if (response.getErrorCode() == 0) {
							// 2 --停用
							if (response.getData().getStatus() == 2) {
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								// For a disabled account, this wipes local app data and chat
								// library state and stops the chat service. It then shows a dialog
								// that back press cannot dismiss, whose positive button calls the
								// phone number returned in the response.
								AppApplication.getInstance().clearLocalData(getActivity());
								ChatAgent.clearLibPreferenceData();
								ChatAgent.stopAdvisior(getActivity());

								new FocusAlertDialog.Builder(getActivity())
								.setTitle(getString(R.string.tishi))
								.setMessage(getString(R.string.account_closed))
								.setNegativeButton(R.string.cancel, null)
								.setPositiveButton(R.string.contact_kefu, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 呼叫电话客服
										Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + response.getData().getPhone()));
										getActivity().startActivity(intent);
									}
								})
								.setCancelable(false)
								.create().show();
								
							} else {
								// Stores the city id as a string; SAboutFragment reads this key to
								// load its contact number.
								PreferenceManager.getInstance().saveUserData("user_cityid", response.getData().getCityId() + "");
								//保存用户Id；手机号与上次比较，如果变化，则清空上次聊天内容
								AccountManger.getInstance().setUid(String.valueOf(response.getData().getUid()), AccountManger.USER_ACCOUNT);
								// Reads the previously stored phone before setPhone below
								// overwrites it. If it differs from the trimmed input, chat
								// preferences and the customer list are cleared, so this check
								// must stay above setPhone.
								String phone = AccountManger.getInstance().getPhone();
								LogUtils.i("tracer", "phone"+phone);
								if(!phone.equals(phoneView.getText().toString().trim())){
									ChatAgent.setContext(getActivity());
									ChatAgent.clearLibPreferenceData();
									//清空客户列表
									DBManager.getInstance(getActivity()).clearCustomerList();
								}
								
								AccountManger.getInstance().setPhone(
										phoneView.getText().toString());
								AccountManger.getInstance().setUserName(
										phoneView.getText().toString(), AccountManger.USER_ACCOUNT);
								// Expiry is stored in absolute seconds: current epoch seconds plus
								// the server's expireIn. For example, 1,700,000,000 + 7,200 gives
								// 1,700,007,200.
								AccountManger.getInstance().setExpireTime(
										(System.currentTimeMillis() / 1000)
												+ response.getData()
														.getExpireIn(), AccountManger.USER_ACCOUNT);
								AccountManger.getInstance().setUserAuthenticated(
										response.getData().isAuthenticated());
								AccountManger.getInstance().setAccessToken(
										response.getData().getAccessToken(), AccountManger.USER_ACCOUNT);
								//保存组Id
								PreferenceManager.getInstance(getActivity()).saveUserData("user_groupid", String.valueOf(response.getData().getGroupId()));
								CommonUtils.makeToast(getActivity(), "登录成功");
								mProgressDialog.dismiss();
								// Runs only after all account fields are saved, so the host sees
								// the stored session when finishBack is called.
								callBack.finishBack(response.getData());
							}
						} else {
							mProgressDialog.dismiss();
							CommonUtils.makeToast(getActivity(), response.getErrorMessage());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}

	private void test(){
		new FocusAlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.tishi))
		.setMessage(getString(R.string.account_closed))
		.setNegativeButton(R.string.cancel, null)
		.setPositiveButton(R.string.contact_kefu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 呼叫电话客服
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "555000"));
				getActivity().startActivity(intent);
			}
		})
		.setCancelable(false)
		.create().show();
	}
	private void requestVerificationCode() {
		mProgressDialog.show();
		new Request<BaseResponse>(getActivity())
				.url(UrlUtils.getUrlVerifyPhone()).cache(false)
				.clazz(BaseResponse.class).method(LoaderInterface.RequestMethod.POST)
				.postContent("phone=" + phoneView.getText().toString())
				.listener(new ResponseListener<BaseResponse>() {
					@Override
					public void loadFromCache(BaseResponse response,
							long dateTaken) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dateTaken) {
						// The dialog closes before the result is checked, and the countdown starts
						// only when errorCode is 0.
						mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							setCountDown();
						} else {
							CommonUtils.showErrorCodeTip(response, getActivity());
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}

	private void setCountDown() {
		// Removing the right-view listener makes taps do nothing during the countdown; mHander
		// installs a new one when the count ends. Any earlier timer is cancelled first so two
		// timers never decrement countNumber at once.
		passWordView.setRightViewOnClickListener(null);
		passWordView.setRightText(countNumber + "秒后重新获取");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// Fires immediately and then every second on the Timer's own thread. It only decrements
		// and posts the value, leaving view changes to mHander. Starting from 60, the label shows
		// 59 down to 0, and the tick that reaches -1 ends the countdown.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countNumber--;
				mHander.obtainMessage(countNumber).sendToTarget();
			}
		}, 0, 1000);
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment, and handleMessage runs there. msg.what carries the remaining
	 * seconds.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int countDownNumber = msg.what;
			// On a negative count, this cancels the timer and restores countNumber to 60. It then
			// installs a listener that re-validates the phone and requests a new code directly,
			// without the focus and keyboard steps done in onClick.
			if (countDownNumber < 0) {
				mTimer.cancel();
				mTimer = null;
				countNumber = 60;
				passWordView.setRightViewOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(phoneView.getText())) {
							CommonUtils.makeToast(getActivity(), "别忘了填手机号啊喂！");
						} else if (!CommonUtils.isMobile(phoneView.getText().toString())) {
							CommonUtils.makeToast(getActivity(),"请输入正确的手机号码！");
						} else {
							requestVerificationCode();
						}
					}
				});
				passWordView.setRightText("获取验证码");
			} else {
				passWordView.setRightText(countDownNumber + "秒后重新获取");
			}
		}
	};

}
