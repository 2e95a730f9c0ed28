/*
 * Opens SpecialPriceHotelListActivity with the city in the specailCity extra and checks what the
 * sale list shows. Seed data in server.state is changed before open(), because the screen requests
 * the sale as it is created. The first test reads prices and score from a row, switches city
 * through CitySetActivity's result, and opens a hotel's details. The other two move the sale's
 * start time: 90 minutes away gives a countdown, and 3 seconds away gives the list once that time
 * has passed.
 */
package com.zenredex.search;

import static com.zenredex.search.Screens.click;
import static com.zenredex.search.Screens.tap;
import static com.zenredex.search.Screens.texts;
import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.model.HotelItem;
import com.zenredex.ui.CitySetActivity;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.R;
import com.zenredex.ui.SpecialPriceHotelListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Special prices: the city's hotels on sale, another city, or the countdown to the next sale. */
@RunWith(RobolectricTestRunner.class)
public class SpecialPriceTest {
	@Rule
	public ServerRule server = new ServerRule();
	private SpecialPriceHotelListActivity special;

	@Before
	public void setUp() {
		Screens.reset();
	}

	private void open() {
		Intent intent = new Intent().putExtra("specailCity", "北京");
		special = Robolectric.buildActivity(SpecialPriceHotelListActivity.class, intent).setup().get();
	}

	/** The hotels the list shows. */
	private String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Joins the HotelId of each HotelItem in adapter order, giving the form "[A, B]".
			if (item instanceof HotelItem) ids.append(ids.length() == 0 ? "" : ", ").append(((HotelItem) item).getHotelId());
		}
		return "[" + ids + "]";
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSaleChangesCityAndOpensAHotel() throws Exception {
		// With CommentBad set to 0 before the screen loads, the first hotel's score reads 100.0%.
		server.state.find("hotels", "HotelId", "H010101").put("CommentBad", 0);
		open();
		ListView list = (ListView) special.findViewById(R.id.hotel_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("[H010101, H010105]", ids(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥169", text(row, R.id.price));
		assertEquals("￥199", text(row, R.id.oldPrice));
		assertEquals("好评 100.0%", text(row, R.id.score));

		click(special.findViewById(R.id.city_set));
		Intent intent = shadowOf(special).getNextStartedActivity();
		assertEquals("SpecialPriceHotelListActivity", intent.getStringExtra("activityName"));
		CitySetActivity cities = Robolectric.buildActivity(CitySetActivity.class, intent).setup().get();
		AdapterView<?> cityList = (AdapterView<?>) cities.findViewById(R.id.listView);
		// This list offers three cities, where the search form's offers five.
		assertEquals(Arrays.asList("北京", "广州", "上海"), texts(cityList));
		tap(cityList, "上海");
		// Hands the city screen's result back with its code 600, as the form test does.
		shadowOf(special).receiveResult(intent, 600, shadowOf(cities).getResultIntent());
		assertEquals("上海", ((TextView) special.findViewById(R.id.cityCheck)).getText().toString());
		// The list reloads for 上海 off the main thread, so the test waits on its contents instead
		// of on the adapter.
		waitFor(() -> ids(list).equals("[H020101]"));
		assertEquals("0201", server.state.lastRequest("GetSpecialPriceHotel").get("CityCode"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(special).getNextStartedActivity();
		assertEquals(HotelDetailsMainActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("H020101", ((HotelItem) details.getSerializableExtra("hotelItem")).getHotelId());
		// ModuleSource 3 marks an entry from the special-price list.
		assertEquals(3, details.getIntExtra("ModuleSource", 0));
	}

	@Test
	public void countsDownToTheNextSale() throws Exception {
		// 90 minutes plus 30 seconds is 5430 s, which reads 1 h 30 min. The extra half minute
		// keeps the minutes at 30 while the screen loads.
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 90 * 60000 + 30000));
		server.state.app().put("specialStartTime", start);
		open();
		View countdown = special.findViewById(R.id.specailHotelTimeLayout);
		waitFor(() -> countdown.getVisibility() == View.VISIBLE && text(special.getWindow().getDecorView(), R.id.specailHotelHour).length() > 0);
		assertEquals("北京", text(countdown, R.id.specailHotelCity));
		// substring(10) drops the "yyyy-MM-dd" part and keeps " HH:mm:ss" with its leading space.
		assertEquals(start.substring(10), text(countdown, R.id.specailHotelTime));
		assertEquals("1", text(countdown, R.id.specailHotelHour));
		assertEquals("30", text(countdown, R.id.specailHotelMinutes));
	}

	@Test
	public void showsTheSaleOnceItStarts() throws Exception {
		// Truncated to whole seconds and then 3 s ahead, so the formatted string, which has no
		// milliseconds, names exactly this instant.
		long start = (System.currentTimeMillis() / 1000 + 3) * 1000;
		server.state.app().put("specialStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start)));
		synchronized (server.state) {
			open(); // the server answers only once the screen is up, so the countdown waits for the test
		}
		while (server.state.count("GetSpecialPriceHotel") == 0) Thread.sleep(20);
		// the countdown starts only after the start time has passed
		Thread.sleep(Math.max(0, start + 1200 - System.currentTimeMillis()));
		ListView list = (ListView) special.findViewById(R.id.hotel_listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		assertEquals("[H010101, H010105]", ids(list));
	}
}
