/*
 * A RelativeLayout that shows a repeat-order notice from the add_order_repeat_dialog layout and
 * exposes its text, input and buttons as public fields. Those fields stay null until
 * onFinishInflate runs, either when the view comes from XML or when forceInflate is called after
 * building it with the three-argument constructor.
 */
package com.zenredex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.util.PublicMethod;

/**
 * 提示
 *
 */
public class AddOrderRepeatDialog extends RelativeLayout {

	public TextView repeatInfo;
	public Button cancelBtn;
	public Button sureBtn;
	public EditText phoneName;
	public TextView errorMessage;
	private int screenWidth;
	
	public AddOrderRepeatDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Set only by the three-argument constructor; with the two-argument one it stays null and
	 * screenWidth stays 0.
	 */
	private Context context = null;

	public AddOrderRepeatDialog(Context context, AttributeSet attrs, int screenWidth)
	{
		super(context, attrs);
		this.screenWidth = screenWidth;
		this.context = context;
	}

	/**
	 * Lets code that builds the view directly, rather than from XML, run the inflation and view
	 * lookup.
	 */
	public void forceInflate()
	{
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Inflating into this view makes the layout's widgets its children, so the findViewById
		// lookups below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.add_order_repeat_dialog, this);
		internalOnFienishinflated();
	}

	private void internalOnFienishinflated()
	{
		repeatInfo = (TextView)findViewById(R.id.repeatInfo);
		sureBtn = (Button)findViewById(R.id.sureBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		phoneName = (EditText)findViewById(R.id.phoneName);
		errorMessage = (TextView)findViewById(R.id.errorMessage);
	}
	
	private void setWidgetSize()
	{
		// Each button is half the screen minus 29 pixels wide and 45 dp high; with screenWidth
		// 1080 that is 511 pixels.
		LinearLayout.LayoutParams lps = 
				new LinearLayout.LayoutParams((screenWidth/2-29),PublicMethod.Dp2Px(context, 45));
		sureBtn.setLayoutParams(lps);
		cancelBtn.setLayoutParams(lps);
	}

}
