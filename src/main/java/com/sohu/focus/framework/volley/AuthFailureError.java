/*
 * VolleyError that BasicNetwork raises for 401 and 403 responses, optionally carrying the
 * response.
 */
package com.sohu.focus.framework.volley;

/**
 * 认证失败（401/403）
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {
		super();
	}

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
