package com.zenredex.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenredex.ServerRule;
import com.zenredex.model.Order;
import com.zenredex.net.NetPath;
import com.zenredex.notice.NoticeService;
import com.zenredex.ui.MyOrderDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Order notices: the service woken by its alarm fetches today's orders' messages and posts them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@Rule
	public ServerRule server = new ServerRule();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		NetPath.num = 0;
		NetPath.lastTime = 0;
	}

	private List<Notification> wake(int requests) throws Exception {
		Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Phone.until(() -> server.state.count("GetOrderMessage") == requests);
		Phone.until(() -> true);
		List<Notification> posted = new ArrayList<Notification>();
		for (int i = 0; shadowOf(nm).getNotification(i) != null; i++) posted.add(shadowOf(nm).getNotification(i));
		assertEquals(posted.size(), shadowOf(nm).size());
		return posted;
	}

	@Test
	public void todaysOrdersNoticesArePostedAndOpenTheirOrder() throws Exception {
		JSONObject second = new JSONObject(server.state.find("orders", "OrderNo", "1300001").toString());
		server.state.list("orders").put(second.put("OrderNo", "1300003").put("OrderStatus", "A"));
		Phone.order("1300001", "北京中关村假日酒店");
		Phone.order("1300003", "北京中关村假日酒店");
		List<Notification> posted = wake(2);
		assertEquals(8, posted.size());
		for (int i = 0; i < 8; i++) {
			Intent open = shadowOf(posted.get(i).contentIntent).getSavedIntent();
			assertEquals(MyOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(i < 4 ? "1300001" : "1300003", ((Order) open.getSerializableExtra("order")).getOrderId());
		}
		assertEquals("北京明日天气：多云，30℃~20℃，请注意增减衣物。", shadowOf(posted.get(2)).getContentText().toString().trim());
	}

	@Test
	public void theReminderSwitchOffCancelsTheNotices() throws Exception {
		app.getSharedPreferences("User_Set_2", 0).edit().putBoolean("orderCheck", false).commit();
		Phone.order("1300001", "北京中关村假日酒店");
		assertEquals(0, wake(1).size());
		assertEquals("1", server.state.lastRequest("GetOrderMessage").get("IsCancelPush"));
	}
}
