/*
 * Turns a VolleyError into one of six coarse CODE values by checking its class, most specific
 * first, giving the kind of value StringResponseListener.onError receives.
 */
package com.sohu.focus.framework.loader;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.framework.volley.VolleyError;

public class FocusResponseError {

	public enum CODE {
		AuthFailureError, NetworkError, NoConnectionError, ParseError, ServerError, TimeoutError
	}

	public static CODE getErrorCode(VolleyError error) {
		// Stack traces print only while LogUtils.DEBUG is on, which
		// EnvironmentManager.initEnvironment sets.
		if (LogUtils.DEBUG)
			error.printStackTrace();

		// NoConnectionError is a subclass of NetworkError, so it is checked first
		if (error instanceof com.sohu.focus.framework.volley.AuthFailureError) {
			return CODE.AuthFailureError;
		} else if (error instanceof com.sohu.focus.framework.volley.NoConnectionError) {
			return CODE.NoConnectionError;
		} else if (error instanceof com.sohu.focus.framework.volley.NetworkError) {
			return CODE.NetworkError;
		} else if (error instanceof com.sohu.focus.framework.volley.ParseError) {
			return CODE.ParseError;
		} else if (error instanceof com.sohu.focus.framework.volley.ServerError) {
			return CODE.ServerError;
		} else if (error instanceof com.sohu.focus.framework.volley.TimeoutError) {
			return CODE.TimeoutError;
		}

		// Any other class, such as a plain VolleyError, yields null, so callers must allow for it.
		return null;
	}
}
