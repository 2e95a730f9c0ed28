/*
 * Draws one weekday label of the calendar header; setData picks the weekday and onDraw renders its
 * character centred, in red on weekends.
 */
package com.zenredex.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日历星期行的一格：日，一，二......
 */
public class DateWidgetDayHeader extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int iWeekDay = Calendar.SUNDAY;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/** iWeekDay: Calendar.SUNDAY..Calendar.SATURDAY */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		pt.setTextSize(getHeight() / 2);
		pt.setTextAlign(Paint.Align.CENTER);
		// 周末用红色
		pt.setColor(iWeekDay == Calendar.SUNDAY || iWeekDay == Calendar.SATURDAY ? Color.RED : Color.DKGRAY);
		// Calendar.SUNDAY is 1 and SATURDAY is 7, so iWeekDay - 1 indexes WEEK 0..6. The baseline
		// (h - ascent - descent) / 2 centres the glyphs vertically because ascent is negative.
		canvas.drawText(WEEK[iWeekDay - 1], getWidth() / 2, (getHeight() - pt.ascent() - pt.descent()) / 2, pt);
	}
}
