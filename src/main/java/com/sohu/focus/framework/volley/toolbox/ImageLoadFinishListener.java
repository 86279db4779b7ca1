/*
 * Single no-argument callback, onLoadFinish, for signalling completion to a listener.
 */
package com.sohu.focus.framework.volley.toolbox;

/**
 * 监听到图片加载完毕的监听器
 */
public interface ImageLoadFinishListener {
	public void onLoadFinish();
}
