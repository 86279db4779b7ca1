/*
 * Retry policy that counts attempts and lengthens the timeout after each failure, rethrowing the
 * error once the retry budget is used up.
 */
package com.sohu.focus.framework.volley;

/**
 * 默认重试策略：超时后按倍数加长超时再试
 */
public class DefaultRetryPolicy implements RetryPolicy {
	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy() {
		this(2500, 1, 1f);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		// The timeout grows by itself times the multiplier, so 10000 with multiplier 1 becomes
		// 20000. The error is rethrown only once the count exceeds the max, so a max of 0 fails on
		// the first retry call.
		mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
		if (mCurrentRetryCount > mMaxNumRetries)
			throw error;
	}
}
