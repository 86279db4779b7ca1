/*
 * A VolleyError subtype with no state of its own, reported as CODE.TimeoutError.
 */
package com.sohu.focus.framework.volley;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
