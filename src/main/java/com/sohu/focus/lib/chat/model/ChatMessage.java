/*
 * Jackson-mapped chat message shared by server JSON and socket frames. getPeer derives the other
 * party from the sender role. The local send status is kept out of JSON in both directions, so it
 * exists only on the client.
 */
package com.sohu.focus.lib.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 一条聊天消息。sendor：1 自己（顾问）发出，2 客户发出，3 系统（公告，from = -1）。
 * msgType：1 文字，2 图片（content 为图片地址，发送中为本地路径）。status 只在本地：0 已发送，1 发送中，2 失败。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * SENDOR_ME is the only sender-role constant; the other roles are compared as raw numbers.
	 */
	public static final int SENDOR_ME = 1;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PICTURE = 2;
	public static final int STATUS_SENT = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_FAILED = 2;

	private String msgId;
	private long id;
	private long sessionId;
	private long from;
	private long to;
	private int sendor;
	private int msgType;
	private String content;
	private long time;
	private String groupId;
	private int clientType;
	/**
	 * Defaults to 0, which equals STATUS_SENT, so a message parsed from JSON counts as sent until
	 * a caller sets another status.
	 */
	private int status;

	/**
	 * 会话对方的 uid（公告为 -1）
	 */
	@JsonIgnore
	public long getPeer() {
		// For sendor 1 with from 5 and to 9 it returns 9, and for sendor 2 with from 9 and to 5 it
		// also returns 9; an announcement with from -1 and any sendor other than 1 returns -1.
		return sendor == SENDOR_ME ? to : from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public int getSendor() {
		return sendor;
	}

	public void setSendor(int sendor) {
		this.sendor = sendor;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	@JsonIgnore
	public int getStatus() {
		return status;
	}

	@JsonIgnore
	public void setStatus(int status) {
		this.status = status;
	}
}
