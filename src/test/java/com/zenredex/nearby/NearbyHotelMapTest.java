/*
 * Opens the map screen with the user's location cleared. The screen then locates the user, asks
 * the test server for hotels around that point and draws one price marker per hotel as a MapView
 * child. The tests read the markers and the recorded GetHotelsByLocation requests, tap markers and
 * their pop-ups to open hotel details, narrow the distance and zoom. They also run place searches
 * and long presses, and carry dates and filters from the list screen back to the map through an
 * activity result. setUp blocks until the first markers appear, so every test starts from the
 * default three hotels.
 */
package com.zenredex.nearby;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.zenredex.ServerRule;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.NearbyHotelListActivity;
import com.zenredex.ui.NearbyHotelMapActivity;
import com.zenredex.ui.PositionItemizedOverlayTest;
import com.zenredex.ui.R;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The map of the hotels around the user (from the location stand-in's fix, Beijing by default) and the place search. */
@RunWith(RobolectricTestRunner.class)
public class NearbyHotelMapTest {
	@Rule
	public ServerRule server = new ServerRule();
	private NearbyHotelMapActivity map;
	private MapView mapView;

	@Before
	public void setUp() throws Exception {
		// The shared location statics are cleared so the screen locates again rather than reusing
		// a position left by another test.
		User.User_address = "";
		User.User_Lat = User.User_Long = 0;
		User.User_locationSearch = null;
		// A no-data message left from elsewhere in the app: the map's first search still draws its markers.
		DataDialog.dialog = new Dialog(RuntimeEnvironment.getApplication());
		// Pictures off (a setting of the app): Robolectric's network list has no type names to find Wi-Fi by.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_Set_2", 0).edit().putBoolean("noShowRadio", true).commit();
		map = Robolectric.buildActivity(NearbyHotelMapActivity.class).setup().get();
		mapView = (MapView) map.findViewById(R.id.bmapView);
		// Markers come from an asynchronous server reply, so setUp waits for at least one.
		waitFor(() -> prices().size() > 0);
	}


	/** The price markers on the map, price text to marker. */
	private Map<String, View> prices() {
		// A TreeMap orders keys as strings, so comparisons have a fixed order: "￥1380" sorts
		// before "￥199" because the fourth characters compare '3' against '9'.
		Map<String, View> found = new java.util.TreeMap<String, View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			// Only children holding a marker view count as price markers; other map children are
			// skipped.
			View marker = mapView.getChildAt(i).findViewById(R.id.marker);
			if (marker != null) found.put(((TextView) mapView.getChildAt(i).findViewById(R.id.hotel_list_map_hotel_price)).getText().toString(), marker);
		}
		return found;
	}

	private void click(int id) {
		map.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hotelsAroundMeShowAsPriceMarkersAndOpenTheHotel() {
		Map<String, String> sent = server.state.lastRequest("GetHotelsByLocation");
		assertEquals("39.9087", sent.get("Lat"));
		assertEquals("116.3975", sent.get("Long"));
		// Overlay 1 holds the user's own point; its E6 latitude divided by 1E6 gives degrees, e.g.
		// 39908700 / 1E6 = 39.9087.
		GeoPoint me = ((PositionItemizedOverlayTest) mapView.getOverlays().get(1)).getItem(0).getPoint();
		assertEquals(39.9087, me.getLatitudeE6() / 1E6, 1E-5);
		assertEquals(116.3975, me.getLongitudeE6() / 1E6, 1E-5);
		// The default 3000 m radius takes in all three hotels.
		assertEquals("3000米", ((TextView) map.findViewById(R.id.distance)).getText().toString());
		assertEquals("[￥1380, ￥199, ￥399]", prices().keySet().toString());

		// A marker tap opens a pop-up naming the hotel, and tapping the pop-up starts the details
		// screen.
		prices().get("￥1380").performClick();
		View pop = map.findViewById(R.id.frameLayout1);
		assertEquals("北京王府井金街饭店", ((TextView) map.findViewById(R.id.tv_pop_content)).getText().toString());
		pop.performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("H010103", ((HotelItem) details.getSerializableExtra("hotelItem")).getHotelId());
		// Check-in is today from PublicMethod.getTime and check-out one day later, with day "1".
		assertEquals(PublicMethod.getTime(), details.getStringExtra("CheckInDate"));
		assertEquals(PublicMethod.getString(PublicMethod.convertStringToDate(PublicMethod.getTime(), 1)), details.getStringExtra("CheckOutDate"));
		assertEquals("1", details.getStringExtra("day"));
		assertEquals(1, details.getIntExtra("ModuleSource", 0));
	}

	@Test
	public void distancePanelKeepsTheNearerHotelsAndZoomButtonsZoomAsLabelled() {
		click(R.id.distanceBtnLayout);
		SeekBar bar = (SeekBar) map.findViewById(R.id.distanceBar);
		// The bar opens at 50 for the default 3000 m; 30 gives 2000 m and drops the hotel at ￥399.
		assertEquals(50, bar.getProgress());
		bar.setProgress(30);
		click(R.id.distanceSureBtn);
		assertEquals("2000米", ((TextView) map.findViewById(R.id.distance)).getText().toString());
		assertEquals("[￥1380, ￥199]", prices().keySet().toString());

		assertEquals("+", ((TextView) ((ViewGroup) map.findViewById(R.id.search_jiaLayout)).getChildAt(0)).getText().toString());
		assertEquals("-", ((TextView) ((ViewGroup) map.findViewById(R.id.search_jianLayout)).getChildAt(0)).getText().toString());
		// span measures latitude per 100 pixels, so zooming out doubles it and zooming in halves
		// it; a delta of 1 allows for microdegree rounding.
		int span = span();
		click(R.id.search_jianLayout);
		assertEquals(span * 2, span(), 1);
		click(R.id.search_jiaLayout);
		// The first zoom-in returns to the start and the second halves the span.
		click(R.id.search_jiaLayout);
		assertEquals(span / 2, span(), 1);
	}

	/** Microdegrees of latitude that 100 pixels of the map cover. */
	private int span() {
		return mapView.getProjection().fromPixels(0, 0).getLatitudeE6() - mapView.getProjection().fromPixels(0, 100).getLatitudeE6();
	}

	@Test
	public void placeSearchAndLongPressSearchAroundThePlaceTappedOrThePointPressed() throws Exception {
		((TextView) map.findViewById(R.id.searchKeyTxt)).setText("国贸");
		assertEquals("搜 索", ((TextView) map.findViewById(R.id.searchBtn)).getText().toString());
		click(R.id.searchBtn);
		List<View> places = places();
		assertEquals(1, places.size());
		// Place results are labelled by letter; the single result is "A".
		assertEquals("A", ((TextView) places.get(0).findViewById(R.id.search_list_map_hotel_price)).getText().toString());

		places.get(0).findViewById(R.id.search_marker).performClick();
		assertEquals("北京市朝阳区建国门外大街1号\n搜索周边酒店 ", ((TextView) map.findViewById(R.id.search_tv_pop_content)).getText().toString());
		map.findViewById(R.id.search_frameLayout1).performClick();
		// Tapping the place pop-up searches around that place, so the test waits for a price only
		// that search returns.
		waitFor(() -> prices().containsKey("￥299"));
		Map<String, String> sent = server.state.lastRequest("GetHotelsByLocation");
		assertEquals("39.9088", sent.get("Lat"));
		assertEquals("116.459", sent.get("Long"));

		// a press held 3 s, given in window coordinates; the map sits below the search bar
		int[] at = new int[2];
		// The touch goes to the activity in window coordinates, so the map's offset is added to
		// the point in map pixels.
		mapView.getLocationInWindow(at);
		// The expected point is read from the projection before the press, a quarter of the way
		// across and down.
		GeoPoint pressed = mapView.getProjection().fromPixels(mapView.getWidth() / 4, mapView.getHeight() / 4);
		int searches = server.state.count("GetHotelsByLocation");
		// No ACTION_UP follows, so the press stays held until the search starts.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + mapView.getWidth() / 4, at[1] + mapView.getHeight() / 4, 0));
		// Counted before the press, so the wait ends as soon as the press sends one more request.
		waitFor(() -> server.state.count("GetHotelsByLocation") > searches);
		sent = server.state.lastRequest("GetHotelsByLocation");
		assertEquals(pressed.getLatitudeE6() / 1E6, Double.parseDouble(sent.get("Lat")), 1E-6);
		assertEquals(pressed.getLongitudeE6() / 1E6, Double.parseDouble(sent.get("Long")), 1E-6);
		// Overlay 0 marks the pressed point at the same microdegree latitude.
		assertEquals(pressed.getLatitudeE6(), ((PositionItemizedOverlayTest) mapView.getOverlays().get(0)).getItem(0).getPoint().getLatitudeE6());

		// a search around 中关村 started while the one around 国贸 is unanswered: only 中关村's hotels show
		int before = server.state.count("GetHotelsByLocation");
		synchronized (server.state) { // holds the server's replies
			// Searches around 国贸 again, then searches and taps 中关村 while the first reply is still
			// held back.
			click(R.id.search_frameLayout1);
			click(R.id.searchBtn);
			((TextView) map.findViewById(R.id.searchKeyTxt)).setText("中关村");
			click(R.id.searchBtn);
			places().get(0).findViewById(R.id.search_marker).performClick();
			click(R.id.search_frameLayout1);
		}
		// Both held requests must reach the server; the pause lets the late 国贸 reply land, and the
		// final wait checks that only 中关村's markers remain.
		waitFor(() -> server.state.count("GetHotelsByLocation") == before + 2);
		Thread.sleep(300);
		waitFor(() -> "[￥279, ￥868]".equals(prices().keySet().toString()));
	}

	/** The place markers on the map. */
	private List<View> places() {
		// Children holding a search marker are place results.
		List<View> places = new ArrayList<View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i).findViewById(R.id.search_marker) != null) places.add(mapView.getChildAt(i));
		}
		return places;
	}

	@Test
	public void datesAndFiltersChosenOnTheListComeBackToTheMap() {
		click(R.id.listBtnLayout);
		Intent toList = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(NearbyHotelListActivity.class.getName(), toList.getComponent().getClassName());
		// The list is opened for a result, and its intent carries all three hotels.
		assertEquals(3, ((List<?>) toList.getSerializableExtra("allHotelList")).size());
		NearbyHotelListActivity list = Robolectric.buildActivity(NearbyHotelListActivity.class, toList).setup().get();
		list.findViewById(R.id.dateBtnLayout).performClick();
		Intent picked = new Intent().putExtra("year", 2031).putExtra("month", 0).putExtra("day", 30).putExtra("liveDay", 2);
		// The date reply uses request code 100; month 0, day 30 and liveDay 2 give check-in
		// 2031-01-30 and check-out 2031-02-01, as the asserts below expect.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 100, picked);
		list.findViewById(R.id.select_4).performClick();
		((SeekBar) list.findViewById(R.id.distanceBar)).setProgress(30);
		list.findViewById(R.id.distanceSureBtn).performClick();
		list.findViewById(R.id.mapBtnLayout).performClick();
		// 400 is the result code the map receives when the list closes back to it.
		assertEquals(400, shadowOf(list).getResultCode());

		// The list's result goes to the map as if it had returned; its 2000 m distance keeps two
		// markers.
		shadowOf(map).receiveResult(toList, 400, shadowOf(list).getResultIntent());
		assertEquals("[￥1380, ￥199]", prices().keySet().toString());
		prices().get("￥199").performClick();
		map.findViewById(R.id.frameLayout1).performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals("2031-01-30", details.getStringExtra("CheckInDate"));
		assertEquals("2031-02-01", details.getStringExtra("CheckOutDate"));
		assertEquals("2", details.getStringExtra("day"));
	}
}
