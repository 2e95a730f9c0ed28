/*
 * Robolectric tests of the saved-hotels screen. Setup writes two favourites into the local
 * HotelCollect table through Phone.favourite, sets the static NetPath.liveDate and liveDay that
 * the screen reads for its dates, and builds the activity before waiting for the list adapter. The
 * first test taps a row to open its panel and goes to the date picker. It stands in for the
 * picker's answer by changing those statics and cycling pause and resume, then checks the intent
 * that the confirm button starts. The second test removes a favourite through the long-press
 * dialog and counts the rows left in the table.
 */
package com.zenredex.orders;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.calendar.DateWidget;
import com.zenredex.db.SqliteHotelCollect;
import com.zenredex.model.HotelItem;
import com.zenredex.net.NetPath;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.MyCollectedHotelActivity;
import com.zenredex.ui.R;
import com.zenredex.util.PublicMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites: the hotels saved from the hotel screen, picking dates and opening one, removing one. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private ActivityController<MyCollectedHotelActivity> controller;
	private ListView list;

	@Before
	public void twoFavourites() throws Exception {
		// The NetPath fields are static and outlive each test, so they are reset before the screen
		// is built; with these values the first test expects a row to show today's date and one
		// night.
		NetPath.liveDate = "";
		NetPath.liveDay = "1";
		// Written and committed before setup() so the activity already sees the preference when it
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_Set_2", 0).edit().putBoolean("noShowRadio", true).commit();
		// The second favourite has the later BrowsedTime, and the tests expect it as row 0, so the
		// rows come newest first.
		Phone.favourite("H010101", "7天连锁酒店(北京王府井店)", "2013-06-01 10:00:00");
		Phone.favourite("H010106", "北京中关村假日酒店", "2013-06-02 10:00:00");
		controller = Robolectric.buildActivity(MyCollectedHotelActivity.class).setup();
		list = controller.get().getListView();
		// The adapter is set asynchronously, so waitFor polls until it exists before any row is
		// read.
		waitFor(() -> list.getAdapter() != null);
	}

	private View row(int i) {
		// The list is laid out again on every call, because clicks and invalidateViews replace its
		// children and getChildAt would otherwise return stale or missing views.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts what is left in HotelCollect with a fresh helper, closed afterwards, so removals made
	 * by the screen are read straight from the database.
	 */
	private static long saved() {
		SqliteHotelCollect helper = new SqliteHotelCollect(RuntimeEnvironment.getApplication());
		long rows = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "HotelCollect");
		helper.close();
		return rows;
	}

	@Test
	public void pickDatesThenOpenAFavourite() throws Exception {
		assertEquals("北京中关村假日酒店", text(row(0), R.id.hotelName));
		shadowOf(list).performItemClick(0);
		// Tapping row 0 opens its panel, and the date text and night count are concatenated, so
		// the expected value is today's date followed by "1".
		assertEquals(PublicMethod.getTime() + "1", text(row(0), R.id.checkDataText) + text(row(0), R.id.date_day_content));

		row(0).findViewById(R.id.checkDataLayout).performClick();
		Intent pick = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(DateWidget.class.getName(), pick.getComponent().getClassName());
		// Returning from the picker is simulated: the statics get the picked values and
		// pause/resume makes the screen reread them, which waitFor then observes in row 0.
		NetPath.liveDate = "2030-01-05"; // what the date picker leaves on OK
		NetPath.liveDay = "2";
		controller.pause().resume();
		waitFor(() -> text(row(0), R.id.checkDataText).equals("2030-01-05"));

		row(0).findViewById(R.id.sureBtn).performClick();
		Intent open = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("H010106", ((HotelItem) open.getSerializableExtra("hotelItem")).getHotelId());
		// Check-in 2030-01-05 plus 2 nights gives check-out 2030-01-07 and day "2", and the three
		// extras are compared joined into one string.
		assertEquals("2030-01-052030-01-072", open.getStringExtra("CheckInDate") + open.getStringExtra("CheckOutDate") + open.getStringExtra("day"));

		// Another row, its panel shut by a tap on the hotel and drawn again (scrolled away and back): 确定 opens that row's hotel.
		shadowOf(list).performItemClick(1);
		row(1).findViewById(R.id.hotelDetailsLayout).performClick();
		// invalidateViews redraws every row, as scrolling away and back would, so the confirm
		// button is tested on a freshly bound view.
		list.invalidateViews();
		row(1).findViewById(R.id.sureBtn).performClick();
		assertEquals("H010101", ((HotelItem) shadowOf(controller.get()).getNextStartedActivity().getSerializableExtra("hotelItem")).getHotelId());
	}

	/** The open row's own long-press (its handler declines it) reaches the list's, whose dialog removes the row. */
	@Test
	public void longPressRemovesAFavouriteEvenFromTheOpenRow() throws Exception {
		shadowOf(list).performItemClick(0);
		row(0).findViewById(R.id.hotelDetailsLayout).performClick();
		// The long press goes to the open row's details layout, and confirming the dialog that
		// appears leaves one of the two favourites, with the other hotel moved up to row 0.
		row(0).findViewById(R.id.hotelDetailsLayout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved());
		assertEquals("7天连锁酒店(北京王府井店)", text(row(0), R.id.hotelName));
	}
}
