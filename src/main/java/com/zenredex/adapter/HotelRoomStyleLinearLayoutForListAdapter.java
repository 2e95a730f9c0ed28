/*
 * Lays out every row of a HotelRoomStyleAdapterForLinearLayout as direct children of this
 * LinearLayout instead of in a scrolling list.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenredex.ui.R;

public class HotelRoomStyleLinearLayoutForListAdapter extends LinearLayout {
	
	public HotelRoomStyleLinearLayoutForListAdapter(Context context) {
		super(context);
	    
	}

	public HotelRoomStyleLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotelRoomStyleAdapterForLinearLayout adapter;
	public OnClickListener mOnClickListener = null;
	
	/**
	 * Each row comes from getDropDownView, which BaseAdapter routes to getView, and gets the
	 * shared pressed background and the stored listener. Views are appended without clearing old
	 * children, so rebinding needs removeAllViews first.
	 */
	public void bindLinearLayout() {
		int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getDropDownView(i, null, null);
            view.setBackgroundResource(R.drawable.list_search_click);
            view.setOnClickListener(mOnClickListener);
            this.addView(view, i);
        }
	}

	public HotelRoomStyleAdapterForLinearLayout getAdapter() {
		return adapter;
	}

	public void setAdapter(HotelRoomStyleAdapterForLinearLayout adapter) {
		this.adapter = adapter;
		this.bindLinearLayout();
	}

	/**
	 * Overrides the view's own click registration: the listener is kept for the rows, not this
	 * layout. Only rows bound after the call receive it, so set it before setAdapter.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
	
	public OnClickListener getOnClickListener() {
		return this.mOnClickListener;
	}

}
