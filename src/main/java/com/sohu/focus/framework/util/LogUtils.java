/*
 * Static logging helpers that write to android.util.Log only while the public DEBUG flag is true,
 * using the tag "focus" unless a tag is passed in.
 */
package com.sohu.focus.framework.util;

import android.util.Log;

/**
 * 日志工具，只在 DEBUG 时输出
 */
public class LogUtils {

	/**
	 * Off by default, so nothing is logged until a caller sets it. Messages go through
	 * String.valueOf, so null prints as "null".
	 */
	public static boolean DEBUG = false;

	private static final String TAG = "focus";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (DEBUG)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (DEBUG)
			Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		if (DEBUG)
			Log.w(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag, String.valueOf(msg));
	}
}
