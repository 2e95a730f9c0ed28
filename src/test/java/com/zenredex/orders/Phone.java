/*
 * Test helpers that write into the app's SQLite tables the rows the booking and hotel screens
 * would leave, and that drive the notice service. The rows are given as name-value pairs that
 * values turns into ContentValues, and insert writes them with insertOrThrow and closes the
 * database. wake resets the service's static timers, starts it, and collects the notifications it
 * posts.
 */
package com.zenredex.orders;

import static com.zenredex.ServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.zenredex.ServerRule;
import com.zenredex.db.SqliteHotelCollect;
import com.zenredex.db.SqliteOrder;
import com.zenredex.net.NetPath;
import com.zenredex.notice.NoticeService;
import com.zenredex.util.PublicMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What the booking screens leave on the phone (an order, a favourite). */
final class Phone {
	/** An order as the booking screens store it: staying from today for one night, status N. */
	static void order(String orderId, String hotelName) {
		// The dates come from the current clock, so a stored order always starts today and lasts
		// one night.
		String today = PublicMethod.getTime(), tomorrow = PublicMethod.getString(PublicMethod.convertStringToDate(today, 1));
		// Stored with status N; the tests expect the server's answer to replace it on screen.
		ContentValues v = values("OrderId", orderId, "OrderStatus", "N", "HotelName", hotelName, "HotelId", "H010106",
				"HotelAddress", "北京市海淀区", "HotelRoomTypeName", "高级客房", "HotelRoomTypeId", "H010106-1", "HotelPrice", "688",
				"HotelVouchSet", "", "HotelVouchPrice", "0", "CheckInDate", today + "T00:00:00", "CheckOutDate", tomorrow + "T00:00:00",
				"RoomNum", "1", "ContacterName", "李明", "ContacterPhone", "13800138000", "HotelTotalPrice", "688",
				"ArrivalearlyTime", "14:00", "ArrivallateTime", "18:00", "OrderTime", PublicMethod.getTimes(), "HotelCityName", "北京",
				"InvokeState", "1", "Category", "4", "Latitude", "39.9814", "Longitude", "116.3152", "MinimumPrice", "688",
				"BusinessZoneCode", "0101C3", "CancelTime", today + " 18:00:00");
		// The same stored order is what the list, details and notice tests all start from.
		insert(new SqliteOrder(RuntimeEnvironment.getApplication()), "ClinetMyOrder", v);
	}

	/** A favourite as the hotel screen saves it. */
	static void favourite(String hotelId, String hotelName, String time) {
		insert(new SqliteHotelCollect(RuntimeEnvironment.getApplication()), "HotelCollect", values("Address", "北京市", "BrandId", "0",
				"BusinessZoneCode", "", "Category", "3", "CityCode", "0101", "CitName", "北京", "GoodCommentRate", "95%", "Distance", "0",
				"DistrictCode", "0101D1", "HotelId", hotelId, "HotelImgUrl", "", "HotelName", hotelName, "Latitude", "39.9",
				"Longitude", "116.4", "MinimumPrice", "199.0", "Star", "3", "BrowsedTime", time));
	}

	private static ContentValues values(String... kv) {
		ContentValues v = new ContentValues();
		// Pairs are read two at a time, so an odd number of arguments throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
		return v;
	}

	private static void insert(SQLiteOpenHelper helper, String table, ContentValues v) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// insertOrThrow makes a column or table mismatch fail the test at once.
		db.insertOrThrow(table, null, v);
		db.close();
	}

	/** The alarm wakes the notice service (the last fetch long ago); returns the notifications posted, by id, once the server had the requests and the fetch is done. */
	static List<Notification> wake(ServerRule server, int requests) throws Exception {
		// Static counters shared with the service; lastTime 0 stands for a fetch long ago, so this
		// start is not skipped.
		NetPath.num = 0;
		NetPath.lastTime = 0;
		Robolectric.buildService(NoticeService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the fake server has seen exactly the expected number of GetOrderMessage
		// requests.
		waitFor(() -> server.state.count("GetOrderMessage") == requests);
		// Background loopers are drained first and the main one second, so anything the fetch's
		// thread posted to the main thread has also run.
		for (Looper l : ShadowLooper.getAllLoopers()) if (l != Looper.getMainLooper()) shadowOf(l).idle(); // the fetch's thread is done
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = new ArrayList<Notification>();
		// Ids are scanned upward from 0, skipping gaps, until as many notifications as the manager
		// holds are collected, so the list comes out in id order.
		for (int i = 0; posted.size() < shadowOf(nm).size(); i++) if (shadowOf(nm).getNotification(i) != null) posted.add(shadowOf(nm).getNotification(i));
		return posted;
	}

}
