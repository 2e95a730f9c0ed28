/*
 * Tests of the DateWidget date picker. open starts it with a check-in date, one night and a screen
 * width. days reads every cell of the month grid as a date string, and cell finds a date's cell by
 * its position in that list. The tests choose a day and nights and check the result intent and
 * NetPath.liveDay, check that past days can't be chosen, and check how months are laid out and
 * paged.
 */
package com.zenredex.search;

import static com.zenredex.search.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredex.calendar.DateWidget;
import com.zenredex.calendar.DateWidgetDayCell;
import com.zenredex.net.NetPath;
import com.zenredex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The date picker: a check-in day and the nights, and the month grid it draws. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private DateWidget open(String liveDate) {
		// Each test passes its start date; liveDay starts at 1 night.
		Intent intent = new Intent().putExtra("liveDate", liveDate).putExtra("liveDay", 1).putExtra("screenWidth", 480);
		return Robolectric.buildActivity(DateWidget.class, intent).setup().get();
	}

	/** The day cells in grid order, each as yyyy-MM-dd. */
	private List<String> days(DateWidget w) {
		List<String> days = new ArrayList<String>();
		ViewGroup grid = (ViewGroup) w.findViewById(R.id.dateLayout);
		// Children of the grid from index 1 on are week rows of seven cells; index 0 is skipped.
		for (int row = 1; row < grid.getChildCount(); row++) {
			for (int col = 0; col < 7; col++) {
				// Each cell sits wrapped in its own ViewGroup, hence the extra getChildAt(0).
				DateWidgetDayCell cell = (DateWidgetDayCell) ((ViewGroup) ((ViewGroup) grid.getChildAt(row)).getChildAt(col)).getChildAt(0);
				days.add(new SimpleDateFormat("yyyy-MM-dd").format(cell.getDate().getTime()));
			}
		}
		return days;
	}

	private DateWidgetDayCell cell(DateWidget w, String day) {
		ViewGroup grid = (ViewGroup) w.findViewById(R.id.dateLayout);
		int i = days(w).indexOf(day);
		// Index i lies in row 1 + i / 7, column i % 7; for example, i = 9 gives row 2, column 2.
		return (DateWidgetDayCell) ((ViewGroup) ((ViewGroup) grid.getChildAt(1 + i / 7)).getChildAt(i % 7)).getChildAt(0);
	}

	@Test
	public void picksADayAndTwoNights() {
		DateWidget w = open("2030-03-01");
		click(cell(w, "2030-03-10"));
		click(w.findViewById(R.id.btnRight));
		// A night is added after paging to April, and the test then expects March shown again.
		click(w.findViewById(R.id.addDay));
		assertEquals("2晚", ((TextView) w.findViewById(R.id.liveDayEditText)).getText().toString());
		// a night added while April is browsed shows March again, under March's header
		assertEquals("03月", ((TextView) w.findViewById(R.id.monthTextView)).getText().toString());
		click(w.findViewById(R.id.sureBtn));

		// The picker answers with result code 100, and the month comes back zero-based, as
		// Calendar.MARCH.
		assertEquals(100, shadowOf(w).getResultCode());
		Intent result = shadowOf(w).getResultIntent();
		assertEquals(2030, result.getIntExtra("year", 0));
		assertEquals(Calendar.MARCH, result.getIntExtra("month", -1));
		assertEquals(10, result.getIntExtra("day", 0));
		assertEquals("2030-03-10", result.getStringExtra("liveDate"));
		assertEquals(2, result.getIntExtra("liveDay", 0));
		assertEquals("2", NetPath.liveDay);
	}

	@Test
	public void daysBeforeTodayCannotBeChosen() {
		DateWidget w = open("2020-03-05");
		// 2020 lies before today, so the click is ignored and the start date comes back unchanged.
		click(cell(w, "2020-03-10"));
		click(w.findViewById(R.id.sureBtn));
		assertEquals("2020-03-05", shadowOf(w).getResultIntent().getStringExtra("liveDate"));
	}

	@Test
	public void monthsStartUnderTheirWeekdayAndShowAllTheirDays() {
		// May 2030 starts on a Wednesday; the grid starts on Sunday 28 April
		DateWidget w = open("2030-05-10");
		assertEquals("2030年", ((TextView) w.findViewById(R.id.yearTextView)).getText().toString());
		// May 2030 starts on Wednesday at index 3, so the grid begins on the Sunday three days
		// earlier.
		assertEquals("2030-04-28", days(w).get(0));
		click(w.findViewById(R.id.btnRight));
		// June 2030 starts on a Saturday and has 30 days: six rows
		assertEquals("06月", ((TextView) w.findViewById(R.id.monthTextView)).getText().toString());
		// June 1 is a Saturday at index 6, and June 30 lands at index 6 + 29 = 35, the first cell
		// of the sixth row.
		assertEquals("2030-06-01", days(w).get(6));
		assertEquals("2030-06-30", days(w).get(35));
		click(w.findViewById(R.id.btnLeft));
		assertEquals("2030-04-28", days(w).get(0));
	}
}
