/*
 * Drives the hotel result list's map basket from the user's side. A long press on a row and a
 * confirmed pop-up add a hotel, and basket() counts the basket by reading the MapHotel table
 * directly. The first test follows the floating bar to FloatMapView, works its zoom and a marker,
 * and opens the hotel's details. The second test fills the table to ten rows behind the app's
 * back, so the next add is refused, then empties it with the bar's delete. Every helper reads the
 * inherited list field, so open() must run first.
 */
package com.zenredex.search;

import static com.zenredex.search.Screens.click;
import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.zenredex.db.SqliteMapHotel;
import com.zenredex.model.HotelItem;
import com.zenredex.ui.FloatAddDialog;
import com.zenredex.ui.FloatMapView;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.R;
import com.zenredex.ui.SearchHotelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The map basket: a long press adds a hotel, the bar opens the map, the map opens a hotel. */
@RunWith(RobolectricTestRunner.class)
public class MapBasketTest extends ResultList {
	private long basket() {
		// Each call opens a new helper on the activity and closes the database again, so the count
		// includes every row the screen wrote before it. One row is one hotel, so three adds with
		// a repeat give 2.
		SQLiteDatabase db = new SqliteMapHotel(list).getReadableDatabase();
		long n = DatabaseUtils.queryNumEntries(db, "MapHotel");
		db.close();
		return n;
	}

	/** Microdegrees of latitude that 100 pixels of the map cover. */
	private int span(MapView map) {
		// Screen y grows downward while latitude falls, so the difference is positive. A zoom-in
		// step should halve it, for example from 20000 to 10000, and a zoom-out step should
		// restore it; the assertions allow 1 of integer rounding.
		return map.getProjection().fromPixels(0, 0).getLatitudeE6() - map.getProjection().fromPixels(0, 100).getLatitudeE6();
	}

	/** Long-presses the row of the list, then confirms the pop-up. */
	private void add(int row) {
		ListView lv = listView();
		View rowView = lv.getChildAt(row);
		// Calls the listener directly with position and id both set to row. The row must already
		// be laid out as a child of the ListView, or rowView is null.
		lv.getOnItemLongClickListener().onItemLongClick(lv, rowView, row, row);
		View popup = SearchHotelListActivity.menu.getContentView();
		// A zero or negative width would mean the pop-up's layout was never sized, so the check
		// comes before the tap on its confirm button.
		assertTrue(popup.findViewById(R.id.mainLayout).getLayoutParams().width > 0);
		click(popup.findViewById(R.id.sureBtn));
	}

	@Test
	public void addsHotelsAndShowsThemOnTheMap() throws Exception {
		open(null, "酒店名/位置/商圈", null, null);
		// Row 2 is long-pressed below, so the wait needs at least three laid-out children, not
		// just eight hotels in the adapter.
		waitFor(() -> hotels().size() == 8 && listView().getChildCount() > 2);
		add(0);
		add(2);
		// Row 0 is already in the basket, so this add only raises the toast and the count stays at
		// 2.
		add(0);
		assertEquals("已经添加过这个酒店了呀，快去地图展示看看吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, basket());
		// the bar's view form, inflated as XML does, sizes its buttons too
		FloatAddDialog form = new FloatAddDialog(list, null);
		// Inflating a separate form shows whether sizing happens during inflation, apart from the
		// bar already on screen.
		form.forceInflate();
		assertTrue(form.sureBtn.getLayoutParams().width > 0);
		ViewGroup bar = (ViewGroup) list.findViewById(R.id.floatViewLayout);
		assertEquals("2", ((TextView) bar.findViewById(R.id.count)).getText().toString());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.menuLayout).getVisibility());
		click(bar.findViewById(R.id.mapDisplayLayout));
		// Robolectric records started activities instead of launching them, so the map screen is
		// built from this intent by hand.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(FloatMapView.class.getName(), intent.getComponent().getClassName());

		FloatMapView map = Robolectric.buildActivity(FloatMapView.class, intent).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Markers load after setup, so the test waits until the MapView holds at least one child
		// view per basket hotel.
		waitFor(() -> mapView.getChildCount() >= 2);
		View first = mapView.getChildAt(0), second = mapView.getChildAt(1);
		assertEquals("￥399", ((TextView) first.findViewById(R.id.hotel_list_map_hotel_price)).getText().toString());
		assertEquals("￥279", ((TextView) second.findViewById(R.id.hotel_list_map_hotel_price)).getText().toString());
		// + zooms in (100 pixels then cover half the latitude), - zooms out
		assertEquals("+", ((TextView) map.findViewById(R.id.search_jia)).getText().toString());
		int span = span(mapView);
		click(map.findViewById(R.id.search_jiaLayout));
		assertEquals(span / 2, span(mapView), 1);
		click(map.findViewById(R.id.search_jianLayout));
		assertEquals(span, span(mapView), 1);
		// Only the second marker is tapped, so the pop-up, and then the details intent, carry that
		// hotel. The day extra "1" is the one that open() passed to the list.
		click(second.findViewById(R.id.marker));
		assertEquals("锦江之星(北京中关村店)", ((TextView) map.findViewById(R.id.tv_pop_content)).getText().toString());
		click(map.findViewById(R.id.frameLayout1));
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("锦江之星(北京中关村店)", ((HotelItem) details.getSerializableExtra("hotelItem")).getHotelName());
		assertEquals("1", details.getStringExtra("day"));
		// ModuleSource 1 marks an entry from the map; SpecialPriceTest expects 3 for the
		// special-price list.
		assertEquals(1, details.getIntExtra("ModuleSource", 0));
	}

	@Test
	public void holdsTenHotelsAtMostAndEmpties() throws Exception {
		open(null, "酒店名/位置/商圈", null, null);
		waitFor(() -> hotels().size() == 8 && listView().getChildCount() > 2);
		SQLiteDatabase db = new SqliteMapHotel(list).getWritableDatabase();
		// Only Address and HotelId are filled, with ids X0 to X9 that match no listed hotel, so
		// the basket is full without using add().
		for (int i = 0; i < 10; i++) db.execSQL("insert into MapHotel(Address,HotelId) values(?,?)", new Object[] {"北京", "X" + i});
		db.close();
		// With ten rows stored, this add must open outNumMenu instead of writing an eleventh row.
		add(1);
		assertTrue(SearchHotelListActivity.outNumMenu.isShowing());
		assertEquals(10, basket());
		// One tap on delete clears every row, and the bar's counter drops to "0" with it.
		click(list.findViewById(R.id.deleteLayout));
		assertEquals(0, basket());
		assertEquals("0", ((TextView) list.findViewById(R.id.count)).getText().toString());
	}
}
