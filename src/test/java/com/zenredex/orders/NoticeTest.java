/*
 * Tests of NoticeService, which fetches order messages from GetOrderMessage for the orders stored
 * on the phone and posts them as notifications. Phone.wake starts the service, waits for the
 * expected number of requests, drains the loopers and returns what was posted. The tests cover the
 * notifications and the order they open, the skip of a start that comes soon after a fetch, a
 * hotel notice with no places, and the reminder switch orderCheck, which sends a cancel request
 * instead.
 */
package com.zenredex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenredex.ServerRule;
import com.zenredex.db.SqliteOrderNotice;
import com.zenredex.model.Order;
import com.zenredex.net.NetPath;
import com.zenredex.notice.NoticeService;
import com.zenredex.ui.MyOrderDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** Order notices: the service woken by its alarm fetches today's orders' messages and posts them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@Rule
	public ServerRule server = new ServerRule();
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void todaysOrdersNoticesArePostedAndOpenTheirOrder() throws Exception {
		// Copies order 1300001 on the server into a second order, 1300003, with status A; with
		// both stored locally, wake waits for two requests.
		JSONObject second = new JSONObject(server.state.find("orders", "OrderNo", "1300001").toString());
		server.state.list("orders").put(second.put("OrderNo", "1300003").put("OrderStatus", "A"));
		Phone.order("1300001", "北京中关村假日酒店");
		Phone.order("1300003", "北京中关村假日酒店");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<Notification> posted = Phone.wake(server, 2);
		// The service's log goes into the app's private files even with external storage mounted.
		assertFalse("the service log stays private", new File(Environment.getExternalStorageDirectory(), "jdbl/log").exists());
		assertTrue(new File(app.getFilesDir(), "log/log.txt").exists());
		// Eight notifications, four per order, with the first four opening 1300001 as the loop
		// checks.
		assertEquals(8, posted.size());
		for (int i = 0; i < 8; i++) {
			Intent open = shadowOf(posted.get(i).contentIntent).getSavedIntent();
			assertEquals(MyOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(i < 4 ? "1300001" : "1300003", ((Order) open.getSerializableExtra("order")).getOrderId());
		}
		assertEquals("北京明日天气：多云，30℃~20℃，请注意增减衣物。", shadowOf(posted.get(2)).getContentText().toString().trim());
		// Puts the last fetch time 20 minutes back, and a start with id 2 leaves it unchanged, so
		// no new fetch happened.
		long last = NetPath.lastTime -= 20 * 60000;
		Robolectric.buildService(NoticeService.class).create().startCommand(0, 2);
		assertEquals("a start 20 minutes after the fetch is skipped and keeps its time", last, NetPath.lastTime);
	}

	@Test
	public void aHotelNoticeWithoutPlacesIsLeftOutAlone() throws Exception {
		// With the first notice's PoIInfo empty, one order yields three notifications instead of
		// four.
		server.state.list("notices").getJSONObject(0).put("PoIInfo", new JSONArray());
		Phone.order("1300001", "北京中关村假日酒店");
		assertEquals("交通类, 天气类, 关怀类", 3, Phone.wake(server, 1).size());
	}

	@Test
	public void theReminderSwitchOffCancelsTheNotices() throws Exception {
		// Turning orderCheck off makes the service post nothing and send IsCancelPush "1".
		app.getSharedPreferences("User_Set_2", 0).edit().putBoolean("orderCheck", false).commit();
		Phone.order("1300001", "北京中关村假日酒店");
		assertEquals(0, Phone.wake(server, 1).size());
		assertEquals("1", server.state.lastRequest("GetOrderMessage").get("IsCancelPush"));
	}

	@Test
	public void theSwitchOffCancelsEvenWhenTheNoticeStoreFails() throws Exception {
		app.getSharedPreferences("User_Set_2", 0).edit().putBoolean("orderCheck", false).commit();
		SQLiteDatabase db = new SqliteOrderNotice(app).getWritableDatabase();
		// Dropping OrderNotice makes the local notice store fail, yet the cancel request is still
		// sent, with ReplyMessageID "0".
		db.execSQL("drop table OrderNotice");
		db.close();
		Phone.order("1300001", "北京中关村假日酒店");
		Phone.wake(server, 1);
		assertEquals("0", server.state.lastRequest("GetOrderMessage").get("ReplyMessageID"));
	}
}
