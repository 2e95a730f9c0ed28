/*
 * Runs a full-screen month calendar where the user picks a check-in date and a number of nights,
 * then returns both to the calling activity. The chosen date is kept in selectDate as yyyy-MM-dd
 * text. getCalendarStartDate turns it into calStartDate, the Sunday that opens a six-row grid, and
 * updateCalendar walks the 42 day cells from there, flagging the check-in cell, the nights in
 * between, the check-out cell and weekends. The month arrows step iMonthViewCurrentMonth and
 * iMonthViewCurrentYear and rebuild the grid, while checkLeftIsEnable and checkRightIsEnable limit
 * browsing to between the current month and two months ahead. findViewById has to run before the
 * first grid build, because building the grid writes the header text views and the arrow buttons.
 */
package com.zenredex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.zenredex.ui.R;
import com.zenredex.util.PublicMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The Class DateWidget. UI控制层 用于显示的日历主框架
 * 
 */
@SuppressWarnings("deprecation")
public class DateWidget extends Activity {

	/**
	 * Filled row by row by generateCalendarRow, so index i is row i/7, column i%7; updateCalendar
	 * gives cell i the date i days after calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();// 显示天数日历的数组(6行,一个月,每行7个天)

	/**
	 * Not the first of the month but the Sunday on or before it, so the grid's first cell may fall
	 * in the previous month.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 日历显示的起始日期
	private Calendar calToday = Calendar.getInstance();// 当前时间
	private Calendar calCalendar = Calendar.getInstance();// 当前日历
	/**
	 * Set from selectDate on create and on confirm, and from the tapped cell in the click handler;
	 * after a tap its month and year drive the header.
	 */
	private Calendar calSelected = Calendar.getInstance();

	private LinearLayout layContent = null;  //显示天的父布局

	/**
	 * onCreate sets this to SUNDAY, so updateStartDateForMonth always takes its Sunday branch.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY; // 在使用者区域设置中，星期的第一天
	/**
	 * Zero-based month (0 is January) of the month the grid shows; it can differ from
	 * calStartDate's month when the grid opens in the previous month.
	 */
	private int iMonthViewCurrentMonth = 0; // 默认显示当前的月
	private int iMonthViewCurrentYear = 0; // 默认显示当前的年

	/**
	 * Static, so every instance shares these sizes; onCreate sets all three to a tenth of the
	 * screen width before the cells are built, giving square cells, e.g. 108 px on a 1080 px wide
	 * screen.
	 */
	private static int iDayCellSize = 0; // 每天日历的宽度
	private static int iDayHeaderHeight = 0; // 星期gap的高度
	private static int iDayCellHeight = 0; // 每天日历的高度

	public static final int SELECT_DATE_REQUEST = 111;
	
	private TextView yearTextView; //显示年份
	private TextView monthTextView;  //显示月份
	private ImageButton btnLeft;  //左箭头
	private ImageButton btnRight; //右箭头
	private ImageButton unLeft; //不可用左箭头
	private ImageButton unRight; //不可用右箭头
	private Button sureBtn;   //确定按钮
	private EditText liveDayEditText; //入住天数
	/**
	 * Kept between 1 and 10 by the minus and plus handlers; the value from the intent is used as
	 * given.
	 */
	private int selectRoomDay = 1;	//初始入住天数
	
	/**
	 * Check-in date as yyyy-MM-dd text; updateCalendar splits it on '-' into year, one-based month
	 * and day. When it is empty, today's cell is highlighted instead.
	 */
	private String selectDate = "";  //选择的入住日期
	private int mYear;  //当前年
	private int mMonth; //当前月
	private int screenWidth;  //屏幕的宽度
	private int screenHeight; //屏幕的高度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		NetPath.activityList.add(this);
		setContentView(R.layout.date_widget);
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;  
        screenHeight = dm.heightPixels;

		findViewById();
		//设置宽度
		setWidth();
		
		System.out.println("screenHeight" + screenHeight);

		Intent intent = getIntent();

		if (intent.getStringExtra("liveDate") != null) {		
			selectDate = intent.getStringExtra("liveDate");
		} else {

			selectDate = "";
		}
		
		// Defaults to one night when the caller passes no liveDay.
		selectRoomDay = intent.getIntExtra("liveDay", 1);
		
		// calSelected starts at the check-in date, so mYear and mMonth below reflect it.
		calSelected.setTimeInMillis(PublicMethod.convertStringToDate(
				selectDate, 0).getTime());
		
		// Weeks start on Sunday in both the header and the grid.
		iFirstDayOfWeek = Calendar.SUNDAY;
		
