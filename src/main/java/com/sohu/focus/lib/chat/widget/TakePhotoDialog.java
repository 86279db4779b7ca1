/*
 * Full-width dialog pinned to the bottom of the screen, offering to take a photo, pick one from
 * the album, or cancel. Any button first dismisses it and then reports the choice to the listener.
 */
package com.sohu.focus.lib.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.focus.lib.chat.R;

/**
 * 拍照/相册选择框，贴在屏幕底部
 */
public class TakePhotoDialog extends Dialog implements View.OnClickListener {

	public interface OnBtnClickListener {
		void onTakePhoto();

		void onNativePhoto();
	}

	private OnBtnClickListener mListener;

	public TakePhotoDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_takephoto_dialog);
		findViewById(R.id.tv_take_photo).setOnClickListener(this);
		findViewById(R.id.tv_native_photo).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Set after the content view so the window spans the screen width while its height wraps
		// the buttons.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setOnBtnClickListener(OnBtnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismisses on every button; cancel reports nothing because it matches neither id below.
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.tv_take_photo) {
			mListener.onTakePhoto();
		} else if (v.getId() == R.id.tv_native_photo) {
			mListener.onNativePhoto();
		}
	}
}
