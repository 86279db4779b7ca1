/*
 * Runs a request through an HttpStack, copies headers into a case-insensitive map and the body
 * into bytes, and maps outcomes to VolleyError types. A 2xx status is returned. 401, 403 and
 * socket timeouts ask the request's retry policy and loop again; the policy throws once retries
 * run out. Other statuses throw ServerError, other I/O failures throw NoConnectionError, and a
 * malformed URL becomes an unchecked exception.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.AuthFailureError;
import com.sohu.focus.framework.volley.Network;
import com.sohu.focus.framework.volley.NetworkResponse;
import com.sohu.focus.framework.volley.NoConnectionError;
import com.sohu.focus.framework.volley.Request;
import com.sohu.focus.framework.volley.RetryPolicy;
import com.sohu.focus.framework.volley.ServerError;
import com.sohu.focus.framework.volley.TimeoutError;
import com.sohu.focus.framework.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 通过 HttpStack 执行请求，把状态码和异常换成对应的 VolleyError，按重试策略重试
 */
public class BasicNetwork implements Network {

	private final HttpStack mHttpStack;

	public BasicNetwork(HttpStack httpStack) {
		mHttpStack = httpStack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		while (true) {
			try {
				// No extra headers are passed to the stack.
				Map<String, String> empty = Collections.emptyMap();
				HttpResponse httpResponse = mHttpStack.performRequest(request, empty);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Case-insensitive so lookups such as Content-Type match any casing the server
				// uses.
				Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (Header h : httpResponse.getAllHeaders())
					headers.put(h.getName(), h.getValue());
				// The body is read before the status check so error types carry the full response.
				byte[] data = entityToBytes(httpResponse.getEntity());
				NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers);
				if (statusCode < 200 || statusCode > 299) {
					if (statusCode == 401 || statusCode == 403)
						attemptRetry(request, new AuthFailureError(networkResponse));
					else
						throw new ServerError(networkResponse);
					// Reached only when the retry policy allowed another attempt, by which point
					// it has already lengthened the timeout.
					continue;
				}
				return networkResponse;
			} catch (SocketTimeoutException e) {
				// Timeouts are retried without a response; with a 10000 ms, zero-retry policy the
				// first timeout is rethrown as TimeoutError.
				attemptRetry(request, new TimeoutError());
			} catch (MalformedURLException e) {
				throw new RuntimeException("Bad URL " + request.getUrl(), e);
			} catch (IOException e) {
				// Placed after SocketTimeoutException and MalformedURLException, both IOException
				// subclasses, so those handlers take their own cases first.
				throw new NoConnectionError(e);
			}
		}
	}

	/**
	 * The policy throws the given error when the budget is spent; otherwise it returns and the
	 * caller loops.
	 */
	private static void attemptRetry(Request<?> request, VolleyError error) throws VolleyError {
		RetryPolicy retryPolicy = request.getRetryPolicy();
		retryPolicy.retry(error);
	}

	private static byte[] entityToBytes(HttpEntity entity) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A missing entity gives an empty array rather than null, so the data built from it is
		// never null.
		if (entity == null || entity.getContent() == null)
			return bytes.toByteArray();
		InputStream in = entity.getContent();
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				bytes.write(buffer, 0, count);
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
