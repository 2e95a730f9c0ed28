/*
 * A RelativeLayout that shows a confirm-delete prompt from the delete_browsed_dialog layout and
 * exposes its buttons and text as public fields. Those fields are set only once onFinishInflate
 * has run, either through XML inflation or through forceInflate after the three-argument
 * constructor.
 */
package com.zenredex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.util.PublicMethod;

public class DeleteBrowsedDialog extends RelativeLayout {

	public Button cancelBtn;
	public Button sureBtn;
	private int screenWidth;
	public TextView aboutWe;
	
	public DeleteBrowsedDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Holds only what the three-argument constructor stored; the two-argument one leaves it null
	 * and screenWidth at 0.
	 */
	private Context context = null;

	public DeleteBrowsedDialog(Context context, AttributeSet attrs, int screenWidth)
	{
		super(context, attrs);
		this.screenWidth = screenWidth;
		this.context = context;
	}

	public void forceInflate()
	{
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Adds the layout's widgets as children of this view before the lookups below.
		LayoutInflater.from(getContext()).inflate(R.layout.delete_browsed_dialog, this);
		internalOnFienishinflated();
	}

	private void internalOnFienishinflated()
	{
		sureBtn = (Button)findViewById(R.id.sureBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		aboutWe = (TextView)findViewById(R.id.aboutWe);
	}
	
	private void setWidgetSize()
	{
		// Each button gets half the screen width minus 29 pixels and a 45 dp height; a 720-pixel
		// screen gives 331 pixels.
		LinearLayout.LayoutParams lps = 
				new LinearLayout.LayoutParams((screenWidth/2-29),PublicMethod.Dp2Px(context, 45));
		sureBtn.setLayoutParams(lps);
		cancelBtn.setLayoutParams(lps);
	}

}
