/*
 * Sends one request through HttpURLConnection and wraps the answer as an Apache HttpResponse.
 * performRequest merges the request's own headers with the extra ones, opens the connection with
 * the request's timeout, picks the verb, writes any body, then copies the status, body stream and
 * headers into a BasicHttpResponse. The body stream is left unread and open inside the entity.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.AuthFailureError;
import com.sohu.focus.framework.volley.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于 HttpURLConnection 的 HttpStack
 */
public class HurlStack implements HttpStack {

	/**
	 * The request's method code is used as an index into this array, so its order must line up
	 * with Request.Method's numbers; for example, index 1 gives POST.
	 */
	private static final String[] METHODS = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH" };

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>(request.getHeaders());
		// The extra headers are applied after the request's own, so when a name appears in both,
		// the additional value wins.
		headers.putAll(additionalHeaders);
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		// The same timeout bounds both connecting and each read.
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setUseCaches(false);
		connection.setDoInput(true);
		for (Map.Entry<String, String> h : headers.entrySet())
			connection.addRequestProperty(h.getKey(), h.getValue());

		byte[] body = request.getPostBody();
		int method = request.getMethod();
		// The deprecated code is resolved by the body: a null body gives GET, and any body, even a
		// zero-length one, gives POST.
		if (method == Request.Method.DEPRECATED_GET_OR_POST)
			method = body == null ? Request.Method.GET : Request.Method.POST;
		connection.setRequestMethod(METHODS[method]);
		if (body != null) {
			// doOutput has to be set before getOutputStream is called.
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", request.getPostBodyContentType());
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}

		int code = connection.getResponseCode();
		// HttpURLConnection gives -1 when no valid status can be read; that case becomes an
		// IOException instead of a status line.
		if (code == -1)
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in;
		// getInputStream throws for error statuses, so the error stream carries the body in that
		// case; the error stream can be null when there is no body.
		try {
			in = connection.getInputStream();
		} catch (IOException e) {
			in = connection.getErrorStream();
		}
		entity.setContent(in);
		// The length is -1 when the server did not send one.
		entity.setContentLength(connection.getContentLength());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
			// The map's null key holds the status line, not a header; for every other header only
			// the first value is kept.
			if (h.getKey() != null)
				response.addHeader(h.getKey(), h.getValue().get(0));
		}
		return response;
	}
}
