/*
 * Fills this horizontal layout with a label, an EditText and an optional right-hand button. Their
 * text, hint, input type, background and visibility are read from custom XML attributes. Callers
 * read input through getText or getEditText and control the right button through
 * setRightViewOnClickListener. requestLayoutFocus takes focus off the field and hides the
 * keyboard.
 */
package com.sohu.focus.houseadvisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;

/**
 * 登录输入框：左侧标签、中间输入框、右侧按钮（如获取验证码）
 */
public class LoginEditLayout extends LinearLayout {

	private TextView leftView;
	private EditText editText;
	private TextView rightView;

	public LoginEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Inflating with attachToRoot true puts the layout's children directly into this view, so
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.widget_login_edit_layout, this, true);
		leftView = (TextView) findViewById(R.id.leftView);
		editText = (EditText) findViewById(R.id.edittext);
		rightView = (TextView) findViewById(R.id.rightView);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginEditLayout);
		leftView.setText(a.getString(R.styleable.LoginEditLayout_leftText));
		editText.setHint(a.getString(R.styleable.LoginEditLayout_centerHint));
		// Input type and background are applied only when the attribute is given; otherwise the
		// inflated layout's own values stay.
		if (a.hasValue(R.styleable.LoginEditLayout_inputType)) {
			editText.setInputType(a.getInt(R.styleable.LoginEditLayout_inputType, 0));
		}
		rightView.setText(a.getString(R.styleable.LoginEditLayout_rightText));
		if (a.hasValue(R.styleable.LoginEditLayout_rightBackground)) {
			rightView.setBackgroundResource(a.getResourceId(R.styleable.LoginEditLayout_rightBackground, 0));
		}
		// The right view is hidden unless rightVisable is set to true.
		rightView.setVisibility(a.getBoolean(R.styleable.LoginEditLayout_rightVisable, false) ? VISIBLE : GONE);
		// The TypedArray is recycled only after every attribute has been read; it must not be read
		// after this.
		a.recycle();
	}

	public void setLeftText(String text) {
		leftView.setText(text);
	}

	public void setRightText(String text) {
		rightView.setText(text);
	}

	/** null：右侧按钮不再响应点击（如倒计时中） */
	public void setRightViewOnClickListener(View.OnClickListener listener) {
		rightView.setOnClickListener(listener);
		// Enabled follows the listener, so passing a listener again after null makes the button
		// usable again.
		rightView.setEnabled(listener != null);
	}

	public EditText getEditText() {
		return editText;
	}

	public Editable getText() {
		return editText.getText();
	}

	public void requestEditFocus() {
		editText.requestFocus();
	}

	/** 焦点移到本布局上，收起键盘 */
	public void requestLayoutFocus() {
		// super.setFocusable is used so the overridden setFocusable below does not also change the
		// EditText.
		super.setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 输入框随本布局一起可否获得焦点 */
	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		editText.setFocusable(focusable);
	}
}
