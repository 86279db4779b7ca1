/*
 * Lets the signed-in user change the bound phone number in two requests that share one helper.
 * Tapping the code field's right view checks the new number and posts it to ask for a verification
 * code. The title's right button checks the old number, the new number and the code, then posts
 * them with the uid to rebind. Both requests go through post, whose flag chooses how the reply is
 * handled, and one progress dialog covers each request until a reply or a network error arrives.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;
import com.sohu.focus.lib.chat.model.BaseResponse;

/**
 * 修改绑定手机：向新号码发验证码，凭验证码换绑
 */
public class MPhoneActivity extends BaseActivity {

	private LoginEditLayout mOldPhoneView;
	private LoginEditLayout mPhoneView;
	private LoginEditLayout mCodeView;
	private ProgressDialog mProgressDialog;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MPhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_phone_modify);
		mOldPhoneView = (LoginEditLayout) findViewById(R.id.oldphoneView);
		mPhoneView = (LoginEditLayout) findViewById(R.id.phoneView);
		mCodeView = (LoginEditLayout) findViewById(R.id.codeView);
		// The old-number field is prefilled from the stored account, so the user normally types
		// only the new number and the code.
		mOldPhoneView.getEditText().setText(AccountManger.getInstance().getPhone());
		// Clicks on the code field's right view reach onClick here and are handled by the
		// rightView case.
		mCodeView.setRightViewOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterText("修改手机号");
		mTitleHelper.setRightText("确定");
		mTitleHelper.setLeftOnClickLisenter(this);
		mTitleHelper.setRightOnClickLisenter(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finishCurrent();
				break;
			case R.id.rightView:
				if (!CommonUtils.isMobile(mPhoneView.getText().toString())) {
					showToast("请输入正确的手机号码");
				} else {
					// With the flag false, a success reply only reports that the code was sent and
					// leaves the account unchanged.
					post(UrlUtils.getUrlVerifyPhone(), "phone=" + mPhoneView.getText(), false);
				}
				break;
			case R.id.title_right:
				if (TextUtils.isEmpty(mOldPhoneView.getText())) {
					showToast("请输入原手机号");
				} else if (!CommonUtils.isMobile(mPhoneView.getText().toString())) {
					showToast("请输入正确的手机号码");
				} else if (TextUtils.isEmpty(mCodeView.getText())) {
					showToast("请输入验证码");
				} else {
					post(UrlUtils.getUpdatePhoneUrl(), "uid=" + AccountManger.getInstance().getUid() + "&oldPhone="
							+ mOldPhoneView.getText() + "&phone=" + mPhoneView.getText() + "&code="
							+ mCodeView.getText(), true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * isModify为false时请求验证码，为true时提交换绑
	 */
	private void post(String url, String content, final boolean isModify) {
		mProgressDialog.show();
		// The new number is captured when the request is sent, so a successful rebind stores the
		// number that was submitted even if the field is edited while the request runs.
		final String phone = mPhoneView.getText().toString();
		new Request<BaseResponse>(this).url(url).method(LoaderInterface.RequestMethod.POST).postContent(content).cache(false)
				.clazz(BaseResponse.class).listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse response, long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						mProgressDialog.dismiss();
						// Branch order matters: the flag is only consulted once errorCode is
						// nonzero. A failed rebind passes the reply type to
						// showRequestCookieError, while a failed code request goes to
						// showErrorCodeTip.
						if (response.getErrorCode() != 0 && isModify) {
							CommonUtils.showRequestCookieError(response.getType(), MPhoneActivity.this);
						} else if (response.getErrorCode() != 0) {
							CommonUtils.showErrorCodeTip(response, MPhoneActivity.this);
						} else if (isModify) {
							// The cached account phone is replaced only after the server accepts
							// the rebind, and then the screen closes.
							AccountManger.getInstance().setPhone(phone);
							showToast("手机号修改成功");
							finishCurrent();
						} else {
							showToast("验证码已发送");
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}
}
