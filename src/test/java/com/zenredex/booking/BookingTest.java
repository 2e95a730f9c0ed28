/*
 * Each test drives the real screens the way the app moves between them: it builds each next
 * activity from the intent the previous one started and feeds results back with receiveResult. The
 * server's recorded requests and order list, and the app's own SQLite tables, show what was sent
 * and stored. Static fields the app keeps between screens are reset before each test, and the rule
 * supplies a fresh server.
 */
package com.zenredex.booking;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.db.SqliteHotelCollect;
import com.zenredex.db.SqliteOrder;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.server.Dispatcher;
import com.zenredex.ui.AddOrderActivity;
import com.zenredex.ui.AddOrderLoginActivity;
import com.zenredex.ui.AddOrderRepeatDialog;
import com.zenredex.ui.AddOrderSecondActivity;
import com.zenredex.ui.GoHotelTimeSetDialog;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.OrderSummitDetailsActivity;
import com.zenredex.ui.OrderSummitResultActivity;
import com.zenredex.ui.R;
import com.zenredex.ui.RoomNumSetDialog;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;

/** Hotel screen, booking form, login before booking, card guarantee and the result pages, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** A stay of two nights starting in three days (not today: arrival choices then do not depend on the clock). */
	private static final String IN = day(3), OUT = day(5);

	@Before
	public void reset() {
		// Static state survives between tests in the same JVM, so the screen list, the chosen room
		// type, the open dialog and the member are cleared, and a fixed position is set.
		NetPath.activityList.clear();
		NetPath.roomStyleIndex = -1;
		DataDialog.dialog = null;
		User.User_memberId = "";
		User.User_Long = 116.4;
		User.User_Lat = 39.9;
		// the device's networks as a phone names them (the app looks for "WIFI")
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type 1 is TYPE_WIFI; every other network is named MOBILE.
		for (NetworkInfo n : cm.getAllNetworkInfo()) ReflectionHelpers.setField(n, "mTypeName", n.getType() == 1 ? "WIFI" : "MOBILE");
	}

	@Test
	public void hotelScreenShowsRoomsPricedForTheStayCommentsAndSavesAFavourite() throws Exception {
		// Loads the hotel for the two-night stay and waits for its room types.
		HotelDetailsMainActivity a = hotel("H010101");
		ViewGroup rooms = a.findViewById(R.id.roomStyleList);
		assertEquals("特价大床房", text(rooms.getChildAt(0), R.id.roomStyleName));
		// Room type 0 shows ¥169 per night, the rate the booking totals in later tests multiply.
		assertEquals("the sale price", "￥169", text(rooms.getChildAt(0), R.id.price));
		assertEquals(IN, server.state.lastRequest("GetHotelDetails").get("CheckInDate"));
		// Comments fill in later than the room list, so the test waits until both are shown.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.roomCommentView)).getChildCount() == 2);
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.roomIntroductionLayout)).getChildCount());

		// A tap on a room type opens its grid, and a second tap removes it again.
		rooms.getChildAt(2).performClick();
		assertNotNull(rooms.getChildAt(2).findViewById(R.id.roomStyleGridView));
		rooms.getChildAt(2).performClick();
		assertNull(rooms.getChildAt(2).findViewById(R.id.roomStyleGridView));
		// a tap on the shown row of the open room type folds its block
		rooms.getChildAt(1).performClick();
		rooms.getChildAt(1).findViewById(R.id.hotelRoomStyleLayout).performClick();
		assertEquals(View.GONE, rooms.getChildAt(1).findViewById(R.id.childLayout).getVisibility());

		// The favourite is stored under the hotel id with the name from the HotelItem built in
		// hotel().
		a.findViewById(R.id.collectionBtn).performClick();
		Cursor c = new SqliteHotelCollect(a).getReadableDatabase().rawQuery("select HotelName from HotelCollect where HotelId=?", new String[] {"H010101"});
		assertTrue(c.moveToFirst());
		assertEquals("h", c.getString(0));

		// another stay: the room types are fetched again for the new dates
		a.findViewById(R.id.checkDateLayout).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		// Arrival ten days from now with liveDay 3 makes the stay run from day 10 to day 13, which
		// gives the checkout date asserted below.
		Calendar d = Calendar.getInstance();
		d.add(Calendar.DAY_OF_MONTH, 10);
		shadowOf(a).receiveResult(picker, 100, new Intent().putExtra("year", d.get(Calendar.YEAR))
				.putExtra("month", d.get(Calendar.MONTH)).putExtra("day", d.get(Calendar.DAY_OF_MONTH)).putExtra("liveDay", 3));
		// Waits for the second details request and for the rebuilt list of three room types.
		waitFor(() -> server.state.count("GetHotelDetails") == 2 && rooms.getChildCount() == 3);
		assertEquals(day(13), server.state.lastRequest("GetHotelDetails").get("CheckOutDate"));

		// booking a room of more than ¥100 without a stored login goes to the login screen first
		rooms.getChildAt(1).findViewById(R.id.roomState).performClick();
		assertEquals(AddOrderLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestBooksTwoRoomsArrivingAfterMidnightAndSeesTheOrder() throws Exception {
		// Room type 0 at ¥169, booked without logging in.
		AddOrderActivity form = orderForm("H010101", 0);
		form.findViewById(R.id.layout2_2).performClick();
		Intent roomsIntent = shadowOf(form).getNextStartedActivity();
		RoomNumSetDialog rooms = Robolectric.buildActivity(RoomNumSetDialog.class, roomsIntent).setup().get();
		// One tap raises the room count from 1 to 2 before the result goes back with code 300.
		rooms.findViewById(R.id.addDay).performClick();
		rooms.findViewById(R.id.sureBtn).performClick();
		shadowOf(form).receiveResult(roomsIntent, 300, shadowOf(rooms).getResultIntent());
		assertEquals("2间", text(form.getWindow().getDecorView(), R.id.roomNum));

		form.findViewById(R.id.layout2_3).performClick();
		Intent timeIntent = shadowOf(form).getNextStartedActivity();
		GoHotelTimeSetDialog times = Robolectric.buildActivity(GoHotelTimeSetDialog.class, timeIntent).setup().get();
		ListView list = times.findViewById(R.id.time_list);
		// The third arrival choice lies after midnight; choosing it closes the dialog with result
		// 400.
		shadowOf(list).performItemClick(2);
		assertEquals(400, shadowOf(times).getResultCode());
		shadowOf(form).receiveResult(timeIntent, 400, shadowOf(times).getResultIntent());

		Intent done = submit(form, "李四");
		JSONObject order = lastOrder();
		assertEquals(2, order.getInt("RoomAmount"));
		// 2 rooms × 2 nights × ¥169 = 676.
		assertEquals(676, order.getInt("TotalPrice"));
		// The latest arrival falls on the day after check-in, day 4, because the chosen time is
		// past midnight.
		assertEquals(day(4) + " 06:00:00", order.getString("ArrivalLateTime"));
		assertEquals(676.0, done.getDoubleExtra("totalprice", 0), 0);
		// The app also keeps the order in its local table under the server's order number.
		Cursor c = new SqliteOrder(form).getReadableDatabase().rawQuery("select HotelTotalPrice, OrderId from ClinetMyOrder", null);
		assertTrue(c.moveToFirst());
		assertEquals("676", c.getString(0));
		assertEquals(order.getString("OrderNo"), c.getString(1));

		OrderSummitDetailsActivity page = Robolectric.buildActivity(OrderSummitDetailsActivity.class, done).setup().get();
		assertEquals("￥676", text(page.getWindow().getDecorView(), R.id.totalPrice));
		assertEquals("2间", text(page.getWindow().getDecorView(), R.id.roomNum));
	}

	@Test
	public void formRefusesBadGuestAndMobileBeforeSending() throws Exception {
		AddOrderActivity form = orderForm("H010101", 1);
		// Each row holds the guest, the mobile and the expected message; the checks run in order,
		// so the mobile cases use a valid name.
		String[][] cases = {{"", "13800138000", "请输入入住人姓名！"}, {"李@", "13800138000", "请输入正确的入住人姓名！"},
				{"张三丰", "13800138000", "入住人姓名包含敏感词！"}, {"李四", "", "请输入手机号码！"}, {"李四", "12345", "请输入正确的手机号码！"}};
		for (String[] c : cases) {
			((TextView) form.findViewById(R.id.phoneName)).setText(c[0]);
			((TextView) form.findViewById(R.id.phoneNum)).setText(c[1]);
			form.findViewById(R.id.addOrderBtn).performClick();
			assertEquals(c[2], text(form.getWindow().getDecorView(), R.id.errorMessage));
		}
		// None of the refused forms reached the server.
		assertEquals(0, server.state.count("SubmitOrderNew"));
	}

	@Test
	public void memberLogsInBeforeBookingAndGetsLotteryBets() throws Exception {
		AddOrderLoginActivity login = Robolectric.buildActivity(AddOrderLoginActivity.class, bookIntent("H010101", 1)).setup().get();
		((TextView) login.findViewById(R.id.userNameEditText)).setText("13800138000");
		((TextView) login.findViewById(R.id.passwordEditText)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		// Login goes over the network, so the next screen starts only after the answer arrives.
		Intent next = waitForStart(login);
		assertEquals(AddOrderActivity.class.getName(), next.getComponent().getClassName());
		// The member id is kept in preferences for the later screens.
		assertEquals("1001", login.getSharedPreferences("UserMemberId", 0).getString("memberId", ""));

		AddOrderActivity form = Robolectric.buildActivity(AddOrderActivity.class, next).setup().get();
		assertEquals("成功预订并入住即有4注彩票赠送！", text(form.getWindow().getDecorView(), R.id.lotteryToast));
		submit(form, "李四");
		assertEquals("1001", server.state.lastRequest("SubmitOrderNew").get("MemberId"));
		// The member's unredeemed bets grow from 5 to 9 by the 4 promised on the form.
		assertEquals(5 + 4, server.state.find("users", "MemberId", 1001).getInt("UnreemedBet"));
	}

	@Test
	public void newMemberWithA17NumberRegistersAndIsLoggedInBeforeBooking() throws Exception {
		NetPath.GetHotelUrlTest = "http://127.0.0.1:1/HotelService"; // the account calls go where Register goes
		AddOrderLoginActivity login = Robolectric.buildActivity(AddOrderLoginActivity.class, bookIntent("H010101", 1)).setup().get();
		// Switches the login screen to its registration form.
		login.findViewById(R.id.res_load_btn).performClick();
		type(login, R.id.reg_phone, "17712345678");
		type(login, R.id.reg_passWord, "654321");
		((CheckBox) login.findViewById(R.id.load_autoLoadCheckBox)).setChecked(true);
		login.findViewById(R.id.reg_sureBtn).performClick();
		assertEquals(AddOrderActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		// The new member gets the next id, 1002, and is logged in without a second step.
		assertEquals("1002", login.getSharedPreferences("UserMemberId", 0).getString("memberId", ""));
		// With auto-login checked, the password is saved as its MD5 digest.
		assertEquals(SoapUtil.getMD5("654321"), login.getSharedPreferences("fontColor", 0).getString("userpassword", ""));
	}

	@Test
	public void lateArrivalIsGuaranteedByCardAndTheAmountShownOnSuccess() throws Exception {
		// Room type 1 of hotel H010103, which needs a guarantee for a late arrival.
		AddOrderActivity form = orderForm("H010103", 1);
		form.findViewById(R.id.layout2_3).performClick();
		// The time dialog is skipped and its result given directly: arrival by 23:59.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 400, new Intent().putExtra("GoToTime", "18:00~23:59"));
		// A guaranteed stay shows the first night's price, 1380, as the amount held.
		assertEquals("首晚房价1380", text(form.getWindow().getDecorView(), R.id.vouchSet));
		((TextView) form.findViewById(R.id.phoneName)).setText("李四");
		((TextView) form.findViewById(R.id.phoneNum)).setText("13800138000");
		form.findViewById(R.id.addOrderBtn).performClick();
		// A guaranteed order goes to the card screen instead of being sent.
		Intent second = shadowOf(form).getNextStartedActivity();
		assertEquals(AddOrderSecondActivity.class.getName(), second.getComponent().getClassName());

		AddOrderSecondActivity card = Robolectric.buildActivity(AddOrderSecondActivity.class, second).setup().get();
		type(card, R.id.cardCode, "4111111111111112");
		type(card, R.id.checkCode, "123");
		type(card, R.id.cardHolder, "李四");
		type(card, R.id.IDCard, "110101199003077777");
		// The app refuses this card number, so nothing is sent yet.
		card.findViewById(R.id.addOrderBtn).performClick();
		assertEquals("信用卡号不正确！", text(card.getWindow().getDecorView(), R.id.errorMessage));
		type(card, R.id.cardCode, "4111111111111111");

		// the expiry picker opens on this month; a card valid until next year
		card.findViewById(R.id.layout_3).performClick();
		View picker = ShadowDialog.getLatestDialog().findViewById(R.id.month).getRootView();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH), ((WheelView) picker.findViewById(R.id.month)).getCurrentItem());
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1);
		// The year wheel now stands at index 1, the year after this one, as the asserted date
		// confirms.
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals((now.get(Calendar.YEAR) + 1) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(card.getWindow().getDecorView(), R.id.validityDate));

		// A refusal that carries no message shows the generic failure text.
		assertEquals(FAILED, refusedWithoutMessage(card));
		card.findViewById(R.id.addOrderBtn).performClick();
		Intent done = waitForStart(card);
		assertEquals("1380", lastOrder().getString("VouchPrice"));
		// The full card number travels inside the jsonParam JSON under Room.CreditCard.
		assertEquals("4111111111111111", new JSONObject(server.state.lastRequest("SubmitOrderNew").get("jsonParam"))
				.getJSONObject("Room").getJSONObject("CreditCard").getString("Number"));
		OrderSummitDetailsActivity page = Robolectric.buildActivity(OrderSummitDetailsActivity.class, done).setup().get();
		assertEquals("首晚房价1380", text(page.getWindow().getDecorView(), R.id.vouchSetPrice));
	}

	@Test
	public void duplicateOrderIsResentUnderTheNameTypedInTheRepeatDialog() throws Exception {
		// The first booking succeeds and is recorded by the server.
		submit(orderForm("H010101", 1), "李四");
		// the same guest again from another phone: the server finds the duplicate
		new SqliteOrder(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from ClinetMyOrder");
		// With the local orders cleared, the app's own duplicate check finds nothing, so this
		// submission reaches the server.
		AddOrderActivity form = orderForm("H010101", 1);
		Intent failed = submit(form, "李四");
		assertEquals(OrderSummitResultActivity.class.getName(), failed.getComponent().getClassName());
		// restype 2 marks the server's duplicate refusal on the result page.
		assertEquals(2, failed.getIntExtra("restype", -1));

		OrderSummitResultActivity result = Robolectric.buildActivity(OrderSummitResultActivity.class, failed).setup().get();
		assertEquals("再次提交", text(result.getWindow().getDecorView(), R.id.reSummit));
		// a name this phone already booked for the dates: the repeat dialog asks for another
		new SqliteOrder(result).getWritableDatabase().execSQL("insert into ClinetMyOrder(OrderId,OrderStatus,HotelName,HotelId,HotelAddress,HotelRoomTypeName,HotelRoomTypeId,HotelPrice,HotelVouchSet,HotelVouchPrice,CheckInDate,CheckOutDate,RoomNum,ContacterName,ContacterPhone,HotelTotalPrice,ArrivalearlyTime,ArrivallateTime,OrderTime,HotelCityName,InvokeState,CancelTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] {"1", "N", "h", "H010101", "a", "r", "H010101-1", "199", "", "0", IN + "T00:00:00", OUT + "T00:00:00", "1", "王五", "13800138000", "398", "14:00", "20:00", "t", "北京", "1", ""});
		// The same name as the stored local order, so resubmitting opens the repeat dialog.
		type(result, R.id.phoneName, "王五");
		result.findViewById(R.id.reSummit).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog's view is the grandparent of its repeatInfo view.
		AddOrderRepeatDialog ard = (AddOrderRepeatDialog) dialog.findViewById(R.id.repeatInfo).getParent().getParent();
		ard.phoneName.setText("赵六");
		ard.sureBtn.performClick();
		Intent done = waitForStart(result);
		assertEquals(OrderSummitDetailsActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("赵六", lastOrder().getString("ContacterName"));
		assertEquals("赵六", done.getStringExtra("contactername"));
		// Room type 1 for the two nights totals 438.
		assertEquals(438.0, done.getDoubleExtra("totalprice", 0), 0);
	}

	@Test
	public void lastRoomTakenMeanwhileIsRefusedAndThenShownFull() throws Exception {
		// Only one room is in stock, so the first submission takes it.
		server.state.app().put("roomStock", 1);
		// This form opens before the room is taken and submits afterwards.
		AddOrderActivity late = orderForm("H010101", 1);
		submit(orderForm("H010101", 1), "李四");
		type(late, R.id.phoneName, "王五");
		type(late, R.id.phoneNum, "19900139000");
		late.findViewById(R.id.addOrderBtn).performClick();
		waitFor(() -> DataDialog.dialog != null);
		assertEquals("亲，很不幸，最后一间房刚被别人抢走哦！拨打电话来预订吧。", ((TextView) DataDialog.dialog.findViewById(R.id.content)).getText().toString());
		assertEquals(3, server.state.list("orders").length());
		// A later refusal without a message still shows the generic text.
		assertEquals(FAILED, refusedWithoutMessage(late));
		// A freshly loaded hotel screen now marks room type 1 as full.
		ViewGroup rooms = hotel("H010101").findViewById(R.id.roomStyleList);
		assertEquals("满房", text(rooms.getChildAt(1), R.id.roomFull));
	}

	// --- the app's own ways between the screens

	private HotelDetailsMainActivity hotel(String hotelId) throws Exception {
		// Only the id, name and address are filled in; the name h is what the favourite test reads
		// back.
		HotelItem item = new HotelItem();
		item.setHotelId(hotelId);
		item.setHotelName("h");
		item.setAddress("a");
		// The stay dates are the shared IN and OUT, two nights.
		Intent i = new Intent().putExtra("hotelItem", item).putExtra("CheckInDate", IN).putExtra("CheckOutDate", OUT)
				.putExtra("day", "2").putExtra("ModuleSource", 2);
		HotelDetailsMainActivity a = Robolectric.buildActivity(HotelDetailsMainActivity.class, i).setup().get();
		// Room types load in the background, so the screen is returned only once the list has
		// rows.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.roomStyleList)).getChildCount() > 0);
		return a;
	}

	/** The hotel screen's book button of a room type: the login screen's intent. */
	private Intent bookIntent(String hotelId, int room) throws Exception {
		HotelDetailsMainActivity a = hotel(hotelId);
		((ViewGroup) a.findViewById(R.id.roomStyleList)).getChildAt(room).findViewById(R.id.roomState).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Hotel screen → book → "book without logging in" → the order form. */
	private AddOrderActivity orderForm(String hotelId, int room) throws Exception {
		AddOrderLoginActivity login = Robolectric.buildActivity(AddOrderLoginActivity.class, bookIntent(hotelId, room)).setup().get();
		login.findViewById(R.id.addOrderBtn).performClick();
		return Robolectric.buildActivity(AddOrderActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Fills guest and mobile, submits, and returns the page opened after the server's answer. */
	private Intent submit(AddOrderActivity form, String guest) throws Exception {
		type(form, R.id.phoneName, guest);
		type(form, R.id.phoneNum, "13800138000");
		form.findViewById(R.id.addOrderBtn).performClick();
		return waitForStart(form);
	}

	private static final String FAILED = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";

	/** Submits while the server refuses (RestType 1) with no message; returns the dialog's text. */
	private String refusedWithoutMessage(Activity form) throws Exception {
		// Reaches the running server's method table through reflection to swap the SubmitOrderNew
		// handler for this one call.
		Map<String, Dispatcher.Method> methods = ReflectionHelpers.getField(ReflectionHelpers.getField(server.server, "dispatcher"), "methods");
		Dispatcher.Method real = methods.put("SubmitOrderNew", r -> new JSONObject().put("RestType", 1).put("OrderId", "null").put("CancelTime", "").put("VouchMoney", "0").put("RestMessage", ""));
		// Cleared so that the wait below sees only the dialog this submission opens.
		DataDialog.dialog = null;
		form.findViewById(R.id.addOrderBtn).performClick();
		waitFor(() -> DataDialog.dialog != null);
		// Puts the real handler back so later submissions in the same test get the normal
		// handling.
		methods.put("SubmitOrderNew", real);
		return ((TextView) DataDialog.dialog.findViewById(R.id.content)).getText().toString();
	}

	private JSONObject lastOrder() throws Exception {
		// The newest submission is taken as the last entry of the server's order list.
		return server.state.list("orders").getJSONObject(server.state.list("orders").length() - 1);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String day(int fromToday) {
		// Today's date moved forward by the given number of days, in the app's own date format.
		return PublicMethod.getString(PublicMethod.convertStringToDate(PublicMethod.getTime(), fromToday));
	}

	private static Intent waitForStart(Activity a) throws Exception {
		// A one-slot array lets the lambda hand back the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is read once and kept.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

}
