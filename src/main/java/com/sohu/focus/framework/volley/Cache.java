/*
 * Key-value store for response entries; DiskBasedCache implements it, and NetworkDispatcher reads
 * and writes it by each request's cache key.
 */
package com.sohu.focus.framework.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 按 key 存取返回数据的缓存
 */
public interface Cache {

	public Entry get(String key);

	public void put(String key, Entry entry);

	public static class Entry {
		public byte[] data;
		public String etag;
		/** 数据的时间（服务器 Date 或存入时间），毫秒 */
		public long serverDate;
		public long ttl;
		public long softTtl;
		public Map<String, String> responseHeaders = Collections.emptyMap();

		public boolean isExpired() {
			// ttl is an absolute time in epoch milliseconds, so the default 0 counts as already
			// expired.
			return ttl < System.currentTimeMillis();
		}
	}
}
