/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.sohu.focus.lib.chat.utils;

import android.os.Environment;

public class CommonUtils {

	/**
	 * SD 卡是否已挂载
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
