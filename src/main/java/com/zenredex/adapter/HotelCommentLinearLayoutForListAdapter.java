/*
 * Stands in for a ListView: every row of a comment adapter becomes a direct child of a vertical
 * LinearLayout, so all rows are laid out at once with no recycling. Setting the adapter builds the
 * rows, and each row receives the single stored click listener.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/*
 * 说明：酒店评论界面ListView替代控件
 */
public class HotelCommentLinearLayoutForListAdapter extends LinearLayout {
	public HotelCommentAdapterForLinearLayout adapter;
	public View.OnClickListener mOnClickListener = null;
	public HotelCommentLinearLayoutForListAdapter(Context context){
		super(context);
	}
	public HotelCommentLinearLayoutForListAdapter(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Rows are appended to the existing children, so running this a second time adds a second copy
	 * of every row.
	 */
	public void bindLinearLayout() {
		this.setOrientation(VERTICAL);
		int count = adapter.getCount();
		for(int i=0;i<count;i++) {
			View v = adapter.getDropDownView(i, null, null);
			v.setOnClickListener(mOnClickListener);
			this.addView(v, i);
					
		}
	}
	public HotelCommentAdapterForLinearLayout getAdapter() {
		return adapter;
	}
	public void setAdapter(HotelCommentAdapterForLinearLayout adapter) {
		this.adapter = adapter;	
		bindLinearLayout();
	}
	/**
	 * Stores the listener instead of making the layout clickable. Rows copy it only while being
	 * built, so it must be set before setAdapter.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener)
	{
		this.mOnClickListener = onClickListener;
	}
	
	public OnClickListener getOnClickListener()
	{
		return this.mOnClickListener;
	}

	
}
