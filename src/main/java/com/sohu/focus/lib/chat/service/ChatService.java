/*
 * Keeps a single WebSocket to the chat server alive while it runs. connect reads credentials from
 * ChatUtils, keeps or replaces mClient, and reports each state through setStatus, which both
 * stores and broadcasts it. Each Client callback first checks that it is still mClient, so events
 * from a replaced socket are dropped. Frames are handled on the socket's own thread, while
 * reconnects are posted to the main-looper Handler. The static send reaches the live socket
 * through sRunning.
 */
package com.sohu.focus.lib.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.lib.chat.model.ChatMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * 聊天长连接服务。用 ChatUtils 里 ChatAgent.start 存下的 uid/token 连 EnvironmentManager.getKeepServiceWsUri()
 * (?uid=&token=&userType=&groupId=&deviceToken=)，只在已认证时连接；断开后 5 秒重连，token 被拒(4001)或被踢不重连。
 * 帧为 JSON：收 {"type":"msg","msg":{...}} 新消息、{"type":"ack","msg":{...}} 自己消息已送达、{"type":"kickout"} 别处登录；
 * 发 {"type":"send","msg":{...},"data":"图片 base64"}。
 */
public class ChatService extends Service {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final int CLOSE_INVALID_TOKEN = 4001;
	private static final long RECONNECT_DELAY = 5000;
	/**
	 * The live instance, set in onCreate and cleared in onDestroy only if it still points to this
	 * instance, so a newer instance is never cleared by an older one.
	 */
	private static ChatService sRunning;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because it is written during connect and read from WebSocket callback threads and
	 * from the static send.
	 */
	private volatile Client mClient;
	private String mUid;
	private String mToken;
	/**
	 * Set only in onDestroy; it stops closed from scheduling any further reconnect.
	 */
	private boolean mStopped;

	private final Runnable mReconnect = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ChatAgent.setContext(this);
		sRunning = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connect();
		// START_STICKY lets the system restart the service after it is killed; the intent is never
		// read, so a null intent on restart is harmless.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// mStopped is set before close so that the resulting onClose does not schedule a
		// reconnect.
		mStopped = true;
		mHandler.removeCallbacks(mReconnect);
		if (mClient != null) {
			mClient.close();
		}
		if (sRunning == this) {
			sRunning = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void connect() {
		String uid = ChatUtils.getData(ChatUtils.KEY_UID, "");
		String token = ChatUtils.getData(ChatUtils.KEY_TOKEN, "");
		// Missing credentials or a failed authentication stop the service instead of connecting,
		// which is how a cleared token ends reconnect attempts.
		if (ChatUtils.isEmpty(uid) || ChatUtils.isEmpty(token) || !ChatAgent.getAuthStatus()) {
			stopSelf();
			return;
		}
		// The existing socket is kept when the credentials are unchanged and it is open or still
		// connecting; a changed token, or a socket that is closing or closed, falls through to a
		// fresh connection.
		if (mClient != null && uid.equals(mUid) && token.equals(mToken)
				&& (mClient.isOpen() || mClient.getReadyState() == ReadyState.NOT_YET_CONNECTED)) {
			return;
		}
		Client old = mClient;
		// mClient is cleared before the old socket is closed so that its later onClose sees a
		// different mClient and closed ignores it.
		mClient = null;
		if (old != null) {
			old.close();
		}
		mUid = uid;
		mToken = token;
		try {
			mClient = new Client(URI.create(EnvironmentManager.getKeepServiceWsUri() + "?uid=" + uid + "&token=" + enc(token)
					+ "&userType=" + ChatUtils.getData(ChatUtils.KEY_USER_TYPE, "1") + "&groupId="
					+ enc(ChatUtils.getData(ChatUtils.KEY_GROUP, "")) + "&deviceToken=" + enc(ChatUtils.getData(ChatUtils.KEY_DEVICE, ""))));
		} catch (IOException e) {
			// Reached only when enc fails to encode; mClient then stays null, no status is set and
			// no reconnect is scheduled.
			return;
		}
		setStatus(ChatUtils.STATUS_CONNECTING);
		// Non-blocking: the handshake runs on the library's own thread, and onOpen or onClose
		// reports the outcome.
		mClient.connect();
	}

	private static String enc(String s) throws IOException {
		// Null becomes an empty parameter value rather than the text "null".
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private void setStatus(String status) {
		ChatUtils.saveData(ChatUtils.KEY_STATUS, status);
		// Stored as well as broadcast, so code that starts later can read the latest state.
		ChatAgent.broadcast(ChatAgent.ACTION_CONNECTION, ChatAgent.EXTRA_STATUS, status);
	}

	/**
	 * 经当前连接发出一条消息（图片读本地文件随帧发出）；没有可用连接返回 false
	 */
	public static boolean send(ChatMessage msg) {
		ChatService service = sRunning;
		Client client = service == null ? null : service.mClient;
		// False covers both a stopped service and a socket that is not open yet or has closed,
		// leaving the caller to mark the message failed.
		if (client == null || !client.isOpen()) {
			return false;
		}
		try {
			ObjectNode frame = MAPPER.createObjectNode();
			frame.put("type", "send");
			frame.set("msg", MAPPER.valueToTree(msg));
			if (msg.getMsgType() == ChatMessage.TYPE_PICTURE) {
				File file = new File(msg.getContent());
				// A missing file has length 0 and then makes FileInputStream throw, which the
				// catch below turns into a false return.
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					int n = 0;
					int r;
					// Loops because read may return fewer bytes than asked for; it stops once the
					// buffer is full or the stream ends.
					while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) {
						n += r;
					}
				} finally {
					in.close();
				}
				// NO_WRAP keeps the Base64 text on one line with no newlines inside the JSON
				// string.
				frame.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
			}
			client.send(frame.toString());
			return true;
		} catch (Exception e) {
			LogUtils.e("chat send failed: " + e);
			return false;
		}
	}

