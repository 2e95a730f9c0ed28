/*
 * Robolectric tests for the home page's navigation. A click is checked by reading the next intent
 * the shadow activity recorded; the target screen itself is never launched. The side panel's
 * position is read from the scroll view's scrollX: 0 means open, and the positive starting value
 * means closed. drag simulates a finger by sending a down event, ten moves and an up event
 * straight to the activity.
 */
package com.zenredex.home;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.net.NetPath;
import com.zenredex.ui.MainActivity;
import com.zenredex.ui.MoreActivity;
import com.zenredex.ui.MyCollectedHotelActivity;
import com.zenredex.ui.MyOrderListActivity;
import com.zenredex.ui.NearbyHotelMapActivity;
import com.zenredex.ui.R;
import com.zenredex.ui.SearchHotelActivity;
import com.zenredex.ui.SpecialPriceHotelListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page: its menu grid, special-price bar and lottery ad; the side menu; the order entries of the panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void reset() {
		Home.reset(false);
	}

	/**
	 * Consumes the recorded intent, so each call returns the next start that was requested.
	 */
	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMenuGridAndTheSpecialPriceBarOpenTheirScreensAndTheLotteryAdAnimates() throws Exception {
		MainActivity main = Home.main();
		TextView city = main.findViewById(R.id.cityCheck);
		// The city is filled asynchronously. Its value is checked later as the extra passed to the
		// special-price list.
		waitFor(() -> city.getText().toString().equals("北京"));// where the phone is
		GridView grid = main.findViewById(R.id.menuGridView);
		// Indexed by grid position. null marks the item that dials the hotline instead of opening
		// a screen.
		Class<?>[] screens = {NearbyHotelMapActivity.class, SearchHotelActivity.class, MyOrderListActivity.class, null,
				MyCollectedHotelActivity.class, MoreActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// Passes the position as the item id as well.
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (screens[i] == null) {
				assertEquals("tel:" + NetPath.phoneNum, next.getDataString());
			} else {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
		main.findViewById(R.id.specailLayout).performClick();
		Intent special = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialPriceHotelListActivity.class.getName(), special.getComponent().getClassName());
		assertEquals("北京", special.getStringExtra("specailCity"));

		View ad = main.findViewById(R.id.lotteryAdImg);
		// The ad swaps its background by itself after a delay, so the test polls for the opening
		// animation.
		waitFor(() -> shadowOf(ad.getBackground()).getCreatedFromResId() == R.anim.lottery_open);// opens by itself after 3 s
		ad.performClick();
		assertEquals(R.anim.lottery_close, shadowOf(ad.getBackground()).getCreatedFromResId());
		// A click replaces it with the closing animation, which has 15 frames and is already
		// running.
		assertEquals(15, ((AnimationDrawable) ad.getBackground()).getNumberOfFrames());
		assertTrue(((AnimationDrawable) ad.getBackground()).isRunning());
	}

	@Test
	public void theMenuButtonOpensTheLeftPanelAndTheCoveredPageClosesIt() throws Exception {
		MainActivity main = Home.main();
		View menu = main.findViewById(R.id.scrollView), button = main.findViewById(R.id.user_info), cover = main.findViewById(R.id.hideLayout);
		// The starting offset is the closed position; the cover must stay hidden while the panel
		// is closed.
		int closed = menu.getScrollX();
		assertTrue(closed > 0);
		assertEquals(View.GONE, cover.getVisibility());

		button.performClick();
		waitFor(() -> menu.getScrollX() == 0);
		assertTrue(button.isSelected());
		// While the panel is open, the cover over the page is visible, and clicking it closes the
		// panel.
		assertEquals(View.VISIBLE, cover.getVisibility());

		cover.performClick();
		waitFor(() -> menu.getScrollX() == closed);
		assertFalse(button.isSelected());
		assertEquals(View.GONE, cover.getVisibility());
	}

	@Test
	public void aDragPastHalfTheMenuOpensItAndAShortOneSettlesBack() throws Exception {
		MainActivity main = Home.main();
		View menu = main.findViewById(R.id.scrollView);
		int closed = menu.getScrollX();
		// A third of the closed offset falls short of half and springs back; three quarters passes
		// half and opens. For example, with closed at 600, a drag of 200 settles back and a drag
		// of 450 opens.
		drag(main, closed / 3);
		waitFor(() -> menu.getScrollX() == closed);
		drag(main, closed * 3 / 4);
		waitFor(() -> menu.getScrollX() == 0);
	}

	private static void drag(MainActivity main, int dx) {
		// All events share the down time t. Each move adds 100 ms and a tenth of dx, so for dx 300
		// x runs 40, 70 … 310, and the up event lands at 310 at t + 1100.
		long t = SystemClock.uptimeMillis();
		// y never changes, so the gesture is purely horizontal.
		int y = 300;
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10 + dx * i / 10, y, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10 + dx, y, 0));
	}

	@Test
	public void thePanelsOrderEntriesOpenMemberAndNonMemberOrders() throws Exception {
		MainActivity main = Home.main();
		main.findViewById(R.id.userOrderSearchLayout).performClick();
		Intent member = shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.noUserOrderSearchLayout).performClick();
		Intent phone = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrderListActivity.class.getName(), member.getComponent().getClassName());
		// Both entries open the same order list; only the userOrder extra tells member orders from
		// phone orders.
		assertTrue(member.getBooleanExtra("userOrder", false));
		assertEquals(MyOrderListActivity.class.getName(), phone.getComponent().getClassName());
		assertFalse(phone.getBooleanExtra("userOrder", true));
	}
}
