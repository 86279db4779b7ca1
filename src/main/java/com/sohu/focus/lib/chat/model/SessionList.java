package com.sohu.focus.lib.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表（MessageManager.getSessions()）
 */
public class SessionList {

	/**
	 * 一个会话：对方 uid、会话 id、未读数和消息（最后一条为最新）
	 */
	public static class Session implements Serializable {
		private static final long serialVersionUID = 1L;

		private long peer;
		private long sessionId;
		private int count;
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
