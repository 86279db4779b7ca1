/*
 * Robolectric tests of the Mine tab and the screens it opens, against a stub backend that is
 * started before each test and stopped after it. The screens covered are the login panel, the
 * profile form with its city and building pickers and photo uploads, the points page with paged
 * details, the building ranking and the phone change. Consultants log in through BackendLogin by
 * seeded phone number. Each test then builds activities, drives clicks and polls with waitFor,
 * which runs main-looper tasks between checks, until the screen shows what the backend serves.
 * Robolectric does not launch started activities, so each picker or chooser is built by hand and
 * its result is fed back with receiveResult.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.BackendLogin;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.BuildMode;
import com.sohu.focus.houseadvisor.model.CityUser;
import com.sohu.focus.houseadvisor.model.Consultant;
import com.sohu.focus.houseadvisor.ui.utils.CustomTabHost;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.widget.ListStateSwitcher;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StubServers;

/** Mine and the screens it opens, against the backend replacement (seed: uid 10001-10003 in building 101). */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = StubServers.start(0);
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void mineShowsTheLoginPanelWithoutATokenAndTheProfileAfterLogin() throws Exception {
		// No login has happened yet, so Mine has no token and must show rl_login with the profile
		// part gone.
		ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
		final MineActivity mine = controller.get();
		idle();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.rl_mine_parent).getVisibility());

		LoginEditLayout code = (LoginEditLayout) mine.findViewById(R.id.passView);
		((LoginEditLayout) mine.findViewById(R.id.phoneView)).getEditText().setText("13812345678");
		// The code field's rightView asks the backend to send an SMS code; the test reads back the
		// code the stub recorded for that phone.
		code.findViewById(R.id.rightView).performClick();
		waitFor(() -> servers.backend().lastSmsCode("13812345678") != null);
		code.getEditText().setText(servers.backend().lastSmsCode("13812345678"));
		mine.findViewById(R.id.btn_login).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it.
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(MUserInforActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromLogin", false));

		// Pause and resume make Mine reload after the login, and 暂无排名 in pm_text marks that the
		// profile data has arrived.
		controller.pause().resume();
		waitFor(() -> "暂无排名".equals(text(mine, R.id.pm_text)));
		assertEquals(View.GONE, mine.findViewById(R.id.rl_login).getVisibility());
		assertEquals("未认证", text(mine, R.id.rz_status_text));
		assertEquals("账号：" + AccountManger.getInstance().getUid(), text(mine, R.id.id_text));

		// Clearing local data drops the login, so the next resume must bring back the login panel.
		AppApplication.getInstance().clearLocalData(mine);
		controller.pause().resume();
		idle();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login).getVisibility());
		assertTrue(mine.findViewById(R.id.btn_login) != null);
	}

	@Test
	public void theBuildingPickerOpenedWithoutExtrasStaysOpenWhileTyping() throws Exception {
		ConsultantListActivity picker = Robolectric.buildActivity(ConsultantListActivity.class).setup().get();
		((EditText) picker.findViewById(R.id.filter_edit)).setText("阳光");
		assertFalse(picker.isFinishing());
	}

	@Test
	public void theProfileFormPicksCityAndBuildingAndSubmitsAndMineShowsWaitingThenPassed() throws Exception {
		login(10004);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(CustomTabHost.MINE);
		final MineActivity mine = (MineActivity) main.get().getLocalActivityManager().getActivity(CustomTabHost.MINE);
		// The seeded consultant 10004 starts as passed with 60 points, rank 1 and the building
		// 滨江公馆.
		waitFor(() -> "认证通过".equals(text(mine, R.id.rz_status_text)));
		assertEquals("60", text(mine, R.id.jf_text));
		assertEquals("1", text(mine, R.id.pm_text));

		mine.findViewById(R.id.ll_head).performClick();
		final MUserInforActivity form = Robolectric.buildActivity(MUserInforActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("滨江公馆", text(form, R.id.tv_bind_name));
		form.findViewById(R.id.rel_city).performClick();
		pick(form, CityListActivity.class, "北京");
		assertEquals("北京", text(form, R.id.tv_city_name));
		// Picking a new city clears the bound building name, so a building has to be picked again.
		assertEquals("", text(form, R.id.tv_bind_name));
		form.findViewById(R.id.rel_bind_house).performClick();
		pick(form, ConsultantListActivity.class, "阳光花园");
		assertEquals("阳光花园", text(form, R.id.tv_bind_name));
		photo(form, R.id.rel_head_upload);
		photo(form, R.id.rel_card_upload);
		form.findViewById(R.id.rel_post).performClick();
		// form::isFinishing serves as the Callable; the form finishes once the backend accepts the
		// post.
		waitFor(form::isFinishing);
		assertTrue(PreferenceManager.getInstance(form).getUserBoolData("user_post_info", false));

		main.pause().resume();
		waitFor(() -> "等待认证".equals(text(mine, R.id.rz_status_text)));
		assertEquals("阳光花园", text(mine, R.id.house_text));
		// After the building changes to 阳光花园, the rank moves to 3 and the status to 等待认证 until the
		// backend sets the uid as passed.
		assertEquals("3", text(mine, R.id.pm_text));
		servers.backend().setAuthenticated(10004, 1);
		main.pause().resume();
		waitFor(() -> "认证通过".equals(text(mine, R.id.rz_status_text)));
	}

	@Test
	public void thePointsPageShowsTotalsAndTasksAndTheDetailPagesUntilHasNextIsFalse() throws Exception {
		login(10001);
		// Records one score event of kind 1 and 24 of kind 4 for uid 10001; the page is then
		// expected to total 173.
		servers.backend().score(10001, 1);
		for (int i = 0; i < 24; i++) {
			servers.backend().score(10001, 4);
		}
		final MIntegralActivity points = Robolectric.buildActivity(MIntegralActivity.class).setup().get();
		waitFor(() -> "173".equals(text(points, R.id.tv_all_score)));
		assertEquals("+5分", text(points, R.id.tv_day_add));
		assertEquals("+2分/个", text(points, R.id.tv_scored_add));
		assertEquals(View.VISIBLE, points.findViewById(R.id.iv_sorce_day).getVisibility());
		assertEquals(View.INVISIBLE, points.findViewById(R.id.iv_sorce_adduser).getVisibility());

		points.findViewById(R.id.btn_jf_detail).performClick();
		MIntegralDetailActivity detail = Robolectric.buildActivity(MIntegralDetailActivity.class,
				shadowOf(points).getNextStartedActivity()).setup().get();
		final ListView list = ((ListStateSwitcher) detail.findViewById(R.id.listStatePackage)).getSuccessView();
		// Moves the looper clock forward 400 ms so delayed tasks due in that time run before the
		// rows are polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The first page gives 20 rows with the footer visible. refreshBottom loads the next page,
		// and at 26 rows the footer is gone.
		waitFor(() -> rows(list) == 20);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		detail.refreshBottom();
		waitFor(() -> rows(list) == 26);
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void theRankingListsTheBuildingByPoints() throws Exception {
		login(10002);
		// Stores group id 101, the building that holds the seeded consultants 10001-10003.
		PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).saveUserData("user_groupid", "101");
		for (int i = 0; i < 50; i++) {
			servers.backend().score(10003, 4);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MRankingActivity.class);
		MRankingActivity ranking = Robolectric.buildActivity(MRankingActivity.class,
				intent.putExtra("houseName", "阳光花园")).setup().get();
		final ListView list = (ListView) ranking.findViewById(R.id.listview_ranking);
		// Four adapter rows are one header plus three consultants. The loop reads items i+1 to
		// skip the header and expects them ordered by points, with 10003 scored 50 times.
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] names = { "王芳", "张敏", "李强" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((Consultant) list.getAdapter().getItem(i + 1)).getName());
		}
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("阳光花园", ((TextView) head.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void thePhoneChangeNeedsTheRightCodeAndMineThenShowsTheNewPhone() throws Exception {
		login(10004);
		AccountManger.getInstance().setPhone("13900000004");
		final MPhoneActivity page = Robolectric.buildActivity(MPhoneActivity.class).setup().get();
		LoginEditLayout code = (LoginEditLayout) page.findViewById(R.id.codeView);
		assertEquals("13900000004", ((LoginEditLayout) page.findViewById(R.id.oldphoneView)).getText().toString());
		((LoginEditLayout) page.findViewById(R.id.phoneView)).getEditText().setText("13800000999");
		code.findViewById(R.id.rightView).performClick();
		waitFor(() -> servers.backend().lastSmsCode("13800000999") != null);
		String right = servers.backend().lastSmsCode("13800000999");

		// Chooses a code that cannot match: 111111 when the right code is 000000, and 000000
		// otherwise.
		code.getEditText().setText(right.equals("000000") ? "111111" : "000000");
		page.findViewById(R.id.title_right).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		code.getEditText().setText(right);
		page.findViewById(R.id.title_right).performClick();
		waitFor(page::isFinishing);
		assertEquals("13800000999", AccountManger.getInstance().getPhone());

		final MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// A freshly built Mine must read the new phone back from the account state.
		waitFor(() -> "13800000999".equals(text(mine, R.id.phone_text)));
	}

	/** Logs in the seeded consultant uid (10001-10004 have the phones 13900000001-4). */
	private void login(long uid) throws Exception {
		// Builds the phone by appending uid minus 10000 to 1390000000; for example, 10004 gives
		// 13900000004. This only fits uids 10001-10009.
		BackendLogin.logIn(servers, "1390000000" + (uid - 10000));
	}

	/** Starts the picker the form asked for, clicks the named row and hands its result back. */
	private static void pick(Activity form, Class<? extends Activity> picker, String name) throws Exception {
		// Takes the next started-for-result intent and checks it targets the expected picker. Both
		// pickers use the list id country_lvcountry, with items that are either CityUser or
		// BuildMode.
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(picker, started.intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (name.equals(item instanceof CityUser ? ((CityUser) item).getCityName() : ((BuildMode) item).getBuildName())) {
				// Clicks every row whose name matches, passing a null view with the position as
				// both index and id; the picker is then expected to finish with its result set.
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(activity.isFinishing());
		shadowOf(form).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	/** Taps the photo row, chooses the album in the dialog and returns a picture file. */
	private static void photo(Activity form, int row) throws Exception {
		form.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_native_photo).performClick();
		// A three-byte temp file stands as the album result; it is returned to the form as a file
		// Uri.
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * The footer is the last row of the header-wrapping adapter, and its first child is the view
	 * whose visibility is checked.
	 */
	private static View footer(ListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the condition before the first sleep. It tries up to 500 rounds, each with a 10 ms
	 * sleep and a run of main-looper tasks, then asserts the condition once more, so a timeout
	 * fails with an AssertionError.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.call());
	}
}
