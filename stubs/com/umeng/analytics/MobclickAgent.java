/*
 * Stand-in for the UMeng analytics SDK, which no package registry serves. Analytics is not
 * rebuilt: the online-config call the app makes does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
