/*
 * Drives the my-bets screen against the ServerRule server, logged in as member 1001. The first
 * test waits for two period rows: the undrawn row hides its win image and the drawn row shows it.
 * It then taps the drawn row to expand its list of notes, and taps again to collapse it. The
 * second test adds a member who has no bets and expects the no-data view in place of the list.
 */
package com.zenredex.lottery;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.net.NetPath;
import com.zenredex.ui.LotteryCheckActivity;
import com.zenredex.ui.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My bets: by period, with whether each was drawn and won, and the numbers of a period on a tap. */
@RunWith(RobolectricTestRunner.class)
public class LotteryCheckTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void login() {
		// Runs before each test, so every screen opens with member 1001 as the current login; the
		// second test logs in again as 1002 after adding that member.
		Bets.login("1001");
	}

	/**
	 * Reads the text of the TextView with this id inside one row; the cast fails if the id names a
	 * view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void betsAreListedByPeriodAndATapShowsTheirNumbersAndPrizes() throws Exception {
		// Set before the screen opens, so the rows asserted below must come out the same with this
		// leftover value in the shared static.
		NetPath.roomStyleIndex = 1; // as the hotel details screen leaves it after opening its second room type
		LotteryCheckActivity screen = Robolectric.buildActivity(LotteryCheckActivity.class).setup().get();
		ViewGroup list = screen.findViewById(R.id.lotteryListView);
		// Rows come from an asynchronous server reply, so the test polls until both exist; row 0
		// is the placed period 2013072 and row 1 the drawn 2013071.
		waitFor(() -> list.getChildCount() == 2);
		View placed = list.getChildAt(0), drawn = list.getChildAt(1);
		assertEquals("已投注 2013072 (共投2注)", text(placed, R.id.lottery_txt) + " " + text(placed, R.id.select_date) + " " + text(placed, R.id.numCount));
		assertEquals(View.GONE, placed.findViewById(R.id.winningImg).getVisibility());
		assertEquals("已开奖 2013071", text(drawn, R.id.lottery_txt) + " " + text(drawn, R.id.select_date));
		assertEquals(View.VISIBLE, drawn.findViewById(R.id.winningImg).getVisibility());
		assertEquals(View.GONE, drawn.findViewById(R.id.childLayout).getVisibility());

		drawn.performClick();
		// The row is fetched again after the tap, because the list can rebuild its children when a
		// row expands.
		drawn = list.getChildAt(1);
		assertEquals(View.VISIBLE, drawn.findViewById(R.id.childLayout).getVisibility());
		ViewGroup notes = drawn.findViewById(R.id.lotteryListView);
		// Each note row is read as red numbers, blue number and count; the first note has no
		// prize, and the second carries its prize in the same count view.
		assertEquals(" 02 09 14 18 24 29 03 共1注", text(notes.getChildAt(0), R.id.lotteryRedNum) + " "
				+ text(notes.getChildAt(0), R.id.lotteryBlueNum) + " " + text(notes.getChildAt(0), R.id.num));
		assertEquals(" 01 05 12 20 27 30 10 四等奖200元(共1注)", text(notes.getChildAt(1), R.id.lotteryRedNum) + " "
				+ text(notes.getChildAt(1), R.id.lotteryBlueNum) + " " + text(notes.getChildAt(1), R.id.num));
		drawn.performClick();
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.childLayout).getVisibility());
	}

	@Test
	public void aMemberWithoutBetsSeesNoData() throws Exception {
		// Member 1002 has only an id, so the server knows the member but holds no bets for it.
		server.state.list("users").put(new JSONObject().put("MemberId", 1002));
		Bets.login("1002");
		LotteryCheckActivity screen = Robolectric.buildActivity(LotteryCheckActivity.class).setup().get();
		// The empty result also arrives asynchronously, so the test polls for the no-data view
		// before checking the list is hidden.
		waitFor(() -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.lotteryListView).getVisibility());
	}
}
