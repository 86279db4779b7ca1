/*
 * Jackson target for the login answer: errorCode and errorMessage at the top, and a UserInfo
 * carrying the session and the account's state.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginBean {
	private int errorCode;
	private String errorMessage;
	private UserInfo data;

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

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class UserInfo {
		private int status;
		private String phone;
		/**
		 * cityId, uid and groupId are all longs here, unlike the int groupId in Consultant.
		 */
		private long cityId;
		private long uid;
		/**
		 * This maps the camel-case key expireIn, not the expire_in of LoginAndRegistedModel, so
		 * one answer's JSON does not fill the other's token fields.
		 */
		private long expireIn;
		/**
		 * The booleans authenticated and newRegister map from keys of those names through their
		 * is-getters, and read as false when the key is absent.
		 */
		private boolean authenticated;
		/**
		 * This maps the key accessToken; a JSON access_token is ignored here because unknown
		 * properties are skipped.
		 */
		private String accessToken;
		private long groupId;
		private boolean newRegister;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public long getCityId() {
			return cityId;
		}

		public void setCityId(long cityId) {
			this.cityId = cityId;
		}

		public long getUid() {
			return uid;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}

		public long getExpireIn() {
			return expireIn;
		}

		public void setExpireIn(long expireIn) {
			this.expireIn = expireIn;
		}

		public boolean isAuthenticated() {
			return authenticated;
		}

		public void setAuthenticated(boolean authenticated) {
			this.authenticated = authenticated;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public boolean isNewRegister() {
			return newRegister;
		}

		public void setNewRegister(boolean newRegister) {
			this.newRegister = newRegister;
		}
	}
}
