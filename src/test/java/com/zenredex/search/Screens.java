/*
 * Statics keep their values from one test to the next unless something resets them, so each test's
 * setup calls reset() before building a screen. click() and tap() act as a user would, then idle
 * the main looper so that work posted to the main thread runs before the test goes on. texts()
 * reads each adapter row through a depth-first search for its first TextView, and tap() uses the
 * same reading to find the row to tap. Work on other threads is not covered and still needs
 * waitFor.
 */
package com.zenredex.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The statics the search screens share, and driving the screens as a user does. */
final class Screens {
	/** A first start in Beijing: no position chosen, no dialog open, lists at the top, hotel pictures off. */
	static void reset() {
		// commit() writes the preference synchronously, so a screen built right after this reads
		// true.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_Set_2", 0).edit().putBoolean("noShowRadio", true).commit();
		User.User_city = "北京";
		// A chained assignment sets all four position statics to null.
		User.User_position = User.User_positiontype = User.User_positionLat = User.User_positionLong = null;
		DataDialog.dialog = DataDialog.mpDialog = null;
		NetPath.isShowLead = false;
		NetPath.searchHotelList = NetPath.specialHotelListPosition = 0;
		NetPath.selectHotelThirdKeyBrandDefalutPostion = NetPath.selectHotelThirdKeyStarDefalutPostion = 0;
	}


	static void click(View v) {
		// performClick runs the listener right away; idling then runs whatever that listener
		// posted to the main thread.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row or cell of a list or grid whose text (via text()) is this. */
	static void tap(AdapterView<?> list, String text) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text(list, i).equals(text)) {
				// Builds a fresh view for the adapter position and passes i as the id. Only the
				// first row with matching text is tapped, because the method returns at once.
				list.performItemClick(adapter.getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The error lists every row's text, so a mistyped or missing label shows what was there
		// instead.
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** What each row shows: the first TextView's text. */
	static List<String> texts(AdapterView<?> list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) shown.add(text(list, i));
		return shown;
	}

	private static String text(AdapterView<?> list, int i) {
		View v = ((ListAdapter) list.getAdapter()).getView(i, null, list);
		// String.valueOf turns a row with no TextView into the text "null", not an exception.
		return String.valueOf(first(v));
	}

	/**
	 * Searches children in order, depth first. The first TextView found ends the search even when
	 * its text is empty.
	 */
	private static CharSequence first(View v) {
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				CharSequence t = first(((android.view.ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}
}
