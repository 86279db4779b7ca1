package com.sohu.focus.framework.volley;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * Prepare for another try.
     * 
     * @param error The error from the request
     * @throws VolleyError In the event that the policy is unwilling to keep trying
     */
    public void retry(VolleyError error) throws VolleyError;
}
