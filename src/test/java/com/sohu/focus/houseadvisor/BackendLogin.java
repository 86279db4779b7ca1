package com.sohu.focus.houseadvisor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.houseadvisor.utils.AccountManger;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.StubServers;

/** Logs a consultant in at the backend replacement as the login screen does: SMS code, cookie, login. */
public class BackendLogin {

	/** The login answer's data (uid, accessToken, ...). */
	public static JsonNode login(StubServers servers, String phone) throws Exception {
		post("login/verifycode", "phone=" + phone, null);
		JsonNode cookie = post("login/cookie", "phone=" + phone + "&code=" + servers.backend().lastSmsCode(phone), null);
		return post("login?phone=" + phone, "", "ppinf=" + cookie.get("ppinf").asText() + ";pprdig=" + cookie.get("pprdig").asText());
	}

	/** Logs in and keeps the uid and the issued token as the app keeps them; returns the uid. */
	public static long logIn(StubServers servers, String phone) throws Exception {
		JsonNode user = login(servers, phone);
		AccountManger.getInstance().setUid(user.get("uid").asText(), AccountManger.USER_ACCOUNT);
		AccountManger.getInstance().setAccessToken(user.get("accessToken").asText(), AccountManger.USER_ACCOUNT);
		return user.get("uid").asLong();
	}

	private static JsonNode post(String path, String body, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("focus.server") + "/advisor/" + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new ObjectMapper().readTree(c.getInputStream()).get("data");
	}
}
