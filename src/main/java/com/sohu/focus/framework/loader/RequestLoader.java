/*
 * Single entry point for network loading: one request queue backed by a disk cache, four
 * dispatcher threads and main-thread delivery, plus an in-memory bitmap cache. requestString wraps
 * its arguments in a StringRequest, which can first hand a fresh cached copy to onCache and then
 * the network result to onResponse, and can send a urlencoded body or a multipart upload.
 * displayImage checks the memory cache first. On a miss it shows a placeholder and records which
 * URL each ImageView is waiting for, so responses for a view that has since moved on are dropped.
 * Obtain it through getInstance, which rebuilds everything when the application context changes.
 */
package com.sohu.focus.framework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.sohu.focus.framework.volley.Cache;
import com.sohu.focus.framework.volley.DefaultRetryPolicy;
import com.sohu.focus.framework.volley.ExecutorDelivery;
import com.sohu.focus.framework.volley.NetworkResponse;
import com.sohu.focus.framework.volley.ParseError;
import com.sohu.focus.framework.volley.Request;
import com.sohu.focus.framework.volley.RequestQueue;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;
import com.sohu.focus.framework.volley.toolbox.BasicNetwork;
import com.sohu.focus.framework.volley.toolbox.DiskBasedCache;
import com.sohu.focus.framework.volley.toolbox.HttpHeaderParser;
import com.sohu.focus.framework.volley.toolbox.HurlStack;
import com.sohu.focus.framework.volley.toolbox.ImageLoadFinishListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络加载入口：持有请求队列、字符串请求（含缓存）和图片加载（含内存缓存）
 */
public class RequestLoader {

	/**
	 * Shared instance, replaced by getInstance when it is asked for with a different application
	 * context.
	 */
	private static RequestLoader sInstance;

	private final Context mContext;
	private final RequestQueue mRequestQueue;
	/**
	 * Capacity is measured in bytes: one eighth of the VM's maximum heap, with sizeOf charging
	 * each bitmap its byte count. A 256 MB max heap gives a 32 MB cap.
	 */
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Latest URL requested for each ImageView; weak keys let discarded views drop out. A callback
	 * applies its result only while its URL still matches here, so a view rebound to another URL
	 * ignores the older response.
	 */
	private final Map<ImageView, String> mImageUrls = new WeakHashMap<ImageView, String>();

	private RequestLoader(Context context) {
		mContext = context;
		// Disk cache under cacheDir/volley, an HttpURLConnection-based network, four dispatcher
		// threads, and delivery posted to the main looper so listeners may touch views.
		mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()), 4, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
		// Dispatchers must be running, or added requests would sit in the blocking queue with
		// nothing to take them.
		mRequestQueue.start();
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized RequestLoader getInstance(Context context) {
		// Comparing application contexts rather than the caller's context lets every activity of
		// one application reuse a single loader.
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			// Stops the old queue's dispatcher threads before the loader is rebuilt for the new
			// context.
			if (sInstance != null)
				sInstance.mRequestQueue.stop();
			sInstance = new RequestLoader(app);
		}
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Drops every bitmap; the disk cache of string responses is left as it is.
	 */
	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 字符串请求。method 为 Request.Method.GET/POST 或 LoaderInterface.RequestMethod.UPLOAD（postContent 的字段加 files 以
	 * multipart 上传）；cache 为 true 且缓存在 expiredTime 毫秒内时先 onCache，再以网络结果 onResponse。
	 */
	public void requestString(int method, String url, String postContent, String cookies, Map<String, File> files,
			boolean cache, long expiredTime, Object tag, LoaderInterface.StringResponseListener listener) {
		StringRequest request = new StringRequest(method, url, postContent, cookies, files, expiredTime, listener);
		// With caching off, the dispatcher neither reads nor writes the disk cache for this
		// request, so only onResponse or onError fire.
		request.setShouldCache(cache);
		// The tag lets RequestQueue.cancelAll silence this request's callbacks later.
		request.setTag(tag);
		// Uploads get 30000 ms and other requests 10000 ms. With zero retries and multiplier 1,
		// the first timeout makes the retry count 1, which exceeds 0, so the error is thrown at
		// once.
		request.setRetryPolicy(new DefaultRetryPolicy(method == LoaderInterface.RequestMethod.UPLOAD ? 30000 : 10000, 0, 1f));
		mRequestQueue.add(request);
	}

