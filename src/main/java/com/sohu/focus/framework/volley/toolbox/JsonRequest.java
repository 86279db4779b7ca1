/*
 * Request whose body is a JSON string sent as UTF-8 with a JSON content type; subclasses parse the
 * answer, and each result goes to the listener given at construction.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.Request;
import com.sohu.focus.framework.volley.Response;

import java.nio.charset.Charset;

/**
 * 以 JSON 字符串为请求体的请求
 */
public abstract class JsonRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	private final String mRequestBody;

	public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	public String getPostBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getPostBody() {
		// A null string means no body, so the stack's deprecated method code resolves to GET.
		return mRequestBody == null ? null : mRequestBody.getBytes(Charset.forName("UTF-8"));
	}
}
