package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.widget.LeftRightSlidingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = StubServers.start(0);
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	/** Waits out the splash delay for the screen the activity opens next. */
	static Intent next(Activity from) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no next screen");
	}

	private static String splashTarget() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String target = next(splash).getComponent().getClassName();
		assertTrue(splash.isFinishing());
		return target;
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageLeadsToLoginAndLaterStartsGoToLogin() throws Exception {
		assertEquals(HelpActivity.class.getName(), splashTarget());

		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		LeftRightSlidingView pages = (LeftRightSlidingView) help.findViewById(R.id.gridView);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		help.findViewById(R.id.btn).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(help).getComponent().getClassName());
		assertTrue(help.isFinishing());

		assertEquals(LoginRegisterActivity.class.getName(), splashTarget());
	}

	private static Map<?, ?> post(String path, String body, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("focus.server") + "/advisor/" + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return (Map<?, ?>) new ObjectMapper().readValue(c.getInputStream(), Map.class).get("data");
	}

	@Test
	public void aValidTokenGoesToTheMainScreenAndSyncsTheMarkedCustomers() throws Exception {
		String phone = "13900000001";
		post("login/verifycode", "phone=" + phone, null);
		Map<?, ?> cookie = post("login/cookie", "phone=" + phone + "&code=" + servers.backend().lastSmsCode(phone), null);
		Map<?, ?> user = post("login?phone=" + phone, "", "ppinf=" + cookie.get("ppinf") + ";pprdig=" + cookie.get("pprdig"));
		PreferenceManager.getInstance().saveDefaultData("splash", true);
		AccountManger.getInstance().setUid(String.valueOf(user.get("uid")), 1);
		AccountManger.getInstance().setAccessToken((String) user.get("accessToken"), 1);
		AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + 30 * 24 * 3600, 1);
		Customer customer = new Customer();
		customer.setName("张三");
		customer.setPhone("13812345678");
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		db.saveCustomer(customer);

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = next(splash);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("code", 0));
		long uid = ((Number) user.get("uid")).longValue();
		for (int i = 0; i < 250 && !db.getCustomersByIsAsyT().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("marks cleared after the sync", db.getCustomersByIsAsyT().isEmpty());
		assertEquals("13812345678", servers.backend().customers(uid).get(0).get("phone"));
	}
}
