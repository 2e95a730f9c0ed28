/*
 * Draws one day of the calendar grid and decides whether it can be tapped. setData stores the date
 * and the stay flags, recomputes isCanClickDay and invalidates; onDraw then paints the matching
 * background and the day number. Taps on the view are forwarded to the registered OnItemClick with
 * this cell, and the listener must check isCanClickDay itself.
 */
package com.zenredex.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.zenredex.ui.R;

import java.util.Calendar;

/**
 * 日历中的一天：画出日期和入住/在住/离店的底色，可点的日期点击后交给OnItemClick
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	/** 今天以前的日期和不是当前显示月份的日期不可点 */
	public boolean isCanClickDay = false;
	/**
	 * Null until setItemClick runs; taps are then ignored.
	 */
	private OnItemClick itemClick = null;
	private Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bToday = false; // 入住日期
	private boolean bHoliday = false;
	private boolean bLiveDate = false; // 入住与离店之间的日期
	private boolean bOutDate = false; // 离店日期
	private boolean bActiveMonth = false;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void setData(int iYear, int iMonth, int iDay, boolean bToday, boolean bHoliday,
			int iActiveMonth, int iDayOfWeek, boolean bLiveDate, boolean bOutDate) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.bLiveDate = bLiveDate;
		this.bOutDate = bOutDate;
		// iMonth and iActiveMonth use the same numbering as Calendar's month field, since getDate
		// passes iDateMonth straight to Calendar.set.
		bActiveMonth = iDateMonth == iActiveMonth;

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Both sides sit at midnight, so today itself is clickable: a cell for today is equal to
		// today, not before it.
		isCanClickDay = bActiveMonth && !getDate().before(today);
		invalidate();
	}

	public Calendar getDate() {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight of the stored date.
		cal.clear();
		cal.set(iDateYear, iDateMonth, iDateDay);
		return cal;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 入住、在住、离店的日期有底色
		int bg = 0;
		// Check-in wins over check-out, which wins over a date in between.
		if (bToday) {
			bg = R.drawable.bg_indate;
		} else if (bOutDate) {
			bg = R.drawable.bg_outdate;
		} else if (bLiveDate) {
			bg = R.drawable.bg_centerdate;
		}
		if (bg != 0) {
			Drawable d = getResources().getDrawable(bg);
			d.setBounds(0, 0, getWidth(), getHeight());
			d.draw(canvas);
		}

		int color = Color.BLACK;
		// Text colour order: white on the check-in or check-out background, gray for days that
		// cannot be tapped, red for holidays, black otherwise.
		if (bToday || bOutDate) {
			color = Color.WHITE;
		} else if (!isCanClickDay) {
			color = Color.LTGRAY;
		} else if (bHoliday) {
			color = Color.RED;
		}
		pt.setColor(color);
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setTextSize(getResources().getDimension(R.dimen.date_text_size));
		canvas.drawText(String.valueOf(iDateDay), getWidth() / 2, getHeight() / 2, pt);
		if (bToday || bOutDate) {
			// The label is two thirds of the number's size, for example 18 down to 12, with its
			// baseline the descent plus 2 pixels above the bottom.
			pt.setTextSize(pt.getTextSize() * 2 / 3);
			canvas.drawText(bToday ? "入住" : "离店", getWidth() / 2, getHeight() - pt.descent() - 2, pt);
		}
	}
}
