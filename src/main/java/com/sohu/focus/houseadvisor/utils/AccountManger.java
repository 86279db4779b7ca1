/*
 * Reads and writes the signed-in account's id, name, phone, access token, token expiry and flags
 * through PreferenceManager, which holds a user scope and a default scope. Most getters prefer the
 * user-scope value and fall back to the default scope, so after the user values are cleared the
 * default-account values show through. Setters take DEFAULT_ACCOUNT or USER_ACCOUNT to pick the
 * scope. Writing the uid or token also triggers app-wide side effects. A lazily created singleton
 * bound to the application context gives access.
 */
package com.sohu.focus.houseadvisor.utils;

import android.content.Context;

import com.sohu.focus.houseadvisor.AppApplication;

public class AccountManger {

	/**
	 * DEFAULT_ACCOUNT and USER_ACCOUNT are the type arguments that choose which preference scope a
	 * setter writes to.
	 */
	public static final int DEFAULT_ACCOUNT = 0;

	public static final int USER_ACCOUNT = 1;

	/**
	 * Login-type codes to compare with getCurrentLoginType.
	 */
	public static final int FOCUS_LOGIN = 0;

	public static final int WEIBO_LOGIN = 1;

	public static final int QQ_LOGIN = 2;

	public static final int UNLOGIN = -1;

	/**
	 * 即将过期倒计时时间，单位：秒
	 */
	public final static long WILL_EXPIRE_TIME = 432000;

	private Context mContext;

	private static AccountManger mAccountManger;

	private AccountManger(Context context) {
		mContext = context;
	}

	/**
	 * Built on first call with the application instance, so the held context lives as long as the
	 * process.
	 */
	public static AccountManger getInstance() {
		if (mAccountManger == null) {
			mAccountManger = new AccountManger(AppApplication.getInstance());
		}
		return mAccountManger;
	}

	/**
	 * 用户登出
	 */
	public void logout() {
		// Once the user-scope keys are gone, the getters below return the default-scope values
		// instead.
		PreferenceManager.getInstance().clearUserData();
	}

	/**
	 * 移除授权
	 * 
	 */
	public void removeToken() {
		// Removes only the user-scoped token, so isLoginState turns false. The default-account
		// token is left as it was.
		setAccessToken(null, USER_ACCOUNT);
	}

	/**
	 * 获得当前用户的userID
	 * 
	 * @return
	 */
	public String getUid() {
		// Returns the user-scope value if the key exists, else the default-scope value, and null
		// when neither scope has it.
		return PreferenceManager.getInstance().containsUserValue("focus_uid") ? PreferenceManager.getInstance().getUserStringData(
				"focus_uid", null) : PreferenceManager.getInstance().getDefaultStringData("focus_uid", null);
	}

	/**
	 * 获得当前用户的姓名
	 * 
	 * @return
	 */
	public String getUserName() {
		return PreferenceManager.getInstance().containsUserValue("user_name") ? PreferenceManager.getInstance().getUserStringData(
				"user_name", null) : PreferenceManager.getInstance().getDefaultStringData("user_name", null);
	}

	/**
	 * 获得当前用户的accessToken（小Token）
	 * 
	 * @return
	 */
	public String getAccessToken() {
		return PreferenceManager.getInstance().containsUserValue("access_token") ? PreferenceManager.getInstance().getUserStringData(
				"access_token", null) : PreferenceManager.getInstance().getDefaultStringData("access_token", null);
	}

	/**
	 * 获得当前用户的登录类型
	 * 
	 * @return
	 */
	public int getCurrentLoginType() {
		// Unlike the other getters this reads only the user scope, so it yields UNLOGIN (-1) when
		// no login_type was saved there.
		return PreferenceManager.getInstance().getUserIntData("login_type", UNLOGIN);
	}

	/**
	 * 获得当前用小Token的过期时间
	 * 
	 * @return
	 */
	public long getExpireTime() {
		// The stored value is an absolute time in epoch seconds, because isExpire compares it with
		// currentTimeMillis()/1000. When it is absent in both scopes the result is 0, and the
		// token then counts as expired.
		return PreferenceManager.getInstance().containsUserValue("expire_in") ? PreferenceManager.getInstance().getUserLongData(
				"expire_in", 0) : PreferenceManager.getInstance().getDefaultLongData("expire_in", 0);
	}

