/*
 * Tracks a user's consecutive daily logins in user preferences and posts score updates to the
 * server. loginEveday compares the last stored login date with today, advances or resets a streak
 * counter that cycles through 1 to 7, shows the counter in a toast and then posts the update. The
 * result comes back through OnIntegralResultListener. Both the login date and the streak live in
 * preferences, so they persist across instances.
 */
package com.sohu.focus.houseadvisor.ui.wrapperclasses;

import android.content.Context;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.ScoreModeResponse;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.CustomToast;
import com.sohu.focus.lib.chat.model.BaseResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更新用户积分管理类
 * 
 * 
 */
public class IntegralManage {

	private Context mContext;

	public IntegralManage(Context context) {
		mContext = context;
	}

	private int getLoginTimes() {
		// The streak defaults to 1 when nothing has been saved.
		return PreferenceManager.getInstance(mContext).getUserIntData("loginTimes", 1);
	}

	private String getAddConstomerTimes() {
		return PreferenceManager.getInstance(mContext).getUserStringData("user_addCostomer_time", "2010-12-12");
	}

	private void setAddConstomerTimes(String time) {
		PreferenceManager.getInstance(mContext).saveUserData("user_addCostomer_time", time);
	}

	private void setLoginTimes(int times) {
		PreferenceManager.getInstance(mContext).saveUserData("loginTimes", times);
	}

	public String getPreOrderTime() {
		// The default date gives a gap of many days on first use, which loginEveday treats as a
		// broken streak.
		return PreferenceManager.getInstance(mContext).getUserStringData("prelogintime", "2010-12-12");
	}

	private void setPreOrderTime(String time) {
		PreferenceManager.getInstance(mContext).saveUserData("prelogintime", time);
	}

	public String getcCurrentDate() {
		Date currentimeDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(currentimeDate);
	}

	/**
	 * Parses both dates at day precision and divides the millisecond gap by 86400000, the number
	 * of milliseconds in a day; for a stored date one calendar day before today, 86400000 /
	 * 86400000 = 1. A string that does not match yyyy-MM-dd leaves the result at -1.
	 */
	public long getDiffere(String pretimestr) {
		long times = -1;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date pretime = df.parse(pretimestr);
			String currentimeDateString = getcCurrentDate();
			Date currentime = df.parse(currentimeDateString);

			long timec = currentime.getTime();
			long timep = pretime.getTime();
			long diff = timec - timep;
			LogUtils.i("jomes", "diff 比较天数" + diff);
			/* 毫秒差换算为天数 */
			times = diff / 86400000L;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return times;
	}

	public void loginEveday(String groupid, String uid, String type, final OnIntegralResultListener mOnIntegralResultListener) {
		int intData = 0;
		long datatime = getDiffere(getPreOrderTime());
		// Today is saved before the branch, so a second call on the same day sees a gap of 0 and
		// does nothing; isShowToast also overwrites this date, so calling it first on a given day
		// makes this method see 0.
		setPreOrderTime(getcCurrentDate());
		LogUtils.i("jomes", "datatime 比较天数" + datatime);
		if (datatime == 1) {
			int loginTimes = getLoginTimes();
			// The streak wraps after seven days: 7 goes back to 1, and any other value, such as 3,
			// becomes 4.
			if (loginTimes == 7) {
				setLoginTimes(1);
			} else {
				loginTimes++;
				setLoginTimes(loginTimes);
			}

			LogUtils.i("jomes", "diff 比较天数" + loginTimes);
			CustomToast.showToast(mContext, "" + loginTimes);
			updateIntegral(groupid, uid, type, mOnIntegralResultListener);

		} else {
			// A gap of 0 means the user already checked in today, so nothing is posted; any other
			// gap, including -1 from a bad stored date, restarts the streak at 1.
			if (datatime != 0) {
				setLoginTimes(1);
				CustomToast.showToast(mContext, "1");
				updateIntegral(groupid, uid, type, mOnIntegralResultListener);
			}
		}

		LogUtils.i("jomes", "分数：" + intData);
	}

	public boolean isShowToast() {
		long datatime = getDiffere(getPreOrderTime());
		setPreOrderTime(getcCurrentDate());
		return datatime != 0;
	}

	/**
	 * Posts uid, groupId and type as a form body. A zero error code passes the whole response to
	 * the listener, any other code passes that code, and a network error passes 1.
	 */
	public void updateIntegral(String groupid, String uid, String type, final OnIntegralResultListener mOnIntegralResultListener) {

		new Request<BaseResponse>(mContext)
				.url(UrlUtils.getUpdateIntegral())
				.cache(false)
				.clazz(BaseResponse.class)
				.method(LoaderInterface.RequestMethod.POST)
				.postContent(
						"uid=" + uid + "&groupId=" + groupid + "&type="
								+ type)
				.listener(new ResponseListener<BaseResponse>() {

					@Override
					public void loadFromCache(BaseResponse t, long lastupdate) {
					}

					@Override
					public void loadFinish(BaseResponse baseResponse, long lastupdate) {
						if (baseResponse.getErrorCode() == 0) {
							if (mOnIntegralResultListener != null) {
								mOnIntegralResultListener.updateResultSuccess(baseResponse);
							}
						} else {
							// 接口访问成功，数据操作失败
							if (mOnIntegralResultListener != null) {
								mOnIntegralResultListener.updateReusltFailure(baseResponse.getErrorCode());
							}
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {

						if (mOnIntegralResultListener != null) {
							mOnIntegralResultListener.updateReusltFailure(1);
						}
					}
				}).exec();
	}

	/**
	 * Sends the same request as updateIntegral but parses it as ScoreModeResponse; error codes 0
	 * and 2 both count as success and hand on the response data.
	 */
	public void updateIntegralLogin(String groupid, String uid, String type, final OnIntegralResultListener mOnIntegralResultListener) {

		new Request<ScoreModeResponse>(mContext)
				.url(UrlUtils.getUpdateIntegral())
				.cache(false)
				.clazz(ScoreModeResponse.class)
				.method(LoaderInterface.RequestMethod.POST)
				.postContent(
						"uid=" + uid + "&groupId=" + groupid + "&type="
								+ type)
				.listener(new ResponseListener<ScoreModeResponse>() {

					@Override
					public void loadFromCache(ScoreModeResponse t, long lastupdate) {
					}

					@Override
					public void loadFinish(ScoreModeResponse baseResponse, long lastupdate) {
						if (baseResponse.getErrorCode() == 0) {
							if (mOnIntegralResultListener != null) {
								mOnIntegralResultListener.updateResultSuccess(baseResponse.getData());
							}
						}else if(baseResponse.getErrorCode() == 2){
							if (mOnIntegralResultListener != null) {
								mOnIntegralResultListener.updateResultSuccess(baseResponse.getData());
							}
						}else {
							// 接口访问成功，数据操作失败
							if (mOnIntegralResultListener != null) {
								mOnIntegralResultListener.updateReusltFailure(baseResponse.getErrorCode());
							}
						}
					}

					@Override
					public void loadError(final FocusResponseError.CODE errorCode) {

						if (mOnIntegralResultListener != null) {
							mOnIntegralResultListener.updateReusltFailure(1);
						}
					}
				}).exec();
	}

	public interface OnIntegralResultListener {

		// 成功
		public void updateResultSuccess(Object t);

		// 失败
		public void updateReusltFailure(int errorcode);
	}
}
