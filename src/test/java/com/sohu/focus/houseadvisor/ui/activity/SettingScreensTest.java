/*
 * Robolectric tests that drive each row of SettingActivity against the stub backend and check what
 * the row stores locally, starts or sends. Before each test, the setup starts StubServers, logs a
 * consultant in through BackendLogin and keeps the uid and access token. It then builds the
 * activity, so every screen opens with that account already stored. Tests open a row with open(),
 * which clicks and then drains the main looper. They poll for asynchronous results with waitFor(),
 * which mixes real sleeps with looper idling so network threads and posted UI work can both
 * finish.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.focus.houseadvisor.BackendLogin;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.HelpListItem;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServers;

/** The settings pages against the backend replacement (seed: city 2 = 021-5000-1002, uid 10001, version 1.0). */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	/**
	 * Stopped in stop(); a test that stops the servers itself sets this to null so they are not
	 * stopped twice.
	 */
	private StubServers servers;
	private SettingActivity setting;
	private long uid;
	private String token;

	@Before
	public void start() throws Exception {
		// The servers must exist before logIn, which takes them, and before the activity, which
		// talks to them.
		servers = StubServers.start(0);
		uid = BackendLogin.logIn(servers, "13900000001");
		// Read right after login, so the logout test can prove that this exact token was dropped
		// locally and at the backend.
		token = AccountManger.getInstance().getAccessToken();
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void stop() {
		// Null when the help test has already stopped the servers to simulate an unreachable
		// backend.
		if (servers != null) {
			servers.stop();
		}
	}

	@Test
	public void theNotifySwitchStoresThePushStateTheReceiverReads() {
		open(R.id.view_notify);
		View toggle = setting.findViewById(R.id.setting_toggle_btn);
		// Each getter below is given the opposite of the expected value as its default, so a
		// missing key fails the assertion instead of passing by accident.
		PreferenceManager prefs = PreferenceManager.getInstance(setting);
		toggle.performClick();
		assertEquals(1, prefs.getUserIntData("push_notify_off_on", 0));
		assertFalse(prefs.getUserBoolData("user_snotify", true));
		toggle.performClick();
		assertEquals(0, prefs.getUserIntData("push_notify_off_on", 1));
		assertTrue(prefs.getUserBoolData("user_snotify", false));
	}

	@Test
	public void aboutDialsTheNumberOfTheSavedCity() throws Exception {
		PreferenceManager.getInstance(setting).saveUserData("user_cityid", "2");
		open(R.id.view_about);
		final View contact = setting.findViewById(R.id.tv_contact);
		// The test clicks only once a click listener is attached, because a click before that
		// starts no activity and getNextStartedActivity would return null.
		waitFor(contact::hasOnClickListeners);
		contact.performClick();
		Intent call = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-5000-1002", call.getDataString());
	}

	@Test
	public void helpListsTheItemsWithToggledAnswersAndShowsTheFailureViewWhenTheServerIsDown() throws Exception {
		open(R.id.view_help);
		// Advances the paused main looper by 400 ms of virtual time so that delayed posts from
		// opening the help page can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		final ListView list = (ListView) setting.findViewById(R.id.listview_main);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, setting.findViewById(R.id.rel_loding_view).getVisibility());
		assertEquals("如何获取验证码登录？", ((HelpListItem) list.getAdapter().getItem(0)).getTitle());
		// A null convertView makes the adapter build a fresh row, so the second getView after the
		// click shows the toggled state rather than a reused view.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.text_item_content_info).getVisibility());
		row.getChildAt(0).performClick();
		row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_item_content_info).getVisibility());

		// Stopping the backend mid-test makes the second load fail; nulling the field keeps stop()
		// from stopping it again.
		servers.stop();
		servers = null;
		// title_left leaves the help page, so open() can start a fresh load of the list.
		setting.findViewById(R.id.title_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		open(R.id.view_help);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> setting.findViewById(R.id.rel_fail_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, setting.findViewById(R.id.listview_main).getVisibility());
	}

	@Test
	public void logoutNeedsTheConfirmAndThenLandsOnLoginWithoutTheToken() throws Exception {
		setting.findViewById(R.id.rel_exit).performClick();
		// The negative button must leave everything as it was: same token and the activity still
		// running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(token, AccountManger.getInstance().getAccessToken());
		assertFalse(setting.isFinishing());

		setting.findViewById(R.id.rel_exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(setting::isFinishing);
		assertEquals(LoginRegisterActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TextUtils.isEmpty(AccountManger.getInstance().getAccessToken()));
		// The logout also reaches the backend, which no longer accepts the old token for this uid.
		assertFalse(servers.backend().tokenValid(uid, token));
	}

	@Test
	public void feedbackSendsTheTypedTextUnderTheConsultantsUidAndAnEmptyOneNothing() throws Exception {
		open(R.id.view_fk);
		EditText text = editText(setting.findViewById(R.id.content_set));
		// With an empty text field, submitting shows the prompt toast and sends nothing; the
		// single-element list checked at the end proves that.
		setting.findViewById(R.id.title_right).performClick();
		assertEquals("请输入您的意见和建议", ShadowToast.getTextOfLatestToast());
		text.setText("希望可以批量导入客户 & 分组");
		setting.findViewById(R.id.title_right).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("希望可以批量导入客户 & 分组"), servers.backend().feedback(uid));
	}

	@Test
	public void theUpdateRowSaysLatestWhenItIs() throws Exception {
		setting.findViewById(R.id.view_update).performClick();
		waitFor(() -> "版本是最新的".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first search that returns the first EditText in pre-order, or null when none exists; a
	 * view that is neither an EditText nor a ViewGroup ends the loop at once.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Idling after the click lets posted work, such as the transaction that shows the row's page,
	 * run before the test looks up its views.
	 */
	private void open(int row) {
		setting.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 500 times with 10 ms real sleeps, about 5 s plus idle time. Sleeping lets
	 * background threads finish, and idling runs the callbacks they posted. The final assert turns
	 * a timeout into a test failure.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
