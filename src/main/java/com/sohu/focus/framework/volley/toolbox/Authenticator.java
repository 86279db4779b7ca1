/*
 * Supplies an auth token, possibly failing with AuthFailureError, and invalidates a given token.
 */
package com.sohu.focus.framework.volley.toolbox;

import com.sohu.focus.framework.volley.AuthFailureError;

public interface Authenticator {

	public String getAuthToken() throws AuthFailureError;

	public void invalidateAuthToken(String token);

}
