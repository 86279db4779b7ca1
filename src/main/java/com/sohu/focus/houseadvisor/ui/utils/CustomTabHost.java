/*
 * Builds a tab host with message, client and mine tabs, each showing an activity under an
 * indicator inflated from one shared layout. initTabHost adds the tabs in that order, then gives
 * each indicator the id 1000 plus its index and makes the host its long-click listener, so a long
 * press selects that tab. The host records its own current tab tag and offers helpers to show or
 * hide per-tab flag images.
 */
package com.sohu.focus.houseadvisor.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.activity.ClientActivity;
import com.sohu.focus.houseadvisor.ui.activity.MessageListActivity;
import com.sohu.focus.houseadvisor.ui.activity.MineActivity;

public class CustomTabHost extends TabHost implements View.OnLongClickListener {
	public static final String CLIENT = "client";
	public static final String MINE = "mine";
	public static final String MESSAGE = "message";
	/**
	 * Set only by setCurrentTab for indexes 0 to 2 and returned by getCurrentTabTag; it stays null
	 * until such a call and keeps its old value for other indexes.
	 */
	private String mCurrentTab;
	/**
	 * Kept so changeTab can give the mine tab a new intent after initTabHost.
	 */
	private TabSpec tabMine;

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Meant to run once; the add order fixes the indexes 0 message, 1 client, 2 mine that
	 * setCurrentTab and the 1000-based ids rely on.
	 */
	public void initTabHost() {
		TabSpec tabMeage = this.newTabSpec(MESSAGE);
		View tabmeg = View.inflate(getContext(), R.layout.tabitem, null);
		((ImageView) tabmeg.findViewById(R.id.tab_image))
				.setImageResource(R.drawable.tab_message_selector);
		((TextView) tabmeg.findViewById(R.id.tab_textview))
				.setText(R.string.tab_message);
		tabMeage.setIndicator(tabmeg);
		Intent intentMessage = new Intent(getContext(),
				MessageListActivity.class);
		intentMessage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除其上方的Activity
		intentMessage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 已在栈顶时复用该Activity

		tabMeage.setContent(intentMessage); // 设置第一个标签的视图
		this.addTab(tabMeage);

		TabSpec tabClient = this.newTabSpec(CLIENT);
		View vClient = View.inflate(getContext(), R.layout.tabitem, null);
		((ImageView) vClient.findViewById(R.id.tab_image))
				.setImageResource(R.drawable.tab_client_selector);
		((TextView) vClient.findViewById(R.id.tab_textview))
				.setText(R.string.tab_client);

		tabClient.setIndicator(vClient);
		Intent intentClient = new Intent(getContext(), ClientActivity.class);

		tabClient.setContent(intentClient); // 设置第二个标签的视图
		this.addTab(tabClient);

		tabMine = this.newTabSpec(MINE);
		View vMine = View.inflate(getContext(), R.layout.tabitem, null);
		((ImageView) vMine.findViewById(R.id.tab_image))
				.setImageResource(R.drawable.tab_mine_selector);
		((TextView) vMine.findViewById(R.id.tab_textview))
				.setText(R.string.tab_mine);
		tabMine.setIndicator(vMine);
		Intent intentMine = new Intent(getContext(), MineActivity.class);
		tabMine.setContent(intentMine); // 设置第三个标签的视图
		this.addTab(tabMine);
		// Runs after all three addTab calls so the widget's child count covers every indicator.
		setTabWidget();

	}

	public void changeTab() {
		// Replaces the content intent held by the retained mine spec.
		Intent intentMine = new Intent(getContext(), MineActivity.class);
		tabMine.setContent(intentMine);
	}

	private void setTabWidget() {
		int size = this.getTabWidget().getChildCount();
		for (int i = 0; i < size; i++) {
			// Ids run 1000, 1001, 1002 for the three tabs; onLongClick maps them back, for example
			// 1002 to index 2.
			this.getTabWidget().getChildAt(i).setId(1000 + i);
			this.getTabWidget().getChildAt(i).setOnLongClickListener(this);
		}
	}

	/**
	 * v is a View visibility constant such as View.GONE.
	 */
	public void setWidgetVisible(int v) {
		this.getTabWidget().setVisibility(v);
	}

	@Override
	public void setCurrentTab(int index) {
		switch (index) {
		case 0:
			mCurrentTab = MESSAGE;
			break;
		case 1:
			mCurrentTab = CLIENT;
			break;
		case 2:
			mCurrentTab = MINE;
			break;
		default:
			break;
		}
		// Indexes outside 0 to 2 still reach the superclass but leave mCurrentTab unchanged.
		super.setCurrentTab(index);
	}

	@Override
	public String getCurrentTabTag() {
		return mCurrentTab;
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		// Forwards focus changes only once a tab content view exists.
		if (this.getCurrentView() != null) {
			super.dispatchWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * position is the tab index; the indicator layout must contain a tabflag view, and INVISIBLE
	 * keeps its space in the layout.
	 */
	public void hideTabFlags(int position) {

		this.getTabWidget().getChildAt(position)
				.findViewById(R.id.tabflag).setVisibility(View.INVISIBLE);

	}

	public void showTabFlags(int position, int imageResource) {
		// The tabflag view is cast to ImageView here, so it must be one for this overload.
		ImageView img = (ImageView) this.getTabWidget().getChildAt(position)
				.findViewById(R.id.tabflag);
		img.setImageResource(imageResource);
		img.setVisibility(View.VISIBLE);
	}

	public void showTabFlags(int position) {

		this.getTabWidget().getChildAt(position)
				.findViewById(R.id.tabflag).setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onLongClick(View v) {

		// Returns true for every view, so the long press is consumed even for unknown ids.
		switch (v.getId()) {
		case 1000:
			
			setCurrentTab(0);
			break;
		case 1001:
			setCurrentTab(1);
			break;
		case 1002:
			setCurrentTab(2);
			break;
		default:
			break;
		}

		return true;
	}

}
