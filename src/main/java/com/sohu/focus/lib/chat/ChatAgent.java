/*
 * Static entry point for the chat screens. start must run first: it stores the application context
 * and the user's parameters in ChatUtils preferences, which send, getSessions and MessageManager
 * read back later, and then starts the advisor or normal chat service by action name. Outgoing
 * messages get a random UUID msgId, are saved through MessageManager and are handed to
 * ChatService. HTTP reads go through RequestLoader and reach callers as a parsed object or null.
 */
package com.sohu.focus.lib.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.http.UrlUtils;
import com.sohu.focus.lib.chat.model.Announcement;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;
import com.sohu.focus.lib.chat.service.ChatService;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 聊天库入口：启动/停止 ChatService，发送与重发消息（先存入 MessageManager），取公告和服务器上的会话（主线程回调，失败为 null）。
 * LocalBroadcastManager 广播（extra "message" 为 ChatMessage，"status" 为 connection_status）：ACTION_MESSAGE_RECEIVED 新消息，
 * ACTION_MESSAGE_STATUS 自己消息的发送结果，ACTION_CONNECTION 连接状态，ACTION_TOKEN 账号在别处登录。
 */
public class ChatAgent {
	public static final String ACTION_MESSAGE_RECEIVED = "com.sohu.focus.lib.chat.messagerev";
	public static final String ACTION_TOKEN = "com.sohu.focus.lib.chat.TOKEN";
	public static final String ACTION_MESSAGE_STATUS = "com.sohu.focus.lib.chat.messagestatus";
	public static final String ACTION_CONNECTION = "com.sohu.focus.lib.chat.connection";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_STATUS = "status";

	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Set by start or setContext. broadcast, send and resend use it, so one of those two must be
	 * called first.
	 */
	private static Context sContext;

	public interface ParamsListener {
		long getUid();

		String getAccessToken();

		String getGroupId();

		String getUserAuthStatus();

		String getUrlParams();

		int getUserType();

		String getDeviceToken();
	}

	public interface ResultListener<T> {
		void onResult(T result);
	}

	public static void start(Context context, ParamsListener listener) {
		setContext(context);
		ChatUtils.saveData(ChatUtils.KEY_UID, String.valueOf(listener.getUid()));
		ChatUtils.saveData(ChatUtils.KEY_TOKEN, listener.getAccessToken());
		ChatUtils.saveData(ChatUtils.KEY_GROUP, listener.getGroupId());
		ChatUtils.saveData(ChatUtils.KEY_AUTH, listener.getUserAuthStatus());
		ChatUtils.saveData(ChatUtils.KEY_USER_TYPE, String.valueOf(listener.getUserType()));
		ChatUtils.saveData(ChatUtils.KEY_DEVICE, listener.getDeviceToken());
		UrlUtils.init(listener.getUrlParams());
		// A user type of 1 selects the advisor service action, and any other value selects the
		// normal one. stopAdvisior stops only the advisor service.
		sContext.startService(serviceIntent(sContext, listener.getUserType() == 1 ? R.string.focus_chat_service_advisor : R.string.focus_chat_service));
	}

	public static void stopAdvisior(Context context) {
		context.stopService(serviceIntent(context, R.string.focus_chat_service_advisor));
	}

	private static Intent serviceIntent(Context context, int action) {
		// An action intent limited by setPackage to this app's own package.
		return new Intent(context.getString(action)).setPackage(context.getPackageName());
	}

	public static void clearLibPreferenceData() {
		ChatUtils.clear();
	}

