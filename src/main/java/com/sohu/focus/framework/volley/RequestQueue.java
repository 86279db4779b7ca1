/*
 * Owns the shared blocking queue, the set of in-flight requests, and a fixed array of
 * NetworkDispatcher threads sharing one cache, network and delivery. add attaches the request to
 * this queue and enqueues it, finish (called during delivery) untracks it, and cancelAll flags
 * matching tracked requests. start must run before any request is served.
 */
package com.sohu.focus.framework.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：若干分发线程取出请求，先查缓存再走网络
 */
public class RequestQueue {

	/**
	 * Guarded by its own monitor because add, cancelAll and finish run on different threads.
	 */
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
	private final Cache mCache;
	private final Network mNetwork;
	private final ResponseDelivery mDelivery;
	private final NetworkDispatcher[] mDispatchers;

	public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
		mCache = cache;
		mNetwork = network;
		mDelivery = delivery;
		mDispatchers = new NetworkDispatcher[threadPoolSize];
	}

	public void start() {
		// Quitting any earlier dispatchers first lets start be called again without leaving old
		// threads waiting on the same queue.
		stop();
		for (int i = 0; i < mDispatchers.length; i++) {
			mDispatchers[i] = new NetworkDispatcher(mQueue, mNetwork, mCache, mDelivery);
			mDispatchers[i].start();
		}
	}

	public void stop() {
		for (NetworkDispatcher d : mDispatchers) {
			if (d != null)
				d.quit();
		}
	}

	public <T> Request<T> add(Request<T> request) {
		request.setRequestQueue(this);
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mQueue.add(request);
		return request;
	}

	/** 取消 tag 相同的所有请求，它们不再回调 */
	public void cancelAll(Object tag) {
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				// A null tag cancels nothing; matching uses equals on the stored tag.
				if (tag != null && tag.equals(request.getTag()))
					request.cancel();
			}
		}
	}

	void finish(Request<?> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}
}
