package com.zenredex.callback;

/**
 * Callback pair: one global layout notice, and one per-position report of left, top and an int
 * array named size.
 */
public interface SizeCallBack {
	public void onGlobalLayout();
	public void getViewSize(int position ,int left,int top ,int[] size);
}
