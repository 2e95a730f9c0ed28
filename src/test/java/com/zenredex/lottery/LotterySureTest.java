/*
 * Seeds the basket through Bets.pick and opens the confirmation screen for member 1001. It waits
 * until the period text has loaded from the server before acting. The tests change a row's
 * multiplier, pick a period from the popup list, delete rows through the confirm dialog and
 * submit. They then read the server state for stored bets, the member's counters and the last
 * SubmitBet request. They also cover a refusal when the member holds too few bets, a failed period
 * load, a multiplier kept when going back to pick more, and the page timer stopping once the page
 * is destroyed.
 */
package com.zenredex.lottery;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.net.NetPath;
import com.zenredex.ui.LotteryOkActivity;
import com.zenredex.ui.LotterySelectActivity;
import com.zenredex.ui.LotterySureActivity;
import com.zenredex.ui.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming the picked bets: multiplying, deleting, choosing the period and submitting them to the server. */
@RunWith(RobolectricTestRunner.class)
public class LotterySureTest {
	@Rule
	public ServerRule server = new ServerRule();
	private LotterySureActivity screen;
	private ActivityController<LotterySureActivity> page;

	@Before
	public void login() {
		Bets.login("1001");
	}

	/**
	 * Keeps both the activity and its controller; the controller lets the timer test drive pause,
	 * stop and destroy. A parenthesis in periodDefault is the sign that the periods have loaded.
	 */
	private LotterySureActivity open(int unreemedBet) throws Exception {
		screen = (page = Robolectric.buildActivity(LotterySureActivity.class, Bets.intent(LotterySureActivity.class, unreemedBet)).setup()).get();
		waitFor(() -> text(R.id.periodDefault).contains("("));
		return screen;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The button with this id in row i of the table. */
	private View row(int i, int id) {
		// Each table row is one basket bet, in basket order; id picks a button or text inside that
		// row.
		return ((TableLayout) screen.findViewById(R.id.tl_main)).getChildAt(i).findViewById(id);
	}

	/**
	 * Looks the member up in the server state on each call, so assertions see values the server
	 * changed during the test.
	 */
	private JSONObject member() throws Exception {
		return server.state.find("users", "MemberId", 1001);
	}

	@Test
	public void multipliedBetsAreSubmittedForTheChosenPeriod() throws Exception {
		// Pick arguments are reds, blue ball, bet count and pick time; the two picks are a second
		// apart.
		Bets.pick("01|02|03|04|05|06", "07", "1", "2013-07-01 10:00:00");
		Bets.pick("03|08|12|19|25|31", "10", "1", "2013-07-01 10:00:01");
		open(5);
		// Plus on row 0 takes its multiplier from 1 to 2, so its shown bet count becomes 2.
		row(0, R.id.numAdd).performClick();
		assertEquals("2", ((TextView) row(0, R.id.num)).getText().toString());
		screen.findViewById(R.id.numSpinner).performClick();
		ListView periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.periodListView);
		// populateItems makes the ListView create its children, so the second period row can be
		// tapped.
		shadowOf(periods).populateItems();
		periods.getChildAt(1).findViewById(R.id.txtLayout).performClick();
		assertEquals("2013073(", text(R.id.periodDefault).substring(0, 8));
		screen.findViewById(R.id.sureBtn).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		// Member 1001 starts with 5 unused and 2 used, as the lottery home test shows; submitting
		// 2 + 1 = 3 bets leaves 5 - 3 = 2 unused and 2 + 3 = 5 used.
		assertEquals("2 5", member().getInt("UnreemedBet") + " " + member().getInt("ConvertBet"));
		// The server already holds three bets, so the first new record is at index 3, and the two
		// basket rows bring the total to 5; the multiplier is stored as BetNumber.
		JSONObject stored = server.state.list("bets").getJSONObject(3);
		assertEquals("2013073 01|02|03|04|05|06 07 2", stored.getString("BetPeriod") + " " + stored.getString("RedBall") + " "
				+ stored.getString("BlueBall") + " " + stored.getInt("BetNumber"));
		assertEquals(5, server.state.list("bets").length());
		// A successful submit empties the basket.
		assertEquals(0, Bets.basket().size());
		Intent ok = shadowOf(screen).getNextStartedActivity();
		// The success screen is built from the intent the confirmation screen started, so its text
		// shows the period and the total of 3 it was handed.
		LotteryOkActivity done = Robolectric.buildActivity(LotteryOkActivity.class, ok).setup().get();
		assertEquals("投注成功！\n您在2013073期共进行3注投注，我们将给您短信确认！如有中奖我们将尽快通知您！",
				((TextView) done.findViewById(R.id.successText)).getText().toString());
	}

