/*
 * Jackson wrapper for a consultant answer: errorCode and the Consultant profile under data; data
 * stays null when the JSON has no data key.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsultantResponse {
	private int errorCode;
	private Consultant data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Consultant getData() {
		return data;
	}

	public void setData(Consultant data) {
		this.data = data;
	}
}
