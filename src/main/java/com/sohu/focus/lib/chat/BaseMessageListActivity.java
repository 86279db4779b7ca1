/*
 * Keeps a session list in step with chat broadcasts. A local receiver, registered in onCreate and
 * removed in onDestroy, sends connection broadcasts to onConnectStatusChanged and the other two
 * registered actions to loadSnapShot. loadListData stores server sessions in MessageManager before
 * redrawing, and loadSnapShot reads the stored sessions and the unread total. The empty public
 * methods are hooks for subclasses.
 */
package com.sohu.focus.lib.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;

import java.util.ArrayList;

/**
 * 会话列表基类：会话来自 MessageManager（聊天服务和 loadListData 把服务器上的消息存在那里），聊天服务广播新消息、
 * 发送结果和连接状态时刷新列表（onMessageListChanged）或报告状态（onConnectStatusChanged）。
 */
public class BaseMessageListActivity extends BaseActivity {

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only three actions are registered, so the else branch handles message-received and
			// message-status broadcasts.
			if (ChatAgent.ACTION_CONNECTION.equals(intent.getAction())) {
				onConnectStatusChanged(intent.getStringExtra(ChatAgent.EXTRA_STATUS));
			} else {
				loadSnapShot();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(ChatAgent.ACTION_MESSAGE_RECEIVED);
		filter.addAction(ChatAgent.ACTION_MESSAGE_STATUS);
		filter.addAction(ChatAgent.ACTION_CONNECTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 从聊天服务器取会话（存入 MessageManager），按服务器答复的认证状态启动聊天服务，再显示会话；失败时只显示本地会话
	 */
	protected void loadListData() {
		ChatAgent.getSessions(this, new ChatAgent.ResultListener<SessionList>() {
			@Override
			public void onResult(SessionList result) {
				if (result != null) {
					MessageManager manager = MessageManager.getInstance(BaseMessageListActivity.this);
					for (SessionList.Session s : result.getSessions()) {
						for (ChatMessage m : s.getMessages()) {
							manager.saveMessage(m);
						}
					}
					// Reached only when the server replied. On failure the service is not started,
					// but loadSnapShot still shows the stored sessions.
					startChatService(result.isAuthenticated());
				}
				loadSnapShot();
			}
		});
	}

	/**
	 * 显示本地保存的会话，并按未读数显示或隐藏消息标签的红点
	 */
	protected void loadSnapShot() {
		MessageManager manager = MessageManager.getInstance(this);
		onMessageListChanged(manager.getSessions());
		// getUnreadCount sums unread over all sessions, so one unread message in any session shows
		// the flag.
		if (manager.getUnreadCount() > 0) {
			showMessageTabFlags();
		} else {
			hideMessageTabFlags();
		}
	}

	public void onMessageListChanged(ArrayList<SessionList.Session> list) {
	}

	public void onConnectStatusChanged(String status) {
	}

	/**
	 * By default the raw uid is shown.
	 */
	public String getNickname(long uid) {
		return String.valueOf(uid);
	}

	public void showMessageTabFlags() {
	}

	public void hideMessageTabFlags() {
	}

	public void startChatService(boolean isAuthenticated) {
	}
}
