/*
 * Robolectric tests of the SMS-code login form in LoginRegisterActivity against StubServers. Setup
 * opens the form by clicking the login tab, idles so its fragment is attached, and then looks up
 * the phone field, the code field and the get-code button inside it. requestCode() types a number,
 * asks for a code, waits for the countdown label and reads the code that the backend recorded.
 * login() types a code, submits and waits for whatever the caller's condition returns. The tests
 * cover a successful login, a closed account, input errors and the countdown.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.activity.LoginRegisterActivity;
import com.sohu.focus.houseadvisor.ui.activity.MainActivity;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.widget.FocusAlertDialog;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
	private StubServers servers;
	private LoginRegisterActivity activity;
	private LoginEditLayout phone;
	private LoginEditLayout code;
	/**
	 * The get-code button is the right-hand view of the code field, not a separate view in the
	 * layout.
	 */
	private TextView getCode;

	@Before
	public void openLogin() throws Exception {
		servers = StubServers.start(0);
		activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		activity.findViewById(R.id.login).performClick();
		// Without this idle, the fragment transaction has not run and the field lookups below
		// would return null.
		idle();
		phone = (LoginEditLayout) activity.findViewById(R.id.phoneView);
		code = (LoginEditLayout) activity.findViewById(R.id.passView);
		getCode = (TextView) code.findViewById(R.id.rightView);
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first value that is neither null nor Boolean.FALSE, so the same helper waits on
	 * Boolean conditions and on a found Intent or Dialog. The deadline is fixed once at the start,
	 * and each try idles then sleeps 20 ms.
	 */
	private static <T> T await(long millis, Callable<T> until) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			T t = until.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Types the phone and asks for a code; returns the code the backend "sent". */
	private String requestCode(final String number) throws Exception {
		phone.getEditText().setText(number);
		getCode.performClick();
		await(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The countdown suffix appears only after the request was accepted, so the backend
				// has a code for the number by then.
				return getCode.getText().toString().endsWith("秒后重新获取");
			}
		});
		return servers.backend().lastSmsCode(number);
	}

	private Object login(String typedCode, Callable<?> until) throws Exception {
		code.getEditText().setText(typedCode);
		activity.findViewById(R.id.btn_login).performClick();
		return await(5000, until);
	}

	@Test
	public void aRecreatedScreenKeepsOneFragment() {
		ActivityController<LoginRegisterActivity> screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
		screen.recreate();
		idle();
		// After recreation, the container must hold a single child; a restored fragment plus a
		// newly added one would make two.
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.rel)).getChildCount());
	}

	@Test
	public void loginWithTheSmsCodeStoresTheAccountAndOpensTheMainScreen() throws Exception {
		String sms = requestCode("13900000001");
		// The button stays disabled while the countdown runs.
		assertFalse("get-code waits for the countdown", getCode.isEnabled());
		Intent next = (Intent) login(sms, new Callable<Intent>() {
			public Intent call() {
				return shadowOf(activity).getNextStartedActivity();
			}
		});
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("code", 0));
		assertTrue(activity.isFinishing());
		assertFalse(AccountManger.getInstance().getAccessToken().isEmpty());
		assertEquals("13900000001", AccountManger.getInstance().getPhone());
	}

	@Test
	public void aDisabledAccountGetsTheDialogAndNoToken() throws Exception {
		String sms = requestCode("13900000009");
		Dialog dialog = (Dialog) login(sms, new Callable<Dialog>() {
			public Dialog call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Returns null for any other dialog or one that is no longer showing, so await
				// keeps polling until the closed-account alert is up.
				return d instanceof FocusAlertDialog && d.isShowing() ? d : null;
			}
		});
		assertEquals(activity.getString(R.string.account_closed),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertTrue(TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()));
	}

	@Test
	public void anEmptyPhoneAndAWrongCodeShowTheirMessages() throws Exception {
		// Submitting before typing anything must stop at the phone check and show its toast.
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		String sms = requestCode("13900000002");
		// Picks a code that differs from the one sent: if the backend sent 000000, it types
		// 111111.
		String wrong = sms.equals("000000") ? "111111" : "000000";
		login(wrong, new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()));
	}

	@Test
	public void theCountdownReArmsTheGetCodeButton() throws Exception {
		requestCode("13900000003");
		// Waits up to 65 s of real time for the countdown to end and the label to return to its
		// default text.
		await(65000, new Callable<Boolean>() {
			public Boolean call() {
				return getCode.getText().toString().equals("获取验证码");
			}
		});
		assertTrue(getCode.isEnabled());
		// Clicking again after the countdown must start a new request and a new countdown.
		getCode.performClick();
		await(5000, new Callable<Boolean>() {
			public Boolean call() {
				return getCode.getText().toString().endsWith("秒后重新获取");
			}
		});
	}
}
