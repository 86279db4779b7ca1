/*
 * Static helpers that read response headers. parseCharset takes the charset from Content-Type.
 * parseCacheHeaders turns Date, Cache-Control, Expires and ETag into a Cache.Entry whose soft and
 * hard expiry are the same absolute time. Header names are matched case-insensitively by a linear
 * scan.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.Cache;
import com.sohu.focus.framework.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 解析返回头：字符集与缓存信息
 */
public class HttpHeaderParser {

	/** Content-Type 里的 charset，没有时按 UTF-8 */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = header(headers, "Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				// "text/html; charset=ISO-8859-1" yields "charset" and "ISO-8859-1"; a parameter
				// without exactly one '=' is skipped.
				String[] pair = param.trim().split("=");
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset"))
					return pair[1];
			}
		}
		return "UTF-8";
	}

	/** 按 Date、Cache-Control max-age、Expires、ETag 生成缓存项 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Map<String, String> headers = response.headers;
		long now = System.currentTimeMillis();
		long serverDate = parseDate(header(headers, "Date"));
		long serverExpires = parseDate(header(headers, "Expires"));
		long maxAge = 0;
		boolean hasCacheControl = false;
		String cacheControl = header(headers, "Cache-Control");
		if (cacheControl != null) {
			hasCacheControl = true;
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store"))
					return null;
				if (token.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(token.substring(8));
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		long softExpire = 0;
		// Any Cache-Control header takes precedence over Expires; without max-age the entry
		// expires at the current time.
		if (hasCacheControl)
			softExpire = now + maxAge * 1000;
		else if (serverDate > 0 && serverExpires >= serverDate)
			softExpire = now + (serverExpires - serverDate);

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = header(headers, "ETag");
		entry.softTtl = softExpire;
		entry.ttl = softExpire;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;
		return entry;
	}

	private static long parseDate(String date) {
		if (date == null)
			return 0;
		try {
			// A new formatter per call, since SimpleDateFormat instances are not safe to share
			// across threads.
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			return format.parse(date).getTime();
		} catch (Exception e) {
			// Missing or unparseable dates count as 0.
			return 0;
		}
	}

	private static String header(Map<String, String> headers, String name) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (name.equalsIgnoreCase(e.getKey()))
				return e.getValue();
		}
		return null;
	}
}
