/*
 * Payload of the chat server's sessions endpoint: whether the user is authenticated, plus the
 * user's conversations, each with a peer, an unread count and its messages. Session is
 * Serializable but the outer SessionList is not.
 */
package com.sohu.focus.lib.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表（MessageManager.getSessions()）；聊天服务器 sessions 接口的 data：是否已认证和会话
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionList {
	private boolean authenticated;
	/**
	 * Starts as an empty list and has no setter; Jackson's default getter-as-setter handling fills
	 * it in place through getSessions.
	 */
	private ArrayList<Session> sessions = new ArrayList<Session>();

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public ArrayList<Session> getSessions() {
		return sessions;
	}

	/**
	 * 一个会话：对方 uid、会话 id、未读数和消息（最后一条为最新）
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Session implements Serializable {
		private static final long serialVersionUID = 1L;

		private long peer;
		private long sessionId;
		/**
		 * The unread count, which MessageListAdapter shows as a badge once it is above zero.
		 */
		private int count;
		/**
		 * Kept in order with the newest message last, and MessageListAdapter reads that last
		 * element, so it must not be empty when a session is displayed.
		 */
		private List<ChatMessage> messages = new ArrayList<ChatMessage>();

		public long getPeer() {
			return peer;
		}

		public void setPeer(long peer) {
			this.peer = peer;
		}

		public long getSessionId() {
			return sessionId;
		}

		public void setSessionId(long sessionId) {
			this.sessionId = sessionId;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<ChatMessage> getMessages() {
			return messages;
		}
	}
}
