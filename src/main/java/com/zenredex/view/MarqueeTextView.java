/*
 * Answers true to isFocused at all times, because TextView runs its marquee scrolling only while
 * the view counts as focused.
 */
package com.zenredex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：一直视为有焦点，列表里过长的酒店名也能滚动显示
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
