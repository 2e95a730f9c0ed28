/*
 * Tests of the hotel search result list, built on ResultList's helpers: open starts a search with
 * a kind, a text and coordinates, shows and hotels read the list, sent reads the last request of a
 * kind from the fake server, and searchAfter presses a button and waits. The area search is
 * filtered by star, brand and price, stepped back, sorted, and a hotel is opened. The station
 * search adds 25 nearby hotels to page through and narrows the distance.
 */
package com.zenredex.search;

import static com.zenredex.search.Screens.click;
import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.seekbarpressure.SeekBarPressure;
import com.zenredex.model.HotelItem;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/** The result list: area and station searches, filters, sort, paging, back through the results, opening a hotel. */
@RunWith(RobolectricTestRunner.class)
public class HotelListTest extends ResultList {
	@Test
	public void searchesTheCityThenFiltersSortsGoesBackAndOpensAHotel() throws Exception {
		open(null, "酒店名/位置/商圈", null, null);
		shows("[北京站前商务酒店, 北京中关村假日酒店, 锦江之星(北京中关村店), 汉庭酒店(北京国贸店), 如家快捷酒店(北京三里屯店), 北京王府井金街饭店, 7天连锁酒店(北京王府井店), 速8酒店(北京西站店)]");
		// With eight results there is no "more" button, and the distance filter is hidden in an
		// area search; the station search shows it.
		assertEquals(View.GONE, list.findViewById(R.id.moreBtn).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.select_4).getVisibility());

		click(list.findViewById(R.id.select_3));
		// Star item 4 is sent as Category 5.
		choose(R.id.starGV, 4, R.id.starSureBtn);
		shows("[北京王府井金街饭店]");
		assertEquals("5", sent("GetHotelsByArea").get("Category"));
		click(list.findViewById(R.id.select_1));
		// Brand item 1 is sent as BrandID 53.
		choose(R.id.brandGV, 1, R.id.brandSureBtn);
		shows("[7天连锁酒店(北京王府井店)]");
		assertEquals("53", sent("GetHotelsByArea").get("BrandID"));
		// Back returns to the star-filtered results without the brand filter.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("[北京王府井金街饭店]", names());

		click(list.findViewById(R.id.select_2));
		SeekBarPressure seek = (SeekBarPressure) list.findViewById(R.id.seek);
		// Price marks 1 and 2 are sent as MinPrice 150 and MaxPrice 300.
		seek.setProgressLowInt(1);
		seek.setProgressHighInt(2);
		click(list.findViewById(R.id.priceSureBtn));
		shows("[锦江之星(北京中关村店), 汉庭酒店(北京国贸店), 如家快捷酒店(北京三里屯店), 7天连锁酒店(北京王府井店), 速8酒店(北京西站店)]");
		assertEquals("150", sent("GetHotelsByArea").get("MinPrice"));
		assertEquals("300", sent("GetHotelsByArea").get("MaxPrice"));

		// Sort button 2 sends OrderType PriceDesc and brings back all eight hotels, with the
		// dearest first.
		click(list.findViewById(R.id.sort_2));
		waitFor(() -> hotels().size() == 8);
		assertEquals("北京王府井金街饭店", hotels().get(0).getHotelName());
		assertEquals("PriceDesc", sent("GetHotelsByArea").get("OrderType"));
		// the last hotel has no business zone; its row, scrolled off and reused, shows the next one's zone
		View reused = listView().getAdapter().getView(7, null, listView());
		reused = listView().getAdapter().getView(0, reused, listView());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.distance).getVisibility());
		assertEquals("王府井", ((TextView) reused.findViewById(R.id.distance)).getText().toString());

		// Position 1 is the second hotel in the sorted list.
		listView().performItemClick(null, 1, 1);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("北京中关村假日酒店", ((HotelItem) details.getSerializableExtra("hotelItem")).getHotelName());
		assertEquals("2030-01-30", details.getStringExtra("CheckInDate"));
		assertEquals("2030-01-31", details.getStringExtra("CheckOutDate"));
		assertEquals("1", details.getStringExtra("day"));
		// The list passes dates one night apart, day "1" and ModuleSource 2 to the details screen.
		assertEquals(2, details.getIntExtra("ModuleSource", 0));
	}

	@Test
	public void searchesABusinessZoneByName() throws Exception {
		open("商业区", "王府井", "39.9149", "116.4108");
		shows("[北京站前商务酒店, 北京王府井金街饭店, 7天连锁酒店(北京王府井店)]");
		assertEquals("王府井", sent("GetHotelsByArea").get("LocationName"));
		assertEquals("Commercial", sent("GetHotelsByArea").get("ParentCategoryCode"));
	}

	@Test
	public void searchesAroundAStationPageByPageAndByDistance() throws Exception {
		// 25 more hotels beside the Guomao station, the first one at it
		JSONObject near = server.state.find("hotels", "HotelId", "H010104");
		// Adds G0 to G24, copies of H010104 that each lie 0.0001 degrees further north from the
		// station.
		for (int i = 0; i < 25; i++) {
			server.state.list("hotels").put(new JSONObject(near.toString()).put("HotelId", "G" + i).put("HotelName", "国贸" + i)
					.put("Latitude", 39.9088 + i * 0.0001).put("Longitude", 116.4610));
		}
		open("地铁站", "国贸", "39.9088", "116.4610");
		// The first page holds 20 hotels, with the copy standing at the station first.
		waitFor(() -> hotels().size() == 20);
		assertEquals("国贸0", hotels().get(0).getHotelName());
		// its row shows the business zone's icon; reused for the next hotel, the distance's
		View reused = listView().getAdapter().getView(0, null, listView());
		reused = listView().getAdapter().getView(1, reused, listView());
		// Row 0's view, reused for row 1, must change its icon to the distance one.
		assertEquals(R.drawable.icon_distance, shadowOf(((ImageView) reused.findViewById(R.id.distanceIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, list.findViewById(R.id.select_4).getVisibility());
		searchAfter(R.id.moreBtn);
		HashSet<String> ids = new HashSet<String>();
		for (HotelItem h : hotels()) ids.add(h.getHotelId());
		// Two pages give 27 distinct ids: the 25 copies and two other hotels, with no hotel
		// repeated.
		assertEquals(27, ids.size());
		assertEquals("如家快捷酒店(北京三里屯店)", hotels().get(26).getHotelName());
		assertEquals(View.GONE, list.findViewById(R.id.moreBtn).getVisibility());

		click(list.findViewById(R.id.select_4));
		((SeekBar) list.findViewById(R.id.distanceBar)).setProgress(60);
		searchAfter(R.id.distanceSureBtn);
		// Distance bar progress 60 is sent as 3000, and 15 as 1000.
		assertEquals("3000", sent("GetHotelsByLocation").get("Distance"));
		click(list.findViewById(R.id.select_4));
		((SeekBar) list.findViewById(R.id.distanceBar)).setProgress(15);
		searchAfter(R.id.distanceSureBtn);
		assertEquals("1000", sent("GetHotelsByLocation").get("Distance"));
		searchAfter(R.id.moreBtn);
		// With the narrower distance, two pages give 26 hotels.
		assertEquals(26, hotels().size());
	}
}
