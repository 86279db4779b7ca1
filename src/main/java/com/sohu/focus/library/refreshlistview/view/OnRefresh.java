/*
 * Callbacks from MyListView for a pull-down release, a scroll to the bottom and a footer click.
 */
package com.sohu.focus.library.refreshlistview.view;

/**
 * 列表刷新回调：下拉刷新、上拉加载、点击加载
 */
public interface OnRefresh {
	public void refreshTop();

	public void refreshBottom();

	public void refreshClick();
}
