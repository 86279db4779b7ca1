/*
 * Wraps the title bar views of a screen, found by id either under a given root view or in an
 * activity's content, so callers can set text, visibility, click listeners and a white background
 * without looking the views up themselves. The right side holds two views, a text one and an image
 * one, and switching to the image one hides the text one.
 */
package com.sohu.focus.houseadvisor.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;

/**
 * 页面标题工具类
 */
public class TitleHelper {

	private TextView leftView;
	private TextView centerView;
	private TextView rightView;
	private TextView rightViewImage;
	private RelativeLayout mRelativeLayout;

	/**
	 * The view is searched for the ids, so it must contain the title bar; any id it lacks leaves
	 * that field null, and the setters other than setTitleBg then throw NullPointerException.
	 */
	public TitleHelper(View view) {
		leftView = (TextView) view.findViewById(R.id.title_left);
		centerView = (TextView) view.findViewById(R.id.title_center);
		rightView = (TextView) view.findViewById(R.id.title_right);
		rightViewImage = (TextView) view.findViewById(R.id.title_right_new);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rel_title_1);
		
	}

	public TitleHelper(Activity context) {
		leftView = (TextView) context.findViewById(R.id.title_left);
		centerView = (TextView) context.findViewById(R.id.title_center);
		rightView = (TextView) context.findViewById(R.id.title_right);
		rightViewImage = (TextView) context.findViewById(R.id.title_right_new);
		mRelativeLayout = (RelativeLayout) context.findViewById(R.id.rel_title_1);
	}

	/** 左侧设置文案 */
	public void setLeftText(String text) {
		// Null becomes an empty string, so passing null clears the text rather than failing.
		leftView.setText(text == null ? "" : text);
	}

	public void setLeftVisable(int visable) {
		leftView.setVisibility(visable);
	}

	/** 左侧设置点击回调 */
	public void setLeftOnClickLisenter(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	/** 中侧设置文案 */
	public void setCenterText(String text) {
		centerView.setText(text == null ? "" : text);
	}

	public void setCenterOnClickLisenter(View.OnClickListener listener) {
		centerView.setOnClickListener(listener);
	}

	/** 右侧设置文案 */
	public void setRightText(String text) {
		rightView.setText(text == null ? "" : text);
	}

	/** 右侧设置点击回调 */
	public void setRightOnClickLisenter(View.OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}

	public void setRightVisibility(int visable) {
		rightView.setVisibility(visable);
	}
	
	/** 右侧设置点击回调 */
	public void setRightByImageClickLisenter(View.OnClickListener listener) {
		rightView.setVisibility(View.GONE);
		rightViewImage.setVisibility(View.VISIBLE);
		rightViewImage.setOnClickListener(listener);
	}
	
	/** 设置标题栏背景为白色 **/
	public void setTitleBg(){
		if (mRelativeLayout != null){
			mRelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * Returns the image view, not the text view that setRightText fills.
	 */
	public View getRightView() {
		return rightViewImage;
	}

}
