/*
 * Builds full backend URLs by joining the environment's new-house base URL, a relative path with
 * its own query values, and a cached string of common parameters. getRequestParam builds that
 * string once, lazily, and it stays fixed until init runs again, so code that changes the token
 * must call init for later URLs to carry the new one. url() picks "?" or "&" depending on whether
 * the path already has a query. Values taken from callers pass through encode before being joined.
 */
package com.sohu.focus.houseadvisor.utils;

import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.houseadvisor.AppApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs of the app's backend: base + path + the common parameters (imei, access_token, version,
 * channel), which init() rebuilds (at start-up and after every token change).
 */
public class UrlUtils {

	/**
	 * Cached "imei=…&access_token=…&version=…&channel=…" text; it is null until the first init.
	 */
	private static String mRequestParam;

	public static void init() {
		AppApplication app = AppApplication.getInstance();
		// Each value is encoded, so a null token becomes an empty access_token= rather than the
		// text "null".
		mRequestParam = "imei=" + encode(app.getImei()) + "&access_token="
				+ encode(AccountManger.getInstance().getAccessToken()) + "&version=" + encode(app.getAppVersion())
				+ "&channel=" + encode(app.getChannelId());
	}

	public static String getRequestParam() {
		if (mRequestParam == null) {
			init();
		}
		return mRequestParam;
	}

	/** URL-encodes a form or query value as UTF-8; null gives "". */
	public static String encode(String value) {
		try {
			// URLEncoder turns a space into "+" and "&" into "%26", so "a b&c" becomes "a+b%26c".
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch returns the raw value
			// only in theory.
			return value;
		}
	}

	private static String url(String path) {
		// Example: "advisor/login?phone=138" already holds "?", so the common parameters follow
		// after "&", while "advisor/token" gets "?" instead.
		return EnvironmentManager.getNewHouseBaseUrl() + path + (path.contains("?") ? "&" : "?") + getRequestParam();
	}

	public static long getExpiredTime_1Hour() {
		// One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
		return 60 * 60 * 1000L;
	}

	public static String getAccessTokenUrl() {
		return url("advisor/token");
	}

	/**
	 * Body of the token request: the login type.
	 */
	public static String getAccessTokenParam(int loginType, String openId, String openToken, String expireIn) {
		return "loginType=" + loginType;
	}

	public static String getRefreshTokenUrl() {
		return url("advisor/token/refresh");
	}

	public static String getUrlVerifyPhone() {
		return url("advisor/login/verifycode");
	}

	public static String getUrlRequestCookie() {
		return url("advisor/login/cookie");
	}

	public static String getUrlLogin(String phone) {
		return url("advisor/login?phone=" + encode(phone));
	}

	public static String getUrlLoginOut() {
		return url("advisor/logout");
	}

	public static String getConsultantInfoUrl(String uid) {
		return url("advisor/consultant?uid=" + encode(uid));
	}

	public static String getConsultantCityUrl() {
		return url("advisor/cities");
	}

	public static String getConsultantBuildUrl(String cityId, String groupId, boolean isPostKey) {
		// isPostKey is appended as the text "true" or "false"; a boolean needs no encoding.
		return url("advisor/builds?cityId=" + encode(cityId) + "&groupId=" + encode(groupId) + "&isPostKey=" + isPostKey);
	}

	public static String getScoreMEUrl(String uid, String groupId) {
		return url("advisor/score/tasks?uid=" + encode(uid) + "&groupId=" + encode(groupId));
	}

	public static String getScoreListUrl(String uid, String groupId, int page, int pageSize) {
		// page and pageSize are ints and are written as plain decimal text.
		return url("advisor/score/list?uid=" + encode(uid) + "&groupId=" + encode(groupId) + "&page=" + page
				+ "&pageSize=" + pageSize);
	}

	public static String getUpdateIntegral() {
		return url("advisor/score/update");
	}

	public static String getVersionCheckUrl() {
		return url("advisor/version");
	}

	public static String getHelpContentUrl(int page, int pageSize) {
		return url("advisor/help?page=" + page + "&pageSize=" + pageSize);
	}

	public static String getAbutPhone(String cityId) {
		return url("advisor/about/phone?cityId=" + encode(cityId));
	}

	public static String getCustomerSyncUrl() {
		return url("advisor/customers/sync");
	}

	public static String getRankingUrl(String uid, String groupId) {
		return url("advisor/ranking?uid=" + encode(uid) + "&groupId=" + encode(groupId));
	}

	public static String getConsultantProfileUrl() {
		return url("advisor/consultant/profile");
	}

	public static String getUpdatePhoneUrl() {
		return url("advisor/consultant/phone");
	}

	public static String getFeedbackUrl() {
		return url("advisor/feedback");
	}
}
