/*
 * Builds SearchHotelActivity fresh for each test and drives it as a user would. Screens that the
 * form starts are never launched; started() takes each intent as it is recorded. The test then
 * builds the next screen from that intent, or hands the form a result with receiveResult as though
 * the screen had finished. Weather answers and some starts arrive off the main thread, so the
 * checks on them wait.
 */
package com.zenredex.search;

import static com.zenredex.search.Screens.click;
import static com.zenredex.search.Screens.tap;
import static com.zenredex.search.Screens.texts;
import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.model.User;
import com.zenredex.ui.CitySetActivity;
import com.zenredex.ui.PositionSetDialog;
import com.zenredex.ui.R;
import com.zenredex.ui.SearchHotelActivity;
import com.zenredex.ui.SearchHotelListActivity;
import com.zenredex.util.PublicMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.Date;

/** The search form: weather, city, position (with its history) and the search itself. */
@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {
	@Rule
	public ServerRule server = new ServerRule();
	private ActivityController<SearchHotelActivity> controller;
	private SearchHotelActivity form;

	@Before
	public void setUp() {
		Screens.reset();
		controller = Robolectric.buildActivity(SearchHotelActivity.class).setup();
		form = controller.get();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the form started last (waiting for the worker thread that starts it). */
	private Intent started() throws Exception {
		// peek waits without consuming; get then removes the intent, so the next call sees only a
		// later start.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void showsTheCitysWeatherTakesTheDatesAndSearches() throws Exception {
		waitFor(() -> text(form, R.id.weatherInfoText).equals("晴"));
		assertEquals("32℃~21℃", text(form, R.id.tempText));
		// The weather request and the calendar's liveDate both carry today's date from
		// PublicMethod.getTime().
		assertEquals(PublicMethod.getTime(), server.state.lastRequest("GetWeatherDetails").get("StartDate"));

		click(form.findViewById(R.id.data_layout));
		Intent calendar = started();
		assertEquals(PublicMethod.getTime(), calendar.getStringExtra("liveDate"));
		// Month 0 with day 30 gives 2030-01-30, and liveDay 2 gives the day extra "2" and a
		// check-out two days later, 2030-02-01.
		Intent chosen = new Intent().putExtra("year", 2030).putExtra("month", 0).putExtra("day", 30).putExtra("liveDay", 2);
		shadowOf(form).receiveResult(calendar, 100, chosen);
		assertEquals("2030-01-30", text(form, R.id.date_content));

		click(form.findViewById(R.id.searchBtn));
		Intent list = started();
		assertEquals(SearchHotelListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("0101", list.getStringExtra("citycode"));
		assertEquals("2", list.getStringExtra("day"));
		assertEquals("2030-01-30", PublicMethod.getString((Date) list.getSerializableExtra("CheckInDate")));
		assertEquals("2030-02-01", PublicMethod.getString((Date) list.getSerializableExtra("CheckOutDate")));
	}

	@Test
	public void choosesAnotherCity() throws Exception {
		click(form.findViewById(R.id.city_layout));
		Intent intent = started();
		assertEquals("SearchHotelActivity", intent.getStringExtra("activityName"));
		CitySetActivity cities = Robolectric.buildActivity(CitySetActivity.class, intent).setup().get();
		AdapterView<?> list = (AdapterView<?>) cities.findViewById(R.id.listView);
		assertEquals(Arrays.asList("北京", "广州", "杭州", "上海", "深圳"), texts(list));
		tap(list, "上海");
		// The city screen finishes with result code 600, and that code is handed back to the form
		// unchanged.
		assertEquals(600, shadowOf(cities).getResultCode());
		Intent chosen = shadowOf(cities).getResultIntent();
		assertEquals("0201", chosen.getStringExtra("citycode"));

		shadowOf(form).receiveResult(intent, 600, chosen);
		assertEquals("上海", text(form, R.id.city_content));
		waitFor(() -> text(form, R.id.weatherInfoText).equals("多云"));
		// The weather reloads for the new city, so the last request now carries 0201.
		assertEquals("0201", server.state.lastRequest("GetWeatherDetails").get("CityCode"));
	}

	@Test
	public void choosesAStationThenFindsItInTheHistory() throws Exception {
		click(form.findViewById(R.id.position_layout));
		Intent intent = started();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);// a finger, as on a phone
		PositionSetDialog picker = Robolectric.buildActivity(PositionSetDialog.class, intent).setup().get();
		AdapterView<?> types = (AdapterView<?>) picker.findViewById(R.id.firstPositionGV);
		AdapterView<?> places = (AdapterView<?>) picker.findViewById(R.id.thirdPositionGV);
		// The history list stays hidden until historyBtn is pressed.
		assertEquals(View.GONE, picker.findViewById(R.id.searchposition_list).getVisibility());
		assertEquals(Arrays.asList("交通枢纽", "商业区", "地铁站", "行政区"), texts(types));
		// The third grid first fills with the zones of the first type, and it loads
		// asynchronously, hence the wait.
		waitFor(() -> texts(places).equals(Arrays.asList("王府井", "三里屯", "中关村")));
		tap(types, "地铁站");
		waitFor(() -> texts(places).equals(Arrays.asList("1号线", "4号线")));
		tap(places, "1号线");
		waitFor(() -> texts(places).equals(Arrays.asList("天安门东", "国贸")));
		// Picking a station both finishes the picker and writes the type and coordinates into the
		// User statics.
		tap(places, "国贸");
		assertTrue(picker.isFinishing());
		assertEquals("地铁站", User.User_positiontype);
		assertEquals("39.9088", User.User_positionLat);

		// The form shows the chosen position only after the pause and resume that coming back from
		// the picker brings.
		controller.pause().resume();
		assertEquals("国贸", text(form, R.id.position_content));
		// A search comes between the two pickers, and afterwards the history holds exactly 国贸.
		click(form.findViewById(R.id.searchBtn));
		started();
		picker = Robolectric.buildActivity(PositionSetDialog.class, intent).setup().get();
		click(picker.findViewById(R.id.historyBtn));
		AdapterView<?> history = (AdapterView<?>) picker.findViewById(R.id.searchposition_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(Arrays.asList("国贸"), texts(history));
		// back to all positions: a business zone of the first grid carries its coordinates
		click(picker.findViewById(R.id.historyBtn));
		AdapterView<?> zones = (AdapterView<?>) picker.findViewById(R.id.thirdPositionGV);
		waitFor(() -> texts(zones).equals(Arrays.asList("王府井", "三里屯", "中关村")));
		tap(zones, "王府井");
		assertEquals("39.9149", User.User_positionLat);
		assertEquals("116.4108", User.User_positionLong);
		// typed text that is no known place keeps no earlier coordinates
		picker = Robolectric.buildActivity(PositionSetDialog.class, intent).setup().get();
		// The text below counts as typed only while the search field has focus.
		shadowOf(picker).setCurrentFocus(picker.findViewById(R.id.position_search));// typing in it
		((TextView) picker.findViewById(R.id.position_search)).setText("天坛公园");
		click(picker.findViewById(R.id.searchBtn));
		assertEquals("天坛公园", User.User_position);
		// A typed place replaces the position and clears both coordinates, so the values set by
		// 王府井 above do not carry over.
		assertEquals(null, User.User_positionLat);
		assertEquals(null, User.User_positionLong);
	}
}
