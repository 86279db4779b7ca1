package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.NetworkResponse;
import com.sohu.focus.framework.volley.ParseError;
import com.sohu.focus.framework.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * Creates a new request.
	 * 
	 * @param url URL to fetch the JSON at
	 * @param listener Listener to receive the JSON response
	 */
	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// Always a GET with a null body, since the array is only fetched.
		super(Method.GET, url, null, listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONArray> result = null;
		try {
			// Bytes are decoded with the charset named in the response headers; an unsupported
			// charset becomes a ParseError.
			String  rawJson = new String(
					response.data, HttpHeaderParser.parseCharset(response.headers));
			// Cache metadata comes from the response headers, so the parsed array is cached like
			// any other response.
			result = Response.success(new JSONArray(rawJson),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

}
