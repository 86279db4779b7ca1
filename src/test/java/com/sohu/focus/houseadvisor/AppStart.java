/*
 * Walks the app on screen from the splash through the guide pages and SMS-code login to the main
 * screen, against stub servers started once for the class. Each step waits for the screen the app
 * starts, checks its class, builds it with the same intent and draws it to a PNG. The PNG is
 * 360×640 pixels, which matches the configured w360dp-h640dp-mdpi screen because at mdpi one dp is
 * one pixel. The login code is read back from the stub backend once the app has asked for it.
 */
package com.sohu.focus.houseadvisor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.houseadvisor.ui.activity.HelpActivity;
import com.sohu.focus.houseadvisor.ui.activity.LoginRegisterActivity;
import com.sohu.focus.houseadvisor.ui.activity.MainActivity;
import com.sohu.focus.houseadvisor.ui.activity.SplashActivity;
import com.sohu.focus.houseadvisor.widget.LeftRightSlidingView;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServers;

/**
 * The start command: runs the backend and chat replacements and the app in Robolectric from
 * SplashActivity through the guide and the login (a seeded account, code from the backend) to the
 * main screen, saving a PNG of each screen under target/screens.
 * Run with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	/**
	 * Shared by every test in the class: started in startServers and stopped in stopServers.
	 */
	private static StubServers servers;
	/**
	 * The screens directory sits under the buildDir system property, or under "target" when that
	 * property is unset.
	 */
	private static File dir = new File(System.getProperty("buildDir", "target"), "screens");

	@BeforeClass
	public static void startServers() throws Exception {
		servers = StubServers.start(0);
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	@Test
	public void start() throws Exception {
		// setup() takes the splash through create, start and resume, so anything it posts waits in
		// the main looper until next() idles it.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		snap(splash, "1-splash");
		Activity help = open(next(), HelpActivity.class);
		snap(help, "2-help");
		LeftRightSlidingView pages = (LeftRightSlidingView) help.findViewById(R.id.gridView);
		// The last page index is the adapter count minus one, for example 3 when there are 4
		// pages.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		snap(help, "3-help-last");
		help.findViewById(R.id.btn).performClick();
		Activity lr = open(next(), LoginRegisterActivity.class);
		snap(lr, "4-login-register");
		lr.findViewById(R.id.login).performClick();
		snap(lr, "5-login");

		String phone = "13900000001";
		LoginEditLayout phoneView = (LoginEditLayout) lr.findViewById(R.id.phoneView);
		LoginEditLayout codeView = (LoginEditLayout) lr.findViewById(R.id.passView);
		phoneView.getEditText().setText(phone);
		codeView.findViewById(R.id.rightView).performClick();
		// The code request is handled off the main thread, so this polls the stub backend every 50
		// ms, for up to about 10 seconds, until it holds a code for the phone.
		for (int i = 0; i < 200 && servers.backend().lastSmsCode(phone) == null; i++) {
			Thread.sleep(50);
		}
		// If no code arrived in time, this passes null to the field and the login that follows is
		// expected to fail.
		codeView.getEditText().setText(servers.backend().lastSmsCode(phone));
		snap(lr, "6-login-filled");
		lr.findViewById(R.id.btn_login).performClick();
		Activity main = open(next(), MainActivity.class);
		snap(main, "7-main");
		System.out.println("screens saved in " + dir.getAbsolutePath());
	}

	/** Waits (delivering posted work) for the next screen the app starts. */
	private static Intent next() throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 seconds, for work that finishes on background
		// threads and then posts to the main looper.
		for (int i = 0; i < 200; i++) {
			// Idling first delivers posted work, such as a delayed splash jump, that may be the
			// thing that starts the next screen.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no next screen");
	}

	private static Activity open(Intent intent, Class<? extends Activity> expected) {
		// Checks the target class first, so a jump to the wrong screen fails here instead of
		// building an unexpected activity.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Ends view animations: views leaving with an animation stay drawn until it ends. */
	private static void settle(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children that are being removed with an animation are still drawn by their parent
			// until they are cleared here.
			group.clearDisappearingChildren();
			for (int i = 0; i < group.getChildCount(); i++) {
				settle(group.getChildAt(i));
			}
		}
	}

	/** Draws the screen as it stands once its transitions are over. */
	private static void snap(Activity activity, String name) throws Exception {
		// Runs pending posts first so the view tree reflects the latest clicks and text before it
		// is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.getWindow().getDecorView();
		settle(view);
		int w = 360, h = 640;
		// An EXACTLY measure spec and a layout at 0,0 give the decor view a size even though no
		// real window ever laid it out.
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			// PNG compression is lossless, so the quality value of 100 has no effect on the image.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
