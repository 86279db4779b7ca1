/*
 * Stores chat messages and one session row per peer in SQLite behind a single shared instance.
 * getInstance reopens the database whenever the stored uid or the application context changes,
 * closing the old helper. saveMessage upserts by msgId and keeps the session row in step within
 * one transaction. getSessions joins each session with its latest message, and getMessages pages
 * one conversation. The remaining methods reset unread counts, fail sending messages and delete
 * sessions. The query and update methods are synchronized on the instance.
 */
package com.sohu.focus.lib.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 本地会话与消息（SQLite，每个登录 uid 一个库 focus_chat_&lt;uid&gt;.db）。会话以对方 uid（peer，公告为 -1）区分，
 * 最近的在前；一个会话的消息按时间从旧到新。saveMessage 按 msgId 插入或更新，新收到的消息使未读数加一。
 */
public class MessageManager extends SQLiteOpenHelper {
	private static MessageManager sInstance;
	private final Context mContext;

	private MessageManager(Context context, String name) {
		super(context, name, null, 1);
		mContext = context;
	}

	public static synchronized MessageManager getInstance(Context context) {
		String name = "focus_chat_" + ChatUtils.getData(ChatUtils.KEY_UID, "") + ".db";
		// For example, when the stored uid changes from 7 to 8, the name goes from focus_chat_7.db
		// to focus_chat_8.db and a new helper is built.
		if (sInstance == null || !name.equals(sInstance.getDatabaseName()) || sInstance.mContext != context.getApplicationContext()) {
			if (sInstance != null) {
				sInstance.close();
			}
			sInstance = new MessageManager(context.getApplicationContext(), name);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because msgId is UNIQUE, one message never has two rows. _id breaks ties between
		// messages with equal times.
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT UNIQUE, id INTEGER, sessionId INTEGER,"
				+ " peer INTEGER, fromUid INTEGER, toUid INTEGER, sendor INTEGER, msgType INTEGER, content TEXT, time INTEGER,"
				+ " groupId TEXT, clientType INTEGER, status INTEGER)");
		db.execSQL("CREATE TABLE session (peer INTEGER PRIMARY KEY, sessionId INTEGER, unread INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized boolean saveMessage(ChatMessage m) {
		SQLiteDatabase db = getWritableDatabase();
		String peer = String.valueOf(m.getPeer());
		ContentValues v = new ContentValues();
		v.put("msgId", m.getMsgId());
		v.put("id", m.getId());
		v.put("sessionId", m.getSessionId());
		v.put("peer", m.getPeer());
		v.put("fromUid", m.getFrom());
		v.put("toUid", m.getTo());
		v.put("sendor", m.getSendor());
		v.put("msgType", m.getMsgType());
		v.put("content", m.getContent());
		v.put("time", m.getTime());
		v.put("groupId", m.getGroupId());
		v.put("clientType", m.getClientType());
		v.put("status", m.getStatus());
		db.beginTransaction();
		try {
			// The update runs first. Zero rows changed means the msgId is new, so it is inserted.
			// A resend or a status change hits the existing row instead.
			boolean isNew = db.update("message", v, "msgId=?", new String[] { m.getMsgId() }) == 0;
			if (isNew) {
				db.insert("message", null, v);
			}
			Cursor c = db.rawQuery("SELECT unread, sessionId FROM session WHERE peer=?", new String[] { peer });
			boolean exists = c.moveToFirst();
			int unread = exists ? c.getInt(0) : 0;
			long sessionId = exists ? c.getLong(1) : 0;
			c.close();
			ContentValues s = new ContentValues();
			s.put("peer", m.getPeer());
			// A message without a session id keeps the stored one. For example, with 5 stored, a
			// message carrying 0 keeps 5, and one carrying 9 replaces it.
			s.put("sessionId", m.getSessionId() != 0 ? m.getSessionId() : sessionId);
			// Only a newly inserted message not sent by this user adds one unread. Saving a known
			// message again leaves the count unchanged.
			s.put("unread", unread + (isNew && m.getSendor() != ChatMessage.SENDOR_ME ? 1 : 0));
			// REPLACE rewrites the whole row, which is why unread and sessionId were read first
			// and carried over.
			db.insertWithOnConflict("session", null, s, SQLiteDatabase.CONFLICT_REPLACE);
			if (m.getSessionId() != 0) {
				// Fills in this session id on the peer's earlier messages that were saved with 0.
				db.execSQL("UPDATE message SET sessionId=? WHERE peer=? AND sessionId=0", new Object[] { m.getSessionId(), m.getPeer() });
			}
			db.setTransactionSuccessful();
			return isNew;
		} finally {
			db.endTransaction();
		}
	}

	public synchronized ArrayList<SessionList.Session> getSessions() {
		ArrayList<SessionList.Session> list = new ArrayList<SessionList.Session>();
		// The subquery picks each peer's newest message by time, with _id as tie-break. The inner
		// join drops sessions that have no messages, and the list is ordered by that message's
		// time.
		Cursor c = getReadableDatabase().rawQuery("SELECT m.*, s.sessionId AS sid, s.unread AS unread FROM session s JOIN message m"
				+ " ON m._id = (SELECT _id FROM message WHERE peer = s.peer ORDER BY time DESC, _id DESC LIMIT 1) ORDER BY m.time DESC", null);
		while (c.moveToNext()) {
			SessionList.Session s = new SessionList.Session();
			s.setPeer(c.getLong(c.getColumnIndex("peer")));
			s.setSessionId(c.getLong(c.getColumnIndex("sid")));
			s.setCount(c.getInt(c.getColumnIndex("unread")));
			s.getMessages().add(read(c));
			list.add(s);
		}
		c.close();
		return list;
	}

	public synchronized ArrayList<ChatMessage> getMessages(long peer, int offset, int count) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		// Reads newest-first so that LIMIT and OFFSET count back from the latest message, then
		// reverses to oldest-first. For example, offset 20 and count 20 return the 21st to the
		// 40th counted from the newest.
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM message WHERE peer=? ORDER BY time DESC, _id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(peer), String.valueOf(count), String.valueOf(offset) });
		while (c.moveToNext()) {
			list.add(read(c));
		}
		c.close();
		Collections.reverse(list);
		return list;
	}

	private ChatMessage read(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.setMsgId(c.getString(c.getColumnIndex("msgId")));
		m.setId(c.getLong(c.getColumnIndex("id")));
		m.setSessionId(c.getLong(c.getColumnIndex("sessionId")));
		m.setFrom(c.getLong(c.getColumnIndex("fromUid")));
		m.setTo(c.getLong(c.getColumnIndex("toUid")));
		m.setSendor(c.getInt(c.getColumnIndex("sendor")));
		m.setMsgType(c.getInt(c.getColumnIndex("msgType")));
		m.setContent(c.getString(c.getColumnIndex("content")));
		m.setTime(c.getLong(c.getColumnIndex("time")));
		m.setGroupId(c.getString(c.getColumnIndex("groupId")));
		m.setClientType(c.getInt(c.getColumnIndex("clientType")));
		m.setStatus(c.getInt(c.getColumnIndex("status")));
		return m;
	}

	public synchronized long getSessionId(long peer) {
		Cursor c = getReadableDatabase().rawQuery("SELECT sessionId FROM session WHERE peer=?", new String[] { String.valueOf(peer) });
		long id = c.moveToFirst() ? c.getLong(0) : 0;
		c.close();
		return id;
	}

	public synchronized void markRead(long peer) {
		getWritableDatabase().execSQL("UPDATE session SET unread=0 WHERE peer=?", new Object[] { peer });
	}

	public synchronized int getUnreadCount() {
		// TOTAL returns 0.0 rather than NULL for an empty table, so with no sessions the count is
		// 0.
		Cursor c = getReadableDatabase().rawQuery("SELECT TOTAL(unread) FROM session", null);
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}

	/**
	 * 消息发送中断开连接时，把发送中的消息标为失败
	 */
	public synchronized void failSending() {
		// Affects sending messages for every peer, not just one.
		getWritableDatabase().execSQL("UPDATE message SET status=? WHERE status=?",
				new Object[] { ChatMessage.STATUS_FAILED, ChatMessage.STATUS_SENDING });
	}

	public synchronized void deleteSession(long sessionId) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = { String.valueOf(sessionId) };
		// Messages go first because the subquery finds their peer through the session row deleted
		// next.
		db.execSQL("DELETE FROM message WHERE peer IN (SELECT peer FROM session WHERE sessionId=?)", args);
		db.execSQL("DELETE FROM session WHERE sessionId=?", args);
	}
}
