/*
 * Stacks the notice groups of the order details screen vertically from an
 * OrderNoticePoiAdapterForLinearLayout, building every row as soon as setAdapter is called. The
 * click listener kept by setOnClickListener is handed to each row, so a tap identifies its group
 * by the row view. Rows are appended, so rebinding needs removeAllViews first.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/*
 * 说明：订单详情界面预订消息分组ListView替代控件
 */
public class OrderNoticePoiLinearLayoutForListAdapter extends LinearLayout {
	public OrderNoticePoiAdapterForLinearLayout adapter;
	public View.OnClickListener mOnClickListener = null;
	public OrderNoticePoiLinearLayoutForListAdapter(Context context) {
		super(context);
	}
	public OrderNoticePoiLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds one child per group row; the stored listener goes on each row.
	 */
	public void bindLinearLayout() {
		this.setOrientation(VERTICAL);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getDropDownView(i, null, null);
			v.setOnClickListener(mOnClickListener);
			this.addView(v, i);
		}
	}
	public void setAdapter(OrderNoticePoiAdapterForLinearLayout adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}
	/**
	 * Kept for the rows rather than set on this layout; set it before setAdapter.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
}