	private void receive(Client client, String text) {
		try {
			JsonNode node = MAPPER.readTree(text);
			// path returns a missing node instead of null, so a frame with no type reads as "" and
			// matches no branch.
			String type = node.path("type").asText();
			if ("kickout".equals(type)) {
				// The kicked flag makes closed skip the reconnect, and the cleared token makes any
				// later connect stop the service.
				client.kicked = true;
				ChatUtils.saveData(ChatUtils.KEY_TOKEN, "");
				ChatAgent.broadcast(ChatAgent.ACTION_TOKEN, null, null);
			} else if ("msg".equals(type) || "ack".equals(type)) {
				ChatMessage msg = MAPPER.treeToValue(node.get("msg"), ChatMessage.class);
				// An echoed ack and a pushed message both count as delivered, so the status is
				// forced to sent before saving.
				msg.setStatus(ChatMessage.STATUS_SENT);
				boolean isNew = MessageManager.getInstance(this).saveMessage(msg);
				// Acks are broadcast every time, while a received message is broadcast only when
				// saveMessage returns true.
				if ("ack".equals(type)) {
					ChatAgent.broadcast(ChatAgent.ACTION_MESSAGE_STATUS, ChatAgent.EXTRA_MESSAGE, msg);
				} else if (isNew) {
					ChatAgent.broadcast(ChatAgent.ACTION_MESSAGE_RECEIVED, ChatAgent.EXTRA_MESSAGE, msg);
				}
			}
		} catch (IOException e) {
			LogUtils.e("chat frame ignored: " + text);
		}
	}

	private void closed(Client client, int code) {
		if (client != mClient) {
			return;
		}
		// failSending runs on every close of the current socket, whatever the close code.
		MessageManager.getInstance(this).failSending();
		boolean refused = client.kicked || code == CLOSE_INVALID_TOKEN;
		// A socket that opened and then dropped reports DISCONNECTED and retries after 5 s; one
		// that never opened reports FAILED and still retries; a kick or close code 4001 reports
		// FAILED with no retry.
		setStatus(client.opened && !refused ? ChatUtils.STATUS_DISCONNECTED : ChatUtils.STATUS_FAILED);
		if (!mStopped && !refused) {
			// Removing any pending callback first keeps at most one reconnect queued.
			mHandler.removeCallbacks(mReconnect);
			mHandler.postDelayed(mReconnect, RECONNECT_DELAY);
		}
	}

	private class Client extends WebSocketClient {
		/**
		 * These flags are per socket, set on its callback thread, and read by closed to choose the
		 * status and whether to retry.
		 */
		boolean kicked;
		boolean opened;

		Client(URI uri) {
			super(uri);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			opened = true;
			if (this == mClient) {
				setStatus(ChatUtils.STATUS_CONNECTED);
			}
		}

		@Override
		public void onMessage(String message) {
			if (this == mClient) {
				receive(this, message);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			closed(this, code);
		}

		@Override
		public void onError(Exception ex) {
			LogUtils.e("chat socket error: " + ex);
		}
	}
}
