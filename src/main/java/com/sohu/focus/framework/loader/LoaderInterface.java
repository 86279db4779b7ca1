package com.sohu.focus.framework.loader;

import com.sohu.focus.framework.volley.Request;

public interface LoaderInterface {
	public interface StringResponseListener {

		/**
		 * 缓存返回
		 * @param json
		 * @param duration
		 */
		public void onCache(String json, long duration);

		/**
		 * 成功返回
		 * @param json
		 * @param duration
		 */
		public void onResponse(String json, long duration);

		/**
		 * 失败返回
		 * @param code
		 */
		public void onError(FocusResponseError.CODE code);
	}

	public interface RequestMethod extends Request.Method {
		/**
		 * Extra method code next to the Request.Method constants; a new code must not reuse 0x8.
		 */
		public static final int UPLOAD = 0x8;
	}
}
