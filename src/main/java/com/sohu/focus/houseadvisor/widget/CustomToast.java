/*
 * Shows a short toast centred on screen with a custom layout whose text gives a count of
 * consecutive login days. days is inserted exactly as given, so the caller formats the number.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.houseadvisor.R;

/**
 * 连续登录天数提示
 */
public class CustomToast {

	public static void showToast(Context context, String days) {
		View view = View.inflate(context, R.layout.integerl_custom_toast, null);
		((TextView) view.findViewById(R.id.tv_scode)).setText("已连续登录" + days + "天");
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
