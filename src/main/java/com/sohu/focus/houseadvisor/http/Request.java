/*
 * Fluent builder whose setters each store one field and return this, so the calls chain; exec then
 * hands every field to the RequestLoader singleton for the context. The loader answers with
 * strings through three callbacks. Each answer is mapped into mClazz by one shared Jackson mapper.
 * A cached answer that fails to map is dropped silently, while a live one that fails becomes a
 * ParseError. When no listener is set, answers are still parsed but then discarded.
 */
package com.sohu.focus.houseadvisor.http;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.houseadvisor.Constants;

import java.io.File;
import java.util.Map;

/**
 * Builder of one request of the app: the answer's JSON is mapped into clazz and handed to the
 * listener; a body that does not map is a ParseError. method: 0 GET (default), 1 POST, 8 UPLOAD.
 */
public class Request<T> {

	/**
	 * One static mapper is shared by every request; unknown JSON properties are skipped, so extra
	 * server fields do not fail the mapping.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(
			DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private Context mContext;
	private String mUrl;
	private int mMethod = LoaderInterface.RequestMethod.GET;
	private String mPostContent;
	private String mCookies;
	private Map<String, File> mFiles;
	private boolean mCache;
	/**
	 * Used only when expiredTime is not called.
	 */
	private long mExpiredTime = Constants.DEFAULT_EXPIREDTIME;
	private Object mTag;
	private Class<T> mClazz;
	private ResponseListener<T> mListener;

	public Request(Context context) {
		mContext = context;
	}

	public Request<T> url(String url) {
		mUrl = url;
		return this;
	}

	public Request<T> method(int method) {
		mMethod = method;
		return this;
	}

	public Request<T> postContent(String postContent) {
		mPostContent = postContent;
		return this;
	}

	public Request<T> setCookies(String cookies) {
		mCookies = cookies;
		return this;
	}

	public Request<T> files(Map<String, File> files) {
		mFiles = files;
		return this;
	}

	public Request<T> cache(boolean cache) {
		mCache = cache;
		return this;
	}

	public Request<T> expiredTime(long expiredTime) {
		mExpiredTime = expiredTime;
		return this;
	}

	public Request<T> tag(Object tag) {
		mTag = tag;
		return this;
	}

	/**
	 * parse uses this as the target type for every answer of this request.
	 */
	public Request<T> clazz(Class<T> clazz) {
		mClazz = clazz;
		return this;
	}

	public Request<T> listener(ResponseListener<T> listener) {
		mListener = listener;
		return this;
	}

	public void exec() {
		RequestLoader.getInstance(mContext).requestString(mMethod, mUrl, mPostContent, mCookies, mFiles, mCache,
				mExpiredTime, mTag, new LoaderInterface.StringResponseListener() {

					@Override
					public void onCache(String json, long duration) {
						T response = parse(json);
						// A cache entry that does not map is ignored with no error, so the live
						// answer still follows through onResponse.
						if (response != null && mListener != null) {
							mListener.loadFromCache(response, duration);
						}
					}

					@Override
					public void onResponse(String json, long duration) {
						T response = parse(json);
						if (mListener == null) {
							return;
						}
						// A failed mapping reaches the listener as ParseError, the same path as a
						// network error code.
						if (response == null) {
							mListener.loadError(FocusResponseError.CODE.ParseError);
						} else {
							mListener.loadFinish(response, duration);
						}
					}

					@Override
					public void onError(FocusResponseError.CODE code) {
						if (mListener != null) {
							mListener.loadError(code);
						}
					}
				});
	}

	/**
	 * Any exception, whether malformed JSON, a null string or a mismatched shape, is caught and
	 * gives null. The literal JSON null also maps to null, so it too ends as ParseError.
	 */
	private T parse(String json) {
		try {
			return MAPPER.readValue(json, mClazz);
		} catch (Exception e) {
			return null;
		}
	}
}
