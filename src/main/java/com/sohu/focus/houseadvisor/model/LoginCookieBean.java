/*
 * Jackson target for the cookie answer: errorCode, an int type, and a Cookie holding two strings
 * taken from the JSON keys ppinf and pprdig.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginCookieBean {
	private int errorCode;
	private int type;
	private Cookie data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Cookie getData() {
		return data;
	}

	public void setData(Cookie data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Cookie {
		private String ppinf;
		private String pprdig;

		public String getPpinf() {
			return ppinf;
		}

		public void setPpinf(String ppinf) {
			this.ppinf = ppinf;
		}

		public String getPprdig() {
			return pprdig;
		}

		public void setPprdig(String pprdig) {
			this.pprdig = pprdig;
		}
	}
}
