/*
 * Handles broadcasts from the JPush SDK and acts only on custom-message broadcasts; every other
 * action is ignored. The message payload is parsed as JSON into PushContent with Jackson. When the
 * stored "push_notify_off_on" value is 0 and the parsed type is 1, it posts a system notification
 * that opens SplashActivity when tapped.
 */
package com.sohu.focus.houseadvisor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.houseadvisor.model.PushContent;
import com.sohu.focus.houseadvisor.ui.activity.SplashActivity;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;

import java.io.IOException;

public class PushNewsReceiver extends BroadcastReceiver {
	private static final String TAG = "Receiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 推送开关为0时才显示通知
			boolean isPush = PreferenceManager.getInstance().getUserIntData(
					"push_notify_off_on", 0) == 0 ? true
					: false;
			// A missing preference counts as 0, so pushes are shown unless the switch holds
			// another value; with no extras there is no payload to parse.
			if (!isPush || bundle == null)
				return;
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);

			// Any parse failure leaves pushMessage null, which is logged below rather than thrown.
			ObjectMapper hObjectMapper = new ObjectMapper();
			PushContent pushMessage = null;
			try {
				pushMessage = hObjectMapper.readValue(msg,
						PushContent.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (pushMessage != null) {
				// 类型为1显示通知
				if (pushMessage.getType() == 1) {
					NotificationManager mNM = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification n = new Notification(R.drawable.ic_launcher,
							pushMessage.getMessage(),
							System.currentTimeMillis());
					n.defaults = Notification.DEFAULT_ALL;
					Intent mIntent = new Intent();
					mIntent.setClass(context, SplashActivity.class);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent,
					// updating it on each post.
					PendingIntent pi = PendingIntent.getActivity(context, 0,
							mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					n.setLatestEventInfo(context, "搜狐置业助手", pushMessage.getMessage(), pi);
					// FLAG_AUTO_CANCEL removes the notification once it is tapped.
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					// Fixed id 0 means each notification replaces the previous one, including the
					// chat notification AppApplication posts with the same id.
					mNM.notify(0, n);
				}
			} else {
				Log.d(TAG, "content is error");
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		}
	}
}
