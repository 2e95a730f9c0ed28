/*
 * Draws the two-dot page indicator for the home image slider onto a 90 by 30 dp bitmap, with the
 * dark dot marking the current page.
 */
package com.zenredex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.zenredex.ui.R;

/**
 * 生成首页图片滑动的指示点
 */
public class HomeImageDispose {
	/**
	 * Supplies the resources and display density used for drawing.
	 */
	Activity activity;

	public HomeImageDispose(Activity activity) {
		this.activity = activity;
	}

	/**
	 * num 0 puts the dark dot at x=0 and the light one at 60 dp, num 1 swaps them, and any other
	 * value returns the blank transparent bitmap. At density 2 the bitmap is 180 by 60 px and the
	 * second dot sits at x=120.
	 */
	public Bitmap ImageDispose(int num) {
		Bitmap newBitmap = Bitmap.createBitmap(PublicMethod.Dp2Px(activity, 90),
				PublicMethod.Dp2Px(activity, 30), Bitmap.Config.ARGB_8888);
		Bitmap deepBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.scroll_01_click);// 深点
		Bitmap shallowBitmap = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.scroll_01);// 浅点

		Canvas can = new Canvas(newBitmap);

		switch (num) {
		// 深浅点的位置
		case 0:
			// 第一个为深点
			can.drawBitmap(deepBitmap, 0, 0, null);
			can.drawBitmap(shallowBitmap, PublicMethod.Dp2Px(activity, 60), 0,null);
			break;
		case 1:
			can.drawBitmap(shallowBitmap, 0, 0, null);
			can.drawBitmap(deepBitmap, PublicMethod.Dp2Px(activity, 60), 0, null);
			break;
		}
		return newBitmap;
	}

}
