/*
 * VolleyError subclass that can wrap a cause, a network response, or neither.
 */
package com.sohu.focus.framework.volley;

/**
 * 网络错误
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
	public NetworkError() {
		super();
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}

	public NetworkError(NetworkResponse response) {
		super(response);
	}
}
