package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sohu.focus.houseadvisor.R;

/**
 * Drop-down menu of the customer list title: item 0 adds a customer, item 1 syncs all customers
 * to the phone's contacts.
 */
public class CustomersPop implements View.OnClickListener {
	private PopupWindow mPopupWindow;
	private OnPopClickListener mListener;

	public CustomersPop(Context context) {
		View view = View.inflate(context, R.layout.customers_pop, null);
		view.findViewById(R.id.add_customer_layout).setOnClickListener(this);
		view.findViewById(R.id.export_customer_layout).setOnClickListener(this);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside or the back key close the window.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.FocusPopupAnim);
	}

	public void setListener(OnPopClickListener listener) {
		mListener = listener;
	}

	public void showPopupWindow(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}

	public void dismissPopupWindow() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onclick(v.getId() == R.id.add_customer_layout ? 0 : 1);
		}
	}

	public interface OnPopClickListener {
		void onclick(int position);
	}
}
