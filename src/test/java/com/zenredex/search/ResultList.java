/*
 * Base of the result-list tests. A ServerRule field serves each test, and setUp clears the shared
 * statics before anything runs. open() sets the User position statics, then builds
 * SearchHotelListActivity from an intent with the search form's extras and keeps it in list. The
 * other helpers read what the list shows through the adapter of its ListView, and they wait where
 * a search finishes off the main thread. Each of them needs open() to have run, because list is
 * null until then.
 */
package com.zenredex.search;

import static com.zenredex.search.Screens.click;
import static com.zenredex.ServerRule.waitFor;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.zenredex.ServerRule;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.ui.R;
import com.zenredex.ui.SearchHotelListActivity;
import com.zenredex.util.PublicMethod;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The result list opened as the search form opens it, and reading what it shows. */
abstract class ResultList {
	@Rule
	public ServerRule server = new ServerRule();
	SearchHotelListActivity list;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Opens the list as the search form does, for Beijing, 30 January 2030, one night, after the position was chosen. */
	void open(String type, String position, String lat, String lng) {
		// The position goes into the User statics as well as into the intent's position extra.
		// Passing nulls leaves no position type or coordinates from an earlier test.
		User.User_positiontype = type;
		User.User_position = position;
		User.User_positionLat = lat;
		User.User_positionLong = lng;
		Intent intent = new Intent().putExtra("CheckInDate", PublicMethod.convertStringToDate("2030-01-30", 0))
				.putExtra("CheckOutDate", PublicMethod.convertStringToDate("2030-01-30", 1)).putExtra("city", "北京")
				.putExtra("citycode", "0101").putExtra("position", position).putExtra("day", "1");
		list = Robolectric.buildActivity(SearchHotelListActivity.class, intent).setup().get();
	}

	ListView listView() {
		return (ListView) list.findViewById(R.id.hotel_listview);
	}

	List<HotelItem> hotels() {
		List<HotelItem> shown = new ArrayList<HotelItem>();
		// The adapter is fetched again on each pass, so a null adapter yields an empty list. Items
		// that are not HotelItem are skipped, so the list holds hotels only.
		for (int i = 0; listView().getAdapter() != null && i < listView().getAdapter().getCount(); i++) {
			if (listView().getAdapter().getItem(i) instanceof HotelItem) shown.add((HotelItem) listView().getAdapter().getItem(i));
		}
		return shown;
	}

	String names() {
		List<String> names = new ArrayList<String>();
		for (HotelItem h : hotels()) names.add(h.getHotelName());
		// List.toString gives the form "[A, B]", which shows() compares against exactly.
		return names.toString();
	}

	void shows(String names) throws Exception {
		// The match must be exact, in both order and count; a partial list keeps waiting.
		waitFor(() -> names.equals(names()));
	}

	Map<String, String> sent(String method) {
		// Returns the map that the rule's state keeps for the last request under that method name;
		// the tests read fields from it, such as CityCode.
		return server.state.lastRequest(method);
	}

	/** Taps the view and waits for the search it starts to reach the list (which gets a new adapter). */
	void searchAfter(int id) throws Exception {
		Object before = listView().getAdapter();
		click(list.findViewById(id));
		// The wait compares identity, so it ends only when the search installs a new adapter. A
		// search that refills the old adapter would never end it.
		waitFor(() -> listView().getAdapter() != before);
	}

	/** Taps the label of a brand or star choice, then the panel's confirm button. */
	void choose(int grid, int position, int sureBtn) {
		GridView gv = (GridView) list.findViewById(grid);
		// getView with a null convertView builds a new cell that is not the one on screen. The
		// click therefore reaches a listener only if the cell's label gets its own handler when it
		// is built.
		click(gv.getAdapter().getView(position, null, gv).findViewById(R.id.selectText));
		click(list.findViewById(sureBtn));
	}
}
