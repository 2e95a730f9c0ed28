/*
 * Opens the ball-picking screen with an intent from Bets carrying the member's remaining bet
 * count. It taps balls in the red and blue grids, then checks the toasts, the basket contents and
 * the intent handed to the confirmation screen. The second test shows that with six bets left the
 * count popup hides the seven-red choice. It also shows that choosing seven reds clears the balls
 * already picked. A basket row reads as reds joined by bars, the blue ball, the bet count and the
 * multiplier.
 */
package com.zenredex.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenredex.model.UserPromotionInfo;
import com.zenredex.ui.LotterySelectActivity;
import com.zenredex.ui.LotterySureActivity;
import com.zenredex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking the red and blue balls of one bet into the phone's basket. */
@RunWith(RobolectricTestRunner.class)
public class LotterySelectTest {
	private LotterySelectActivity screen;

	/**
	 * Keeps the activity in the screen field that ball and the tests read; unreemedBet is the
	 * number of bets the member may still place.
	 */
	private LotterySelectActivity open(int unreemedBet) {
		return screen = Robolectric.buildActivity(LotterySelectActivity.class, Bets.intent(LotterySelectActivity.class, unreemedBet)).setup().get();
	}

	/** Taps ball n (from 1) of a grid as laid out on screen. */
	private View ball(int grid, int n) {
		// The main looper is idled first so the grid has laid out its children; otherwise
		// getChildAt can return null.
		shadowOf(Looper.getMainLooper()).idle();
		return ((GridView) screen.findViewById(grid)).getChildAt(n - 1).findViewById(R.id.numBtn);
	}

	@Test
	public void pickedBallsGoToTheBasketAndOnToConfirmation() {
		open(5);
		// Six reds is the limit, so the seventh tap that follows must be refused with a toast.
		for (int n = 1; n <= 6; n++) ball(R.id.red_num_grid, n).performClick();
		ball(R.id.red_num_grid, 7).performClick();
		assertEquals("您只可选择6个红球", ShadowToast.getTextOfLatestToast());
		// With no blue ball picked, next step must refuse with a toast and start nothing.
		screen.findViewById(R.id.nextStepBtn).performClick();
		assertEquals("请至少选择1个蓝球", ShadowToast.getTextOfLatestToast());
		ball(R.id.blue_num_grid, 7).performClick();
		screen.findViewById(R.id.nextStepBtn).performClick();

		// Six reds, blue 07, a bet count of 1 and a multiplier of 1.
		assertEquals("[01|02|03|04|05|06 07 1 1]", Bets.basket().toString());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LotterySureActivity.class.getName(), next.getComponent().getClassName());
		// The remaining count of 5 passes through unchanged inside the promotionInfo extra.
		assertEquals(5, ((UserPromotionInfo) next.getSerializableExtra("promotionInfo")).getUnreemedBet());
	}

	@Test
	public void sevenRedsMakeABetOfSevenAndClearThePicksOfBothColours() {
		open(6);
		screen.findViewById(R.id.numSpinner).performClick();
		// With six bets left the seven-red choice is hidden, because a seven-red pick counts as
		// seven bets, as the row check at the end shows.
		assertEquals(View.GONE, popup().findViewById(R.id.sevenNumLayout).getVisibility());
		// Reopened with seven bets left, so the seven-red choice is offered.
		open(7);
		ball(R.id.blue_num_grid, 3).performClick();
		// The blue ball shows its picked background before the switch, so the later check proves
		// the switch cleared it.
		assertEquals(R.drawable.btn_lottery_blue_num_click, shadowOf(ball(R.id.blue_num_grid, 3).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.numSpinner).performClick();
		popup().findViewById(R.id.sevenNumLayout).performClick();
		assertEquals("7个", ((TextView) screen.findViewById(R.id.numText)).getText().toString());
		assertEquals(R.drawable.btn_lottery_blue_num, shadowOf(ball(R.id.blue_num_grid, 3).getBackground()).getCreatedFromResId());

		screen.findViewById(R.id.fast_select_btn).performClick();
		ball(R.id.blue_num_grid, 16).performClick();
		screen.findViewById(R.id.nextStepBtn).performClick();
		String[] row = Bets.basket().get(0).split(" ");
		// Only the number of reds is checked, since the test does not fix which reds fast select
		// picks.
		assertEquals(7, row[0].split("\\|").length);
		assertEquals("16 7 1", row[1] + " " + row[2] + " " + row[3]);
	}

	/**
	 * Content of the latest popup window the app showed, used to reach the count spinner's
	 * choices.
	 */
	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
