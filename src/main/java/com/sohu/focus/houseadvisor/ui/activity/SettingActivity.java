/*
 * Hosts the settings pages in one container. The first page is added only on a fresh start,
 * because after a restore the fragment manager brings back the existing pages and adding again
 * would stack a second copy.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.fragment.SettingFragment;

/**
 * 设置：R.id.content_set里先放设置首页，各子页面由它压入返回栈
 */
public class SettingActivity extends BaseActivity {

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_set, new SettingFragment()).commit();
		}
	}
}
