/*
 * Disk cache that stores each entry in its own file under the root directory, named from hashes of
 * the key's two halves. A file holds, in order: the key, the ETag, three longs, a header count
 * with name/value pairs, then the data length and bytes. put writes that layout and get reads it
 * back in the same order. Both are synchronized, so within one instance a file is never read and
 * written at once.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 每个 key 一个文件的磁盘缓存
 */
public class DiskBasedCache implements Cache {

	private final File mRootDirectory;

	public DiskBasedCache(File rootDirectory) {
		mRootDirectory = rootDirectory;
	}

	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		// An absent file is a miss.
		if (!file.exists())
			return null;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// The stored key is checked because two keys can map to one file name; a mismatch is
			// treated as a miss.
			if (!key.equals(in.readUTF()))
				return null;
			Entry entry = new Entry();
			entry.etag = in.readUTF();
			// An empty string stands for no ETag, matching how put writes a null one.
			if (entry.etag.length() == 0)
				entry.etag = null;
			entry.serverDate = in.readLong();
			entry.ttl = in.readLong();
			entry.softTtl = in.readLong();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (int n = in.readInt(); n > 0; n--)
				headers.put(in.readUTF(), in.readUTF());
			entry.responseHeaders = headers;
			entry.data = new byte[in.readInt()];
			in.readFully(entry.data);
			return entry;
		} catch (IOException e) {
			// Corrupt or truncated files are deleted so the next get misses cleanly.
			file.delete();
			return null;
		} finally {
			close(in);
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		// The directory is created on first write.
		mRootDirectory.mkdirs();
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getFileForKey(key))));
			out.writeUTF(key);
			out.writeUTF(entry.etag == null ? "" : entry.etag);
			out.writeLong(entry.serverDate);
			out.writeLong(entry.ttl);
			out.writeLong(entry.softTtl);
			out.writeInt(entry.responseHeaders.size());
			for (Map.Entry<String, String> h : entry.responseHeaders.entrySet()) {
				out.writeUTF(h.getKey());
				out.writeUTF(h.getValue());
			}
			out.writeInt(entry.data.length);
			out.write(entry.data);
		} catch (IOException e) {
			// A partly written file is removed so a later get does not read half an entry.
			getFileForKey(key).delete();
		} finally {
			close(out);
		}
	}

	private File getFileForKey(String key) {
		// The two halves are hashed separately and joined as decimal strings: key "abcd" hashes
		// "ab" to 3105 and "cd" to 3169, giving file "31053169".
		int half = key.length() / 2;
		return new File(mRootDirectory, String.valueOf(key.substring(0, half).hashCode())
				+ String.valueOf(key.substring(half).hashCode()));
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}
}
