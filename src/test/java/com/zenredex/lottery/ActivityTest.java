/*
 * Robolectric tests for the activity list and its details screen. open builds the list with a page
 * size of 2, clicks the trailing row to load the second page, and then clicks row i. It returns
 * the recorded intent, and details builds ActivityDetailsActivity from it. The list field is set
 * in open, so badge and the row checks only work after it has run. The Weibo token is cleared
 * before each test, so the first tap on the send button binds an account and the second one posts.
 */
package com.zenredex.lottery;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.sdk.android.api.StatusesAPI;
import com.zenredex.ServerRule;
import com.zenredex.model.ActivityInfo;
import com.zenredex.net.NetPath;
import com.zenredex.ui.ActivityDetailsActivity;
import com.zenredex.ui.ActivityListActivity;
import com.zenredex.ui.R;
import com.zenredex.web.SinaWBUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Latest activities: the list page by page, one activity's rules, prizes and picture, and joining it by a Weibo post. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Rule
	public ServerRule server = new ServerRule();
	private ListView list;

	@Before
	public void reset() {
		// With two per page, the first page's two activities are followed by a row at position 2
		// that loads more.
		NetPath.pageSize = 2;
		NetPath.searchHotelList = 0;
		SinaWBUtils.clearToken(RuntimeEnvironment.getApplication());
	}

	/** The list with every page loaded; the intent that opens activity i. */
	private Intent open(int i) throws Exception {
		ActivityListActivity screen = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
		list = screen.findViewById(R.id.activityList);
		waitFor(() -> list.getAdapter() != null);
		Object firstPage = list.getAdapter();
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		// Each page arrives as a new adapter, so a change of identity shows the second page has
		// loaded.
		waitFor(() -> list.getAdapter() != firstPage);
		// Three activities plus the trailing row.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, i, i);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(ActivityDetailsActivity screen, int id) {
		// Looked up through the decor view, so the TextView helper that works on any view can be
		// reused.
		return text(screen.getWindow().getDecorView(), id);
	}

	private ActivityDetailsActivity details(int i) throws Exception {
		return Robolectric.buildActivity(ActivityDetailsActivity.class, open(i)).setup().get();
	}

	private int badge(int row) {
		// getView with no view to reuse builds each row afresh from the adapter's current data.
		ImageView badge = list.getAdapter().getView(row, null, list).findViewById(R.id.activityStatusImage);
		return shadowOf(badge.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void moreLoadsTheNextPageAndARowOpensItsActivity() throws Exception {
		Intent details = open(1);
		assertEquals("1", server.state.lastRequest("GetActivity").get("PageIndex"));
		for (int i = 0; i < 3; i++) {
			assertEquals(new String[] {"晒入住，赢彩票", "周末特价房抢先订", "新用户注册有礼"}[i], text(list.getAdapter().getView(i, null, list), R.id.activityName));
		}
		assertEquals(R.drawable.list_doing, badge(0));
		assertEquals(R.drawable.list_overdue, badge(2));
		// After the last page, the trailing row is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).getVisibility());
		assertEquals(ActivityDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("周末特价房抢先订", ((ActivityInfo) details.getSerializableExtra("activityInfo")).getATitle());
	}

	@Test
	public void anActivityShowsItsRulesPrizesAndPictureAndIsJoinedByAWeiboPost() throws Exception {
		ActivityDetailsActivity screen = details(0);
		assertEquals("2013-05-01~2030-12-31", text(screen, R.id.activityValidity));
		assertEquals("微博用户旅行的猫\n手机用户138****5678\n", text(screen, R.id.awardInventoryList));
		assertTrue(text(screen, R.id.activityRule).contains("每期抽取2名幸运用户"));
		waitFor(() -> screen.findViewById(R.id.activityImage).getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.sendWeiboBtn).performClick();
		// The first tap binds, because the token was cleared in reset.
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.sendWeiboBtn).performClick();
		waitFor(() -> "恭喜您，参加活动成功！".equals(ShadowToast.getTextOfLatestToast()));
		// StatusesAPI.posted collects the posted texts; the latest one must equal the content
		// field.
		assertEquals(text(screen, R.id.weiboContent), StatusesAPI.posted.get(StatusesAPI.posted.size() - 1));

		((TextView) screen.findViewById(R.id.weiboContent)).setText("");
		screen.findViewById(R.id.sendWeiboBtn).performClick();
		// Empty content is refused at once, and the sending dialog must not be left showing.
		assertEquals("请填写微博内容", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// no "发送中,请稍候" left up
	}

	@Test
	public void anEndedActivityWithoutPrizesShowsButIsNotJoined() throws Exception {
		ActivityDetailsActivity screen = details(2);
		// The ended activity has no prize list, and joining it is refused locally with a toast.
		assertEquals("", text(screen, R.id.awardInventoryList));
		screen.findViewById(R.id.sendWeiboBtn).performClick();
		assertEquals("亲，本期活动结束了，请关注下期活动吧。", ShadowToast.getTextOfLatestToast());
	}
}
