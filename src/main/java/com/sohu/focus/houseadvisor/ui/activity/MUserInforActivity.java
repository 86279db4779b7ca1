/*
 * Profile form that a consultant fills in and submits for authentication, either straight after
 * login or later. Launch extras set isFromLogin, the existing consultant and the status flags
 * before onCreate runs. onCreate then prefills the fields from that consultant or, if there is
 * none, only the phone from the account. City and house are picked in other screens and come back
 * through onActivityResult. The two photos come from TakePhoto, which calls sendPic, and
 * isPickHead records which image the pending pick is for. submit validates the input and builds
 * the form, post uploads it, and a success saves the group id that the ranking screen reads.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.BuildMode;
import com.sohu.focus.houseadvisor.model.CityUser;
import com.sohu.focus.houseadvisor.model.Consultant;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.TakePhoto;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.model.BaseResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：姓名、城市、绑定楼盘、公司、电话、头像和身份证照片，提交后等待认证
 */
public class MUserInforActivity extends BaseActivity implements TakePhoto.SendPicListener {

	/**
	 * Request codes for the two picker screens; onActivityResult also requires a matching result
	 * code from each picker, 2 for city and 1 for house.
	 */
	private static final int REQUEST_CITY = 2;
	private static final int REQUEST_BUILD = 1;

	private boolean isFromLogin;
	private Consultant mConsultant;
	/**
	 * Launch values: notify 1 means the profile was submitted before, and authenticateCode then
	 * picks the status label on the right of the title.
	 */
	private int notify;
	private int authenticateCode;

	private EditText mNameEdit;
	private EditText mCompanyEdit;
	private EditText mTelephoneEdit;
	private TextView mCityText;
	private TextView mBuildText;
	private ImageView mHeadImage;
	private ImageView mCardImage;
	private TakePhoto mTakePhoto;
	/**
	 * Set before the photo chooser opens and read in sendPic, so only one pick can be pending at a
	 * time.
	 */
	private boolean isPickHead;
	/**
	 * Newly picked photo files. A null file means no new image, and submit then relies on the
	 * consultant's existing URL instead.
	 */
	private File mHeadFile;
	private File mCardFile;
	/**
	 * Zero means not chosen. submit rejects zero for both values, and opening the house picker
	 * needs a nonzero city.
	 */
	private long mCityId;
	private long mGroupId;
	private ProgressDialog mProgressDialog;

