/*
 * Tests of the order list screen against the fake server of ServerRule. With the userOrder extra
 * false, the orders stored on the phone in ClinetMyOrder are listed and their status is asked with
 * OrderSelect. With it true and a member id set, the orders come from MemberOrderSelect. Two tests
 * break the member request or the local table and check that the static progress dialog
 * DataDialog.mpDialog is cleared and the no-data view shows.
 */
package com.zenredex.orders;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.db.SqliteOrder;
import com.zenredex.model.Order;
import com.zenredex.model.User;
import com.zenredex.ui.MyOrderDetailsActivity;
import com.zenredex.ui.MyOrderListActivity;
import com.zenredex.ui.R;
import com.zenredex.util.DataDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders: the phone's orders with their status from the server, a member's orders, opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void reset() {
		// User_memberId is static, so it is cleared before each test; otherwise an id set by one
		// test would carry into the next.
		User.User_memberId = null;
	}

	/**
	 * The userOrder extra is what the tests vary: false for the phone's stored orders, true for a
	 * member's orders.
	 */
	private MyOrderListActivity open(boolean userOrder) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class).putExtra("userOrder", userOrder);
		return Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
	}

	private static View row(ListView list, int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	@Test
	public void phoneOrdersShowTheServersStatusAndOpenTheirDetails() throws Exception {
		Phone.order("1300001", "北京中关村假日酒店");
		MyOrderListActivity screen = open(false);
		ListView list = screen.findViewById(R.id.myOrderList);
		// The wait holds until the adapter exists, exactly one OrderSelect has been sent and row
		// 0's status button shows the server's status, because the list first appears before that
		// answer arrives.
		waitFor(() -> list.getAdapter() != null && server.state.count("OrderSelect") == 1
				&& ((Button) row(list, 0).findViewById(R.id.orderStatus)).getText().toString().equals(" 已入住 "));
		// The order numbers are sent each followed by "|", so one stored order gives "1300001|".
		assertEquals("1300001|", server.state.lastRequest("OrderSelect").get("OrderNo"));
		assertEquals("北京中关村假日酒店", ((TextView) row(list, 0).findViewById(R.id.HotelName)).getText().toString());
		// Phone.order stores today to tomorrow, so the row shows one night.
		assertEquals("    1晚", ((TextView) row(list, 0).findViewById(R.id.day)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The order was stored with status N, yet the details intent carries F, so the server's
		// status replaces the stored one before the order is passed on.
		assertEquals("F", ((Order) next.getSerializableExtra("order")).getOrderStatus());
		screen.findViewById(R.id.phone_book).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void aMembersOrdersComeFromTheServer() throws Exception {
		User.User_memberId = "1001";
		// Blanks the status of one server order so the list holds a row without a status for the
		// view-reuse check at the end.
		server.state.find("orders", "OrderNo", "1300001").put("OrderStatus", "");
		ListView list = open(true).findViewById(R.id.myOrderList);
		waitFor(() -> list.getAdapter() != null);
		// Member orders are paged and the first request asks for page index 0.
		assertEquals("0", server.state.lastRequest("MemberOrderSelect").get("PageIndex"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("预订房型：高级客房", ((TextView) row(list, 0).findViewById(R.id.HotelRoomType)).getText().toString());
		assertEquals("the weather's city", "北京", ((Order) list.getAdapter().getItem(0)).getHotelCityName());
		assertEquals(" 已取消 ", ((Button) row(list, 1).findViewById(R.id.orderStatus)).getText().toString());
		assertNull("indicator closed", DataDialog.mpDialog);
		// The view built for row 0 is passed as the convertView for row 1, so the status button
		// that row 0 hides must become visible again.
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("a row without status reused", View.VISIBLE, reused.findViewById(R.id.orderStatus).getVisibility());
	}

	@Test
	public void aMemberOrderErrorClosesTheIndicator() throws Exception {
		User.User_memberId = "9999";
		MyOrderListActivity screen = open(true);
		// For this member id the request ends in an error, and the wait holds until the indicator
		// static has been cleared.
		waitFor(() -> server.state.count("MemberOrderSelect") == 1 && DataDialog.mpDialog == null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void aFailedLocalQueryClosesTheIndicator() throws Exception {
		SQLiteDatabase db = new SqliteOrder(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Dropping the table makes the local order query fail when the screen opens.
		db.execSQL("drop table ClinetMyOrder");
		db.close();
		MyOrderListActivity screen = open(false);
		waitFor(() -> DataDialog.mpDialog == null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
	}
}
