/*
 * Application subclass whose onCreate only hands off to the platform's own startup.
 */
package com.sohu.focus.framework.app;

import android.app.Application;

/**
 * 框架的 Application 基类
 */
public class FocusApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