	/**
	 * 加载图片：内存缓存有则直接显示，否则先显示 defaultRes，成功后显示图片，失败显示 errorRes
	 */
	public void displayImage(final String url, final ImageView imageView, final ImageView.ScaleType scaleType,
			int defaultRes, final int errorRes, String tag, final ImageLoadFinishListener listener) {
		// A hit is handled synchronously: the bitmap is shown and the listener told before the
		// method returns.
		Bitmap cached = mMemoryCache.get(url);
		if (cached != null) {
			// Clearing the pending URL makes any still-running request that targeted this view
			// ignore its result.
			mImageUrls.remove(imageView);
			imageView.setScaleType(scaleType);
			imageView.setImageBitmap(cached);
			if (listener != null)
				listener.onLoadFinish();
			return;
		}
		// Recorded before the request is queued so both callbacks can check whether this view
		// still wants this URL.
		mImageUrls.put(imageView, url);
		imageView.setImageResource(defaultRes);
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// Cached even when the view has moved on, so a later displayImage for the same URL
				// hits memory.
				mMemoryCache.put(url, bitmap);
				// Skips the view if it was rebound to another URL or already served from the
				// memory cache.
				if (!url.equals(mImageUrls.get(imageView)))
					return;
				mImageUrls.remove(imageView);
				imageView.setScaleType(scaleType);
				imageView.setImageBitmap(bitmap);
				if (listener != null)
					listener.onLoadFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the error image is set, and only while the view still waits for
				// this URL; the finish listener is not called.
				if (!url.equals(mImageUrls.get(imageView)))
					return;
				mImageUrls.remove(imageView);
				imageView.setImageResource(errorRes);
			}
		});
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	/**
	 * Request whose result is the response body as text. UPLOAD goes out as POST with a multipart
	 * body; other methods pass through unchanged. Each response is stamped with the local time
	 * when parsed, and freshness compares that stamp with the caller's expiredTime rather than
	 * reading HTTP cache headers.
	 */
	private static class StringRequest extends Request<String> {
		/**
		 * Separates the multipart parts; it has to match the boundary named in the Content-Type
		 * header.
		 */
		private static final String BOUNDARY = "----FocusFormBoundary7MA4YWxkTrZu0gW";
		private final int mLoaderMethod;
		private final String mPostContent;
		private final String mCookies;
		private final Map<String, File> mFiles;
		private final long mExpiredTime;
		private final LoaderInterface.StringResponseListener mListener;

		StringRequest(int method, String url, String postContent, String cookies, Map<String, File> files,
				long expiredTime, final LoaderInterface.StringResponseListener listener) {
			// Errors reach the listener through onError, with the code FocusResponseError derives
			// from the VolleyError.
			super(method == LoaderInterface.RequestMethod.UPLOAD ? Method.POST : method, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onError(FocusResponseError.getErrorCode(error));
				}
			});
			// Keeps the caller's method because getMethod reports POST for uploads, while the body
			// and content type still need to know it was an upload.
			mLoaderMethod = method;
			mPostContent = postContent;
			mCookies = cookies;
			mFiles = files;
			mExpiredTime = expiredTime;
			mListener = listener;
		}

		@Override
		public String getCacheKey() {
			// The body is part of the key so posts to one URL with different bodies are cached
			// apart; url "a" with body "x=1" keys as "a#x=1".
			return mPostContent == null ? getUrl() : getUrl() + "#" + mPostContent;
		}

		@Override
		public boolean isCacheFresh(Cache.Entry entry) {
			// serverDate is the local time set in parseNetworkResponse. With expiredTime 60000, an
			// entry stored 30 s ago is fresh and one stored 90 s ago is not; an expiredTime of 0
			// or less is never fresh.
			return System.currentTimeMillis() - entry.serverDate < mExpiredTime;
		}

		@Override
		public Map<String, String> getHeaders() {
			Map<String, String> headers = new HashMap<String, String>();
			// A Cookie header is sent only when a non-empty cookie string was given.
			if (mCookies != null && mCookies.length() > 0)
				headers.put("Cookie", mCookies);
			return headers;
		}

		@Override
		public String getPostBodyContentType() {
			if (mLoaderMethod == LoaderInterface.RequestMethod.UPLOAD)
				return "multipart/form-data; boundary=" + BOUNDARY;
			return super.getPostBodyContentType();
		}

		@Override
		public byte[] getPostBody() {
			try {
				if (mLoaderMethod == LoaderInterface.RequestMethod.UPLOAD)
					return multipartBody();
				// GET requests and non-upload requests without content send no body.
				if (getMethod() == Method.GET || mPostContent == null)
					return null;
				return mPostContent.getBytes("UTF-8");
			} catch (IOException e) {
				// Rethrown unchecked because the overridden signature only allows
				// AuthFailureError.
				throw new RuntimeException(e);
			}
		}

		/**
		 * Builds the body as one text part per key=value pair of the urlencoded postContent, then
		 * one binary part per file, then the closing delimiter. "a=1&b=x%20y" yields part a with
		 * value "1" and part b with value "x y"; a pair without '=' gets an empty value.
		 */
		private byte[] multipartBody() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (mPostContent != null && mPostContent.length() > 0) {
				// Only values are URL-decoded; names are written as given.
				for (String pair : mPostContent.split("&")) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
							+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			if (mFiles != null) {
				for (Map.Entry<String, File> file : mFiles.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
							+ "\"; filename=\"" + file.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Each file is copied whole into the in-memory body, so the body's size is the
					// sum of the file sizes plus part headers.
					InputStream in = new FileInputStream(file.getValue());
					try {
						byte[] buffer = new byte[4096];
						int count;
						while ((count = in.read(buffer)) != -1)
							out.write(buffer, 0, count);
					} finally {
						in.close();
					}
					// CRLF ends the file part before the next boundary line.
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The closing delimiter carries trailing dashes and is written even when there are no
			// fields or files.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return out.toByteArray();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			try {
				// Charset comes from Content-Type, UTF-8 if none is given; an unknown charset
				// becomes a ParseError.
				String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				// Builds its own cache entry instead of reading HTTP cache headers, so ttl stays 0
				// and freshness depends only on isCacheFresh.
				Cache.Entry entry = new Cache.Entry();
				entry.data = response.data;
				entry.responseHeaders = response.headers;
				// Local parse time, used later as the age baseline and passed to onCache.
				entry.serverDate = System.currentTimeMillis();
				return Response.success(json, entry);
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverCache(String json, Cache.Entry entry) {
			// onCache receives the time the cached copy was fetched, while onResponse receives the
			// current time.
			mListener.onCache(json, entry.serverDate);
		}

		@Override
		protected void deliverResponse(String json) {
			mListener.onResponse(json, System.currentTimeMillis());
		}
	}

	/**
	 * GET request that decodes the whole body into a full-size bitmap; its success carries no
	 * cache entry, so the dispatcher never stores it on disk.
	 */
	private static class ImageRequest extends Request<Bitmap> {
		private final Response.Listener<Bitmap> mListener;

		ImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			mListener = listener;
		}

		@Override
		protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
			// decodeByteArray returns null for bytes that are not an image, and that becomes a
			// ParseError.
			Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
			if (bitmap == null)
				return Response.error(new ParseError(new IOException("not an image: " + getUrl())));
			return Response.success(bitmap, null);
		}

		@Override
		protected void deliverResponse(Bitmap response) {
			mListener.onResponse(response);
		}
	}
}
