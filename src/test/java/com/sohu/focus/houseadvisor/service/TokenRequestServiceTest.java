/*
 * Checks that TokenRequestService's refresh replaces the stored access token and keeps the uid. It
 * also checks that a refresh with a voided token leaves the stored values alone. The test logs in
 * over plain HTTP in three steps: it asks for an SMS code, trades that code for the ppinf and
 * pprdig cookie values, then logs in with them. Stub servers are started and stopped around each
 * test, so no login carries over between tests.
 */
package com.sohu.focus.houseadvisor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.houseadvisor.model.LoginBean;
import com.sohu.focus.houseadvisor.model.LoginCookieBean;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestServiceTest {

	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = StubServers.start(0);
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	/**
	 * Sends the body as UTF-8, then reads the whole reply as one string, because the \A delimiter
	 * matches only at the start of input. Jackson then maps that string into clazz.
	 */
	private static <T> T post(String url, String body, String cookie, Class<T> clazz) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		String json = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return new ObjectMapper().readValue(json, clazz);
	}

	private void refresh() throws Exception {
		Intent intent = new Intent().putExtra("token_request_type", TokenRequestService.TOKEN_REQUEST_REFRESH_TOKEN);
		// onHandleIntent is called directly on the test thread after create(), rather than going
		// through the service's own start path.
		Robolectric.buildService(TokenRequestService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void refreshStoresTheNewTokenAndAFailedRefreshKeepsTheOldOne() throws Exception {
		String phone = "13900000002";
		post(UrlUtils.getUrlVerifyPhone(), "phone=" + phone, null, LoginCookieBean.class);
		LoginCookieBean.Cookie cookie = post(UrlUtils.getUrlRequestCookie(),
				"phone=" + phone + "&code=" + servers.backend().lastSmsCode(phone), null, LoginCookieBean.class).getData();
		LoginBean.UserInfo user = post(UrlUtils.getUrlLogin(phone), "",
				"ppinf=" + cookie.getPpinf() + ";pprdig=" + cookie.getPprdig(), LoginBean.class).getData();
		AccountManger account = AccountManger.getInstance();
		account.setAccessToken(user.getAccessToken(), AccountManger.USER_ACCOUNT);

		refresh();
		// Polls up to 200 times, 25 ms apart, about 5 seconds, and stops as soon as the stored
		// token differs from the login token.
		for (int i = 0; i < 200 && user.getAccessToken().equals(account.getAccessToken()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		String fresh = account.getAccessToken();
		assertNotNull(fresh);
		assertNotEquals(user.getAccessToken(), fresh);
		assertEquals(String.valueOf(user.getUid()), account.getUid());
		// The expire time is compared in seconds, so milliseconds are divided by 1000.
		assertTrue(account.getExpireTime() > System.currentTimeMillis() / 1000);

		// the replaced token is void now: errorCode 1 stores nothing
		account.setAccessToken(user.getAccessToken(), AccountManger.USER_ACCOUNT);
		// The uid is set to a known value so the last assert can prove the failed refresh did not
		// overwrite it.
		account.setUid("1", AccountManger.USER_ACCOUNT);
		refresh();
		// There is no change to wait for here, so this just waits a fixed 40 × 25 ms, about 1
		// second, for any late write.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(user.getAccessToken(), account.getAccessToken());
		assertEquals("1", account.getUid());
	}
}
