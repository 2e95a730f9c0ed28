/*
 * Plain container of public references to a lottery check row's text views, image, two linear
 * layouts and a LotteryCheckChildLinearLayoutForListAdapter instance; it has no behavior, and each
 * field stays null until a caller assigns it.
 */
package com.zenredex.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.adapter.LotteryCheckChildLinearLayoutForListAdapter;

public class CheckLotteryItemHolder {
	public TextView id;

	public TextView numCount;

	public TextView lottery_txt;

	public LinearLayout childLayout;

	public LinearLayout layout_3;

	public LotteryCheckChildLinearLayoutForListAdapter lotteryListView;

	public TextView select_date;

	public ImageView winningImg;
}
