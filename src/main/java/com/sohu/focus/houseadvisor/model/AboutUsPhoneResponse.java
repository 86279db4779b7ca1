/*
 * Jackson target for the about-us phone list: errorCode plus a data array of objects that each
 * hold one phone string. Unknown properties are ignored at both levels.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutUsPhoneResponse {
	private int errorCode;
	private ArrayList<Phone> data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<Phone> getData() {
		return data;
	}

	public void setData(ArrayList<Phone> data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Phone {
		private String phone;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
