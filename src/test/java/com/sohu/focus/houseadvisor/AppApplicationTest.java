/*
 * Runs two Robolectric checks on the app's own logic. The first sends the chat library's token
 * broadcast and expects the stored uid to be cleared and the main screen to open with a conflict
 * extra. The second expects city sorting to put "#" initials last while cities with the same
 * initial keep their input order.
 */
package com.sohu.focus.houseadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sohu.focus.houseadvisor.model.CitiesUnit;
import com.sohu.focus.houseadvisor.model.CityUser;
import com.sohu.focus.houseadvisor.ui.activity.MainActivity;
import com.sohu.focus.houseadvisor.utils.AccountManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

	@Test
	public void kickedOutClearsTheUidAndOpensMainWithConflict() {
		AppApplication app = AppApplication.getInstance();
		AccountManger.getInstance().setUid("42", AccountManger.USER_ACCOUNT);
		// The broadcast goes through LocalBroadcastManager, so the receiver runs only when the
		// main looper is idled on the next line.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.sohu.focus.lib.chat.TOKEN"));
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(AccountManger.getInstance().getUid());
		// getNextStartedActivity returns the intent the application asked to start, or null, which
		// would fail the next line.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Constants.PUBLIC_KEY_TOKEN_KICKOUT, started.getIntExtra("conflict", 0));
	}

	@Test
	public void citiesSortWithHashLastAndEqualInitialsInTheirOrder() {
		ArrayList<CityUser> cities = new ArrayList<CityUser>();
		// Two "#" cities come before "B", so a sort that only placed by initial would leave them
		// first; the expected order is 北京, X, Y.
		for (String[] c : new String[][] { { "X", "#" }, { "Y", "#" }, { "北京", "B" } }) {
			CityUser city = new CityUser();
			city.setCityName(c[0]);
			city.setInitial(c[1]);
			cities.add(city);
		}
		CitiesUnit unit = new CitiesUnit();
		unit.setData(cities);
		unit.sortCity();
		// X and Y share "#", and the expected X-then-Y order means the sort must be stable.
		assertEquals("北京", cities.get(0).getCityName());
		assertEquals("X", cities.get(1).getCityName());
		assertEquals("Y", cities.get(2).getCityName());
	}
}
