/*
 * Builds four HotelItem objects in memory and opens the list screen with them as the map's
 * hand-over extras, so no server is involved. Each test waits until the adapter's hotel names
 * match, then works the sort panel, the brand, price, star and distance panels, and the more
 * button. It also checks the intent that opens a hotel's details. NetPath statics set the page
 * size and the leftover filter positions the screen reads, so setUp must run before open.
 */
package com.zenredex.nearby;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.example.seekbarpressure.SeekBarPressure;
import com.zenredex.model.HotelItem;
import com.zenredex.net.NetPath;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.NearbyHotelListActivity;
import com.zenredex.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The list of the nearby hotels the map hands over: filters, sorts, paging and opening a hotel, all on the device. */
@RunWith(RobolectricTestRunner.class)
public class NearbyHotelListTest {
	private NearbyHotelListActivity list;
	private ArrayList<HotelItem> hotels = new ArrayList<HotelItem>();

	@Before
	public void setUp() {
		// Ten per page fits all four hotels on one page; the paging test lowers it to 2.
		NetPath.pageSize = 10;
		// Pictures off (a setting of the app): Robolectric's network list has no type names to find Wi-Fi by.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_Set_2", 0).edit().putBoolean("noShowRadio", true).commit();
		NetPath.hotelListPosition = 0;
		// Leftover positions in these shared statics; filterPanelsCheckTheActiveChoice shows the
		// panels check the filter in force instead.
		NetPath.selectHotelThirdKeyBrandDefalutPostion = 3;
		NetPath.selectHotelThirdKeyStarDefalutPostion = 4;
		// Arguments are name, lowest price, category, distance in metres and comment rate.
		hotel("7天连锁酒店(北京王府井店)", 199, 0, 1267, "好评 98.5%");
		hotel("北京王府井金街饭店", 1380, 5, 1428, "好评 97.9%");
		hotel("北京站前商务酒店", 399, 3, 2402, "好评 96.0%");
		hotel("如家快捷酒店(北京三里屯店)", 239, 0, 3500, "暂无点评");
	}

	private void hotel(String name, double price, int category, int distance, String rate) {
		HotelItem h = new HotelItem();
		h.setHotelName(name);
		h.setMinimumPrice(price);
		h.setCategory(category);
		h.setDistance(distance);
		h.setGoodCommentRate(rate);
		h.setHotelImgUrl("");
		hotels.add(h);
	}

	/** Opens the list as the map does, within 5000 m, with no filter but the star key. */
	private void open(int selectStar) throws Exception {
		// An empty brand and a price range from 0 to Integer.MAX_VALUE leave brand and price
		// unfiltered, so only selectStar can narrow the list.
		Intent intent = new Intent().putExtra("allHotelList", hotels).putExtra("distance", 5000).putExtra("day", "1")
				.putExtra("CheckInDate", "2031-01-30").putExtra("CheckOutDate", "2031-01-31").putExtra("selectStar", selectStar)
				.putExtra("selectBrandName", "").putExtra("selectLowPrice", "0").putExtra("selectHighPrice", String.valueOf(Integer.MAX_VALUE));
		list = Robolectric.buildActivity(NearbyHotelListActivity.class, intent).setup().get();
	}

	/** Waits until the list shows these hotels (or the no-data view, "[]"). */
	private void shows(final String names) throws Exception {
		waitFor(() -> names.equals(names()));
	}

	private String names() {
		// A visible no-data view is reported as "[]", matching an empty list.
		if (list.findViewById(R.id.nodata).getVisibility() == View.VISIBLE) return "[]";
		ListAdapter adapter = ((ListView) list.findViewById(R.id.searchHotelListView)).getAdapter();
		List<String> shown = new ArrayList<String>();
		// Stops at the first entry that is not a HotelItem, so an extra row the adapter appends is
		// not counted as a hotel.
		for (int i = 0; adapter != null && i < adapter.getCount() && adapter.getItem(i) instanceof HotelItem; i++) {
			shown.add(((HotelItem) adapter.getItem(i)).getHotelName());
		}
		return shown.toString();
	}

