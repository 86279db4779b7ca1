/*
 * Robolectric tests of AccountManger over PreferenceManager. One test shows that values in the
 * user store win over the default store and that removing the token or logging out ends the login
 * state. The other shows that the expiry is stored as absolute seconds and checked against the
 * close-to-expiry window.
 */
package com.sohu.focus.houseadvisor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sohu.focus.houseadvisor.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountMangerTest {

	@Test
	public void userStoreWinsOverDefaultStoreAndNullRemovesTheKey() {
		AccountManger account = AccountManger.getInstance();
		PreferenceManager prefs = PreferenceManager.getInstance();
		account.setUid("7", AccountManger.DEFAULT_ACCOUNT);
		// Both stores hold a uid; getUid returns the user store's "42".
		account.setUid("42", AccountManger.USER_ACCOUNT);
		account.setAccessToken("t", AccountManger.USER_ACCOUNT);
		assertEquals("42", account.getUid());
		assertTrue(account.isLoginState());

		// forced offline saves null: the key is gone, so the user is logged out
		prefs.saveUserData(Constants.PREFERENCE_KEY_ACCESS_TOKEN, null);
		assertFalse(account.isLoginState());
		account.setAccessToken("t", AccountManger.USER_ACCOUNT);
		// removeToken ends the login state as well.
		account.removeToken();
		assertFalse(account.isLoginState());

		account.logout();
		// Logout removes the user-store keys, so getUid falls back to the default store's "7".
		assertEquals("7", account.getUid());
		assertFalse(prefs.containsUserValue("focus_uid"));
	}

	@Test
	public void expiryIsAnAbsoluteTimeInSeconds() {
		AccountManger account = AccountManger.getInstance();
		long now = System.currentTimeMillis() / 1000;
		// With no expiry stored, the token counts as expired.
		assertTrue(account.isExpire());
		account.setExpireTime(now + 7200, AccountManger.USER_ACCOUNT);
		assertFalse(account.isExpire());
		// Two hours ahead is not yet expired but lies inside WILL_EXPIRE_TIME.
		assertTrue(account.isTokenWillExpire());
		// Sixty seconds beyond the window is no longer close to expiry.
		account.setExpireTime(now + AccountManger.WILL_EXPIRE_TIME + 60, AccountManger.USER_ACCOUNT);
		assertFalse(account.isTokenWillExpire());
	}
}
