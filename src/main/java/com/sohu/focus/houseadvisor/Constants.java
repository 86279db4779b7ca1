/*
 * Shared static constants: request codes for taking, selecting and cropping photos, a kick-out
 * code, intent extra keys, a one-minute default expiry, and preference key names used with
 * PreferenceManager.
 */
package com.sohu.focus.houseadvisor;

public class Constants {

	public static final String APP_ID = "YOUR_APP_ID";//在app申请界面查看

	public static final String SECRET_KEY="YOUR_SECRET_KEY";

	/**
	 * Distinct values 1, 2 and 3 so results of these three actions can be told apart.
	 */
	public static final int TAKE_PHOTOS = 0x01;

	public static final int SELECT_PICS = 0x02;

	public static final int CROP_PIC = 0x03;

	/**
	 * AppApplication puts this under the "conflict" extra when it reopens MainActivity after a
	 * kick-out.
	 */
	public static final int PUBLIC_KEY_TOKEN_KICKOUT = 1;


	public static final int PUBLIC_KEY_RESULT = 1;

	public static final int PUBLIC_KEY_RESULT_O = 2;

	public static final int PUBLIC_KEY_RESULT_T = 3;

	public static final String INTENT_KEY_ISFROMLOGIN = "isFromLogin";

	// 请求类型
	public static final String EXTRA_TOKEN_REQUEST_TYPE = "token_request_type";

	/**
	 * 初始过期时间
	 */
	public static final long DEFAULT_EXPIREDTIME = 60 * 1000;

	public static final String PREFERENCE_KEY_USER_PHONE = "user_phone";

	/**
	 * setJpushAlias reads this to build the "city_<id>" push tag.
	 */
	public static final String PREFERENCE_KEY_CITYID = "user_cityid";

	public static final String PREFERENCE_KEY_ADDCOSTOMER_TIME = "user_addCostomer_time";

	public static final String PREFERENCE_KEY_EVERPOSTUSERINFO = "user_post_info";

	public static final String PREFERENCE_KEY_SNOTIFY = "user_snotify";

	public static final String PREFERENCE_KEY_LOGIN_TYPE = "login_type";

	public static final String PREFERENCE_KEY_EXPIRE_TIME = "expire_in";

	/**
	 * Set to null both on forced logout and in clearLocalData.
	 */
	public static final String PREFERENCE_KEY_ACCESS_TOKEN = "access_token";

	/**
	 * Set to null on forced logout but to an empty string in clearLocalData.
	 */
	public static final String PREFERENCE_KEY_UID = "focus_uid";

	/**
	 * Reset to "0" on logout; "0" is also the default startChatService reads.
	 */
	public static final String PREFERENCE_KEY_GROUPID = "user_groupid";

	public static final String PREFERENCE_KEY_USER_NAME = "user_name";

	public static final String PREFERENCE_KEY_HEADIMAGEURL = "user_head_imgurl";

	public static final String PREFERENCE_KEY_ISNEWREGISTER = "user_login_isnewregister";

	public static final String PREFERENCE_KEY_DISABLED = "user_disabled";

	public static final String PREFERENCE_KEY_USER_AGENT = "user_agent";
}
