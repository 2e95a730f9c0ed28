/*
 * Plain container of public view references for a poi row with icon and line images, text views, a
 * check box and a layout; it has no behavior.
 */
package com.zenredex.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NoticePoiHolder {
	
	public ImageView iconImg;
	
	public TextView id;

	public TextView poiName;			//poi搜索

	public CheckBox poiCheck;

	public RelativeLayout poiLayout;

	public ImageView line;
}
