/*
 * Tests the lottery home for member 1001. It must request GetUserInfo with the member id, show the
 * given, available and used counts, and pass the available count on to the picking screen. A blank
 * login must send no request at all. The after-bet screen is opened with the total and period a
 * submit hands over. Its continue button asks the server whether bets remain before it returns to
 * picking, and it refuses once none are left.
 */
package com.zenredex.lottery;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.model.User;
import com.zenredex.model.UserPromotionInfo;
import com.zenredex.ui.LotteryActivity;
import com.zenredex.ui.LotteryCheckActivity;
import com.zenredex.ui.LotteryOkActivity;
import com.zenredex.ui.LotterySelectActivity;
import com.zenredex.ui.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lottery home (the member's bets from the server) and the screen after a bet, which leads back to betting or to my bets. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void reset() {
		// The shared id is cleared first, so a value left by another test cannot satisfy the check
		// that it ends blank.
		User.User_memberId = null;
		Bets.login("1001");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theHomeShowsTheMembersBetsAndLeadsToPickingAndChecking() throws Exception {
		LotteryActivity screen = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		// The total fills in only after the server replies, so the test polls for it.
		waitFor(() -> text(screen, R.id.totalNum).length() > 0);
		// ServerRule records each request's parameters; the home must send the logged-in member's
		// id.
		assertEquals("1001", server.state.lastRequest("GetUserInfo").get("MemberId"));
		// The 7 given split into 5 available and 2 used.
		assertEquals("共赠送 7 注|可投注 5 注|已投注 2 注",
				text(screen, R.id.totalNum) + "|" + text(screen, R.id.enableNum) + "|" + text(screen, R.id.usedNum));

		screen.findViewById(R.id.selectBtn).performClick();
		Intent select = shadowOf(screen).getNextStartedActivity();
		assertEquals(LotterySelectActivity.class.getName(), select.getComponent().getClassName());
		// Picking receives the available count of 5 through the promotionInfo extra.
		assertEquals(5, ((UserPromotionInfo) select.getSerializableExtra("promotionInfo")).getUnreemedBet());
		screen.findViewById(R.id.checkLotteryBtn).performClick();
		assertEquals(LotteryCheckActivity.class.getName(), next(screen));
	}

	@Test
	public void anExpiredLoginAsksNothingOfTheServer() throws Exception {
		Bets.login("");
		Robolectric.buildActivity(LotteryActivity.class).setup();
		// No reply is awaited, so a fixed pause gives any request time to reach the server before
		// the count is read.
		Thread.sleep(200);
		assertEquals(0, server.state.count("GetUserInfo"));
		assertEquals("", User.User_memberId);
	}

	@Test
	public void afterABetTheMemberContinuesWhileBetsAreLeft() throws Exception {
		Intent ok = new Intent(RuntimeEnvironment.getApplication(), LotteryOkActivity.class).putExtra("totalCount", 2).putExtra("period", "2013072");
		LotteryOkActivity screen = Robolectric.buildActivity(LotteryOkActivity.class, ok).setup().get();
		screen.findViewById(R.id.continueBtn).performClick();
		// Continue asks the server first, so the next screen starts only after the reply.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(LotterySelectActivity.class.getName(), next(screen));
		screen.findViewById(R.id.returnBtn).performClick();
		assertEquals(LotteryCheckActivity.class.getName(), next(screen));

		// With zero bets left on the server, continue must refuse, disable itself and show the
		// toast.
		server.state.find("users", "MemberId", 1001).put("UnreemedBet", 0);
		screen.findViewById(R.id.continueBtn).performClick();
		waitFor(() -> !screen.findViewById(R.id.continueBtn).isEnabled());
		assertEquals("您获赠的彩票用完了，预订酒店并入住可以获赠更多~", ShadowToast.getTextOfLatestToast());
	}
}