		mYear = calSelected.get(Calendar.YEAR);
		mMonth = calSelected.get(Calendar.MONTH);
		
		iDayCellSize = screenWidth/10;
		iDayHeaderHeight = screenWidth/10;
		iDayCellHeight = screenWidth/10;
		
		// Must follow findViewById: this also sets the viewed month and year, writes the year and
		// month text and sets both arrows.
		calStartDate = getCalendarStartDate();
		
		layContent = (LinearLayout) findViewById(R.id.dateLayout);
		// Builds the header and 42 empty cells; updateCalendar below fills them with dates, so it
		// must run after both this and getCalendarStartDate.
		generateCalendar(layContent);
		setDate();
		checkLeftIsEnable();
		checkRightIsEnable();
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null)
			daySelected.requestFocus();
	}

	/**
	 * findViewById初始化页面
	 */
	private void findViewById() {
		
		TextView title = (TextView) this.findViewById(R.id.top_title);
		title.setBackgroundResource(R.drawable.txt_date_set);
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);
		user_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Closes without setResult, so the caller receives no date back (RESULT_CANCELED).
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		yearTextView = (TextView) this.findViewById(R.id.yearTextView);
		monthTextView = (TextView) this.findViewById(R.id.monthTextView);
		btnLeft = (ImageButton) this.findViewById(R.id.btnLeft);
		unLeft = (ImageButton) this.findViewById(R.id.unLeft);
		btnRight = (ImageButton) this.findViewById(R.id.btnRight);
		unRight = (ImageButton) this.findViewById(R.id.unRight);
		sureBtn =  (Button) this.findViewById(R.id.sureBtn);
		ImageView reduceDay = (ImageView) this.findViewById(R.id.reduceDay);
		ImageView addDay = (ImageView) this.findViewById(R.id.addDay);
		// Pushes each arrow icon a sixth of the screen width in from its outer edge; the enabled
		// and disabled buttons get the same padding, so swapping them does not shift the layout.
		btnLeft.setPadding(screenWidth/6, 0, 0, 0);
		unLeft.setPadding(screenWidth/6, 0, 0, 0);
		btnRight.setPadding(0, 0, screenWidth/6, 0);
		unRight.setPadding(0, 0, screenWidth/6, 0);
		liveDayEditText = (EditText) this.findViewById(R.id.liveDayEditText);
		// Each arrow moves the view one month and then re-checks both arrows, since leaving an
		// edge month may re-enable the opposite arrow.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPrevMonthViewItem();
				checkLeftIsEnable();
				checkRightIsEnable();
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setNextMonthViewItem();
				checkLeftIsEnable();
				checkRightIsEnable();
			}
		});
		reduceDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fewer than one night is refused; the night and check-out cells are recomputed by
				// rebuilding the grid from selectDate.
				if(selectRoomDay > 1){
					selectRoomDay--;
					liveDayEditText.setText(String.valueOf(selectRoomDay) + "晚");
					
					// Resetting the start from selectDate also returns the view to the check-in
					// month if the user had browsed away.
					calStartDate = getCalendarStartDate();
					DateWidgetDayCell daySelected = updateCalendar();
					if (daySelected != null)
						daySelected.requestFocus();
					layContent.invalidate();
				}
				
			}
		});
		addDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At most 10 nights.
				if(selectRoomDay < 10){
					selectRoomDay++;
					liveDayEditText.setText(String.valueOf(selectRoomDay) + "晚");
					
					calStartDate = getCalendarStartDate();
					DateWidgetDayCell daySelected = updateCalendar();
					if (daySelected != null)
						daySelected.requestFocus();
					layContent.invalidate();
				}
				
				
			}
		});
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds calSelected from selectDate so the year, month and day extras match the
				// liveDate text returned with them.
				calSelected.setTimeInMillis(PublicMethod.convertStringToDate(
						selectDate, 0).getTime());
				Intent ret = new Intent();
				ret.putExtra("year", calSelected.get(Calendar.YEAR));
				// The month comes from the Date getter and is zero-based like Calendar.MONTH,
				// while day is the day of month, e.g. a check-in of yyyy-03-07 returns month 2 and
				// day 7.
				ret.putExtra("month", calSelected.getTime().getMonth());
				ret.putExtra("day", calSelected.getTime().getDate());
				ret.putExtra("liveDate", selectDate);
				ret.putExtra("liveDay", selectRoomDay);
				// Besides the result intent, the check-in text and night count are also written to
				// NetPath's static fields.
				NetPath.liveDate = PublicMethod.getString(calSelected.getTime());
				NetPath.liveDay = String.valueOf(selectRoomDay);
				// The result code is 100, not RESULT_OK (-1).
				setResult(100, ret);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}
	
	/**
	 * 设置宽度
	 */
	private void setWidth(){
		// Dimensions come back in pixels and are rounded; the confirm button spans the screen
		// minus size_80 and is centred, e.g. 1080 − 160 = 920 px if size_80 resolves to 160 px.
		int size_80 = Math.round(getResources().getDimension(R.dimen.size_80));
		int size_45 = Math.round(getResources().getDimension(R.dimen.size_forty_five));
		int btnWidth = screenWidth - size_80;
		LinearLayout.LayoutParams lpsure = new LinearLayout.LayoutParams(btnWidth, size_45);
		lpsure.gravity = Gravity.CENTER_HORIZONTAL;
		sureBtn.setLayoutParams(lpsure);
	}
	
	/**
	 *设置初始时间和天数 
	 */
	private void setDate(){
		yearTextView.setText(String.valueOf(mYear) + "年");
		monthTextView.setText(format(mMonth+1) + "月");
		liveDayEditText.setText(String.valueOf(selectRoomDay)+"晚");
	}

	/**
	 * 检查左箭头是否可用
	 */
	private void checkLeftIsEnable() {
		// PublicMethod.getTime is split on '-', with part 0 read as the year and part 1 as the
		// one-based month, hence month adds 1 to the zero-based view month.
		String date = PublicMethod.getTime();
		int month = (iMonthViewCurrentMonth + 1);
		
		// Disables the left arrow for any view at or before the current month, e.g. viewing month
		// 5 when today is in month 5 shows unLeft, and viewing month 6 shows btnLeft.
		if(iMonthViewCurrentYear < Integer.parseInt(date.split("-")[0])){
			
			btnLeft.setVisibility(View.GONE);
			unLeft.setVisibility(View.VISIBLE);
		}else if(iMonthViewCurrentYear > Integer.parseInt(date.split("-")[0])){
			
			btnLeft.setVisibility(View.VISIBLE);
			unLeft.setVisibility(View.GONE);
		}else if(month <= Integer.parseInt(date.split("-")[1])){
			btnLeft.setVisibility(View.GONE);
			unLeft.setVisibility(View.VISIBLE);
		}else{
			btnLeft.setVisibility(View.VISIBLE);
			unLeft.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 检查右箭头是否可用
	 */
	private void checkRightIsEnable(){
		
		int month = (iMonthViewCurrentMonth + 1);
		
		// c1 is today plus two months; Calendar.add clamps the day (the 31st can become the 30th),
		// which does not matter because only year and month are compared.
		Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.MONTH, 2);
		String date = PublicMethod.getString(c1.getTime());
		
		// Both sides are the year followed by a two-digit month, e.g. Y11 against (Y+1)01, so
		// string order matches calendar order for four-digit years. The right arrow is disabled
		// once the view reaches the month two ahead of today.
		String currentDate = iMonthViewCurrentYear + format(month);
		if(currentDate.compareTo(date.split("-")[0] + format(c1.getTime().getMonth()+1)) >= 0){
			btnRight.setVisibility(View.GONE);
			unRight.setVisibility(View.VISIBLE);
		}else{
			btnRight.setVisibility(View.VISIBLE);
			unRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 生成一行的日期
	 * 
	 * @return 一行LinearLayout
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		// Seven cells per row; each is wrapped in its own layout so the 3 dp padding leaves a gap
		// around every cell.
		for (int iDay = 0; iDay < 7; iDay++) {
			LinearLayout lay = createLayout(LinearLayout.HORIZONTAL);

			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, iDayCellSize,
					iDayCellHeight);
			// All cells share the one listener mOnDayCellClick.
			dayCell.setItemClick(mOnDayCellClick);

			lay.setPadding(PublicMethod.Dp2Px(DateWidget.this, 3), PublicMethod.Dp2Px(
					DateWidget.this, 3), PublicMethod.Dp2Px(DateWidget.this, 3),
					PublicMethod.Dp2Px(DateWidget.this, 3)); // 日历格子的间距
			lay.addView(dayCell);
			days.add(dayCell);
			layRow.addView(lay);
		}
		return layRow;
	}

	/**
	 * 创建布局Layout
	 * 
	 * @param iOrientation
	 *            布局方位，调用者不需要设置layout的LayoutParams来设定布局的大小 Layout的LayoutParams直接为WRAP
	 * @return LinearLayout 一个layout
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}
	
	/**
	 * 显示在日历上的星期 日，一，二，三......
	 * @return 星期行的LinearLayout
	 */
	private View generateCalendarHeader(){
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			LinearLayout lay = createLayout(LinearLayout.HORIZONTAL);

			DateWidgetDayHeader day= new DateWidgetDayHeader(this,iDayCellSize, iDayHeaderHeight);
			// Column iDay is mapped to a weekday relative to iFirstDayOfWeek, so the header lines
			// up with the grid, whose first column is that same weekday.
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			// Top padding is 15 dp here against 3 dp for day cells.
			lay.setPadding(PublicMethod.Dp2Px(DateWidget.this, 3), PublicMethod.Dp2Px(
					DateWidget.this, 15), PublicMethod.Dp2Px(DateWidget.this, 3),
					PublicMethod.Dp2Px(DateWidget.this, 3));
			lay.addView(day);
			layRow.addView(lay);
		}
		return layRow;
	}

	/**
	 * 生成整个日历  日历中的星期行加上日期行(6行)
	 * 
	 * @param layContent
	 */
	private void generateCalendar(LinearLayout layContent) {
		// for header
		layContent.addView(generateCalendarHeader());
		// Cleared before adding rows so days holds exactly the 42 cells of the six new rows;
		// header cells never enter the list.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
	}

	/**
	 * 获取行事历的起始日期为星期
	 * 
	 * @return the Calendar of date
	 */
	private Calendar getCalendarStartDate() {
		
		// Always starts again from the check-in date, so any month reached with the arrows is
		// dropped.
		calStartDate.setTimeInMillis(PublicMethod.convertStringToDate(selectDate, 0).getTime());
		
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		calStartDate.setTimeInMillis(PublicMethod.convertStringToDate(selectDate, 0).getTime());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);

		// Moves calStartDate back to the grid's first Sunday and updates the viewed month, the
		// header and the arrows.
		updateStartDateForMonth();

		// Returns the same calStartDate object it changed, so the callers' assignment keeps the
		// same instance.
		return calStartDate;
	}

	/**
	 * 为日历设置日期
	 */
	private DateWidgetDayCell updateCalendar() {
		
		DateWidgetDayCell daySelected = null;
		boolean bSelected = false;
		boolean bIsSelection = false;
		
		// A copy walks forward one day per cell, so calStartDate stays on the grid's first day.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		
		for (int i = 0; i < days.size(); i++) {
			
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			
			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false; //是否是今天
			boolean bLiveDate = false;//是否是入住日期
			boolean bOutDate = false;//是否是离店日期
			
			// With a check-in date set, bToday marks the check-in cell rather than the real today;
			// today is marked only when selectDate is empty.
			if (selectDate != null && !selectDate.equals("")) {
				String[] d = selectDate.split("-");
				Calendar cal = Calendar.getInstance();
				
				// If a part fails to parse, cal keeps the fields set so far and the current date
				// for the rest, so the check-in cell may not match.
				try {
					cal.set(Calendar.YEAR, Integer.parseInt(d[0]));
					cal.set(Calendar.MONTH, Integer.parseInt(d[1]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d[2]));
				} catch (Exception e) {
					
				}
				if (cal.get(Calendar.YEAR) == iYear
						&& cal.get(Calendar.MONTH) == iMonth
						&& cal.get(Calendar.DAY_OF_MONTH) == iDay) {
					bToday = true;

				}
				
			}else if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}
			
			// A cell counts as a night of the stay only if it is strictly after check-in and
			// strictly before leaveDate. Cells carry the time of day of
			// convertStringToDate(selectDate, 0), since calStartDate started from it, so the
			// check-in cell compares equal and is left out; e.g. check-in on the 10th with
			// leaveDate on the 13th flags the 11th and 12th.
			Date leaveDate = PublicMethod.convertStringToDate(selectDate, selectRoomDay);
			Date liveDateValue = PublicMethod.convertStringToDate(selectDate, 0);
			Date currentDate = calCalendar.getTime();
			
			if(currentDate.compareTo(leaveDate) < 0 && currentDate.compareTo(liveDateValue) > 0){
				bLiveDate = true;
			}
			
			// The check-out cell is matched on the getString text of both dates, not by Date
			// comparison.
			if(PublicMethod.getString(currentDate).equals(PublicMethod.getString(leaveDate))){
				System.out.println("离店日期______");
				bOutDate = true;
			}

			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY)  // 周末(把周六和周日标为周末)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}
			if ((iMonth == Calendar.JANUARY) // 元旦
					&& (iDay == 1)) {
				bHoliday = true;
			}
			
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth,iDayOfWeek,bLiveDate,bOutDate);
			dayCell.setSelected(bIsSelection);
			if (bSelected) {
				daySelected = dayCell;
			}
			
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
		
		return daySelected;
	}

	/**
	 * 获取月的起始日期
	 */
	private void updateStartDateForMonth() {
		// Month and year are read before moving to the 1st, so they describe the month containing
		// calStartDate: the check-in month, or the month an arrow set.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DATE, 1);

		UpdateCurrentMonthDisplay();

		// With Sunday first, iDay is DAY_OF_WEEK minus 1, from 0 to 6: a month starting on
		// Wednesday (4) gives 3, so the grid starts three days earlier on the previous month's
		// last Sunday, while a month starting on Sunday gives 0.
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Adding to DAY_OF_WEEK moves by whole days in GregorianCalendar, crossing into the
		// previous month as needed.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay); // 距离一个月的开始日期的天数
	}

	/**
	 * 更新当前月份的显示
	 */
	private void UpdateCurrentMonthDisplay() {
		// Read before the step back to Sunday, so mYear is the viewed year; the header text itself
		// comes from iMonthViewCurrentYear.
		mYear = calStartDate.get(Calendar.YEAR);// 更新现在的年
		// The header and the arrows follow the viewed month, also when a night button moves the
		// view back to the check-in month.
		updateCenterTextView(iMonthViewCurrentMonth, iMonthViewCurrentYear);
		checkLeftIsEnable();
		checkRightIsEnable();
	}

	/**
	 * The view month is kept in its own counters because calStartDate may lie in the previous
	 * month and cannot simply be stepped.
	 */
	private void setPrevMonthViewItem() {
		iMonthViewCurrentMonth--; // 当前选中月份--
		
		// Stepping back from January (0) wraps to December (11) of the previous year.
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--; // 跳至上一年
		}
		
		// Day 1 is set first so the result is the 1st of the target month whatever day
		// calStartDate held; without it, a grid starting on the 30th moved to February would roll
		// on into March.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1); // 设置日期设置为当月第一天
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth); // 设置月份
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear); // 设置年份
		
		updateDate();
		updateCenterTextView(iMonthViewCurrentMonth,iMonthViewCurrentYear);
		
	}

	private void setNextMonthViewItem() {
		
		iMonthViewCurrentMonth++;
		// Moving past December (11) wraps to January (0) of the next year.
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		
		updateDate();
		updateCenterTextView(iMonthViewCurrentMonth,iMonthViewCurrentYear);
	}
	
	/**
	 * The parameters shadow the fields of the same name; the month is zero-based and shown padded,
	 * e.g. 8 becomes 09月.
	 */
	private void updateCenterTextView(int iMonthViewCurrentMonth ,int iMonthViewCurrentYear ){
		
		yearTextView.setText(String.valueOf(iMonthViewCurrentYear) + "年");
		monthTextView.setText(format(iMonthViewCurrentMonth+1) + "月");
	}

	private void updateDate() {
	
		updateStartDateForMonth();
		updateCalendar();
	}

	/**
	 * 对时间格式化,一位数前补0
	 * @param x
	 * @return 至少两位的字符串
	 */
	private String format(int x){
		
		// e.g. 7 becomes "07" while 12 stays "12"; only one-character values are padded.
		String s = x+"";
		if(s.length() == 1){
			
			s = "0" + s;
		}
		
		return s;
	}
	
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			// Taps on cells the cell marks as not clickable are ignored.
			if(item.isCanClickDay){
				calSelected.setTimeInMillis(item.getDate().getTimeInMillis());

				item.setSelected(true);
				
				// This refresh still uses the old selectDate; the grid is redrawn for the new date
				// below.
				updateCalendar();

				// Produces the yyyy-MM-dd shape that updateCalendar splits on '-'.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd"); // 选中年月日
				selectDate = fmt.format(calSelected.getTime());     //更新选中的日期

				// Must come after selectDate is updated, since the start is rebuilt from it; the
				// view then jumps to the tapped date's month, e.g. tapping a spill-over day of the
				// next month shows that month.
				calStartDate = getCalendarStartDate();//获取日历的起始日期
				DateWidgetDayCell daySelected = updateCalendar();
				if (daySelected != null)
					daySelected.requestFocus();

				layContent.invalidate();
				
				// The header now follows the tapped date, matching the month that
				// getCalendarStartDate has just set.
				mMonth = calSelected.get(Calendar.MONTH);// 更新现在的月
				monthTextView.setText(format(mMonth + 1) + "月");
				mYear = calSelected.get(Calendar.YEAR); // 更新当前的年
				yearTextView.setText(String.valueOf(mYear) + "年");
				
				
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Back behaves like the top-left icon: it finishes with the slide animation, returns no
		// result and consumes the key, while other keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	

}
