package com.sohu.focus.houseadvisor.http;

import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * Answers of a {@link Request}, on the main thread. errorCode may be null.
 */
public interface ResponseListener<T> {
	public void loadFromCache(T response, long dataTime);

	public void loadFinish(T response, long dataTime);

	public void loadError(FocusResponseError.CODE errorCode);
}
