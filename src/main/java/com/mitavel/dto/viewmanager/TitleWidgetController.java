/*
 * Shows or hides a title bar container; showTitle first runs the subclass's invisibleAllView, then
 * makes visible only the views passed in, and finally the container itself.
 */
package com.mitavel.dto.viewmanager;

import android.view.View;

/**
 * 顶部条的显示控制
 */
public abstract class TitleWidgetController {

	/** 顶部条容器 */
	protected View titleContainer;

	public void hideTitle() {
		titleContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示顶部条，只显示给定的控件
	 */
	public void showTitle(View... views) {
		invisibleAllView();
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
		}
		titleContainer.setVisibility(View.VISIBLE);
	}

	protected abstract void invisibleAllView();
}
