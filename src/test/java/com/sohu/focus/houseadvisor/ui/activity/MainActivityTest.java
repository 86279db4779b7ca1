/*
 * Robolectric tests of the main tabbed activity against stub servers, which are started before
 * each test and stopped after it. One test presses back on the first tab. It checks the warning
 * toast, then shows that the warning lapses once the main looper clock moves past two seconds, and
 * that a second press right after a fresh warning finishes the activity. The other test makes the
 * stub backend report a newer version and waits for the upgrade dialog. It then clicks the
 * dialog's confirm button and compares the file handed to the installer with the bytes the server
 * serves for that version.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.sohu.focus.framework.upgrade.UpgradeDialog;
import com.sohu.focus.houseadvisor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
	public void backOnTheMessageTabWarnsOnceAndLeavesOnTheSecondPressWithinTwoSeconds() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());

		back(main);
		assertEquals(main.getString(R.string.finish_message), ShadowToast.getTextOfLatestToast());
		// Moving the looper clock 2100 ms past the first press lets the two-second window expire,
		// so the next press counts as a new first press and only warns again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(main);
		assertFalse("the first press expired", main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionOnTheServerOpensTheUpgradeDialogWhoseDownloadGoesToTheInstaller() throws Exception {
		servers.backend().setLatestVersion("99.0", "修复若干问题", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls up to 500 rounds with a 10 ms sleep each, running queued main-looper tasks every
		// round, so work from the version check can reach the UI before the dialog is looked up.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof UpgradeDialog); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpgradeDialog);
		assertTrue(dialog.isShowing());

		dialog.findViewById(com.sohu.focus.focusframework.R.id.upgrade_ok).performClick();
		Intent install = null;
		// Each getNextStartedActivity call takes the recorded intent out of the queue, so the loop
		// stops at the first activity started after the click.
		for (int i = 0; i < 500 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			install = shadowOf(main).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Fetches the same APK straight from the stub host named by the focus.server property, so
		// the downloaded file at the intent's data path must match it byte for byte.
		byte[] served = new URL("http://" + System.getProperty("focus.server") + "/advisor/apk?version=99.0").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/**
	 * Sends only the ACTION_DOWN event; the activity's handling of that event alone drives the
	 * warning and finish checks above.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