	@Test
	public void theServerRefusesMoreBetsThanTheMemberHolds() throws Exception {
		// The server now holds 1 bet for the member while the screen is opened with 5, so the
		// refusal must come from the server's reply.
		member().put("UnreemedBet", 1);
		Bets.pick("01|02|03|04|05|06", "07", "1", "2013-07-01 10:00:00");
		Bets.pick("03|08|12|19|25|31", "10", "1", "2013-07-01 10:00:01");
		open(5).findViewById(R.id.sureBtn).performClick();
		waitFor(() -> "您目前的彩票可用注数为1注".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing is stored, the counter is unchanged and the basket keeps both rows for another
		// try.
		assertEquals(3, server.state.list("bets").length());
		assertEquals(1, member().getInt("UnreemedBet"));
		assertEquals(2, Bets.basket().size());

		NetPath.GetHotelUrlTest = "http://127.0.0.1:1/HotelService";// the periods fail to load
		// Opened without the period wait, since no period ever arrives.
		screen = Robolectric.buildActivity(LotterySureActivity.class, Bets.intent(LotterySureActivity.class, 5)).setup().get();
		screen.findViewById(R.id.sureBtn).performClick();
		// With no period chosen, submit is refused at once with a toast, so no wait is needed.
		assertEquals("请选择投注期号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMultiplierShowsTheRowsBetsForSevenRedsAndIsKeptForTheNextPick() throws Exception {
		// A seven-red pick counts as 7 bets, so each multiplier step moves the count by 7: 7 × 2 =
		// 14, and back to 7.
		Bets.pick("01|02|03|04|05|06|07", "07", "7", "2013-07-01 10:00:00");
		open(20);
		row(0, R.id.numAdd).performClick();
		assertEquals("14", ((TextView) row(0, R.id.num)).getText().toString());
		row(0, R.id.numReduce).performClick();
		assertEquals("7", ((TextView) row(0, R.id.num)).getText().toString());
		row(0, R.id.numAdd).performClick();
		row(0, R.id.numAdd).performClick();
		// The first plus reaches 14; the second would need 7 × 3 = 21 bets, over the 20 held, so
		// it is refused and the multiplier stays 2.
		assertEquals("您目前的彩票可用注数为20注", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.continueBtn).performClick();
		assertEquals(LotterySelectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Continue writes the row's multiplier of 2 back into the basket before returning to
		// picking.
		assertEquals("[01|02|03|04|05|06|07 07 7 2]", Bets.basket().toString());
		open(20);
		// Reopening restores the multiplier from the basket, so the count shows 14 again.
		assertEquals("14", ((TextView) row(0, R.id.num)).getText().toString());
		((TextView) row(0, R.id.few)).setText("");// a blank multiplier counts as 1
		screen.findViewById(R.id.continueBtn).performClick();
		// The blank multiplier is stored as 1.
		assertEquals("[01|02|03|04|05|06|07 07 7 1]", Bets.basket().toString());
		row(0, R.id.numAdd).performClick();
		// Plus then counts on from 1, giving a multiplier of 2 and 14 bets.
		assertEquals("2 14", ((TextView) row(0, R.id.few)).getText() + " " + ((TextView) row(0, R.id.num)).getText());
	}

	@Test
	public void closingThePageWithNoBetsStopsItsTimer() throws Exception {
		open(5);
		// The page closes with an empty basket; each sleep lasts over a second, so any periodic
		// tick would come due.
		page.pause().stop().destroy();
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();// a tick already under way when the page closed
		Thread.sleep(1100);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());// no tick queued for the closed page
	}

	@Test
	public void deletingOneBetOrCancellingDeleteAllKeepsTheOthersToSubmit() throws Exception {
		Bets.pick("01|02|03|04|05|06", "07", "1", "2013-07-01 10:00:00");
		Bets.pick("03|08|12|19|25|31", "10", "1", "2013-07-01 10:00:01");
		open(5);
		// The second row gets a multiplier of 2 before the first row is deleted, so the basket
		// check shows that the kept row keeps it.
		row(1, R.id.numAdd).performClick();
		row(0, R.id.deleteBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		assertEquals("[03|08|12|19|25|31 10 1 2]", Bets.basket().toString());// the other row keeps its multiplier
		assertEquals(1, ((TableLayout) screen.findViewById(R.id.tl_main)).getChildCount());

		// The delete-all button is reached by position, as the first child of the sure button's
		// parent.
		View deleteAll = ((ViewGroup) screen.findViewById(R.id.sureBtn).getParent()).getChildAt(0);
		deleteAll.performClick();
		// Cancelling keeps the remaining row, so the submit that follows sends its 2 bets as
		// TotalCount.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
		screen.findViewById(R.id.sureBtn).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("2", server.state.lastRequest("SubmitBet").get("TotalCount"));

		Bets.pick("01|02|03|04|05|06", "07", "1", "2013-07-01 10:00:00");
		open(5);
		deleteAll = ((ViewGroup) screen.findViewById(R.id.sureBtn).getParent()).getChildAt(0);
		deleteAll.performClick();
		// Confirming delete-all empties the basket and disables submitting.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		assertEquals(0, Bets.basket().size());
		assertFalse(screen.findViewById(R.id.sureBtn).isEnabled());
	}
}
