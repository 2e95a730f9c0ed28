/*
 * A RelativeLayout that inflates float_add_dialog into itself once inflation from XML finishes,
 * then sizes its two buttons to half the given screen width minus 29 px and 45 dp high; with a
 * 1080 px width each button is 511 px wide.
 */
package com.zenredex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.util.PublicMethod;

public class FloatAddDialog extends RelativeLayout{
	
	public Button sureBtn,cancelBtn;
	private int screenWidth;
	private Context context;
	/**
	 * setWidgetSize relies on screenWidth and context; the two-argument constructor, which inflation
	 * from XML uses, takes the screen's width.
	 */
	public FloatAddDialog(Context context, AttributeSet attrs, int screenWidth) {
		super(context, attrs);
		this.screenWidth=screenWidth;
		this.context=context;
	}
	
	public FloatAddDialog(Context context, AttributeSet attrs){
		this(context, attrs, context.getResources().getDisplayMetrics().widthPixels);
	}
	
	/**
	 * For instances built in code, which get no onFinishInflate from the framework; each call
	 * inflates and attaches another copy of the layout.
	 */
	public void forceInflate(){
		onFinishInflate();
	}
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.float_add_dialog, this);
		internalOnFienishinflated();
	}
	
	private void internalOnFienishinflated(){
		sureBtn=(Button)findViewById(R.id.sureBtn);
		cancelBtn=(Button)findViewById(R.id.cancelBtn);
		setWidgetSize();
	}
	
	private void setWidgetSize(){
		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(screenWidth/2-29, PublicMethod.Dp2Px(context, 45));
		sureBtn.setLayoutParams(lps);
		cancelBtn.setLayoutParams(lps);
	}
}