	@Override
	protected void initIntentData(Bundle bundle) {
		// Null when the activity was launched without extras, which leaves every field at its
		// default and shows an empty form.
		if (bundle != null) {
			isFromLogin = bundle.getBoolean("isFromLogin");
			mConsultant = (Consultant) bundle.getSerializable("mConsultant");
			notify = bundle.getInt("notify");
			authenticateCode = bundle.getInt("authenticateCode");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_user_info);
		mNameEdit = initEdit(R.id.name_view, "姓名");
		mCompanyEdit = initEdit(R.id.company_view, "公司");
		mTelephoneEdit = initEdit(R.id.telephone_view, "联系电话");
		mCityText = (TextView) findViewById(R.id.tv_city_name);
		mBuildText = (TextView) findViewById(R.id.tv_bind_name);
		mHeadImage = (ImageView) findViewById(R.id.circle_image);
		mCardImage = (ImageView) findViewById(R.id.iv_card_upload);
		findViewById(R.id.rel_head_upload).setOnClickListener(this);
		findViewById(R.id.rel_city).setOnClickListener(this);
		findViewById(R.id.rel_bind_house).setOnClickListener(this);
		findViewById(R.id.rel_card_upload).setOnClickListener(this);
		findViewById(R.id.rel_post).setOnClickListener(this);
		mTakePhoto = new TakePhoto(this);
		mTakePhoto.setStartForResultListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.uploading));
		if (mConsultant != null) {
			mNameEdit.setText(mConsultant.getName());
			mCompanyEdit.setText(mConsultant.getCompany());
			mTelephoneEdit.setText(mConsultant.getPhone());
			mCityId = mConsultant.getCityId();
			mCityText.setText(mConsultant.getCityName());
			mGroupId = mConsultant.getGroupId();
			mBuildText.setText(mConsultant.getBuildName());
			showImage(mConsultant.getPicUrl(), mHeadImage, R.drawable.userinfo_headimg);
			showImage(mConsultant.getCardUrl(), mCardImage, R.drawable.upload);
		} else {
			// For a new profile only the contact phone is prefilled, taken from the signed-in
			// account.
			mTelephoneEdit.setText(AccountManger.getInstance().getPhone());
		}
	}

	/**
	 * Each row layout holds a label view and an edit box; this sets the label and returns the edit
	 * box.
	 */
	private EditText initEdit(int id, String label) {
		View view = findViewById(id);
		((TextView) view.findViewById(R.id.leftView)).setText(label);
		return (EditText) view.findViewById(R.id.edittext);
	}

	private void showImage(String url, ImageView imageView, int defaultRes) {
		// With an empty URL no load starts, and the image from the layout stays.
		if (!TextUtils.isEmpty(url)) {
			RequestLoader.getInstance(this).displayImage(url, imageView, ImageView.ScaleType.FIT_XY, defaultRes,
					defaultRes, "userinfo", null);
		}
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterText("个人资料");
		mTitleHelper.setLeftOnClickLisenter(this);
		// 从登录过来时可先跳过，进入主界面
		if (isFromLogin) {
			mTitleHelper.setLeftText("跳过");
		}
		// 已提交过资料时显示认证状态
		if (notify == 1) {
			// Example: notify 1 with authenticateCode 2 shows the "not approved" label, and any
			// code other than 1 or 2 shows "waiting".
			mTitleHelper.setRightText(authenticateCode == 1 ? "认证通过" : authenticateCode == 2 ? "认证不通过" : "等待认证");
		} else {
			mTitleHelper.setRightVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				// After login the left button reads as skip and opens the main screen instead of
				// going back.
				if (isFromLogin) {
					toMain();
				} else {
					finishCurrent();
				}
				break;
			case R.id.rel_head_upload:
				isPickHead = true;
				mTakePhoto.showTakePhotoView();
				break;
			case R.id.rel_card_upload:
				isPickHead = false;
				mTakePhoto.showTakePhotoView();
				break;
			case R.id.rel_city: {
				Intent intent = new Intent(this, CityListActivity.class);
				// Passes this class's name to the picker along with the request.
				intent.putExtra("className", getClass().getName());
				startActivityForResult(intent, REQUEST_CITY);
				addTransition();
			}
			break;
			case R.id.rel_bind_house:
				if (mCityId == 0) {
					showToast("请先选择城市");
				} else {
					Intent intent = new Intent(this, ConsultantListActivity.class);
					intent.putExtra("className", getClass().getName());
					// Sends the selected city's id and name so the house list can be limited to
					// that city.
					intent.putExtra("cityID", String.valueOf(mCityId));
					intent.putExtra("key", mCityText.getText().toString());
					intent.putExtra("ispostkey", true);
					startActivityForResult(intent, REQUEST_BUILD);
					addTransition();
				}
				break;
			case R.id.rel_post:
				submit();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CITY && resultCode == 2 && data != null) {
			CityUser city = (CityUser) data.getSerializableExtra("mCityMode");
			// The ids are compared before the new one is stored, so choosing the same city again
			// keeps the chosen house.
			if (city.getCityId() != mCityId) {
				// 换了城市，原来绑定的楼盘不再有效
				mGroupId = 0;
				mBuildText.setText("");
			}
			mCityId = city.getCityId();
			mCityText.setText(city.getCityName());
		} else if (requestCode == REQUEST_BUILD && resultCode == 1 && data != null) {
			BuildMode build = (BuildMode) data.getSerializableExtra("mBuildMode");
			mGroupId = build.getGroupId();
			mBuildText.setText(build.getBuildName());
		} else if (requestCode == TakePhoto.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			// The camera result is read from TakePhoto's camera file; this branch never reads
			// data.
			mTakePhoto.sendPicByUri(Uri.fromFile(mTakePhoto.getCameraFile()));
		} else if (requestCode == TakePhoto.REQUEST_CODE_LOCAL && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			mTakePhoto.sendPicByUri(data.getData());
		}
	}

	@Override
	public void sendPic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height for the on-screen preview only; the full
		// file at path is what gets uploaded.
		options.inSampleSize = 4;
		if (isPickHead) {
			mHeadFile = new File(path);
			mHeadImage.setImageBitmap(BitmapFactory.decodeFile(path, options));
		} else {
			mCardFile = new File(path);
			mCardImage.setImageBitmap(BitmapFactory.decodeFile(path, options));
		}
	}

	private void submit() {
		String name = mNameEdit.getText().toString().trim();
		// A photo counts as present if a new file was picked or the existing consultant already
		// has a URL for it.
		boolean hasHead = mHeadFile != null || (mConsultant != null && !TextUtils.isEmpty(mConsultant.getPicUrl()));
		boolean hasCard = mCardFile != null || (mConsultant != null && !TextUtils.isEmpty(mConsultant.getCardUrl()));
		if (TextUtils.isEmpty(name)) {
			showToast("请填写姓名");
		} else if (mCityId == 0) {
			showToast("请选择城市");
		} else if (mGroupId == 0) {
			showToast("请选择绑定楼盘");
		} else if (!hasHead) {
			showToast("请上传头像");
		} else if (!hasCard) {
			showToast("请上传身份证照片");
		} else {
			// Only newly picked photos are attached, under the keys head and card, so an unchanged
			// photo is not uploaded again.
			Map<String, File> files = new HashMap<String, File>();
			if (mHeadFile != null) {
				files.put("head", mHeadFile);
			}
			if (mCardFile != null) {
				files.put("card", mCardFile);
			}
			// Free-text values go through UrlUtils.encode, while the numeric ids are appended as
			// they are.
			String params = "uid=" + UrlUtils.encode(AccountManger.getInstance().getUid()) + "&name=" + UrlUtils.encode(name)
					+ "&cityId=" + mCityId + "&groupId=" + mGroupId
					+ "&company=" + UrlUtils.encode(mCompanyEdit.getText().toString().trim())
					+ "&telephone=" + UrlUtils.encode(mTelephoneEdit.getText().toString().trim());
			post(params, files);
		}
	}

	private void post(String params, Map<String, File> files) {
		mProgressDialog.show();
		new Request<BaseResponse>(this).url(UrlUtils.getConsultantProfileUrl())
				.method(LoaderInterface.RequestMethod.UPLOAD).postContent(params).files(files).cache(false)
				.clazz(BaseResponse.class).listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse response, long dataTime) {
					}

					@Override
					public void loadFinish(BaseResponse response, long dataTime) {
						mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							// Records that the profile was posted and saves the group id as
							// user_groupid, the key the ranking screen reads.
							PreferenceManager.getInstance(MUserInforActivity.this).saveUserData("user_post_info", true);
							PreferenceManager.getInstance(MUserInforActivity.this).saveUserData("user_groupid",
									String.valueOf(mGroupId));
							showToast("提交成功，请等待认证");
							if (isFromLogin) {
								toMain();
							} else {
								finishCurrent();
							}
						} else {
							showToast("提交失败，请稍后再试");
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}

	private void toMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Opens the main screen with code 3 and closes this one. It is used both for skip and
		// after a successful submit that started from login.
		intent.putExtra("code", 3);
		startActivity(intent);
		finish();
		addTransition();
	}
}
