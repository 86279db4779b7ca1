/*
 * A VolleyError subtype, optionally carrying the NetworkResponse, reported as CODE.ServerError.
 */
package com.sohu.focus.framework.volley;

@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
