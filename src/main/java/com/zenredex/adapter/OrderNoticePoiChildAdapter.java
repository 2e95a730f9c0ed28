/*
 * Lays out the messages of one expanded notice group vertically. setAdapter stores an
 * OrderNoticePoiLinearLayout and builds one child per message at once, so the adapter must be set
 * before binding, and a second bind appends again.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/*
 * 说明：展开的预订消息分组里，消息列表的ListView替代控件
 */
public class OrderNoticePoiChildAdapter extends LinearLayout {
	public OrderNoticePoiLinearLayout adapter;
	public OrderNoticePoiChildAdapter(Context context) {
		super(context);
	}
	public OrderNoticePoiChildAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds one child per message, like a ListView without scrolling or recycling.
	 */
	public void bindLinearLayout() {
		this.setOrientation(VERTICAL);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// BaseAdapter routes getDropDownView to the adapter's getView, which inflates a new
			// row.
			View v = adapter.getDropDownView(i, null, null);
			this.addView(v, i);
		}
	}
	public void setAdapter(OrderNoticePoiLinearLayout adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}
}
