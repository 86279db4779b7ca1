/*
 * Robolectric tests of how BaseActivity unpacks start data and routes results back. Probe is a
 * minimal BaseActivity that records what initIntentData and the Bundle-based onActivityResult
 * receive. ProbeFragment records results in the same way for BaseFactoryFragment. answer() plays
 * the part of Android: it starts the requested screen from the recorded intent, lets that screen
 * set a result and finish, then delivers the result to the caller.
 */
package com.sohu.focus.houseadvisor.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sohu.focus.houseadvisor.ui.core.BaseFactoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Its content is a FrameLayout with id 1, which serves as the container for replaceFragment in
	 * the fragment case.
	 */
	public static class Probe extends BaseActivity {
		Bundle intentData;
		int resultCode;
		Bundle result;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			content.setId(1);
			setContentView(content);
		}

		@Override
		protected void initIntentData(Bundle bundle) {
			intentData = bundle;
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
			this.resultCode = resultCode;
			result = data;
		}
	}

	public static class ProbeFragment extends BaseFactoryFragment {
		int resultCode;
		Bundle result;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
			this.resultCode = resultCode;
			result = data;
		}
	}

	private Probe start(Intent intent) {
		return Robolectric.buildActivity(Probe.class, intent).setup().get();
	}

	@Test
	public void startDataReachesInitIntentDataInBothForms() {
		// First form: the whole Bundle is nested under "intentData"; second form: the extras sit
		// directly on the intent.
		Bundle nested = new Bundle();
		nested.putString("className", "A");
		Intent wrapped = new Intent().putExtra("intentData", nested);
		assertEquals("A", start(wrapped).intentData.getString("className"));

		Intent flat = new Intent().putExtra("className", "B").putExtra("mode", 1);
		Probe probe = start(flat);
		assertEquals("B", probe.intentData.getString("className"));
		assertEquals(1, probe.intentData.getInt("mode"));
	}

	/** Returns the result of the started screen to its caller the way Android does. */
	private void answer(ShadowActivity caller, Bundle back, int code) {
		// The recorded request carries the caller's request code, and the target is started from
		// the same intent, so it sees the caller's extras.
		Intent started = caller.getNextStartedActivityForResult().intent;
		Probe target = start(started);
		target.backForResult(null, back, code);
		target.finishCurrent();
		ShadowActivity shadow = shadowOf(target);
		// receiveResult matches the result to the caller's pending request by this intent, which
		// is how it reaches the right onActivityResult.
		caller.receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void backForResultReachesTheCallerAsBundle() {
		Probe caller = start(new Intent());
		Bundle extras = new Bundle();
		extras.putString("key", "v");
		caller.goToOthersForResult(Probe.class, extras, 2);
		Bundle back = new Bundle();
		back.putString("key", "picked");
		answer(shadowOf(caller), back, 1);
		assertEquals(1, caller.resultCode);
		assertEquals("picked", caller.result.getString("key"));

		// no extras still tells the caller that a result came back
		caller.goToOthersForResult(Probe.class, null, 2);
		answer(shadowOf(caller), null, 2);
		assertEquals(2, caller.resultCode);
		// Even with a null result bundle, the caller gets a non-null Bundle, so the result arrives
		// together with its code.
		assertNotNull(caller.result);

		// a fragment's request comes back to the fragment only
		ActivityController<Probe> host = Robolectric.buildActivity(Probe.class, new Intent()).setup();
		ProbeFragment fragment = new ProbeFragment();
		host.get().replaceFragment(1, fragment, false);
		// Runs the transaction now so the fragment is attached before it asks for a result.
		host.get().getSupportFragmentManager().executePendingTransactions();
		fragment.goToOthersForResult(Probe.class, null, 3);
		answer(shadowOf(host.get()), back, 3);
		assertEquals(3, fragment.resultCode);
		assertEquals("picked", fragment.result.getString("key"));
		// The host's own result stays null, so a fragment's request is not delivered to the
		// activity as well.
		assertNull(host.get().result);
	}
}
