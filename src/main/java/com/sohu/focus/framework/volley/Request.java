/*
 * Base for a single HTTP request: method, URL, tag, cache flag, retry policy and cancel flag, plus
 * hooks that subclasses override to supply headers and body, parse the raw response and deliver
 * results. RequestQueue.add attaches the queue so finish can remove the request from tracking. The
 * dispatcher and delivery classes then call the parse, deliverCache, deliverResponse and
 * deliverError hooks.
 */
package com.sohu.focus.framework.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 网络请求基类
 *
 * @param <T> 解析后的返回类型
 */
public abstract class Request<T> {

	/** 请求方法，0x8 留给 LoaderInterface.RequestMethod.UPLOAD */
	public interface Method {
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int HEAD = 4;
		int OPTIONS = 5;
		int TRACE = 6;
		int PATCH = 7;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	/**
	 * False by default, so a request skips the disk cache unless a caller turns caching on.
	 */
	private boolean mShouldCache;
	/**
	 * volatile because cancel is called on the caller's thread while dispatchers and delivery read
	 * the flag on theirs.
	 */
	private volatile boolean mCanceled;
	/**
	 * Each request gets its own policy instance because DefaultRetryPolicy keeps per-attempt
	 * state.
	 */
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private RequestQueue mRequestQueue;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getCacheKey() {
		return mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	public Request<?> setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
		return this;
	}

	public boolean shouldCache() {
		return mShouldCache;
	}

	/** 缓存的数据是否还可以先交给调用方 */
	public boolean isCacheFresh(Cache.Entry entry) {
		// The default follows the entry's absolute ttl; StringRequest overrides it with its own
		// age limit.
		return !entry.isExpired();
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	public int getTimeoutMs() {
		return mRetryPolicy.getCurrentTimeout();
	}

	/**
	 * Only sets the flag: a network call already under way still completes, but delivery drops its
	 * callbacks.
	 */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	void setRequestQueue(RequestQueue queue) {
		mRequestQueue = queue;
	}

	void finish() {
		// Does nothing for a request that was never added to a queue.
		if (mRequestQueue != null)
			mRequestQueue.finish(this);
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/** 请求体；null 时按 GET 发送 */
	public byte[] getPostBody() throws AuthFailureError {
		return null;
	}

	public String getPostBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	/** 缓存命中时交付，默认当作普通返回 */
	protected void deliverCache(T response, Cache.Entry entry) {
		deliverResponse(response);
	}

	public void deliverError(VolleyError error) {
		// With a null error listener, errors are dropped.
		if (mErrorListener != null)
			mErrorListener.onErrorResponse(error);
	}
}
