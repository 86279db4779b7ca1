/*
 * Keeps two private SharedPreferences files behind one shared instance. The user store holds
 * per-account values and can be wiped as a whole by clearUserData, while the default store holds
 * app-wide values and has no clear method. Every write goes through commit, so the value is on
 * disk before the method returns. Every read takes a caller-supplied default, which is returned
 * for a missing key.
 */
package com.sohu.focus.houseadvisor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.focus.houseadvisor.AppApplication;

/**
 * Two stores: the user store (the logged-in account's data, cleared on logout) and the default
 * store (app-wide data). Saving a null String removes the key.
 */
public class PreferenceManager {

	/**
	 * Shared instance; it is replaced whenever a different application context is passed in.
	 */
	private static PreferenceManager mInstance;

	private Context mContext;
	private SharedPreferences mUser;
	private SharedPreferences mDefault;

	private PreferenceManager(Context context) {
		mContext = context;
		mUser = context.getSharedPreferences("focus_user", Context.MODE_PRIVATE);
		mDefault = context.getSharedPreferences("focus_default", Context.MODE_PRIVATE);
	}

	public static PreferenceManager getInstance() {
		// The no-argument form uses the application object, so it works where no Context is at
		// hand.
		return getInstance(AppApplication.getInstance());
	}

	public static synchronized PreferenceManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Comparing against the stored application context means a call with a new application
		// context builds fresh stores instead of returning ones bound to the old context.
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new PreferenceManager(app);
		}
		return mInstance;
	}

	public void saveUserData(String key, String value) {
		if (value == null) {
			// commit writes synchronously, so the removal is finished before this returns.
			mUser.edit().remove(key).commit();
		} else {
			mUser.edit().putString(key, value).commit();
		}
	}

	public void saveUserData(String key, int value) {
		mUser.edit().putInt(key, value).commit();
	}

	public void saveUserData(String key, long value) {
		mUser.edit().putLong(key, value).commit();
	}

	public void saveUserData(String key, boolean value) {
		mUser.edit().putBoolean(key, value).commit();
	}

	public String getUserStringData(String key, String defValue) {
		return mUser.getString(key, defValue);
	}

	public int getUserIntData(String key, int defValue) {
		return mUser.getInt(key, defValue);
	}

	public long getUserLongData(String key, long defValue) {
		return mUser.getLong(key, defValue);
	}

	public boolean getUserBoolData(String key, boolean defValue) {
		return mUser.getBoolean(key, defValue);
	}

	public boolean containsUserValue(String key) {
		return mUser.contains(key);
	}

	public void clearUserData() {
		mUser.edit().clear().commit();
	}

	/**
	 * Unlike saveUserData, a null value here goes straight to putString, which on Android removes
	 * the key.
	 */
	public void saveDefaultData(String key, String value) {
		mDefault.edit().putString(key, value).commit();
	}

	public void saveDefaultData(String key, long value) {
		mDefault.edit().putLong(key, value).commit();
	}

	public void saveDefaultData(String key, boolean value) {
		mDefault.edit().putBoolean(key, value).commit();
	}

	public String getDefaultStringData(String key, String defValue) {
		return mDefault.getString(key, defValue);
	}

	public long getDefaultLongData(String key, long defValue) {
		return mDefault.getLong(key, defValue);
	}

	public boolean getDefaultBoolData(String key, boolean defValue) {
		return mDefault.getBoolean(key, defValue);
	}
}
