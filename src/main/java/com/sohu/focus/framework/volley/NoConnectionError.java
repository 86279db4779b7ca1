/*
 * A NetworkError subtype, which FocusResponseError reports as CODE.NoConnectionError rather than
 * NetworkError.
 */
package com.sohu.focus.framework.volley;

@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
