/*
 * Checked exception for request failures; networkResponse holds the server's reply when one caused
 * the error and is null otherwise.
 */
package com.sohu.focus.framework.volley;

/**
 * Volley 请求错误的基类
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
