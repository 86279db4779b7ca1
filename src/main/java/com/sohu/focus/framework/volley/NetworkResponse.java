/*
 * Holder with final fields for a status code, raw body bytes and headers, passed from the network
 * layer to request parsing and to error types.
 */
package com.sohu.focus.framework.volley;

import java.util.Map;

/**
 * 网络返回：状态码、数据和头
 */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
