/*
 * Fetches the consultant's building groups for a city over the network, showing a progress dialog
 * on the given context while the request runs. Each of the three listener callbacks dismisses the
 * dialog. On a zero error code, loadFinish stores the parsed list in mBuildModeList, and
 * getGroupList returns that field.
 */
package com.sohu.focus.houseadvisor.ui.wrapperclasses;

import android.app.ProgressDialog;
import android.content.Context;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.BuildMode;
import com.sohu.focus.houseadvisor.model.BuildModeResponse;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

import java.util.ArrayList;

/**
 * 获取分组列表
 * 
 */
public class GetGroupList {

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private ArrayList<BuildMode> mBuildModeList;
	
	public GetGroupList(Context context) {
		mContext = context;
	}


	/**
	 * 请求网络
	 */
	public ArrayList<BuildMode> getGroupList(String key,String cityid,boolean ispostKey) {
		
		// A new dialog is created on each call, and the listener dismisses it through this field.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.show();
		// The fixed "0" and ispostKey go into the URL together with the city id.
		final String consultantInfoUrl = UrlUtils.getConsultantBuildUrl(cityid,"0",ispostKey);
		LogUtils.i("jomes", "consultantInfoUrl " +consultantInfoUrl);
		new Request<BuildModeResponse>(mContext)
				.url(consultantInfoUrl)
				.cache(false)
				.clazz(BuildModeResponse.class)
				.listener(new ResponseListener<BuildModeResponse>() {

					@Override
					public void loadFromCache(BuildModeResponse t, long lastupdate) {
						mProgressDialog.dismiss();
					}

					@Override
					public void loadFinish(BuildModeResponse  baseResponse, long lastupdate) {
						mProgressDialog.dismiss();
						if (baseResponse.getErrorCode() == 0) {
							mBuildModeList = baseResponse.getData().getData();
							LogUtils.v("jomes", "GetGropList的RUn");
						} else {
							// 接口访问成功，数据操作失败
							mProgressDialog.dismiss();
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {
						mProgressDialog.dismiss();

						// Network failures show a toast for the error code and leave
						// mBuildModeList unchanged.
						CommonUtils.netErrorTost(errorCode);

					}
				}).exec();
		return mBuildModeList;
	}
}
