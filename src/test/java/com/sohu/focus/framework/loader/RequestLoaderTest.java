/*
 * Robolectric tests that drive RequestLoader against a local JDK HttpServer, checking each request
 * as the server saw it and each answer as a listener saw it. The handler logs method, path,
 * Cookie, Content-Type and body into seen, replies with the path as JSON data, and treats some
 * paths specially: /status/N answers with status N, /count returns a rising counter, and /slow
 * blocks until release opens. Because answers are delivered on the main looper, request idles that
 * looper until a terminal answer arrives.
 */
package com.sohu.focus.framework.loader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sohu.focus.framework.volley.AuthFailureError;
import com.sohu.focus.framework.volley.NetworkError;
import com.sohu.focus.framework.volley.NoConnectionError;
import com.sohu.focus.framework.volley.ParseError;
import com.sohu.focus.framework.volley.Request;
import com.sohu.focus.framework.volley.ServerError;
import com.sohu.focus.framework.volley.TimeoutError;
import com.sohu.focus.framework.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestLoaderTest {

	private HttpServer server;
	private String base;
	/**
	 * Synchronized because the server handler appends from its own thread while the test thread
	 * reads it.
	 */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Incremented only inside the handler, so the n values in the cache test follow the order in
	 * which requests reach the server.
	 */
	private int counter;
	/**
	 * Opened by the slow-request test or by tearDown, whichever comes first, so a blocked /slow
	 * handler never outlives its test.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * Lets the slow-request test wait until the request is actually in flight before cancelling
	 * it.
	 */
	private final CountDownLatch slowReached = new CountDownLatch(1);

	/** Records what a listener got: "cache:json", "response:json" or "error:CODE". */
	private static class Recorder implements LoaderInterface.StringResponseListener {
		/**
		 * Entries are kept in arrival order, so a cached answer followed by a network answer shows
		 * as two entries in that order.
		 */
		final List<String> got = new ArrayList<String>();
		/**
		 * Holds the duration passed to onCache; the cache test asserts it is no later than a time
		 * taken before the second request.
		 */
		long cacheTime;

		public void onCache(String json, long duration) {
			got.add("cache:" + json);
			cacheTime = duration;
		}

		public void onResponse(String json, long duration) {
			got.add("response:" + json);
		}

		public void onError(FocusResponseError.CODE code) {
			got.add("error:" + code);
		}
	}

	@Before
	public void setUp() throws IOException {
		// Port 0 makes the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				seen.add(ex.getRequestMethod() + " " + path + " cookie=" + ex.getRequestHeaders().getFirst("Cookie")
						+ " type=" + ex.getRequestHeaders().getFirst("Content-Type") + " body=" + body);
				int status = 200;
				// The query string is not part of the path, so a request to /get?x=1 answers
				// {"errorCode":0,"data":"/get"}.
				String answer = "{\"errorCode\":0,\"data\":\"" + path + "\"}";
				if (path.startsWith("/status/"))
					status = Integer.parseInt(path.substring(8));
				else if (path.equals("/count"))
					answer = "{\"n\":" + (++counter) + "}";
				else if (path.equals("/slow")) {
					slowReached.countDown();
					try {
						// Waits at most 5 s, so the handler returns even if the latch is never
						// opened.
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				byte[] out = answer.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(status, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Opens the latch before stop(0) so that a /slow handler still blocked is freed.
		release.countDown();
		server.stop(0);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) != -1;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	/**
	 * Every call goes out with tag "t" and returns once one terminal answer arrives or 5 s pass,
	 * so a missing answer shows up as a failed assertion rather than a hang.
	 */
	private Recorder request(int method, String url, String body, String cookies, java.util.Map<String, File> files,
			boolean cache, long expired) {
		Recorder r = new Recorder();
		RequestLoader.getInstance(RuntimeEnvironment.getApplication()).requestString(method, url, body, cookies,
				files, cache, expired, "t", r);
		waitFor(r, 1);
		return r;
	}

	/** Idles the main looper until the recorder has n terminal answers or 5 s passed. */
	private static void waitFor(Recorder r, int n) {
		// Both the 5 s deadline and the 10 ms sleep are needed, because the network answer is
		// produced on another thread and must be posted before idle can deliver it.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && terminal(r) < n) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Cache entries are skipped, so a cached answer followed by a network answer counts as one.
	 */
	private static int terminal(Recorder r) {
		int n = 0;
		for (String s : r.got)
			if (!s.startsWith("cache:"))
				n++;
		return n;
	}

	@Test
	public void getPostAndUploadReachServerAndAnswerJson() throws Exception {
		Recorder get = request(Request.Method.GET, base + "/get?x=1", null, null, null, false, 0);
		assertEquals(1, get.got.size());
		// substring(9) strips the "response:" prefix, leaving the JSON whose data is the path.
		assertEquals("/get", new JSONObject(get.got.get(0).substring(9)).getString("data"));
		// cookie=null and type=null show that a GET with no cookies and no body sends neither
		// header.
		assertEquals("GET /get cookie=null type=null body=", seen.get(0));

		// The cookie string goes out unchanged as the Cookie header, and the body is sent as a
		// form-encoded POST.
		Recorder post = request(Request.Method.POST, base + "/post", "phone=13800000000&code=12", "ppinf=a;pprdig=b",
				null, false, 0);
		assertEquals("response:{\"errorCode\":0,\"data\":\"/post\"}", post.got.get(0));
		assertEquals("POST /post cookie=ppinf=a;pprdig=b type=application/x-www-form-urlencoded; charset=UTF-8"
				+ " body=phone=13800000000&code=12", seen.get(1));

		File head = File.createTempFile("head", ".jpg");
		FileOutputStream fo = new FileOutputStream(head);
		fo.write("JPEGDATA".getBytes("UTF-8"));
		fo.close();
		// For UPLOAD the body's key=value pairs are URL-decoded into multipart fields, so
		// %E5%BC%A0 arrives as 张, and each file map key becomes the field name with the temp
		// file's name as the filename.
		Recorder upload = request(LoaderInterface.RequestMethod.UPLOAD, base + "/up", "uid=7&name=%E5%BC%A0", null,
				Collections.singletonMap("head", head), false, 0);
		assertEquals("response:{\"errorCode\":0,\"data\":\"/up\"}", upload.got.get(0));
		String up = seen.get(2);
		assertTrue(up, up.startsWith("POST /up cookie=null type=multipart/form-data; boundary="));
		assertTrue(up, up.contains("name=\"uid\"\r\n\r\n7\r\n"));
		assertTrue(up, up.contains("name=\"name\"\r\n\r\n张\r\n"));
		assertTrue(up, up.contains("name=\"head\"; filename=\"" + head.getName() + "\""));
		assertTrue(up, up.contains("\r\n\r\nJPEGDATA\r\n"));
	}

	@Test
	public void failuresReachOnErrorWithTheirCode() throws Exception {
		// A 404 status maps to ServerError.
		assertEquals("[error:ServerError]", request(Request.Method.GET, base + "/status/404", null, null, null, false, 0).got.toString());
		// Binding port 0 and closing the socket again yields a port with no listener, so the
		// request fails with a refused connection, which maps to NoConnectionError.
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		assertEquals("[error:NoConnectionError]",
				request(Request.Method.GET, "http://127.0.0.1:" + closed + "/x", null, null, null, false, 0).got.toString());
	}

	@Test
	public void cacheAnswersFirstOnlyWithinExpiry() throws Exception {
		String url = base + "/count";
		// The first cached request finds no entry, so only the network answer n=1 arrives.
		assertEquals("[response:{\"n\":1}]", request(Request.Method.GET, url, null, null, null, true, 60000).got.toString());
		long before = System.currentTimeMillis();
		// Within the 60000 ms expiry, the stored n=1 answer is delivered first through onCache and
		// the network answer n=2 follows.
		Recorder second = request(Request.Method.GET, url, null, null, null, true, 60000);
		waitFor(second, 1);
		assertEquals("[cache:{\"n\":1}, response:{\"n\":2}]", second.got.toString());
		assertTrue(second.cacheTime <= before);
		// After sleeping 20 ms, an expiry of 10 ms makes the stored entry too old, so only the
		// network answer arrives.
		Thread.sleep(20);
		assertEquals("[response:{\"n\":3}]", request(Request.Method.GET, url, null, null, null, true, 10).got.toString());
		// With caching off, no onCache call is made even though a fresh entry exists.
		assertEquals("[response:{\"n\":4}]", request(Request.Method.GET, url, null, null, null, false, 60000).got.toString());
	}

	@Test
	public void cancelAllStopsDelivery() throws Exception {
		Recorder r = new Recorder();
		RequestLoader loader = RequestLoader.getInstance(RuntimeEnvironment.getApplication());
		// Sent under its own tag so cancelAll below targets only this request.
		loader.requestString(Request.Method.GET, base + "/slow", null, null, null, false, 0, "GetCityListService", r);
		assertTrue(slowReached.await(5, TimeUnit.SECONDS));
		loader.getRequestQueue().cancelAll("GetCityListService");
		// The latch is opened only after cancelling, so the server's answer arrives for a request
		// that is already cancelled.
		release.countDown();
		// A request with another tag still completes, and the sleep plus idle give any late
		// delivery of the slow answer time to show up in r.
		Recorder other = request(Request.Method.GET, base + "/other", null, null, null, false, 0);
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, other.got.size());
		assertTrue(r.got.toString(), r.got.isEmpty());
	}

	@Test
	public void errorCodesFollowTheMostSpecificClass() {
		// Each error class maps to its own code, NoConnectionError keeps its own code rather than
		// NetworkError's, and a plain VolleyError has no code.
		assertEquals(FocusResponseError.CODE.AuthFailureError, FocusResponseError.getErrorCode(new AuthFailureError()));
		assertEquals(FocusResponseError.CODE.NoConnectionError, FocusResponseError.getErrorCode(new NoConnectionError()));
		assertEquals(FocusResponseError.CODE.NetworkError, FocusResponseError.getErrorCode(new NetworkError()));
		assertEquals(FocusResponseError.CODE.ParseError, FocusResponseError.getErrorCode(new ParseError(null)));
		assertEquals(FocusResponseError.CODE.ServerError, FocusResponseError.getErrorCode(new ServerError()));
		assertEquals(FocusResponseError.CODE.TimeoutError, FocusResponseError.getErrorCode(new TimeoutError()));
		assertNull(FocusResponseError.getErrorCode(new VolleyError()));
	}
}
