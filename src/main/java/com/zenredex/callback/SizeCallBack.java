package com.zenredex.callback;

/**
 * Callback pair: one global layout notice, and one per-position report of width, height and an int
 * array named size.
 */
public interface SizeCallBack {
	public void onGlobalLayout();
	public void getViewSize(int position ,int width,int height ,int[] size);
}
