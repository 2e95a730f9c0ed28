/*
 * Sizes the side menu's panes once layout has measured the menu button.
 */
package com.zenredex.callback;

import android.widget.ImageView;

/**
 * Sizes of the side menu's children: the first (the transparent part the left panel shows through)
 * is 5/6 of the screen, but always leaves the menu button of the page visible; the page is the
 * full width and height. getViewSize is given the side menu's width and height and
 * fills size with the child's width and height.
 */
public class SizeCallBackForMenu implements SizeCallBack {

	private ImageView menuBtn;
	private int screenWidth;
	private int menuWidth;

	public SizeCallBackForMenu(ImageView menuBtn, int screenWidth) {
		this.menuBtn = menuBtn;
		this.screenWidth = screenWidth;
	}

	@Override
	public void onGlobalLayout() {
		// Must run before getViewSize, or menuWidth stays 0. Division comes first: 1080 / 6 * 5 =
		// 900, and with a 200-pixel button 1080 - 200 = 880 is the smaller and wins.
		menuWidth = Math.min(screenWidth / 6 * 5, screenWidth - menuBtn.getMeasuredWidth());
	}

	@Override
	public void getViewSize(int position, int width, int height, int[] size) {
		size[0] = position == 0 ? menuWidth : width;
		size[1] = height;
	}
}
