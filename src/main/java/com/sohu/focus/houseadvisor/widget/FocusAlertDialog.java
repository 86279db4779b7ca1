/*
 * Builder collects the title, the message, two button labels with their listeners and the cancel
 * setting. create() then inflates the alert layout and binds those values onto a new dialog. Both
 * buttons go through one helper, so hiding and click handling behave the same on each side.
 */
package com.sohu.focus.houseadvisor.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;

/**
 * 提示对话框：标题、内容与确定/取消按钮，点击按钮后关闭
 */
public class FocusAlertDialog extends Dialog {

	public FocusAlertDialog(Context context) {
		super(context);
		// The window's own title bar is removed so the inflated layout's title area is the only
		// title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		/**
		 * Button labels are string resource ids; 0, the field default, means the button is not
		 * shown.
		 */
		private int mPositiveText;
		private int mNegativeText;
		private View.OnClickListener mPositiveListener;
		private View.OnClickListener mNegativeListener;
		/**
		 * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
		 * called.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
			mPositiveText = textRes;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
			mNegativeText = textRes;
			mNegativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public FocusAlertDialog create() {
			final FocusAlertDialog dialog = new FocusAlertDialog(mContext);
			View view = View.inflate(mContext, R.layout.layout_focus_alert_dialog, null);
			TextView title = (TextView) view.findViewById(R.id.title_area);
			// A null or empty title hides the title view, leaving only the message and the
			// buttons.
			if (TextUtils.isEmpty(mTitle)) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(mTitle);
			}
			((TextView) view.findViewById(R.id.message)).setText(mMessage);
			setButton(dialog, (TextView) view.findViewById(R.id.positive_btn), mPositiveText, mPositiveListener);
			setButton(dialog, (TextView) view.findViewById(R.id.negative_btn), mNegativeText, mNegativeListener);
			dialog.setContentView(view);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		private void setButton(final Dialog dialog, TextView button, int textRes, final View.OnClickListener listener) {
			// Example: if setNegativeButton is never called, mNegativeText stays 0 and the
			// negative button is GONE.
			if (textRes == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textRes);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed even when the listener is null, and dismissal
					// happens before the listener runs.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
		}
	}
}
