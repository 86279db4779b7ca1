/*
 * Checks which JPush custom messages make PushNewsReceiver post a notification. Only type 1
 * messages are expected to notify, and only while the push_notify_off_on preference is unset.
 */
package com.sohu.focus.houseadvisor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sohu.focus.houseadvisor.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushNewsReceiverTest {

	/**
	 * Calls onReceive directly and returns how many notifications are showing. It then cancels
	 * them all, so each call starts from zero.
	 */
	private int pushAndCount(String message) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message);
		new PushNewsReceiver().onReceive(app, intent);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int n = shadowOf(nm).size();
		nm.cancelAll();
		return n;
	}

	@Test
	public void onlyTypeOneNotifiesAndOnlyWhilePushIsOn() {
		assertEquals(0, pushAndCount("{\"type\":2,\"message\":\"x\"}"));
		assertEquals(1, pushAndCount("{\"type\":1,\"message\":\"新楼盘开盘\"}"));
		// Once this flag is 1, a type 1 message is expected to produce no notification.
		PreferenceManager.getInstance().saveUserData("push_notify_off_on", 1);
		assertEquals(0, pushAndCount("{\"type\":1,\"message\":\"新楼盘开盘\"}"));
	}
}
