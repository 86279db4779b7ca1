/*
 * Generic response envelope that Jackson fills from every chat API reply; callers check the error
 * code before they read the payload.
 */
package com.sohu.focus.lib.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 接口返回的公共外层：{"errorCode":0,"errorMessage":"","type":0,"data":...}，errorCode 0 为成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String errorMessage;
	private int type;
	/**
	 * Typed as Object, so Jackson fills it with maps, lists or plain values, and callers must
	 * convert it to a concrete model such as SessionList themselves.
	 */
	private Object data;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
