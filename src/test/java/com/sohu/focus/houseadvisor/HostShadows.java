package com.sohu.focus.houseadvisor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes Robolectric host the app as Android does for its target SDK 20 (registered in
 * robolectric.properties): MainActivity's tabs run their screens (TabHost and its TabSpec run their
 * own code instead of Robolectric's recording shadows, and LocalActivityManager starts each tab's
 * activity through Robolectric, with the TabActivity as parent, and passes the TabActivity's resume
 * and pause on to the current tab), and services may be started and stopped by action alone.
 */
public class HostShadows {

	@Implements(className = "android.app.ContextImpl")
	public static class ImplicitServiceContext extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
		private ActivityController<? extends Activity> current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> tab = tabs.get(id);
			if (tab == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				tab = Robolectric.buildActivity(type, intent);
				shadowOf(tab.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				tab.create().start().postCreate(null);
				tabs.put(id, tab);
			} else {
				tab.newIntent(intent);
			}
			if (tab != current) {
				if (resumed && current != null) {
					current.pause();
				}
				current = tab;
				if (resumed) {
					tab.resume();
				}
			}
			return tab.get().getWindow();
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null) {
				current.pause();
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> tab = tabs.get(id);
			return tab == null ? null : tab.get();
		}
	}
}