	/**
	 * 设置当前用户的userId
	 * 
	 * @param token
	 */
	public void setUid(String token, int type) {
		// A type that is neither constant saves nothing, but the push alias below is still
		// refreshed.
		if (type == DEFAULT_ACCOUNT) {
			PreferenceManager.getInstance().saveDefaultData("focus_uid", token);
		} else if (type == USER_ACCOUNT) {
			PreferenceManager.getInstance().saveUserData("focus_uid", token);
		}
		AppApplication.getInstance().setJpushAlias();
	}

	/**
	 * 设置当前用户的姓名
	 * 
	 * @param token
	 */
	public void setUserName(String token, int type) {
		if (type == DEFAULT_ACCOUNT) {
			PreferenceManager.getInstance().saveDefaultData("user_name", token);
		} else if (type == USER_ACCOUNT) {
			PreferenceManager.getInstance().saveUserData("user_name", token);
		}
	}

	public void setPhone(String token) {
		PreferenceManager.getInstance().saveUserData("user_phone", token);
	}
	
	/**
	 * Reads only the user scope and returns "" rather than null when no phone is stored.
	 */
	public String getPhone() {
		return PreferenceManager.getInstance().containsUserValue("user_phone") ? PreferenceManager.getInstance().getUserStringData(
				"user_phone", "") : "";
	}

	/**
	 * 设置当前用户的accessToken(小Token)
	 * 
	 * @param token
	 */
	public void setAccessToken(String token, int type) {
		if (type == DEFAULT_ACCOUNT) {
			PreferenceManager.getInstance().saveDefaultData("access_token", token);
		} else if (type == USER_ACCOUNT) {
			PreferenceManager.getInstance().saveUserData("access_token", token);
		}
		// UrlUtils.init runs after every call, including removeToken's null write, so URL state is
		// rebuilt whenever the token changes.
		UrlUtils.init();
	}

	/**
	 * 设置当前用户登录时的accessToken对应过期的时间
	 * 
	 * @param expireIn
	 */
	public void setExpireTime(long expireIn, int type) {
		if (type == DEFAULT_ACCOUNT) {
			PreferenceManager.getInstance().saveDefaultData("expire_in", expireIn);
		} else if (type == USER_ACCOUNT) {
			PreferenceManager.getInstance().saveUserData("expire_in", expireIn);
		}
	}

	public boolean isLoginState() {
		// Only the user-scope key counts. A token saved under DEFAULT_ACCOUNT does not make this
		// true.
		return PreferenceManager.getInstance().containsUserValue("access_token");
	}

	/**
	 * 是否过期
	 * 
	 * @return 已经过期true，未过期false
	 */
	public boolean isExpire() {
		// For example, with an expiry of 1000000 and a current time of 1000001 seconds this
		// returns true.
		return System.currentTimeMillis() / 1000 > getExpireTime();
	}

	/**
	 * 是否即将过期,过期时间少于设置的参数值(默认设置少于5天的预警提示)
	 * 
	 * @return
	 */
	public boolean isTokenWillExpire() {
		// The window is WILL_EXPIRE_TIME, 432000 s or 5 days. With an expiry of 1000000 the
		// warning starts once the current time passes 568000 seconds.
		return System.currentTimeMillis() / 1000 > getExpireTime() - WILL_EXPIRE_TIME;
	}

	public void setUserAuthenticated(boolean isAuthenticated) {
		PreferenceManager.getInstance().saveUserData("user_disabled", isAuthenticated);
	}

	public boolean isUserAuthenticated() {
		// Returns false when the key was never saved.
		return PreferenceManager.getInstance().containsUserValue("user_disabled") ? PreferenceManager.getInstance().getUserBoolData(
				"user_disabled", false) : false;
	}

	// 授权监听器
	public interface AccountActionListener {
		public void onCompleted();

		public void onFailed(int code, String msg);
	}
}
