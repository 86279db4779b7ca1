package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of a login points update; errorCode 0 and 2 both carry data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScoreModeResponse {
	private int errorCode;
	private ScoreMode data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ScoreMode getData() {
		return data;
	}

	public void setData(ScoreMode data) {
		this.data = data;
	}
}
