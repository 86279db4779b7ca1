/*
 * Lazily created singleton holding the chat image directory. initDirs must run first, since
 * getImagePath returns null until it does, and it also records the Context for the chat library.
 */
package com.sohu.focus.lib.chat.utils;

import android.content.Context;

import com.sohu.focus.lib.chat.ChatAgent;

import java.io.File;

/**
 * 聊天库的本地目录：图片放在 外部存储(无则内部存储)/[parent/]child/image/
 */
public class PathUtil {
	private static PathUtil sInstance;
	private File mImagePath;

	public static synchronized PathUtil getInstance() {
		if (sInstance == null) {
			sInstance = new PathUtil();
		}
		return sInstance;
	}

	/**
	 * 由 Application 调用，也给聊天库记下 Context
	 */
	public void initDirs(String parent, String child, Context context) {
		ChatAgent.setContext(context);
		// getExternalFilesDir can return null even when storage is mounted, so both cases fall
		// back to internal storage.
		File base = CommonUtils.isExitsSdcard() ? context.getExternalFilesDir(null) : null;
		if (base == null) {
			base = context.getFilesDir();
		}
		if (parent != null) {
			base = new File(base, parent);
		}
		mImagePath = new File(new File(base, child), "image");
		// The mkdirs result is ignored; it returns false when the directory already exists, which
		// is harmless.
		mImagePath.mkdirs();
	}

	public File getImagePath() {
		return mImagePath;
	}
}
