/*
 * Tests of the order details screen, reached from the order list or from a notification. The first
 * test follows an order from the list into details, then book-again with the hotel and dates, then
 * the map with its marker and zoom buttons. The second opens details from a notification's content
 * intent and walks its notice groups: it opens each one by name, presses its only message's
 * details button, and checks the place list, the map markers and the weather screen. The helpers
 * span, group and details find views by their text and measure the map's zoom.
 */
package com.zenredex.orders;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.zenredex.ServerRule;
import com.zenredex.model.HotelItem;
import com.zenredex.model.Order;
import com.zenredex.net.NetPath;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.MyOrderDetailsActivity;
import com.zenredex.ui.MyOrderListActivity;
import com.zenredex.ui.PoiMapView;
import com.zenredex.ui.R;
import com.zenredex.ui.WeatherDetailsActivity;
import com.zenredex.util.PublicMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Order details: the order, book again, its map, and the order's notices by group with their places and weather. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anOrderFromMyOrdersShowsItselfBooksAgainAndMapsTheHotel() throws Exception {
		Phone.order("1300001", "北京中关村假日酒店");
		// Built without an extra, so it lists the phone's stored order; the wait holds until the
		// server's status F has replaced the stored N.
		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.myOrderList);
		waitFor(() -> list.getAdapter() != null && ((Order) list.getAdapter().getItem(0)).getOrderStatus().equals("F"));
		shadowOf(list).performItemClick(0);
		MyOrderDetailsActivity screen = Robolectric.buildActivity(MyOrderDetailsActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		// Tomorrow is today plus one day, matching the dates Phone.order stored.
		String today = PublicMethod.getTime(), tomorrow = PublicMethod.getString(PublicMethod.convertStringToDate(today, 1));
		assertEquals("订单号 : 1300001", text(screen, R.id.orderIdText));
		assertEquals(today + PublicMethod.convertToWeek(today), text(screen, R.id.CheckInDate) + text(screen, R.id.CheckInDateWeek));
		// The stored cancel time is today 18:00:00 and is shown without the seconds.
		assertEquals("最晚取消预订时间 : " + today + " 18:00", text(screen, R.id.cancelTime));
		assertEquals("您已入住该酒店！\n欢迎您再次预订该酒店！", text(screen, R.id.orderMessage));
		// The stored order has an empty vouch set and a vouch price of 0, and the vouch price view
		// is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.VouchSetPrice).getVisibility());

		screen.findViewById(R.id.reBook_btn).performClick();
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("H010106", ((HotelItem) again.getSerializableExtra("hotelItem")).getHotelId());
		assertEquals(today + tomorrow + "1", again.getStringExtra("CheckInDate") + again.getStringExtra("CheckOutDate") + again.getStringExtra("day"));
		// Book-again marks its source as 5, where the hotel list sends 2.
		assertEquals(5, again.getIntExtra("ModuleSource", 0));

		screen.findViewById(R.id.inMapBtn).performClick();
		ActivityController<PoiMapView> opened = Robolectric.buildActivity(PoiMapView.class, shadowOf(screen).getNextStartedActivity()).setup();
		MapView mapView = opened.get().findViewById(R.id.bmapView);
		// Child 1 of the map view is the hotel marker, placed at the order's stored latitude and
		// longitude.
		assertEquals("39.9814,116.3152", ((MapView.LayoutParams) mapView.getChildAt(1).getLayoutParams()).point.toString());
		int span = span(mapView);
		opened.get().findViewById(R.id.search_jiaLayout).performClick();
		// Zooming in halves the latitude covered by 100 pixels and zooming out restores it; the
		// delta of 1 allows for integer rounding.
		assertEquals("plus zooms in", span / 2, span(mapView), 1);
		opened.get().findViewById(R.id.search_jianLayout).performClick();
		assertEquals("minus zooms out", span, span(mapView), 1);
		// Destroying the map activity must remove it from the static NetPath.activityList.
		assertFalse("closed map let go", NetPath.activityList.contains(opened.destroy().get()));
	}

	/** Microdegrees of latitude that 100 pixels of the map cover. */
	private static int span(MapView map) {
		// Subtracts the latitude 100 pixels down from the latitude at the top edge, both in
		// microdegrees.
		return map.getProjection().fromPixels(0, 0).getLatitudeE6() - map.getProjection().fromPixels(0, 100).getLatitudeE6();
	}

	/** The group row whose name is given, in the notice block. */
	private static View group(ViewGroup groups, String name) {
		for (int i = 0; i < groups.getChildCount(); i++) {
			// Matches the group's poiName text after trimming; with no match, the AssertionError
			// names the missing group.
			if (((TextView) groups.getChildAt(i).findViewById(R.id.poiName)).getText().toString().trim().equals(name)) return groups.getChildAt(i);
		}
		throw new AssertionError("no group " + name);
	}

	/** Opens the named group (unless open) and presses the details of its only message. */
	private static Intent details(MyOrderDetailsActivity screen, ViewGroup groups, String name) {
		// A click toggles the group, so it is clicked only while its checkbox is unchecked;
		// clicking an open group would close it.
		if (!((CheckBox) group(groups, name).findViewById(R.id.poiCheck)).isChecked()) group(groups, name).performClick();
		ViewGroup messages = group(groups, name).findViewById(R.id.msgList);
		assertEquals(1, messages.getChildCount());
		messages.getChildAt(0).findViewById(R.id.detailsBtn).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aNotificationOpensTheOrdersNoticesWithTheirPlacesAndWeather() throws Exception {
		Phone.order("1300001", "北京中关村假日酒店");
		// The first notification's content intent is the one that opens this order's details.
		Intent open = shadowOf(Phone.wake(server, 1).get(0).contentIntent).getSavedIntent();
		MyOrderDetailsActivity screen = Robolectric.buildActivity(MyOrderDetailsActivity.class, open).setup().get();
		ViewGroup groups = screen.findViewById(R.id.noticePoiListView);
		// The notice groups load asynchronously; four are expected for this order.
		waitFor(() -> groups.getChildCount() == 4);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noticeContentLayout).getVisibility());

		// The "到酒店" message hands over two places.
		assertEquals(2, ((List<?>) details(screen, groups, "到酒店").getSerializableExtra("poiInfoList")).size());
		MapView map = Robolectric.buildActivity(PoiMapView.class, details(screen, groups, "美食")).setup().get().findViewById(R.id.bmapView);
		assertEquals("me, hotel, 2 places", 4, map.getChildCount());
		// Clicking marker 2, a place, adds its popup as a fifth child, which shows that place's
		// text.
		map.getChildAt(2).performClick();
		assertEquals("酒店周边美食街\n步行5分钟人均50元", ((TextView) map.getChildAt(4).findViewById(R.id.tv_pop_content)).getText().toString());

		Intent weather = details(screen, groups, "天气");
		assertEquals(WeatherDetailsActivity.class.getName(), weather.getComponent().getClassName());
		WeatherDetailsActivity today = Robolectric.buildActivity(WeatherDetailsActivity.class, weather).setup().get();
		// The weather is fetched asynchronously, so the wait holds until the temperature text
		// arrives.
		waitFor(() -> text(today, R.id.temperatureTxt).equals("32℃~21℃"));
		assertEquals("晴南风3-4级薄短袖类强适宜", text(today, R.id.weatherInfoTxt) + text(today, R.id.windTxt) + text(today, R.id.windLevelTxt)
				+ text(today, R.id.clothesTxt) + text(today, R.id.uvTxt) + text(today, R.id.travelTxt));
	}
}
