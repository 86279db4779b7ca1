/*
 * Worker thread that keeps taking requests from the shared queue. For a cacheable request it first
 * posts a fresh disk entry through postCache, then always performs the network call, stores a
 * successful result that has a cache entry, and posts that result or the error. One request can
 * therefore produce onCache followed by onResponse. quit ends the loop by interrupting the
 * blocking take.
 */
package com.sohu.focus.framework.volley;

import java.util.concurrent.BlockingQueue;

/**
 * 分发线程：缓存新鲜时先交付缓存，再请求网络并存入缓存
 */
public class NetworkDispatcher extends Thread {
	private final BlockingQueue<Request<?>> mQueue;
	private final Network mNetwork;
	private final Cache mCache;
	private final ResponseDelivery mDelivery;
	/**
	 * volatile so the worker thread sees the flag that quit sets from another thread.
	 */
	private volatile boolean mQuit;

	public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache, ResponseDelivery delivery) {
		mQueue = queue;
		mNetwork = network;
		mCache = cache;
		mDelivery = delivery;
		// Daemon threads do not keep the process alive.
		setDaemon(true);
	}

	public void quit() {
		mQuit = true;
		interrupt();
	}

	/** 用缓存的数据解析出结果，附上缓存项本身（含存入时间） */
	private static <T> Response<T> fromCache(Request<T> request, Cache.Entry entry) {
		// Cached bytes are parsed again as a 200 response with the stored headers, and the stored
		// entry is attached to the result.
		Response<T> parsed = request.parseNetworkResponse(new NetworkResponse(200, entry.data, entry.responseHeaders));
		return parsed.isSuccess() ? Response.success(parsed.result, entry) : parsed;
	}

	@Override
	public void run() {
		while (true) {
			Request<?> request;
			try {
				request = mQueue.take();
			} catch (InterruptedException e) {
				// Interrupts without quit are ignored, and the loop goes back to waiting.
				if (mQuit)
					return;
				continue;
			}
			if (request.isCanceled()) {
				// Cancelled before starting: removed from tracking with no network call and no
				// callbacks.
				request.finish();
				continue;
			}
			if (request.shouldCache()) {
				Cache.Entry entry = mCache.get(request.getCacheKey());
				if (entry != null && request.isCacheFresh(entry)) {
					Response<?> cached = fromCache(request, entry);
					// A cached copy that fails to parse is skipped without a callback; the network
					// call still decides the outcome.
					if (cached.isSuccess())
						mDelivery.postCache(request, cached);
				}
			}
			try {
				NetworkResponse networkResponse = mNetwork.performRequest(request);
				Response<?> response = request.parseNetworkResponse(networkResponse);
				// Only results that carry a cache entry are stored, so ImageRequest results never
				// are.
				if (request.shouldCache() && response.isSuccess() && response.cacheEntry != null)
					mCache.put(request.getCacheKey(), response.cacheEntry);
				mDelivery.postResponse(request, response);
			} catch (VolleyError error) {
				mDelivery.postError(request, error);
			} catch (Exception e) {
				mDelivery.postError(request, new VolleyError(e));
			}
		}
	}
}
