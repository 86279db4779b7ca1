/*
 * Base screen for the activities, each of which is its own click listener. onCreate passes the
 * launch data to initIntentData before subclasses build their views. onPostCreate runs after a
 * subclass's onCreate and its setContentView, and there it creates the title helper and calls
 * initTitleView. It also provides transitions, fragment replacement, launching for a result, and a
 * result hook that receives the extras as a Bundle.
 */
package com.sohu.focus.houseadvisor.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.utils.TitleHelper;

/**
 * 界面基类：标题栏、启动数据、页面跳转与返回结果
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** 标题帮助类 */
	protected TitleHelper mTitleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动数据或包在"intentData"里，或直接放在Intent上
		Bundle data = getIntent().getBundleExtra("intentData");
		// Runs inside super.onCreate, so fields that a subclass sets in initIntentData are ready
		// when the rest of its own onCreate runs.
		initIntentData(data != null ? data : getIntent().getExtras());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类只重写了initTitleView时，由这里初始化标题栏
		if (mTitleHelper == null) {
			// A subclass that already called initTitle keeps its helper; otherwise the title is
			// set up here, after the layout exists.
			initTitle();
		}
	}

	protected void initIntentData(Bundle bundle) {
	}

	/**
	 * 初始化标题栏
	 */
	protected void initTitle() {
		mTitleHelper = new TitleHelper(this);
		initTitleView();
	}

	protected void initTitleView() {
	}

	@Override
	public void onClick(View v) {
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void finishCurrent() {
		finish();
		overridePendingTransition(R.anim.wave_scale_in, R.anim.slide_out_right);
	}

	public void addTransition() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
	}

	/** 标签页里的界面由父界面执行切换动画 */
	public void addParentTransition() {
		// Uses the parent activity when hosted in a tab, and this activity otherwise.
		Activity parent = getParent() != null ? getParent() : this;
		parent.overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
	}

	public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void goToOthersForResult(Class<?> target, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	/** 结果总带一个Bundle（可为空），以便调用方区分返回的结果与按返回键 */
	public void backForResult(Class<?> target, Bundle extras, int resultCode) {
		Intent intent = new Intent();
		if (target != null) {
			intent.setClass(this, target);
		}
		intent.putExtras(extras != null ? extras : new Bundle());
		setResult(resultCode, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 高16位非0的是Fragment发起的请求，已交给该Fragment
		if ((requestCode >> 16) == 0) {
			// Example: request code 0x00010005 shifts to 1 and is skipped, while plain code 2
			// shifts to 0 and reaches the Bundle hook.
			onActivityResult(requestCode, resultCode, data != null ? data.getExtras() : null);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
	}
}
