/*
 * Wraps one private SharedPreferences file as string get, put and clear calls, looked up on every
 * call through ChatAgent's context. Until that context is set, reads return the default and writes
 * and clear do nothing. getStatusOfString turns a stored connection status into display text.
 */
package com.sohu.focus.lib.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 聊天库的本地存储（SharedPreferences "focus_chat"）。键：focus_chat_token、focus_chat_uid、connection_status、
 * authenticated（"1" 已认证）等。connection_status："1" 连接中，"2" 已连接，"3" 连接断开（重连中），"4" 连不上或被拒。
 */
public class ChatUtils {
	public static final String KEY_TOKEN = "focus_chat_token";
	public static final String KEY_UID = "focus_chat_uid";
	public static final String KEY_GROUP = "focus_chat_group";
	public static final String KEY_USER_TYPE = "focus_chat_user_type";
	public static final String KEY_DEVICE = "focus_chat_device";
	public static final String KEY_AUTH = "authenticated";
	public static final String KEY_STATUS = "connection_status";

	public static final String STATUS_CONNECTING = "1";
	public static final String STATUS_CONNECTED = "2";
	public static final String STATUS_DISCONNECTED = "3";
	public static final String STATUS_FAILED = "4";

	private static SharedPreferences prefs() {
		Context context = ChatAgent.getContext();
		// The context is null until ChatAgent.start or setContext has run.
		return context == null ? null : context.getSharedPreferences("focus_chat", Context.MODE_PRIVATE);
	}

	public static String getData(String key, String def) {
		SharedPreferences p = prefs();
		return p == null ? def : p.getString(key, def);
	}

	public static void saveData(String key, String value) {
		SharedPreferences p = prefs();
		if (p != null) {
			// commit writes synchronously, so the next getData sees the new value.
			p.edit().putString(key, value).commit();
		}
	}

	public static void clear() {
		SharedPreferences p = prefs();
		if (p != null) {
			p.edit().clear().commit();
		}
	}

	public static boolean notEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * connection_status 的提示文字
	 */
	public static String getStatusOfString(String status) {
		if (STATUS_CONNECTING.equals(status)) {
			return "正在连接聊天服务…";
		} else if (STATUS_CONNECTED.equals(status)) {
			return "已连接";
		} else if (STATUS_DISCONNECTED.equals(status)) {
			// Unlike the other branches, this one calls getString on ChatAgent.getContext(), so it
			// needs the context to be set.
			return ChatAgent.getContext().getString(R.string.chat_service_disconnected) + "，正在重新连接…";
		} else if (STATUS_FAILED.equals(status)) {
			return "无法连接聊天服务，请检查网络";
		}
		// Null or any unknown status falls through to the not-connected text.
		return "聊天服务未连接";
	}
}
