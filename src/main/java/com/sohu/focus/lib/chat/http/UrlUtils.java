/*
 * Builds chat HTTP URLs from the environment's chat base URL, an endpoint path and the shared
 * query string stored once by init.
 */
package com.sohu.focus.lib.chat.http;

import com.sohu.focus.framework.util.EnvironmentManager;

/**
 * 聊天 HTTP 接口地址：getChatBaseUrl() + 路径 + 应用的公共参数
 */
public class UrlUtils {
	/**
	 * Stays empty until init runs, and a null argument also becomes empty, so the URLs then end in
	 * a bare "&" or "?".
	 */
	private static String sParams = "";

	public static void init(String requestParams) {
		sParams = requestParams == null ? "" : requestParams;
	}

	public static String getSessionsUrl(String uid, String token) {
		try {
			// Only the token is URL-encoded, and the uid is appended as given; UTF-8 is always
			// supported, so the empty catch never leaves the token raw in practice.
			token = java.net.URLEncoder.encode(token, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return EnvironmentManager.getChatBaseUrl() + "sessions?uid=" + uid + "&access_token=" + token + "&" + sParams;
	}

	public static String getAnnouncementUrl() {
		return EnvironmentManager.getChatBaseUrl() + "announcements?" + sParams;
	}
}
