/*
 * Hosts the app's tab container, chooses the starting tab from the "code" intent extra and
 * switches tabs again when a later intent carries a different code. onCreate builds the tabs,
 * publishes the activity in the static instance and then asks the server whether a newer version
 * exists, showing an upgrade dialog if so. On tab 0 the back key must be pressed twice within two
 * seconds to exit; a static flag set by the first press is cleared by a delayed handler message.
 * An intent whose "conflict" extra equals the kick-out constant wipes the stored login data, stops
 * chat and forces a dialog that leads to the login screen.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.upgrade.UpgradeDialog;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.Constants;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.CheckModeResponse;
import com.sohu.focus.houseadvisor.ui.utils.CustomTabHost;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.ChatAgent;

public class MainActivity extends TabActivity {
	/**
	 * Assigned in onCreate after initTab, so it is null until the first onCreate finishes; child
	 * tab activities can reach the host through getInstance.
	 */
	public static MainActivity instance;
	private CustomTabHost mTabHost;
	/**
	 * Static, so the flag is shared by every instance; it stays true from the first back press
	 * until MSG_QUIT arrives two seconds later.
	 */
	private static boolean singleBackPressed = false;
	private static final int MSG_QUIT = 0x99;
	private static int currentCode = -1;
	/**
	 * Page code last applied; -1 when the launching intent had no "code" extra.
	 */
	private int code;
	private String from;

	private AlertDialog.Builder conflictBuilder;

	/**
	 * Only MSG_QUIT is handled, ending the two-second window for the double back press.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_QUIT:
				singleBackPressed = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initTab();
		instance = this;
		checkVersion();
	}

	private void initTab() {
		// The default -1 matches no case in selectPage, so the tab host keeps its initial tab.
		code = getIntent().getIntExtra("code", -1);
		LogUtils.i("code", code + "mainAcitivty");
		mTabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
		mTabHost.initTabHost();
		mTabHost.setWidgetVisible(View.VISIBLE);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("mine")) {

				}
			}
		});
		selectPage(code);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Maps a page code to a tab: 1 gives tab 1, 3 gives tab 0, 5 gives tab 2. Code 2 opens the
	 * user info screen without changing tabs, and any other code does nothing. For example, the
	 * score button in the message list calls selectPage(5), which moves to tab 2.
	 */
	public void selectPage(int code) {
		switch (code) {
		case 1:
			mTabHost.setCurrentTab(1);
			break;
		case 2:
			Intent intentMine = new Intent(this, MUserInforActivity.class);
			intentMine.putExtra("isFromLogin", true);
			startActivity(intentMine);
			break;
		case 3: // 消息
			mTabHost.setCurrentTab(0);
			break;
		case 5: // 获取积分页面
			mTabHost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}

	public void showMessageTabFlags() {
		// 消息
		mTabHost.showTabFlags(0);
	}

	public void hideMessageTabFlags() {
		// 消息
		mTabHost.hideTabFlags(0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// 判断是否注册、登录页面跳转
				if (CommonUtils.notEmpty(from) && from.equals("selectRole")) {
					finish();
				} else if (mTabHost.getCurrentTab() == 0) { // 在消息页面按返回键
					if (!singleBackPressed) { // 保证两秒内点击两次
						Toast.makeText(this, R.string.finish_message, Toast.LENGTH_SHORT).show();
						singleBackPressed = true;
						handler.sendEmptyMessageDelayed(MSG_QUIT, 2 * 1000);
					} else {
						stopService(new Intent(getString(R.string.action_getcitylist)));
						stopService(new Intent(getString(R.string.action_getcityrelated)));
						finish();
					}
				} else {

					// On any other tab, back returns to tab 0 instead of leaving.
					mTabHost.setCurrentTab(0);
				}

				// Consumes the back key-down in every branch so the default finish does not also
				// run.
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The kick-out check runs before any tab switch, so a conflict is handled even when the
		// code is unchanged.
		if (intent.getIntExtra("conflict", 0) == Constants.PUBLIC_KEY_TOKEN_KICKOUT) {
			showConflictDialog();
		}
		// Tab switching is skipped until initTab has built the tab host.
		if (mTabHost != null) {
			int extraCode = intent.getIntExtra("code", -1);
			// Only a changed code switches pages. For example, with code 3 stored, an extra of 5
			// selects tab 2 and then stores 5; the log prints the old value because code is
			// updated after it.
			if (extraCode != code) {
				selectPage(extraCode);
				LogUtils.i("code", "MainActivity onNewIntent  code:" + code);
				code = extraCode;
			}
		}
	}

	/**
	 * 显示下线的alertDialog
	 */
	private void showConflictDialog() {
		// Login data is cleared and chat stopped even when the activity is finishing and no dialog
		// can be shown.
		clearLocalData();
		ChatAgent.stopAdvisior(getApplicationContext());
		if (!MainActivity.this.isFinishing()) {
			try {
				// The builder is reused if one is still held; the confirm handler sets it to null
				// so the next conflict builds a fresh one.
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(MainActivity.this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						conflictBuilder = null;
						finish();
						startActivity(new Intent(MainActivity.this, LoginRegisterActivity.class));
					}

				});
				// Not cancelable, so only the confirm button closes it, which finishes this
				// activity and opens the login screen.
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	/**
	 * Removes the account token, blanks the stored access token, resets the group id to "0" and
	 * clears the chat library's preferences.
	 */
	protected void clearLocalData() {
		AccountManger.getInstance().removeToken();
		PreferenceManager.getInstance(this).saveUserData("access_token", null);
		PreferenceManager.getInstance(this).saveUserData("user_groupid", "0");
		ChatAgent.clearLibPreferenceData();
	}

	private void showPage() {
		boolean isAuthenticated = AccountManger.getInstance().isUserAuthenticated();
		boolean ispostData = PreferenceManager.getInstance().getUserBoolData("user_post_info", false);
		if (!isAuthenticated && !ispostData) {
			Intent intentMine = new Intent(this, MUserInforActivity.class);
			intentMine.putExtra("isFromLogin", true);
			startActivity(intentMine);
		}

	}

	/**
	 * Caching is disabled so each launch asks the server. The upgrade dialog appears only when
	 * errorCode is 0, isNewVersion is true and the download URL is non-empty; the cache and error
	 * callbacks do nothing.
	 */
	private void checkVersion() {
		String mUrl = UrlUtils.getVersionCheckUrl();
		Request<CheckModeResponse> req = new Request<CheckModeResponse>(this);
		req.url(mUrl).cache(false).clazz(CheckModeResponse.class).listener(new ResponseListener<CheckModeResponse>() {

			@Override
			public void loadFromCache(CheckModeResponse response, long dataTime) {
			}

			@Override
			public void loadFinish(CheckModeResponse response, long dataTime) {
				if (response.getErrorCode() == 0) {
					if (response.getData().isNewVersion() && !TextUtils.isEmpty(response.getData().getUrl())) {
						new UpgradeDialog(MainActivity.this, response.getData().getDescription(), response.getData().isStrict(),
								response.getData().getUrl(), R.drawable.ic_launcher).show();
					}
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
			}
		}).exec();
	}
}