	public static void setContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}

	public static boolean getAuthStatus() {
		// A missing key, or a context that is not set yet, falls back to "0", which reads as not
		// authenticated.
		return "1".equals(ChatUtils.getData(ChatUtils.KEY_AUTH, "0"));
	}

	public static ChatMessage sendText(long to, String text, String groupId, int clientType) {
		return send(to, ChatMessage.TYPE_TEXT, text, groupId, clientType);
	}

	public static ChatMessage sendPicture(long to, String path, String groupId, int clientType) {
		return send(to, ChatMessage.TYPE_PICTURE, path, groupId, clientType);
	}

	private static ChatMessage send(long to, int type, String content, String groupId, int clientType) {
		ChatMessage msg = new ChatMessage();
		msg.setMsgId(UUID.randomUUID().toString());
		// The sender is the uid stored by start. When none is stored, the default "0" parses to 0.
		msg.setFrom(Long.parseLong(ChatUtils.getData(ChatUtils.KEY_UID, "0")));
		msg.setTo(to);
		msg.setSendor(ChatMessage.SENDOR_ME);
		msg.setMsgType(type);
		msg.setContent(content);
		msg.setGroupId(groupId);
		msg.setClientType(clientType);
		// Reuses the peer's stored session id, or 0 when the peer has no session row yet.
		// saveMessage later fills in ids of 0 once a real id arrives.
		msg.setSessionId(MessageManager.getInstance(sContext).getSessionId(to));
		resend(msg);
		return msg;
	}

	/**
	 * 发出（或重发）一条自己的消息；连接不可用时消息马上标为失败
	 */
	public static void resend(ChatMessage msg) {
		// The time is reset on every attempt, so a resent message moves to the end of its
		// conversation, which is ordered by time.
		msg.setTime(System.currentTimeMillis());
		msg.setStatus(ChatMessage.STATUS_SENDING);
		// Saved as sending before the hand-off. The second save below reuses the same msgId, so it
		// updates this row instead of adding one.
		MessageManager.getInstance(sContext).saveMessage(msg);
		if (!ChatService.send(msg)) {
			msg.setStatus(ChatMessage.STATUS_FAILED);
			MessageManager.getInstance(sContext).saveMessage(msg);
			// Only an immediate failure is broadcast here. A successful hand-off sends nothing
			// from this method.
			broadcast(ACTION_MESSAGE_STATUS, EXTRA_MESSAGE, msg);
		}
	}

	public static void broadcast(String action, String key, java.io.Serializable value) {
		Intent intent = new Intent(action);
		// A null key sends the action with no extra.
		if (key != null) {
			intent.putExtra(key, value);
		}
		LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
	}

	public static void getAnnouncements(Context context, ResultListener<ArrayList<Announcement>> listener) {
		get(context, UrlUtils.getAnnouncementUrl(), "chat_announcements", new TypeReference<ArrayList<Announcement>>() {
		}, listener);
	}

	public static void getSessions(Context context, ResultListener<SessionList> listener) {
		get(context, UrlUtils.getSessionsUrl(ChatUtils.getData(ChatUtils.KEY_UID, ""), ChatUtils.getData(ChatUtils.KEY_TOKEN, "")),
				"chat_sessions", new TypeReference<SessionList>() {
				}, listener);
	}

	private static <T> void get(Context context, String url, Object tag, final TypeReference<T> type, final ResultListener<T> listener) {
		RequestLoader.getInstance(context).requestString(LoaderInterface.RequestMethod.GET, url, null, null, null, false, 0, tag,
				new LoaderInterface.StringResponseListener() {
					@Override
					public void onCache(String json, long duration) {
					}

					@Override
					public void onResponse(String json, long duration) {
						// result stays null unless the reply is JSON whose errorCode is exactly 0.
						// A missing errorCode reads as -1, and any parse or conversion exception
						// is swallowed, so callers see every failure only as null.
						T result = null;
						try {
							JsonNode node = MAPPER.readTree(json);
							if (node.path("errorCode").asInt(-1) == 0) {
								result = MAPPER.convertValue(node.get("data"), type);
							}
						} catch (Exception e) {
						}
						listener.onResult(result);
					}

					@Override
					public void onError(FocusResponseError.CODE code) {
						listener.onResult(null);
					}
				});
	}
}
