/*
 * Runs results and cached copies on the Handler's thread, skipping any request that was cancelled
 * by then.
 */
package com.sohu.focus.framework.volley;

import android.os.Handler;

/**
 * 在 Handler 的线程（主线程）上交付结果
 */
public class ExecutorDelivery implements ResponseDelivery {
	private final Handler mHandler;

	public ExecutorDelivery(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
		mHandler.post(new Runnable() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void run() {
				// finish runs before the cancel check, so cancelled requests still leave the
				// queue's tracking set.
				request.finish();
				if (request.isCanceled())
					return;
				if (response.isSuccess())
					((Request) request).deliverResponse(response.result);
				else
					request.deliverError(response.error);
				if (runnable != null)
					runnable.run();
			}
		});
	}

	@Override
	public void postError(Request<?> request, VolleyError error) {
		postResponse(request, Response.error(error));
	}

	@Override
	public void postCache(final Request<?> request, final Response<?> response) {
		mHandler.post(new Runnable() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void run() {
				// Cached deliveries do not call finish; the request stays tracked until its
				// network result or error is posted.
				if (!request.isCanceled())
					((Request) request).deliverCache(response.result, response.cacheEntry);
			}
		});
	}
}
