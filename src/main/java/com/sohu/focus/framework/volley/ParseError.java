/*
 * VolleyError wrapping the exception that made response parsing fail.
 */
package com.sohu.focus.framework.volley;

/**
 * 返回数据解析错误
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
	public ParseError(Throwable cause) {
		super(cause);
	}
}
