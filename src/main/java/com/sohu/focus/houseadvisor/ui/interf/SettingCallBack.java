/*
 * Single-method callback telling an implementer to finish.
 */
package com.sohu.focus.houseadvisor.ui.interf;

public interface SettingCallBack {

	void finishBack();
	
}
