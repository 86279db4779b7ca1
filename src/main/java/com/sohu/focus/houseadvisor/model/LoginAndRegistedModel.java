/*
 * Jackson target for the token answer of login or registration: errorCode, errorMessage, and a
 * Token with a uid, an access token and its lifetime.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Token answer; errorCode 1 is the failure code; expire_in is relative seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginAndRegistedModel {
	private int errorCode;
	private String errorMessage;
	private Token data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Token getData() {
		return data;
	}

	public void setData(Token data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Token {
		/**
		 * uid is a String here, while LoginBean and Consultant hold it as a long.
		 */
		private String uid;
		/**
		 * Jackson takes property names from the accessors, so getAccess_token and getExpire_in map
		 * the underscored keys access_token and expire_in.
		 */
		private String access_token;
		private long expire_in;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public long getExpire_in() {
			return expire_in;
		}

		public void setExpire_in(long expire_in) {
			this.expire_in = expire_in;
		}
	}
}
