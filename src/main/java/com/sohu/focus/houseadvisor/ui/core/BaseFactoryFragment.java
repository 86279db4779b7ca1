/*
 * Base fragment with helpers to launch screens for a result and to swap fragments in the host
 * activity, plus a result hook that receives the result's extras.
 */
package com.sohu.focus.houseadvisor.ui.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment基类：页面跳转、返回结果与Fragment替换
 */
public class BaseFactoryFragment extends Fragment {

	/** 由Fragment发起，结果回到本Fragment */
	public void goToOthersForResult(Class<?> target, Bundle extras, int requestCode) {
		Intent intent = new Intent(getActivity(), target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Started from the fragment, so the result comes back to this fragment's onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		// Needs the fragment to be attached, because getActivity returns null otherwise.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActivityResult(requestCode, resultCode, data != null ? data.getExtras() : null);
	}

	protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
	}
}
