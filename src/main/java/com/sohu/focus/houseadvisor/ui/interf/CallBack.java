/*
 * Callback contract: finish hooks with or without a result, login, customer listing and two
 * deprecated entries.
 */
package com.sohu.focus.houseadvisor.ui.interf;

@SuppressWarnings("deprecation")
public interface CallBack {

	public void finishBack(Object object);

	@Deprecated
	public void serachPass();

	public void login();

	@Deprecated
	public void register();

	public void finishBack();

	public void showCustomers();

}