	private void click(int id) {
		list.findViewById(id).performClick();
		// Idles the main looper so work posted by the click has finished before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the label of a brand or star choice, then its panel's confirm button. */
	private void choose(int grid, int position, int sureBtn) {
		GridView gv = (GridView) list.findViewById(grid);
		// The adapter builds the view at that position directly, so the grid need not have laid
		// out its children.
		gv.getAdapter().getView(position, null, gv).findViewById(R.id.selectText).performClick();
		click(sureBtn);
	}

	@Test
	public void firstPageNearestFirstThenMoreThenOpenAHotel() throws Exception {
		NetPath.pageSize = 2;
		// The farthest hotel (3500 m) moves to the front of the extras, so the first page proves
		// nearest-first ordering: 1267 m and 1428 m come ahead of it.
		hotels.add(0, hotels.remove(3));
		open(0);
		shows("[7天连锁酒店(北京王府井店), 北京王府井金街饭店]");
		// Four hotels at two per page leave a second page, so more is shown; once all four are
		// listed it is hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.moreBtn).getVisibility());
		click(R.id.moreBtn);
		shows("[7天连锁酒店(北京王府井店), 北京王府井金街饭店, 北京站前商务酒店, 如家快捷酒店(北京三里屯店)]");
		assertEquals(View.GONE, list.findViewById(R.id.moreBtn).getVisibility());

		ListView lv = (ListView) list.findViewById(R.id.searchHotelListView);
		// The second row is tapped, and the details intent must carry that hotel and the dates and
		// day from the extras.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("北京王府井金街饭店", ((HotelItem) intent.getSerializableExtra("hotelItem")).getHotelName());
		assertEquals("2031-01-30", intent.getStringExtra("CheckInDate"));
		assertEquals("2031-01-31", intent.getStringExtra("CheckOutDate"));
		assertEquals("1", intent.getStringExtra("day"));
		assertEquals(1, intent.getIntExtra("ModuleSource", 0));
	}

	@Test
	public void eachFilterNarrowsTheList() throws Exception {
		open(0);
		shows("[7天连锁酒店(北京王府井店), 北京王府井金街饭店, 北京站前商务酒店, 如家快捷酒店(北京三里屯店)]");
		click(R.id.select_1);
		choose(R.id.brandGV, 1, R.id.brandSureBtn);
		shows("[7天连锁酒店(北京王府井店)]");

		click(R.id.select_2);
		SeekBarPressure seek = (SeekBarPressure) list.findViewById(R.id.seek);
		seek.setProgressLowInt(1);
		seek.setProgressHighInt(3);
		click(R.id.priceSureBtn);
		shows("[7天连锁酒店(北京王府井店), 北京站前商务酒店]");

		click(R.id.select_3);
		// Star position 4 leaves only the hotel of category 5.
		choose(R.id.starGV, 4, R.id.starSureBtn);
		shows("[北京王府井金街饭店]");

		click(R.id.select_4);
		((SeekBar) list.findViewById(R.id.distanceBar)).setProgress(18);
		// The nearest hotel is 1267 m away, so a bar at 18 keeps none.
		click(R.id.distanceSureBtn);
		shows("[]");
		click(R.id.select_4);
		((SeekBar) list.findViewById(R.id.distanceBar)).setProgress(60);
		click(R.id.distanceSureBtn);
		// At 60 the hotels up to 2402 m show and the one at 3500 m is dropped.
		shows("[7天连锁酒店(北京王府井店), 北京王府井金街饭店, 北京站前商务酒店]");
	}

	@Test
	public void sortsByPriceAndByCommentRate() throws Exception {
		open(0);
		click(R.id.sortBtnLayout);
		click(R.id.sort_2);
		// Prices 1380, 399, 199 come out from highest to lowest; the hotel with no comment rate is
		// absent from each sorted result.
		shows("[北京王府井金街饭店, 北京站前商务酒店, 7天连锁酒店(北京王府井店)]");
		click(R.id.sortBtnLayout);
		click(R.id.sort_8);
		// Comment rates 98.5, 97.9 and 96.0 from highest; sort_7 below gives the reverse.
		shows("[7天连锁酒店(北京王府井店), 北京王府井金街饭店, 北京站前商务酒店]");
		assertEquals(View.GONE, list.findViewById(R.id.sortLayout).getVisibility());
		click(R.id.sortBtnLayout);
		click(R.id.sort_7);
		shows("[北京站前商务酒店, 北京王府井金街饭店, 7天连锁酒店(北京王府井店)]");
	}

	/** The brand and star panels open with the filter in force checked, not the one another screen left. */
	@Test
	public void filterPanelsCheckTheActiveChoice() throws Exception {
		// With this star key only the two category-0 hotels show; the panels must check star
		// position 1 and brand position 0, not the leftover 4 and 3 from setUp.
		open(12);
		shows("[7天连锁酒店(北京王府井店), 如家快捷酒店(北京三里屯店)]");
		click(R.id.select_3);
		assertTrue(checked(R.id.starGV, 1));
		click(R.id.select_1);
		assertTrue(checked(R.id.brandGV, 0));
	}

	private boolean checked(int grid, int position) {
		GridView gv = (GridView) list.findViewById(grid);
		return ((CheckBox) gv.getAdapter().getView(position, null, gv).findViewById(R.id.selectRadio)).isChecked();
	}
}
