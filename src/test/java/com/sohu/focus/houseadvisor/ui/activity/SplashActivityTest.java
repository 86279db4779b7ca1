/*
 * Robolectric tests of where SplashActivity sends the user: the guide on a first start, then
 * login, and the main screen when a stored token is valid. Each test gets its own StubServers.
 * next() polls until the given activity has started another screen. splashTarget() builds a
 * splash, takes its target and checks that the splash finished itself. The token tests prepare the
 * account, the "splash" flag and the expiry before building the splash, because the routing reads
 * them when the activity starts.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sohu.focus.houseadvisor.BackendLogin;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.service.TokenRequestService;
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
		// Each of the up to 300 tries idles the main looper, checks for a started activity and
		// sleeps 20 ms, about 6 s in total before an AssertionError.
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
		// The splash must finish after routing, so back navigation does not return to it.
		assertTrue(splash.isFinishing());
		return target;
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageLeadsToLoginAndLaterStartsGoToLogin() throws Exception {
		assertEquals(HelpActivity.class.getName(), splashTarget());

		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		LeftRightSlidingView pages = (LeftRightSlidingView) help.findViewById(R.id.gridView);
		// Jumps straight to the last guide page without animation; the button clicked next is the
		// one on that page.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		help.findViewById(R.id.btn).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(help).getComponent().getClassName());
		assertTrue(help.isFinishing());

		// Building a second splash in the same test no longer shows the guide; with no login
		// stored, it opens the login screen.
		assertEquals(LoginRegisterActivity.class.getName(), splashTarget());
	}

	@Test
	public void aValidTokenGoesToTheMainScreenAndSyncsTheMarkedCustomers() throws Exception {
		long uid = BackendLogin.logIn(servers, "13900000001");
		// Marks the guide as already seen, so routing depends only on the token.
		PreferenceManager.getInstance().saveDefaultData("splash", true);
		// Expiry is stored in absolute seconds. Thirty days ahead is well outside the
		// close-to-expiry window, so no refresh is expected.
		AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + 30 * 24 * 3600, AccountManger.USER_ACCOUNT);
		Customer customer = new Customer();
		customer.setName("张三");
		customer.setPhone("13812345678");
		DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
		db.saveCustomer(customer);

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = next(splash);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Code 3 is the same extra that the login flow passes to MainActivity.
		assertEquals(3, intent.getIntExtra("code", 0));
		// Waits up to 250 × 20 ms for the local rows returned by getCustomersByIsSync to empty,
		// which the test takes as proof that the sync ran.
		for (int i = 0; i < 250 && !db.getCustomersByIsSync().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("marks cleared after the sync", db.getCustomersByIsSync().isEmpty());
		assertEquals("13812345678", servers.backend().customers(uid).get(0).get("phone"));
	}

	@Test
	public void aTokenCloseToExpiryIsRefreshedAtTheBackendAndTheMainScreenOpens() throws Exception {
		long uid = BackendLogin.logIn(servers, "13900000002");
		String old = AccountManger.getInstance().getAccessToken();
		PreferenceManager.getInstance().saveDefaultData("splash", true);
		// Two days ahead counts as close to expiry here, so the splash both opens the main screen
		// and asks for a token refresh.
		AccountManger.getInstance().setExpireTime(System.currentTimeMillis() / 1000 + 2 * 24 * 3600, AccountManger.USER_ACCOUNT);

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = next(splash);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("code", 0));
		// Robolectric records started services without running them, so the test builds
		// TokenRequestService from the recorded intent and runs its command.
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(TokenRequestService.class, refresh).create().startCommand(0, 1);
		// The loop ends once the stored token differs from the old one, or after about 5 s.
		for (int i = 0; i < 250 && old.equals(AccountManger.getInstance().getAccessToken()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(servers.backend().tokenValid(uid, AccountManger.getInstance().getAccessToken()));
		assertFalse(servers.backend().tokenValid(uid, old));
	}
}
