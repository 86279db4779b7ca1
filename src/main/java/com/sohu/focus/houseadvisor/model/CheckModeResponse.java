/*
 * Jackson target for the version-check answer: errorCode plus a Version object with a new-version
 * flag, a url, a description and a strict flag.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckModeResponse {
	private int errorCode;
	private Version data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Version getData() {
		return data;
	}

	public void setData(Version data) {
		this.data = data;
	}

	/**
	 * The booleans map from the keys newVersion and strict through their is-getters; when a key is
	 * absent, the boolean stays false and the string stays null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Version {
		private boolean newVersion;
		private String url;
		private String description;
		private boolean strict;

		public boolean isNewVersion() {
			return newVersion;
		}

		public void setNewVersion(boolean newVersion) {
			this.newVersion = newVersion;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public boolean isStrict() {
			return strict;
		}

		public void setStrict(boolean strict) {
			this.strict = strict;
		}
	}
}
