/*
 * Lets a guest fill in and submit a hotel room booking. It shows the hotel, room type, dates, room
 * count, arrival slot and price, checks the guest name and mobile number, and then either submits
 * the order or passes everything to AddOrderSecondActivity when a guarantee is needed. onCreate
 * reads the booking from the Intent, builds the arrival slots with GetGoToHotelTime and sets the
 * guarantee state with GetVousetPrice; the button label that GetVousetPrice writes later steers
 * onClick. Picker dialogs report back through onActivityResult, which updates the shared fields
 * and reruns the guarantee check. Submission runs checkReOrder against the local order table, then
 * AddOrder on a worker thread, whose reply reaches the main thread through handler; a successful
 * order is saved by saveOrder.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenredex.db.SqliteOrder;
import com.zenredex.model.HotelDetails;
import com.zenredex.model.HotelItem;
import com.zenredex.model.OrderResult;
import com.zenredex.model.RoomType;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.view.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own rows and buttons; onClick dispatches on the clicked
 * view's id.
 */
public class AddOrderActivity extends Activity implements OnClickListener {

	private TextView checkInDateText, checkOutDateText, liveDate;
	private TextView liveDay, hotelRoomStyle, totalPrice, roomNumText, top_title;
	private TextView goHotelTime, vouchSet;
	private EditText phoneName, phoneNum;
	private TextView errorMessage;
	private TextView checkInDateWeek, checkOutDateWeek;
	private Button addOrderBtn;
	private RelativeLayout layout2_2, layout2_3, liveDateLayout, liveDayLayout,
			vouchLayout, layout_2, layout_3;
	private ImageButton bookRoom;

	/**
	 * my_baseinfo (the "fontColor" file) supplies the My_imeiCode value sent with each order.
	 * my_baseinfo_2 holds the saved guests under Check_In_Person_Name_PhoneNum as "name+number"
	 * entries joined by "|".
	 */
	private SharedPreferences my_baseinfo, my_baseinfo_2;

	/**
	 * Arrival slots as "start~end" texts, filled by GetGoToHotelTime. It starts empty, and an
	 * empty array disables the arrival row. A single slot leaves the picker closed, because
	 * onClick needs more than one.
	 */
	private String[] goToTime = {};

	private String cardno = "";
	private String veryfycode = "";
	private String validyear = "";
	private String validmonth = "";
	private String cardholdername = "";
	private String idnumber = "";
	/**
	 * Text shown by showOrderSummitResultDialog and passed to OrderSummitResultActivity; handler
	 * sets it before either is used.
	 */
	private String orderMessage = "";
	/**
	 * Stays empty unless the server returns a non-empty CancelTime, in which case it holds the
	 * prefixed display text.
	 */
	private String cacelTime = "";
	/**
	 * Check-in and check-out dates as strings. They are compared as text against yyyy-MM-dd
	 * values, so they must keep that form. checkReOrder and saveOrder cut both to their first 10
	 * characters in place.
	 */
	private String CheckInDate;
	private String CheckOutDate;
	private String contactername;
	private String contactermobile;
	/**
	 * Room count as digits. It comes from the text before "间" in roomNumText when submitting, or
	 * from the room dialog's reply, and it is parsed with Integer.parseInt wherever it is sent.
	 */
	private String roomNum;
	/**
	 * Guarantee arrival start time, such as "18:00", and its hour. They are filled only under the
	 * rule noted in onCreate, and both GetVousetPrice and GetGoToHotelTime compare against them.
	 */
	private String arriveStartTime;
	/**
	 * Lottery ticket count. It is computed in several places with different rounding; the value
	 * AddOrder computes just before sending is the one the server receives.
	 */
	private int CouponInfo;
	/**
	 * Stays 0 until a successful reply carries an OrderId other than "null"; it is stored locally
	 * and passed to both result pages.
	 */
	private int orderId = 0;
	private int arriveStartHour;
	private int ModuleSource;
	/**
	 * Cleared in onDestroy. AddOrder's worker checks it only once, before it builds the request.
	 */
	private boolean runAddOrder = true;

	private HotelDetails hotelDetails;
	private HotelItem hotelItem;
	private RoomType roomType;
	/**
	 * Written by the AddOrder worker before it posts arg1 1, and read by handler on the main
	 * thread.
	 */
	private OrderResult orderResult;
	private SQLiteDatabase db;
	private LinearLayout lotteryLayout;
	private TextView lotteryToast;
	private ImageView lotteryIconArrow;
	private TextView hotelName;
	/**
	 * JSON body of the last submission, kept so toOrderSummitResult can pass it on.
	 */
	private JSONObject allParam;
	/**
	 * Price for all rooms and nights as currently chosen. It starts as the room type's rounded
	 * total and is replaced by the room-count and nights replies. It decides whether the lottery
	 * row shows (only at 100 or more) and feeds the coupon count.
	 */
	private double totalPriceValue;
	private ListView phoneNameListView;

	/**
	 * Reused by AddOrder's worker: arg1 1 means a parsed reply, and arg1 2 means a null reply or
	 * any exception.
	 */
	Message msg;
	private int screenWidth;
	/**
	 * Location client owned by LocationApp; it is fetched only when location() finds no longitude
	 * yet.
	 */
	private LocationClient mLocClient;
	private Vibrator mVibrator = null;
	/**
	 * Loop flag of the polling thread started in location(). It is set false when a fix arrives or
	 * when the wait runs out.
	 */
	private boolean locationThread = true;

	/**
	 * Pairs with the MobclickAgent.onResume call in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Rechecks the login each time the screen comes back to the front. A memberId may have been
	 * stored while another screen was showing, for example after the lottery row opened
	 * AddOrderLoginActivity.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		SharedPreferences sp = getSharedPreferences("UserMemberId",
				Context.MODE_PRIVATE);
		User.User_memberId = sp.getString("memberId", "");
		if (User.User_memberId != null && !"".equals(User.User_memberId)) {
			// Members see a truncated count: a total of 1194 gives 1194 / 100 = 11 tickets in
			// integer division. The row is made non-clickable because no login is needed any more.
			CouponInfo = (int) (Math.round(totalPriceValue) / 100);
			lotteryToast.setText("成功预订并入住即有" + CouponInfo + "注彩票赠送！");
			lotteryIconArrow.setVisibility(View.GONE);
			lotteryLayout.setClickable(false);
		} else {
			lotteryIconArrow.setVisibility(View.VISIBLE);
			lotteryToast.setText("登录后预订即有彩票赠送！");
			lotteryIconArrow.setVisibility(View.VISIBLE);
			lotteryLayout.setClickable(true);
		}
		// The row appears only for totals of 100 or more, so 99.5 hides it even though it would
		// round to 100.
		if (totalPriceValue >= 100) {
			lotteryLayout.setVisibility(View.VISIBLE);
		} else {
			lotteryLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the platform requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.add_order);

		NetPath.activityList.add(AddOrderActivity.this);

		// The screen width is kept for sizing the progress indicator and the dialogs opened later.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		my_baseinfo = getSharedPreferences("fontColor", MODE_PRIVATE);

		// 存储个人信息
		my_baseinfo_2 = getSharedPreferences("MY_BaseInfo_2", MODE_PRIVATE);

		final ScrollView mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		// Posted so the scroll runs after the first layout pass. ScrollView clamps the large y
		// value to the end of its content, so the page opens scrolled to the bottom.
		mainScrollView.post(new Runnable() {

			@Override
			public void run() {
				mainScrollView.scrollTo(0, 40000);
			}
		});

		lotteryLayout = (LinearLayout) findViewById(R.id.lotteryLayout);
		lotteryToast = (TextView) findViewById(R.id.lotteryToast);
		lotteryIconArrow = (ImageView) findViewById(R.id.lotteryIconArrow);
		hotelName = (TextView) findViewById(R.id.hotelName);
		checkInDateText = (TextView) findViewById(R.id.checkInDate);
		checkOutDateText = (TextView) findViewById(R.id.checkOutDate);
		top_title = (TextView) findViewById(R.id.top_title);
		liveDate = (TextView) findViewById(R.id.liveDate);
		liveDay = (TextView) findViewById(R.id.liveDay);
		hotelRoomStyle = (TextView) findViewById(R.id.hotelRoomType);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		roomNumText = (TextView) findViewById(R.id.roomNum);
		goHotelTime = (TextView) findViewById(R.id.goHotelTime);
		phoneName = (EditText) findViewById(R.id.phoneName);
		phoneNameListView = (ListView) findViewById(R.id.phoneNameListView);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		vouchSet = (TextView) findViewById(R.id.vouchSet);
		errorMessage = (TextView) findViewById(R.id.errorMessage);
		vouchLayout = (RelativeLayout) findViewById(R.id.layout2_4);

		addOrderBtn = (Button) findViewById(R.id.addOrderBtn);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);

		bookRoom = (ImageButton) findViewById(R.id.phone_book);

		layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
		layout_3 = (RelativeLayout) findViewById(R.id.layout_3);
		layout2_2 = (RelativeLayout) findViewById(R.id.layout2_2);
		layout2_3 = (RelativeLayout) findViewById(R.id.layout2_3);
		liveDateLayout = (RelativeLayout) findViewById(R.id.liveDateLayout);
		liveDayLayout = (RelativeLayout) findViewById(R.id.liveDayLayout);
		checkInDateWeek = (TextView) findViewById(R.id.checkInDateWeek);
		checkOutDateWeek = (TextView) findViewById(R.id.checkOutDateWeek);
		lotteryLayout.setOnClickListener(this);
		addOrderBtn.setOnClickListener(this);
		user_info.setOnClickListener(this);
		bookRoom.setOnClickListener(this);
		layout2_2.setOnClickListener(this);
		layout2_3.setOnClickListener(this);
		liveDateLayout.setOnClickListener(this);
		liveDayLayout.setOnClickListener(this);

		// 手机号码选择
		phoneNameListView.setOnItemClickListener(new OnItemClickListener() {

			// Each item is a map built by getMatchingGuests. Setting phoneName fires its
			// TextWatcher, which then hides the list because the text now equals the first match.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListView listView = (ListView) parent;
				@SuppressWarnings("unchecked")
				Map<String, String> phoneNameKey = (Map<String, String>) listView
						.getItemAtPosition(position);
				phoneName.setText(phoneNameKey.get("phoneName"));
				phoneNum.setText(phoneNameKey.get("phoneNum"));
			}
		});

		top_title.setBackgroundResource(R.drawable.txt_add_order);

		// Started before the Intent is read. The fix arrives later and is only read when AddOrder
		// sends User.User_Long and User.User_Lat.
		location();

		Intent intent = this.getIntent();
		CheckInDate = intent.getStringExtra("CheckInDate");
		CheckOutDate = intent.getStringExtra("CheckOutDate");

		ModuleSource = intent.getIntExtra("ModuleSource", 0);
		hotelItem = (HotelItem) intent.getSerializableExtra("hotelItem");
		// If the Intent carries a check-in date, the fixed check-in and check-out rows are shown.
		// Otherwise the single-date rows appear with today as check-in and one night, and
		// CheckOutDate is derived by adding liveDay's count of days to CheckInDate.
		if (CheckInDate != null && !CheckInDate.equals("")) {

			layout_2.setVisibility(View.VISIBLE);
			layout_3.setVisibility(View.VISIBLE);
			liveDateLayout.setVisibility(View.GONE);
			liveDayLayout.setVisibility(View.GONE);
			checkInDateWeek.setText(PublicMethod.convertToWeek(CheckInDate));
			checkOutDateWeek.setText(PublicMethod.convertToWeek(CheckOutDate));
			checkInDateText.setText(CheckInDate);
			checkOutDateText.setText(CheckOutDate);
		} else {
			layout_2.setVisibility(View.GONE);
			layout_3.setVisibility(View.GONE);
			liveDateLayout.setVisibility(View.VISIBLE);
			liveDayLayout.setVisibility(View.VISIBLE);
			CheckInDate = PublicMethod.getTime();
			liveDate.setText(PublicMethod.getTime());
			liveDay.setText("1");
			CheckOutDate = PublicMethod.getString(PublicMethod
					.convertStringToDate(CheckInDate,
							Integer.parseInt(liveDay.getText().toString())));
		}
		// hotelDetails and roomType must be present in the Intent, because both are dereferenced
		// at once.
		hotelDetails = (HotelDetails) intent.getSerializableExtra("hotelDetails");
		roomType = (RoomType) intent.getSerializableExtra("roomType");
		hotelName.setText(hotelDetails.getHotelName());
		hotelRoomStyle.setText(roomType.getRoomTypeName());
		// Prices are rounded through float. dayNum is the rounded total divided by the rounded
		// average in integer division, so a total of 597 and an average of 199 give 3 nights and
		// the text "￥597(199*1间*3晚)".
		totalPriceValue = Math.round((float) roomType.getTotalPrice());
		int dayNum = Math.round((float) roomType.getTotalPrice())
				/ Math.round((float) roomType.getAveragePrice());
		totalPrice.setText("￥" + Math.round(totalPriceValue) + "("
				+ Math.round((float) roomType.getAveragePrice()) + "*1间*" + dayNum + "晚)");
		roomNumText.setText("1间");

		SharedPreferences sp = getSharedPreferences("UserMemberId",
				Context.MODE_PRIVATE);
		User.User_memberId = sp.getString("memberId", "");
		// Members get the ticket text here, but onResume follows onCreate and writes it again with
		// a trailing "！".
		if (User.User_memberId != null && !"".equals(User.User_memberId)) {
			CouponInfo = (int) (Math.round(totalPriceValue) / 100);
			lotteryToast.setText("成功预订并入住即有" + CouponInfo + "注彩票赠送");
			lotteryIconArrow.setVisibility(View.GONE);
			lotteryLayout.setClickable(false);
		}

		// Only guarantee times whose length is not 4 are taken. "18:00" gives arriveStartHour
		// 18, while a four-character value such as "9:00" is skipped. When skipped,
		// arriveStartTime stays null and the hour stays 0. When a guarantee set exists, its arrive
		// time must not be null.
		if (roomType.getVouchSet() != null
				&& roomType.getVouchSet().getArriveStartTime().length() != 4) {
			arriveStartTime = roomType.getVouchSet().getArriveStartTime();
			arriveStartHour = Integer.parseInt(arriveStartTime.substring(0,
					arriveStartTime.indexOf(":")));
		}
		if (totalPriceValue >= 100) {
			lotteryLayout.setVisibility(View.VISIBLE);
		} else {
			lotteryLayout.setVisibility(View.GONE);
		}

		// GetGoToHotelTime both returns the slots and stores them in goToTime. Any exception falls
		// back to the first default slot; this includes indexing an empty array when the check-in
		// date is before today.
		try {
			goHotelTime.setText(this.GetGoToHotelTime()[0]);
		} catch (Exception e) {
			goHotelTime.setText("14:00~20:00");
		}

		if (this.goToTime.length != 0) {
			layout2_3.setEnabled(true);
		} else {
			layout2_3.setEnabled(false);
		}

		// Must run after goHotelTime is set, because the guarantee checks read the slot text shown
		// there.
		this.GetVousetPrice();

		setWidgetSize();

		// This only changes the keyboard; the number is still checked against the pattern when
		// submitting.
		phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);

		// 获取入住人员信息姓名+电话
		final String[] personName_phoneNum = my_baseinfo_2.getString(
				"Check_In_Person_Name_PhoneNum", "").split("\\|");

		// 监听姓名输入改变
		phoneName.addTextChangedListener(new TextWatcher() {

			// Half-width digits that afterTextChanged strips from the end of the name.
			private String digits = "0123456789";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The list is hidden first and shown again only when a match exists; blank input
				// keeps it hidden.
				phoneNameListView.setVisibility(View.GONE);
				String key = phoneName.getText().toString();
				if (key == null || "".equals(key.trim())) {
					phoneNameListView.setVisibility(View.GONE);
					return;
				}

				List<Map<String, String>> lst = getMatchingGuests(key, personName_phoneNum);
				if (lst.size() > 0) {

					PhoneNameDataList guestAdapter = new PhoneNameDataList(lst,
							AddOrderActivity.this);
					phoneNameListView.setAdapter(guestAdapter);
					phoneNameListView.setVisibility(View.VISIBLE);
					// If the typed text already equals the first match's name, as it does after
					// picking a suggestion, the list is closed again.
					try {
						if (phoneName.getText().toString()
								.equals(lst.get(0).get("phoneName"))) {
							phoneNameListView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 删除输入的最后一个数字字符
			@Override
			public void afterTextChanged(Editable edt) {

				// Deleting from the Editable fires this watcher again, so every trailing digit
				// goes. For example, "ab12" loses "2", the nested call removes "1", and it stops
				// at "b". The check uses the result of PublicMethod.SBC2DBC on the last character.
				// Empty text makes substring throw, and the empty catch ignores it.
				try {
					String text = edt.toString();
					String lastChar = text.substring(text.length() - 1, text.length());
					if (digits.contains(PublicMethod.SBC2DBC(lastChar))) {
						edt.delete(text.length() - 1, text.length());
					}
				} catch (Exception e) {
				}
			}

		});

	}

	/**
	 * Starts location only while User.User_Long is still 0.0, meaning no longitude has been
	 * recorded yet.
	 */
	private void location() {

		if (User.User_Long == 0.0) {

			// The client and the vibrator reference are kept on the application object, so
			// getApplication() must be a LocationApp.
			mLocClient = ((LocationApp) this.getApplication()).mLocationClient;
			mVibrator = (Vibrator) getApplication().getSystemService(
					Context.VIBRATOR_SERVICE);
			((LocationApp) this.getApplication()).mVibrator = mVibrator;
			setLocationOption();
			mLocClient.start();

			// 最多等待约10秒定位结果，之后停止定位
			new Thread() {
				// Checks once a second. A non-zero longitude stops the client at once. Otherwise,
				// once i reaches 10 the client is stopped and the flag is cleared, and the loop
				// ends after one more sleep, about eleven seconds in all.
				public void run() {
					int i = 0;
					while (locationThread) {
						if (User.User_Long == 0.0) {
							if (i >= 10) {
								mLocClient.stop();
								locationThread = false;
							}
							i++;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							locationThread = false;
							mLocClient.stop();
							break;
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Configures the client before start(): GPS on, a fix requested every 3000 ms, the cache
	 * disabled, full addresses, and up to 10 points of interest per result.
	 */
	private void setLocationOption() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(3000);
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}

	private void setWidgetSize() {

	}

	// 根据担保策略设置担保信息和提交按钮
	private void GetVousetPrice() {
		// Sets the guarantee row and the submit label from roomType's guarantee set. The label is
		// state: onClick and the 500 reply submit directly only when it reads "提交订单", and open
		// AddOrderSecondActivity for "下一步". The ifs below are independent, but each matches a
		// different pair of the two flags; the date-type blocks apply only when both flags are
		// false.
		if (roomType.getVouchSet() != null) {

			// 同时有“抵达时间”和“房间数量”担保要求：到店时间早于担保时间且房间数量少于担保数量时无需担保，否则需进入担保页面
			if (roomType.getVouchSet().isIsArriveTimeVouch()
					&& roomType.getVouchSet().isIsRoomCountVouch()) {
				// Times are compared as text, which works for zero-padded "HH:mm". With
				// arriveStartTime "20:00", the slot "14:00~20:00" passes, because "14:00" <
				// "20:00" and "20:00" <= "20:00"; "20:00~23:59" fails. The room count before "间"
				// must also stay below the guarantee's room count.
				if ((goHotelTime.getText().toString()
						.substring(
								0,
								goHotelTime.getText().toString()
										.indexOf("~"))).compareTo(arriveStartTime) < 0
						&& (goHotelTime
								.getText()
								.toString()
								.substring(
										goHotelTime.getText().toString()
												.indexOf("~") + 1,
										goHotelTime.getText().toString()
												.length()))
								.compareTo(arriveStartTime) <= 0
						&& Integer.parseInt(roomNumText.getText().toString()
								.substring(
										0,
										roomNumText.getText().toString()
												.indexOf("间"))) < roomType
								.getVouchSet().getRoomCount()) {
					// 无需填单担保
					vouchLayout.setVisibility(View.GONE);
					addOrderBtn.setText("提交订单");
				} else {
					// 填单担保
					if (roomType.getVouchSet().getVouchMoneyType().equals("1")) {
						// Type "1" shows the first night's price times the rooms. The text before
						// the first "." of the price's string form is parsed, so a first-day price
						// of 298.0 with "2间" gives 596. Type "2" shows totalPriceValue, a double,
						// so 596 prints as "596.0".
						vouchSet.setText("首晚房价"
								+ Integer.parseInt(String.valueOf(
										roomType.getFirstDayPrice()).substring(
										0,
										String.valueOf(
												roomType.getFirstDayPrice())
												.indexOf(".")))
								* Integer.parseInt(roomNumText.getText()
										.toString()
										.substring(
												0,
												roomNumText.getText()
														.toString()
														.indexOf("间"))));
					}
					if (roomType.getVouchSet().getVouchMoneyType().equals("2")) {
						vouchSet.setText("全部房价" + totalPriceValue);
					}
					addOrderBtn.setText("下一步");
					vouchLayout.setVisibility(View.VISIBLE);
				}
			}

			// 只有“抵达时间”担保要求：到店时间早于担保时间时无需担保
			if (roomType.getVouchSet().isIsArriveTimeVouch()
					&& (!roomType.getVouchSet().isIsRoomCountVouch())) {
				// Only the arrival slot matters here, compared against arriveStartTime as in the
				// block above.
				if ((goHotelTime.getText().toString()
						.substring(
								0,
								goHotelTime.getText().toString()
										.indexOf("~"))).compareTo(arriveStartTime) < 0
						&& (goHotelTime
								.getText()
								.toString()
								.substring(
										goHotelTime.getText().toString()
												.indexOf("~") + 1,
										goHotelTime.getText().toString()
												.length()))
								.compareTo(arriveStartTime) <= 0) {
					// 无需填单担保
					vouchLayout.setVisibility(View.GONE);
					addOrderBtn.setText("提交订单");
				} else {
					// 填单担保
					if (roomType.getVouchSet().getVouchMoneyType().equals("1")) {
						vouchSet.setText("首晚房价"
								+ Integer.parseInt(String.valueOf(
										roomType.getFirstDayPrice()).substring(
										0,
										String.valueOf(
												roomType.getFirstDayPrice())
												.indexOf(".")))
								* Integer.parseInt(roomNumText.getText()
										.toString()
										.substring(
												0,
												roomNumText.getText()
														.toString()
														.indexOf("间"))));
					}
					if (roomType.getVouchSet().getVouchMoneyType().equals("2")) {
						vouchSet.setText("全部房价" + totalPriceValue);
					}
					addOrderBtn.setText("下一步");
					vouchLayout.setVisibility(View.VISIBLE);
				}
			}

			// 只有“房间数量”担保要求：房间数量达到担保数量时需要担保
			if (!roomType.getVouchSet().isIsArriveTimeVouch()
					&& roomType.getVouchSet().isIsRoomCountVouch()) {
				// Room count alone decides: 3 rooms against a guarantee count of 3 need a
				// guarantee, while 2 rooms do not.
				if (Integer.parseInt(roomNumText
						.getText()
						.toString()
						.substring(0,
								roomNumText.getText().toString().indexOf("间"))) >= roomType
						.getVouchSet().getRoomCount()) {
					if (roomType.getVouchSet().getVouchMoneyType().equals("1")) {
						vouchSet.setText("首晚房价"
								+ Integer.parseInt(String.valueOf(
										roomType.getFirstDayPrice()).substring(
										0,
										String.valueOf(
												roomType.getFirstDayPrice())
												.indexOf(".")))
								* Integer.parseInt(roomNumText.getText()
										.toString()
										.substring(
												0,
												roomNumText.getText()
														.toString()
														.indexOf("间"))));
					}
					if (roomType.getVouchSet().getVouchMoneyType().equals("2")) {
						vouchSet.setText("全部房价" + totalPriceValue);
					}
					addOrderBtn.setText("下一步");
					vouchLayout.setVisibility(View.VISIBLE);
				} else {
					vouchLayout.setVisibility(View.GONE);
					addOrderBtn.setText("提交订单");
				}
			}

			// 无“抵达时间”和“房间数量”担保要求，担保日期类型为“不限”时无需担保
			if (!roomType.getVouchSet().isIsArriveTimeVouch()
					&& !roomType.getVouchSet().isIsRoomCountVouch()
					&& roomType.getVouchSet().getDateType().equals("0")) {
				vouchLayout.setVisibility(View.GONE);
				addOrderBtn.setText("提交订单");
			}

			// 担保日期类型为“1”：当前日期在担保日期范围内时需要担保
			if (!roomType.getVouchSet().isIsArriveTimeVouch()
					&& !roomType.getVouchSet().isIsRoomCountVouch()
					&& roomType.getVouchSet().getDateType().equals("1")) {
				// Only the first 10 characters of the guarantee dates are used, so they must start
				// with yyyy-MM-dd. The range includes both ends and is tested against today's date
				// from PublicMethod.getTime().
				String startDate = roomType.getVouchSet().getStartDate()
						.substring(0, 10);
				String endDate = roomType.getVouchSet().getEndDate()
						.substring(0, 10);
				String date = PublicMethod.getTime();
				if (date.compareTo(startDate) >= 0
						&& date.compareTo(endDate) <= 0) {
					if (roomType.getVouchSet().getVouchMoneyType().equals("1")) {
						vouchSet.setText("首晚房价"
								+ Integer.parseInt(String.valueOf(
										roomType.getFirstDayPrice()).substring(
										0,
										String.valueOf(
												roomType.getFirstDayPrice())
												.indexOf(".")))
								* Integer.parseInt(roomNumText.getText()
										.toString()
										.substring(
												0,
												roomNumText.getText()
														.toString()
														.indexOf("间"))));
					}
					if (roomType.getVouchSet().getVouchMoneyType().equals("2")) {
						vouchSet.setText("全部房价" + totalPriceValue);
					}
					addOrderBtn.setText("下一步");
					vouchLayout.setVisibility(View.VISIBLE);
				} else {
					vouchLayout.setVisibility(View.GONE);
					addOrderBtn.setText("提交订单");
				}
			}

			// 担保日期类型为“2”：入住或离店日期在担保日期范围内时需要担保
			if (!roomType.getVouchSet().isIsArriveTimeVouch()
					&& !roomType.getVouchSet().isIsRoomCountVouch()
					&& roomType.getVouchSet().getDateType().equals("2")) {
				String startDate = roomType.getVouchSet().getStartDate()
						.substring(0, 10);
				String endDate = roomType.getVouchSet().getEndDate()
						.substring(0, 10);
				// The guarantee applies when either the check-in or the check-out date falls
				// inside the range, both ends included.
				if ((CheckInDate.compareTo(startDate) >= 0 && CheckInDate
						.compareTo(endDate) <= 0)
						|| (CheckOutDate.compareTo(startDate) >= 0 && CheckOutDate
								.compareTo(endDate) <= 0)) {
					if (roomType.getVouchSet().getVouchMoneyType().equals("1")) {
						vouchSet.setText("首晚房价"
								+ Integer.parseInt(String.valueOf(
										roomType.getFirstDayPrice()).substring(
										0,
										String.valueOf(
												roomType.getFirstDayPrice())
												.indexOf(".")))
								* Integer.parseInt(roomNumText.getText()
										.toString()
										.substring(
												0,
												roomNumText.getText()
														.toString()
														.indexOf("间"))));
					}
					if (roomType.getVouchSet().getVouchMoneyType().equals("2")) {
						vouchSet.setText("全部房价" + totalPriceValue);
					}
					addOrderBtn.setText("下一步");
					vouchLayout.setVisibility(View.VISIBLE);
				} else {
					vouchLayout.setVisibility(View.GONE);
					addOrderBtn.setText("提交订单");
				}
			}

			// 担保日期类型为“3”：入住日期在担保日期范围内时需要担保
			if (!roomType.getVouchSet().isIsArriveTimeVouch()
					&& !roomType.getVouchSet().isIsRoomCountVouch()
					&& roomType.getVouchSet().getDateType().equals("3")) {
				String startDate = roomType.getVouchSet().getStartDate()
						.substring(0, 10);
				String endDate = roomType.getVouchSet().getEndDate()
						.substring(0, 10);
				// Only the check-in date is tested against the range here.
				if (CheckInDate.compareTo(startDate) >= 0
						&& CheckInDate.compareTo(endDate) <= 0) {
					if (roomType.getVouchSet().getVouchMoneyType().equals("1")) {
						vouchSet.setText("首晚房价"
								+ Integer.parseInt(String.valueOf(
										roomType.getFirstDayPrice()).substring(
										0,
										String.valueOf(
												roomType.getFirstDayPrice())
												.indexOf(".")))
								* Integer.parseInt(roomNumText.getText()
										.toString()
										.substring(
												0,
												roomNumText.getText()
														.toString()
														.indexOf("间"))));
					}
					if (roomType.getVouchSet().getVouchMoneyType().equals("2")) {
						vouchSet.setText("全部房价" + totalPriceValue);
					}
					addOrderBtn.setText("下一步");
					vouchLayout.setVisibility(View.VISIBLE);
				} else {
					vouchLayout.setVisibility(View.GONE);
					addOrderBtn.setText("提交订单");
				}
			}
		} else {
			vouchLayout.setVisibility(View.GONE);
			addOrderBtn.setText("提交订单");
		}
	}

	// 得到到店时间
	private String[] GetGoToHotelTime() {
		// Builds the arrival slot list, stores it in goToTime and returns it. The check-in date is
		// compared as text with today's yyyy-MM-dd. For a date before today no branch runs, so the
		// previous goToTime comes back unchanged, which on the first call is the empty array. The
		// last slot always ends on "次日06:00", which AddOrder recognises.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String inDate = simpleDateFormat.format(calendar.getTime());

		if (CheckInDate.compareTo(inDate) == 0) {

			// For today without a guarantee set, the hour read from
			// PublicMethod.convertStringToDate(CheckInDate, 0) sets the earliest slot. Hour 16
			// gives "17:00~20:00", "20:00~23:59" and "23:59~次日06:00". Hour 21 gives "22:00~23:59"
			// and the overnight slot. Hour 23 leaves only the overnight slot, and any hour before
			// 14 gets the full default list.
			if (roomType.getVouchSet() == null) {
				if (PublicMethod.convertStringToDate(CheckInDate, 0)
						.getHours() < 14) {

					goToTime = new String[3];
					goToTime[0] = "14:00~20:00";
					goToTime[1] = "20:00~23:59";
					goToTime[2] = "23:59~次日06:00";

				} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
						.getHours() > 14) {
					if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() < 19) {

						goToTime = new String[3];
						goToTime[0] = PublicMethod
								.convertStringToDate(CheckInDate, 0)
								.getHours() + 1 + ":" + "00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() > 19) {

						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getHours() < 23) {

							goToTime = new String[2];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours()
									+ 1
									+ ":"
									+ "00"
									+ "~"
									+ "23:59";
							goToTime[1] = "23:59~次日06:00";

						} else if (PublicMethod.convertStringToDate(
								CheckInDate, 0).getHours() == 23) {

							goToTime = new String[1];
							goToTime[0] = "23:59~次日06:00";

						}

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() == 19) {

						// At 19 o'clock the first slot starts at 20:00. Exactly 19:00 keeps a
						// first slot ending at 20:00, while any later minute makes it end at 23:59
						// and drops to two slots.
						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getMinutes() == 0) {
							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours()
									+ 1
									+ ":"
									+ "00"
									+ "~"
									+ "20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						} else {
							goToTime = new String[2];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours()
									+ 1
									+ ":"
									+ "00"
									+ "~"
									+ "23:59";
							goToTime[1] = "23:59~次日06:00";
						}
					}

				} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
						.getHours() == 14) {

					// At 14 o'clock both minute cases give the same list, starting at 15:00.
					if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getMinutes() > 0) {
						goToTime = new String[3];
						goToTime[0] = PublicMethod
								.convertStringToDate(CheckInDate, 0)
								.getHours() + 1 + ":" + "00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getMinutes() == 0) {
						goToTime = new String[3];
						goToTime[0] = PublicMethod
								.convertStringToDate(CheckInDate, 0)
								.getHours() + 1 + ":" + "00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					}
				}
				// The early return keeps the guarantee checks below, which dereference the
				// guarantee set, from ever seeing a null one.
				return goToTime;
			}

			// 如果为不担保，则给定到店时间
			if (!roomType.getVouchSet().isIsArriveTimeVouch()) {

				if (PublicMethod.convertStringToDate(CheckInDate, 0)
						.getHours() < 14) {

					goToTime = new String[3];
					goToTime[0] = "14:00~20:00";
					goToTime[1] = "20:00~23:59";
					goToTime[2] = "23:59~次日06:00";

				} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
						.getHours() > 14) {
					if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() < 19) {

						goToTime = new String[3];
						goToTime[0] = PublicMethod
								.convertStringToDate(CheckInDate, 0)
								.getHours() + 1 + ":" + "00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() > 19) {

						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getHours() < 23) {

							goToTime = new String[2];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours()
									+ 1
									+ ":"
									+ "00"
									+ "~"
									+ "23:59";
							goToTime[1] = "23:59~次日06:00";

						} else if (PublicMethod.convertStringToDate(
								CheckInDate, 0).getHours() == 23) {

							goToTime = new String[1];
							goToTime[0] = "23:59~次日06:00";

						}

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() == 19) {

						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getMinutes() == 0) {
							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours()
									+ 1
									+ ":"
									+ "00"
									+ "~"
									+ "20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						} else {
							goToTime = new String[2];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours()
									+ 1
									+ ":"
									+ "00"
									+ "~"
									+ "23:59";
							goToTime[1] = "23:59~次日06:00";
						}
					}

				} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
						.getHours() == 14) {

					if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getMinutes() > 0) {
						goToTime = new String[3];
						goToTime[0] = PublicMethod
								.convertStringToDate(CheckInDate, 0)
								.getHours() + 1 + ":" + "00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getMinutes() == 0) {
						goToTime = new String[3];
						goToTime[0] = PublicMethod
								.convertStringToDate(CheckInDate, 0)
								.getHours() + 1 + ":" + "00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					}
				}

			} else { // 如果为要担保,则根据担保时间来定
				// An arrival-time guarantee whose start time was not taken in onCreate (null, or
				// four characters long) also falls back to the hour rules.
				if (arriveStartTime == null) {// 当担保时间为空时

					if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() < 14) {

						goToTime = new String[3];
						goToTime[0] = "14:00~20:00";
						goToTime[1] = "20:00~23:59";
						goToTime[2] = "23:59~次日06:00";

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() > 14) {
						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getHours() < 19) {

							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours() + 1 + ":" + "00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						} else if (PublicMethod
								.convertStringToDate(CheckInDate, 0).getHours() > 19) {

							if (PublicMethod.convertStringToDate(CheckInDate,
									0).getHours() < 23) {

								goToTime = new String[2];
								goToTime[0] = PublicMethod
										.convertStringToDate(CheckInDate, 0)
										.getHours()
										+ 1
										+ ":"
										+ "00"
										+ "~"
										+ "23:59";
								goToTime[1] = "23:59~次日06:00";

							} else if (PublicMethod.convertStringToDate(
									CheckInDate, 0).getHours() == 23) {

								goToTime = new String[1];
								goToTime[0] = "23:59~次日06:00";

							} else if (PublicMethod.convertStringToDate(
									CheckInDate, 0).getHours() > 23
									|| PublicMethod.convertStringToDate(
											CheckInDate, 0).getHours() == 0) {
								goToTime = new String[1];
								goToTime[0] = "01:00~次日06:00";

							}

						} else if (PublicMethod
								.convertStringToDate(CheckInDate, 0).getHours() == 19) {

							if (PublicMethod.convertStringToDate(CheckInDate,
									0).getMinutes() == 0) {
								goToTime = new String[3];
								goToTime[0] = PublicMethod
										.convertStringToDate(CheckInDate, 0)
										.getHours()
										+ 1
										+ ":"
										+ "00"
										+ "~"
										+ "20:00";
								goToTime[1] = "20:00~23:59";
								goToTime[2] = "23:59~次日06:00";

							} else {
								goToTime = new String[2];
								goToTime[0] = PublicMethod
										.convertStringToDate(CheckInDate, 0)
										.getHours()
										+ 1
										+ ":"
										+ "00"
										+ "~"
										+ "23:59";
								goToTime[1] = "23:59~次日06:00";
							}
						}

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() == 14) {

						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getMinutes() > 0) {
							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours() + 1 + ":" + "00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getMinutes() == 0) {
							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours() + 1 + ":" + "00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						}
					}

				} else { // 当担保时间不为空时

					// With a guarantee start time, the slot boundaries move to it. At hour 10 with
					// arriveStartTime "18:00", the list is "14:00~18:00", "18:00~23:59" and the
					// overnight slot, so GetVousetPrice can treat the first slot as
					// guarantee-free.
					if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() < 14) {// 当时间在14点之前
						if (arriveStartHour < 14) {

							// For guarantee hours before 14, the default list is used if the next
							// hour is still before the guarantee hour; otherwise the first slot
							// starts at arriveStartTime.
							if (PublicMethod.convertStringToDate(CheckInDate,
									0).getHours() + 1 < arriveStartHour) {
								goToTime = new String[3];
								goToTime[0] = "14:00~20:00";
								goToTime[1] = "20:00~23:59";
								goToTime[2] = "23:59~次日06:00";

							} else {
								goToTime = new String[3];
								goToTime[0] = arriveStartTime + "~20:00";
								goToTime[1] = "20:00~23:59";
								goToTime[2] = "23:59~次日06:00";

							}

						} else if (arriveStartHour > 14) {
							if (arriveStartHour <= 20) {
								goToTime = new String[3];
								goToTime[0] = "14:00~" + arriveStartTime;
								goToTime[1] = arriveStartTime + "~23:59";
								goToTime[2] = "23:59~次日06:00";

							} else {

								goToTime = new String[3];
								goToTime[0] = "14:00~" + arriveStartTime;
								goToTime[1] = arriveStartTime + "~23:59";
								goToTime[2] = "23:59~次日06:00";

							}

						} else if (arriveStartHour == 14) {

							goToTime = new String[3];
							goToTime[0] = "14:00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						}

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() > 14) {

						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getHours() < 19) {

							if (arriveStartHour < 20) {

								// Between 15 and 18 o'clock: at hour 16 with arriveStartHour 18,
								// 17 < 18 gives "17:00~18:00" and "18:00~23:59". With
								// arriveStartHour 17 the test fails and "17:00~20:00" is used
								// instead.
								if (PublicMethod.convertStringToDate(
										CheckInDate, 0).getHours() + 1 < arriveStartHour) {

									goToTime = new String[3];
									goToTime[0] = PublicMethod
											.convertStringToDate(CheckInDate, 0)
											.getHours()
											+ 1
											+ ":"
											+ "00~"
											+ arriveStartTime;
									goToTime[1] = arriveStartTime + "~23:59";
									goToTime[2] = "23:59~次日06:00";

								} else {
									goToTime = new String[3];
									goToTime[0] = PublicMethod
											.convertStringToDate(CheckInDate, 0)
											.getHours()
											+ 1
											+ ":"
											+ "00~20:00";
									goToTime[1] = "20:00~23:59";
									goToTime[2] = "23:59~次日06:00";

								}

							} else if (arriveStartHour > 20) {
								if (arriveStartHour < 23) {

									goToTime = new String[3];
									goToTime[0] = PublicMethod
											.convertStringToDate(CheckInDate, 0)
											.getHours()
											+ 1
											+ ":"
											+ "00~"
											+ arriveStartTime;
									goToTime[1] = arriveStartTime + "~23:59";
									goToTime[2] = "23:59~次日06:00";

								} else {

									// For guarantee hours of 23 or later, only the exact texts
									// "23:59" and "23:00" are handled. "23:59" keeps the split at
									// 20:00, and "23:00" splits at 23:00.
									if (roomType.getVouchSet()
											.getArriveStartTime()
											.equals("23:59")) {
										goToTime = new String[3];
										goToTime[0] = PublicMethod
												.convertStringToDate(
														CheckInDate, 0)
												.getHours()
												+ 1
												+ ":"
												+ "00~20:00";
										goToTime[1] = "20:00~23:59";
										goToTime[2] = "23:59~次日06:00";

									} else if (roomType.getVouchSet()
											.getArriveStartTime()
											.equals("23:00")) {
										goToTime = new String[3];
										goToTime[0] = PublicMethod
												.convertStringToDate(
														CheckInDate, 0)
												.getHours()
												+ 1
												+ ":"
												+ "00~"
												+ arriveStartTime;
										goToTime[1] = arriveStartTime
												+ "~23:59";
										goToTime[2] = "23:59~次日06:00";

									}

								}

							} else if (arriveStartHour == 20) {

								goToTime = new String[3];
								goToTime[0] = PublicMethod
										.convertStringToDate(CheckInDate, 0)
										.getHours() + 1 + ":" + "00~20:00";
								goToTime[1] = "20:00~23:59";
								goToTime[2] = "23:59~次日06:00";

							}

						} else if (PublicMethod.convertStringToDate(CheckInDate,
								0).getHours() > 19) {

							if (PublicMethod.convertStringToDate(CheckInDate, 0)
									.getHours() < 23) {

								// From 20 to 22 o'clock the first slot starts at the next hour and
								// normally ends at 23:59. It ends at arriveStartTime only when the
								// guarantee hour is above both 20 and the next hour; apart from
								// "23:59", a second slot then runs from there to 23:59.
								if (arriveStartHour < 20) {

									goToTime = new String[2];
									goToTime[0] = PublicMethod
											.convertStringToDate(CheckInDate, 0)
											.getHours() + 1 + ":" + "00~23:59";
									goToTime[1] = "23:59~次日06:00";

								} else if (arriveStartHour > 20) {

									if (PublicMethod.convertStringToDate(
											CheckInDate, 0).getHours() + 1 < arriveStartHour) {

										if (arriveStartHour < 23) {

											goToTime = new String[3];
											goToTime[0] = PublicMethod
													.convertStringToDate(
															CheckInDate, 0)
													.getHours()
													+ 1
													+ ":"
													+ "00~"
													+ arriveStartTime;
											goToTime[1] = arriveStartTime
													+ "~23:59";
											goToTime[2] = "23:59~次日06:00";

										} else {

											if (roomType.getVouchSet()
													.getArriveStartTime()
													.equals("23:59")) {

												goToTime = new String[2];
												goToTime[0] = PublicMethod
														.convertStringToDate(
																CheckInDate, 0)
														.getHours()
														+ 1
														+ ":"
														+ "00~"
														+ arriveStartTime;
												goToTime[1] = "23:59~次日06:00";

											} else if (roomType.getVouchSet()
													.getArriveStartTime()
													.equals("23:00")) {
												goToTime = new String[3];
												goToTime[0] = PublicMethod
														.convertStringToDate(
																CheckInDate, 0)
														.getHours()
														+ 1
														+ ":"
														+ "00~"
														+ arriveStartTime;
												goToTime[1] = arriveStartTime
														+ "~23:59";
												goToTime[2] = "23:59~次日06:00";

											}

										}

									} else {
										goToTime = new String[2];
										goToTime[0] = PublicMethod
												.convertStringToDate(
														CheckInDate, 0)
												.getHours()
												+ 1
												+ ":"
												+ "00~23:59";
										goToTime[1] = "23:59~次日06:00";

									}

								} else if (arriveStartHour == 20) {

									goToTime = new String[2];
									goToTime[0] = PublicMethod
											.convertStringToDate(CheckInDate, 0)
											.getHours() + 1 + ":" + "00~23:59";
									goToTime[1] = "23:59~次日06:00";

								}

							} else if (PublicMethod.convertStringToDate(
									CheckInDate, 0).getHours() == 23) {

								// At 23 o'clock only the overnight slot is offered, so the arrival
								// picker stays closed.
								goToTime = new String[1];
								goToTime[0] = "23:59~次日06:00";

							} else if (PublicMethod.convertStringToDate(
									CheckInDate, 0).getHours() > 23
									|| PublicMethod.convertStringToDate(
											CheckInDate, 0).getHours() == 0) {

								goToTime = new String[1];
								goToTime[0] = "01:00~次日06:00";

							}

						} else if (PublicMethod.convertStringToDate(CheckInDate,
								0).getHours() == 19) {

							if (arriveStartHour < 20) {

								goToTime = new String[2];
								goToTime[0] = PublicMethod
										.convertStringToDate(CheckInDate, 0)
										.getHours() + 1 + ":" + "00~23:59";
								goToTime[1] = "23:59~次日06:00";

							} else if (arriveStartHour > 20) {
								if (arriveStartHour < 23) {

									goToTime = new String[3];
									goToTime[0] = PublicMethod
											.convertStringToDate(CheckInDate, 0)
											.getHours()
											+ 1
											+ ":"
											+ "00~"
											+ arriveStartTime;
									goToTime[1] = arriveStartTime + "~23:59";
									goToTime[2] = "23:59~次日06:00";

								} else {

									if (roomType.getVouchSet()
											.getArriveStartTime()
											.equals("23:59")) {
										goToTime = new String[2];
										goToTime[0] = PublicMethod
												.convertStringToDate(
														CheckInDate, 0)
												.getHours()
												+ 1
												+ ":"
												+ "00~"
												+ arriveStartTime;
										goToTime[1] = "23:59~次日06:00";

									} else if (roomType.getVouchSet()
											.getArriveStartTime()
											.equals("23:00")) {
										goToTime = new String[3];
										goToTime[0] = PublicMethod
												.convertStringToDate(
														CheckInDate, 0)
												.getHours()
												+ 1
												+ ":"
												+ "00~"
												+ arriveStartTime;
										goToTime[1] = arriveStartTime
												+ "~23:59";
										goToTime[2] = "23:59~次日06:00";

									}

								}

							} else if (arriveStartHour == 20) {

								goToTime = new String[2];
								goToTime[0] = PublicMethod
										.convertStringToDate(CheckInDate, 0)
										.getHours() + 1 + ":" + "00~23:59";
								goToTime[1] = "23:59~次日06:00";

							}

						}

					} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
							.getHours() == 14) {

						if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getMinutes() > 0) {
							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours() + 1 + ":" + "00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						} else if (PublicMethod.convertStringToDate(CheckInDate, 0)
								.getMinutes() == 0) {
							goToTime = new String[3];
							goToTime[0] = PublicMethod
									.convertStringToDate(CheckInDate, 0)
									.getHours() + 1 + ":" + "00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						}
					}
				}

			}

		} else if (CheckInDate.compareTo(inDate) > 0) {

			// For a future check-in the current hour does not matter. Without a guarantee set, or
			// without an arrival-time guarantee, the three default slots are used.
			if (roomType.getVouchSet() == null) {
				goToTime = new String[3];
				goToTime[0] = "14:00~20:00";
				goToTime[1] = "20:00~23:59";
				goToTime[2] = "23:59~次日06:00";
				return goToTime;
			}

			// 如果为不担保，则到店时间随意选择
			if (!roomType.getVouchSet().isIsArriveTimeVouch()) {

				goToTime = new String[3];
				goToTime[0] = "14:00~20:00";
				goToTime[1] = "20:00~23:59";
				goToTime[2] = "23:59~次日06:00";

			} else { // 如果需要担保，则需要判断担保时间与20:00前后的关系

				if (roomType.getVouchSet().getArriveStartTime() == null) {

					goToTime = new String[1];
					goToTime[0] = "14:00~20:00";
					goToTime[1] = "20:00~23:59";
					goToTime[2] = "23:59~次日06:00";

				} else {
					// A guarantee start time up to "23:00" splits the day at that time, compared
					// as text. For example, "18:00" gives "14:00~18:00", "18:00~23:59" and the
					// overnight slot. Exactly "23:59" keeps the default slots.
					if (roomType.getVouchSet().getArriveStartTime()
							.compareTo("20:00") <= 0) {
						goToTime = new String[3];
						goToTime[0] = "14:00~"
								+ roomType.getVouchSet().getArriveStartTime();
						goToTime[1] = roomType.getVouchSet()
								.getArriveStartTime() + "~23:59";
						goToTime[2] = "23:59~次日06:00";

					} else {

						if (roomType.getVouchSet().getArriveStartTime()
								.compareTo("23:00") <= 0) {

							goToTime = new String[3];
							goToTime[0] = "14:00~"
									+ roomType.getVouchSet()
											.getArriveStartTime();
							goToTime[1] = roomType.getVouchSet()
									.getArriveStartTime() + "~23:59";
							goToTime[2] = "23:59~次日06:00";

						} else if ((roomType.getVouchSet().getArriveStartTime())
								.compareTo("23:59") == 0) {

							goToTime = new String[3];
							goToTime[0] = "14:00~20:00";
							goToTime[1] = "20:00~23:59";
							goToTime[2] = "23:59~次日06:00";

						}
					}
				}
			}
		}
		return goToTime;
	}

	// 选择出的结果
	private List<Map<String, String>> getMatchingGuests(String key,
			String[] personName_phoneNum) {
		// Returns at most one guest, because the loop stops at the first stored entry that
		// contains the key anywhere; typing digits of a saved number therefore matches too. The
		// entry is split on "+" into name and number. An entry without "+" throws
		// ArrayIndexOutOfBoundsException when index 1 is read.
		List<Map<String, String>> li = new ArrayList<Map<String, String>>();
		OUTER: for (int i = 0; i < personName_phoneNum.length; i++) {
			if (personName_phoneNum[i].contains(key)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phoneName", personName_phoneNum[i].split("\\+")[0]);
				map.put("phoneNum", personName_phoneNum[i].split("\\+")[1]);
				li.add(map);
				break OUTER;
			}
		}
		for (int i = 0; i < li.size(); i++) {
			for (int j = 0; j < li.size(); j++) {
				if (i != j && li.get(i).get("phoneName")
						.equals(li.get(j).get("phoneName"))) {
					li.remove(i);
				}
			}
		}
		return li;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The row is clickable only for guests. It passes the whole booking to
		// AddOrderLoginActivity, with intoActivity naming this screen.
		case R.id.lotteryLayout:
			Intent lotteryIntent = new Intent(AddOrderActivity.this,
					AddOrderLoginActivity.class);
			lotteryIntent.putExtra("CheckInDate", CheckInDate);
			lotteryIntent.putExtra("CheckOutDate", CheckOutDate);
			lotteryIntent.putExtra("hotelDetails", hotelDetails);
			lotteryIntent.putExtra("hotelItem", hotelItem);
			lotteryIntent.putExtra("roomType", roomType);
			lotteryIntent.putExtra("ModuleSource", ModuleSource);
			lotteryIntent.putExtra("intoActivity", "AddOrderActivity");
			startActivity(lotteryIntent);
			break;
		// Opens the room-count dialog with the current total and count; the reply arrives in
		// onActivityResult with result code 300.
		case R.id.layout2_2:
			Intent roomNumIntent = new Intent(AddOrderActivity.this,
					RoomNumSetDialog.class);
			roomNumIntent.putExtra("totalPrice", totalPriceValue);
			roomNumIntent.putExtra("roomNum",
					roomNumText.getText().toString()
							.substring(0, roomNumText.getText().toString().indexOf("间")));
			startActivityForResult(roomNumIntent, 300);
			break;
		// The picker opens only when there is more than one slot; its reply arrives with result
		// code 400.
		case R.id.layout2_3:
			if (goToTime.length > 1) {
				Intent intentTime = new Intent(AddOrderActivity.this,
						GoHotelTimeSetDialog.class);
				intentTime.putExtra("GoToTime", goToTime);
				startActivityForResult(intentTime, 400);
			}

			break;
		case R.id.phoneName:
			phoneName.setHint("             ");
			phoneName.setFocusable(true);
			break;
		case R.id.phoneNum:
			phoneNum.setHint("              ");
			phoneNum.setFocusable(true);
			break;
		// The checks run in order and stop at the first failure, each showing its own message in
		// errorMessage. They are: a non-empty name; at least 2 characters that pass
		// PublicMethod.checkNameChese; none of the three blocked words; a non-empty mobile number;
		// and finally the number pattern.
		case R.id.addOrderBtn:
			String HotelVouchSet = vouchSet.getText().toString().trim();
			String HotelPhoneName = phoneName.getText().toString().trim();
			String HotelPhoneNum = phoneNum.getText().toString().trim();

			String HotelRoomNum = roomNumText.getText().toString().trim();
			roomNum = HotelRoomNum.substring(0, HotelRoomNum.indexOf("间"));

			if (!HotelPhoneName.equals("")) {

				if (HotelPhoneName.length() >= 2
						&& PublicMethod.checkNameChese(HotelPhoneName)) {
					if (!HotelPhoneName.contains("先生")
							&& !HotelPhoneName.contains("小姐")
							&& !HotelPhoneName.contains("张三")) {

						if (!HotelPhoneNum.equals("")) {
							// 匹配以13、14、15、17、18、19开头的手机号码
							String telRegex = "^(13[0-9]|14[0-9]|15[012356789]|17[0-9]|18[012356789]|19[0-9])\\d{8}$";
							if (!HotelPhoneNum.matches(telRegex)) {
								errorMessage.setText("请输入正确的手机号码！");
								errorMessage.setVisibility(View.VISIBLE);
								// break leaves the whole switch, so nothing is submitted.
								break;
							}
							// 隐藏错误信息文本
							errorMessage.setVisibility(View.GONE);
							contactername = HotelPhoneName;
							contactermobile = HotelPhoneNum;

							// The label set by GetVousetPrice picks the path. It is either a
							// direct submit behind the progress indicator, or the guarantee page
							// carrying everything entered so far.
							if (addOrderBtn.getText().equals("提交订单")) {
								DataDialog.beginIndicator("正在向酒店提交订单，请稍候",
										AddOrderActivity.this, screenWidth);
								checkReOrder();
							} else {
								Intent intentSecond = new Intent(
										AddOrderActivity.this,
										AddOrderSecondActivity.class);
								intentSecond.putExtra("CheckInDate",
										CheckInDate);
								intentSecond.putExtra("CheckOutDate",
										CheckOutDate);
								intentSecond.putExtra("hotelDetails",
										hotelDetails);
								intentSecond.putExtra("hotelItem", hotelItem);
								intentSecond.putExtra("roomType", roomType);
								intentSecond.putExtra("roomNum", roomNum);
								intentSecond.putExtra("contactername",
										contactername);
								intentSecond.putExtra("contactermobile",
										contactermobile);
								intentSecond.putExtra("goHotelTime",
										goHotelTime.getText().toString());
								intentSecond
										.putExtra(
												"totalprice",
												Integer.parseInt(roomNum)
														* totalPriceValue);
								intentSecond.putExtra("ModuleSource",
										ModuleSource);

								// The guarantee text is forwarded only when vouchSet is visible;
								// otherwise an empty string is sent.
								if (vouchSet.getVisibility() == View.VISIBLE) {
									intentSecond.putExtra("HotelVouchSet",
											HotelVouchSet);
								} else {
									intentSecond.putExtra("HotelVouchSet", "");
								}
								startActivity(intentSecond);
							}

						} else {
							errorMessage.setText("请输入手机号码！");
							errorMessage.setVisibility(View.VISIBLE);
						}
					} else {
						errorMessage.setText("入住人姓名包含敏感词！");
						errorMessage.setVisibility(View.VISIBLE);
					}
				} else {
					errorMessage.setText("请输入正确的入住人姓名！");
					errorMessage.setVisibility(View.VISIBLE);
				}
			} else {
				errorMessage.setText("请输入入住人姓名！");
				errorMessage.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.user_info:
			this.finish();
			break;

		// ACTION_DIAL only opens the dialer with the fixed number filled in; the user places the
		// call.
		case R.id.phone_book:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	// 检查是否重复下单
	private void checkReOrder() {
		// Looks for an earlier local order with status N, A or F, the same dates and the same
		// contact name. A match opens the duplicate dialog instead of submitting; otherwise
		// AddOrder runs. On both paths the cursor and database are closed before moving on.
		SqliteOrder dbOpenHelper = new SqliteOrder(getApplicationContext());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The dates are cut to yyyy-MM-dd in place, and every later use (the request, saveOrder
		// and the result pages) relies on that form. Stored rows carry "T00:00:00", so the query
		// appends it.
		CheckInDate = CheckInDate.substring(0, 10);
		CheckOutDate = CheckOutDate.substring(0, 10);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select   * from ClinetMyOrder where (OrderStatus=='N' or OrderStatus=='A' or   OrderStatus=='F') and CheckInDate=? and CheckOutDate=? and ContacterName=? ",
					new String[] { CheckInDate + "T00:00:00",
							CheckOutDate + "T00:00:00", contactername });
			if (cursor.getCount() > 0) {
				cursor.close();
				db.close();
				dbOpenHelper.close();

				// The indicator started by the caller is ended before the dialog appears.
				DataDialog.endIndicator();
				final AddOrderRepeatDialog ard = new AddOrderRepeatDialog(
						AddOrderActivity.this, null, screenWidth);
				ard.forceInflate();
				ard.repeatInfo.setText(NetPath.repeatOrder);

				ard.phoneName.setFocusable(true);
				ard.phoneName.requestFocus();

				// Delayed by 100 ms so the dialog's name field can take focus before the soft
				// keyboard is toggled; if the field is not focused, the keyboard is hidden
				// instead.
				new Handler().postDelayed(new Runnable() {

					public void run() {
						InputMethodManager inputManager = (InputMethodManager) ard.phoneName
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (ard.phoneName.isFocused()) {
							inputManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							inputManager
									.hideSoftInputFromWindow(
											ard.phoneName.getWindowToken(), 0);
						}
					}
				}, 100);

				// A new name goes through the same name checks as the main form. If it passes,
				// contactername is replaced and checkReOrder runs again, so the new name is also
				// checked against the local orders.
				ard.sureBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String HotelPhoneName = ard.phoneName.getText()
								.toString().trim();
						if (!HotelPhoneName.equals("")) {
							if (HotelPhoneName.length() >= 2
									&& PublicMethod
											.checkNameChese(HotelPhoneName)) {
								if (!HotelPhoneName.contains("先生")
										&& !HotelPhoneName.contains("小姐")
										&& !HotelPhoneName.contains("张三")) {
									ard.errorMessage.setText("");
									DataDialog.beginIndicator("正在向酒店提交订单，请稍候",
											AddOrderActivity.this, screenWidth);
									contactername = HotelPhoneName;
									checkReOrder();
								} else {
									ard.errorMessage.setText("入住人姓名包含敏感词！");
								}
							} else {
								ard.errorMessage.setText("请输入正确的入住人姓名！");
							}
						} else {
							ard.errorMessage.setText("请输入入住人姓名！");
						}
					}
				});

				ard.cancelBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						PublicDialog.closeDialog();
					}
				});

				PublicDialog.closeDialog();
				PublicDialog.showDialog(this, ard, "重复订单", screenWidth, 0.0, 0.0);
			} else {
				cursor.close();
				db.close();
				dbOpenHelper.close();

				AddOrder();
			}
		} catch (Exception e) {
			cursor.close();
			db.close();
			dbOpenHelper.close();
		}
	}

	// 下单
	private void AddOrder() {
		// Submits on a worker thread and reports back only through handler. It posts arg1 1 with
		// orderResult filled, or arg1 2 on a null reply or any exception, including a missing
		// reply field.
		new Thread() {
			@Override
			public void run() {
				// Checked only once. Clearing runAddOrder in onDestroy stops a thread that has not
				// yet reached this check, but not one that is already building or sending the
				// request.
				if (runAddOrder) {
					String memberId = "";
					SharedPreferences sp = getSharedPreferences("UserMemberId",
							Context.MODE_PRIVATE);
					User.User_memberId = sp.getString("memberId", "");
					// Guests leave memberId empty, which picks the shorter URL without the member
					// and coupon parameters.
					if (User.User_memberId != null
							&& !"".equals(User.User_memberId)) {
						memberId = User.User_memberId;
					}
					// Coupon count sent to the server is total / 100, rounded to the nearest whole
					// number (totalPriceValue already covers all rooms). For example, 2 rooms at
					// 597 gives 11.94, which becomes 12. onResume instead truncates, so 358 shows
					// 3 there.
					CouponInfo = (int) Math.round(totalPriceValue / 100);
					allParam = new JSONObject();
					try {
						JSONObject room = new JSONObject();

						room.put("HotelId", hotelDetails.getHotelId());
						room.put("RoomTypeId", roomType.getRoomTypeId());
						room.put("RatePlanID",
								String.valueOf(roomType.getRatePlanId()));
						room.put("RatePlanCode", "");
						// Dates are sent as "<date> 00:00:00" with a space, unlike the "T" form
						// used in the local table.
						room.put("CheckInDate", CheckInDate + " 00:00:00");
						room.put("CheckOutDate", CheckOutDate + " 00:00:00");
						room.put("GuestTypeCode", roomType.getGuestType());
						room.put("RoomAmount", Integer.parseInt(roomNum));
						room.put("GuestAmount", Integer.parseInt(roomNum));
						String goTime = goHotelTime.getText().toString()
								.trim();
						// The early arrival time is the slot start, so "14:00~20:00" gives
						// "<CheckInDate> 14:00:00".
						String arrivalearlytime = CheckInDate
								+ " "
								+ goTime.substring(0, goTime.indexOf("~"))
								+ ":00";
						String arrivallatetime = "";
						// The late time depends on the slot end. "次日06:00" uses the next day's
						// date and the text after "日", giving "06:00:00". An end without "59"
						// moves half an hour earlier: for "14:00~20:00", characters 6 to 8 are
						// "20", giving 19 and "19:30:00"; this fixed index assumes a
						// five-character start. An end such as "23:59" is used as it stands.
						if (goTime
								.substring(goTime.indexOf("~") + 1,
										goTime.length()).equals("次日06:00")) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd");
							arrivallatetime = simpleDateFormat.format(PublicMethod
									.convertStringToDate(CheckInDate, 1)
									.getTime())
									+ " "
									+ goTime.substring(goTime.indexOf("日") + 1,
											goTime.length()) + ":00";
						} else if (!goTime.substring(
								goTime.indexOf("~") + 1, goTime.length())
								.contains("59")) {
							int lateHour = Integer.parseInt(goTime.substring(
									goTime.indexOf("~") + 1, 8)) - 1;
							arrivallatetime = CheckInDate + " " + lateHour
									+ ":30:00";
						} else {
							arrivallatetime = CheckInDate
									+ " "
									+ goTime.substring(
											goTime.indexOf("~") + 1,
											goTime.length()) + ":00";
						}
						room.put("ArrivalEarlyTime", arrivalearlytime);
						room.put("ArrivalLateTime", arrivallatetime);
						room.put("CurrencyCode", "RMB");
						room.put("TotalPrice", totalPriceValue);
						room.put("NoteToHotel", "");
						room.put("Long", User.User_Long);
						room.put("Lat", User.User_Lat);
						room.put("ModuleSource", ModuleSource);

						JSONObject contacter = new JSONObject();
						// The name is URL-encoded as UTF-8 because the JSON text is appended to
						// submitUrl without further encoding. The same name and number fill both
						// the contacter and the guest.
						contacter.put("Name", URLEncoder.encode(contactername,
								"utf-8"));
						contacter.put("Mobile", contactermobile);

						JSONObject guest = new JSONObject();
						guest.put("Name",
								URLEncoder.encode(contactername, "utf-8"));
						guest.put("Mobile", contactermobile);

						room.put("Contacter", contacter);
						room.put("Guest", guest);
						allParam.put("Room", room);

						// The endpoint URL and the parameter string go separately to
						// SoapUtil.getSoapResult. Member submissions also add MemberId, a
						// CouponType of 100 and CouponInfo.
						URL url = new URL(NetPath.GetHotelUrlTest);
						String submitUrl;
						if (!memberId.equals("")) {
							submitUrl = NetPath.SubmitOrderNew + "&MemberId="
									+ memberId + "&CouponType=" + 100
									+ "&CouponInfo=" + CouponInfo
									+ "&ExtendOne=" + "&ExtendTwo="
									+ "&ClientType=" + NetPath.ClientType
									+ "&ChannelType=" + NetPath.ChannelType
									+ "&ClientVersion="
									+ PublicMethod
											.getAppVersionCode(AddOrderActivity.this)
									+ "&AutoCode="
									+ PublicMethod
											.getAutoCode(getApplicationContext())
									+ "&ImeiCode="
									+ my_baseinfo.getString("My_imeiCode", "") + "&ChannelId="
									+ NetPath.channelId + "&jsonParam="
									+ allParam.toString();
						} else {
							submitUrl = NetPath.SubmitOrderNew + "&ClientType="
									+ NetPath.ClientType + "&ChannelType="
									+ NetPath.ChannelType + "&ClientVersion="
									+ PublicMethod.getAppVersionCode(AddOrderActivity.this) + "&AutoCode="
									+ PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode="
									+ my_baseinfo.getString("My_imeiCode", "") + "&ChannelId="
									+ NetPath.channelId + "&jsonParam=" + allParam.toString();
						}
						// A null result is handled like a network failure, as arg1 2.
						String result = SoapUtil.getSoapResult(submitUrl, url);

						if (result == null) {
							msg = new Message();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							// Each field is read with a getter that throws when its key is
							// missing, which sends arg1 2 through the catch below.
							JSONObject item = new JSONObject(result);

							orderResult = new OrderResult();
							orderResult.setCanceltime(item
									.getString("CancelTime"));
							orderResult.setOrderid(item.getString("OrderId"));
							orderResult.setResmessage(item
									.getString("RestMessage"));
							orderResult.setRestype(item.getInt("RestType"));
							orderResult.setVouchmoney(item
									.getString("VouchMoney"));
							orderResult.setIserror(item.getString("IsError"));
							orderResult.setErrormessage(item
									.getString("ErrorMessage"));

							msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);

						}
					} catch (Exception e) {
						msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

				}

			}

		}.start();

	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage runs there. arg1 1 evaluates orderResult, and arg1 2 reports a
	 * network problem.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// 判断单据状态
			case 1:
				// The indicator from onClick is ended before any dialog or page is shown.
				DataDialog.endIndicator();
				if (orderResult != null) {

					// IsError arrives as text and only "true" counts as a failure. RestType 0 is
					// success. Among other RestTypes, 2 opens the result page and 3 means sold
					// out. The sensitive-name case is matched on the exact server message. If the
					// error message is empty or "null", the general failure dialog is shown.
					if (orderResult.getIserror().equals("true")) {// 请求没有提交成功
						orderMessage = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";
						showOrderSummitResultDialog();
					} else {
						// On success the detail page is started, the order is saved locally, and
						// this screen is finished, in that order. saveOrder reads orderResult's
						// cancel time, and the saved row is what checkReOrder matches later.
						if (orderResult.getRestype() == 0) {
							// 正常处理流程
							if (!orderResult.getCanceltime().equals("")
									&& orderResult.getCanceltime() != null) {
								cacelTime = "最晚取消时间 : "
										+ orderResult.getCanceltime();
							}
							if (!orderResult.getOrderid().equals("null")
									&& orderResult.getOrderid() != null) {// 防止提交不成功时返回OrderId:null
								orderId = Integer.parseInt(orderResult
										.getOrderid());
							}

							// 下单成功的页面
							toOrderSummitDetails();
							saveOrder();
							AddOrderActivity.this.finish();

						} else {
							// 其它异常提交页面，错误提示
							if (orderResult.getErrormessage() != null
									&& !orderResult.getErrormessage().equals(
											"")
									&& !orderResult.getErrormessage().equals(
											"null")) {
								// The result page receives allParam, which AddOrder set before
								// sending, so it is present on this path.
								if (orderResult.getRestype() == 2) {
									// 重复订单
									orderMessage = NetPath.repeatOrder;
									toOrderSummitResult();
								} else if (orderResult.getRestype() == 3) {// 房间已经订完

									orderMessage = "亲，很不幸，最后一间房刚被别人抢走哦！拨打电话来预订吧。";
									showOrderSummitResultDialog();
								} else if (orderResult.getErrormessage()
										.equals("联系人姓名包含敏感词不允许成单")) {
									orderMessage = "亲，入住人姓名不能包含敏感词哦！";
									showOrderSummitResultDialog();
								} else {
									orderMessage = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";
									showOrderSummitResultDialog();
								}

							} else {
								orderMessage = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";
								showOrderSummitResultDialog();
							}

						}

					}

				} else {
					// 下单请求失败，提示文字
					showOrderSummitResultDialog();
				}

				break;

			// Used both for a null reply and for any exception while building, sending or parsing
			// the request.
			case 2:
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", AddOrderActivity.this,
						screenWidth, "AddOrderActivity");
				break;
			case 3:
				DataDialog.endIndicator();
				AddOrderRepeatDialog ard = new AddOrderRepeatDialog(
						AddOrderActivity.this, null, screenWidth);
				ard.forceInflate();
				ard.repeatInfo.setText(NetPath.repeatOrder);
				PublicDialog.showDialog(AddOrderActivity.this, ard, "提交失败",
						screenWidth, 0.0, 0.0);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Records the booked order in the local ClinetMyOrder table. The order of values must match
	 * the 38 columns listed in the insert. Status "N" and the "T00:00:00" dates are what
	 * checkReOrder searches for, so booking the same dates under the same name again brings up the
	 * duplicate dialog. The stored total is round(totalPriceValue), which already covers all rooms;
	 * for example, 2 rooms at 597.0 are stored as "1194".
	 */
	private void saveOrder() {
		SqliteOrder dbOpenHelpers = new SqliteOrder(getApplicationContext());
		db = dbOpenHelpers.getWritableDatabase();

		// Already cut by checkReOrder, so cutting again leaves the values unchanged, and the
		// "T00:00:00" suffix below lands right after the date.
		CheckInDate = CheckInDate.substring(0, 10);
		CheckOutDate = CheckOutDate.substring(0, 10);

		// The two arrival columns hold the slot's start and end texts, so "23:59~次日06:00" stores
		// "23:59" and "次日06:00". HotelPrice is totalPriceValue as a double string such as
		// "1194.0", while HotelTotalPrice is its rounded form.
		db.execSQL(

				"insert into ClinetMyOrder(OrderId,OrderStatus,HotelName,HotelId,HotelAddress,HotelRoomTypeName,HotelRoomTypeId,HotelPrice,HotelVouchSet,HotelVouchPrice,CheckInDate,CheckOutDate,RoomNum,ContacterName,ContacterPhone,HotelTotalPrice,ArrivalearlyTime,ArrivallateTime,OrderTime,HotelCityName,InvokeState,BrandId,BusinessZoneCode,Category,GoodCommentRate,Distance,DistrictCode,HotelImgUrl,IsSpecialPrice,Latitude,Longitude,LmOriPrice,LocationName,MinimumPrice,ParentCategoryCode,ParentCategoryName,Star,CancelTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

				new String[] { String.valueOf(orderId), /* 订单号 */
						"N", /* 订单状态 */
						hotelDetails.getHotelName(),/* 酒店名 */
						hotelDetails.getHotelId(),/* 酒店Id */
						hotelDetails.getAddress(),/* 酒店地址 */
						roomType.getRoomTypeName(),/* 房型名 */
						roomType.getRoomTypeId(),/* 房型Id */
						String.valueOf(totalPriceValue),/* 酒店价格 */
						"",/* 担保策略 */
						"0",/* 担保金额 */

						CheckInDate + "T00:00:00",/* 入住时间 */
						CheckOutDate + "T00:00:00",/* 离开时间 */
						String.valueOf(Integer.parseInt(roomNum)),/*** 房间数量 ***/
						contactername,/*** 联系人 ***/
						contactermobile,/*** 联系方式 ***/
						String.valueOf((Math.round(totalPriceValue))),/*** 总金额 ***/

						goHotelTime
								.getText()
								.toString()
								.trim()
								.substring(
										0,
										goHotelTime.getText().toString().trim()
												.indexOf("~")),/*** 到店 ***/
						goHotelTime
								.getText()
								.toString()
								.trim()
								.substring(
										goHotelTime.getText().toString().trim()
												.indexOf("~") + 1,
										goHotelTime.getText().toString().trim()
												.length()),/*** 离店 ***/

						PublicMethod.getTimes(),/* 订单存入的时间 */
						hotelDetails.getCityName(),/* 酒店为城市名 */
						"1",/* 1为此订单未被修改 */
						String.valueOf(hotelItem.getBrandId()),
						hotelItem.getBusinessZoneCode(),
						String.valueOf(hotelItem.getCategory()),
						hotelItem.getGoodCommentRate(),
						String.valueOf(hotelItem.getDistance()),
						String.valueOf(hotelItem.getDistrictCode()),
						hotelItem.getHotelImgUrl(),
						String.valueOf(hotelItem.isIsSpecialPrice()),
						String.valueOf(hotelItem.getLatitude()),
						String.valueOf(hotelItem.getLongitude()),
						String.valueOf(hotelItem.getLmOriPrice()),
						hotelItem.getLocationName(),
						String.valueOf(hotelItem.getMinimumPrice()),
						hotelItem.getParentCategoryCode(),
						hotelItem.getParentCategoryName(),
						hotelItem.getStar(),
						this.orderResult.getCanceltime()

				});

		db.close();

	}

	// 订单结果显示
	private void toOrderSummitDetails() {
		// Opens the booking detail page with the request data plus the cancel time and the order
		// id. The arrival times here use "T" and the raw slot texts, so the overnight slot yields
		// "<date>T次日06:00:00" rather than the next day's date.
		Intent intentSummit = new Intent(AddOrderActivity.this,
				OrderSummitDetailsActivity.class);
		intentSummit.putExtra("isSecond", "frist");
		intentSummit.putExtra("HotelCity", hotelDetails.getCityName());
		intentSummit.putExtra("HotelId", hotelDetails.getHotelId());
		intentSummit.putExtra("RoomTypeId", roomType.getRoomTypeId());
		intentSummit.putExtra("RoomTypeName", roomType.getRoomTypeName());
		intentSummit
				.putExtra("rateplanid", String.valueOf(roomType.getRatePlanId()));
		intentSummit.putExtra("checkindate", CheckInDate + "T00:00:00");
		intentSummit.putExtra("checkoutdate", CheckOutDate + "T00:00:00");
		intentSummit.putExtra("roomamount", Integer.parseInt(roomNum));
		intentSummit.putExtra(
				"arrivalearlytime",
				CheckInDate
						+ "T"
						+ goHotelTime
								.getText()
								.toString()
								.trim()
								.substring(
										0,
										goHotelTime.getText().toString().trim()
												.indexOf("~")) + ":00");
		intentSummit.putExtra(
				"arrivallatetime",
				CheckInDate
						+ "T"
						+ goHotelTime
								.getText()
								.toString()
								.trim()
								.substring(
										goHotelTime.getText().toString().trim()
												.indexOf("~") + 1,
										goHotelTime.getText().toString().trim()
												.length()) + ":00");
		intentSummit.putExtra("totalprice", totalPriceValue);
		intentSummit.putExtra("contactername", contactername);
		intentSummit.putExtra("contactermobile", phoneNum.getText().toString()
				.trim());
		intentSummit.putExtra("address", hotelDetails.getAddress());
		intentSummit.putExtra("HotelName", hotelDetails.getHotelName());
		intentSummit.putExtra("price", String.valueOf(roomType.getAveragePrice()));
		intentSummit.putExtra("cacelTime", cacelTime);
		intentSummit.putExtra("orderId", orderId);
		intentSummit.putExtra("goHotelTime", goHotelTime.getText().toString());
		startActivity(intentSummit);
	}

	// 显示提交订单不成功，请重新提交
	private void showOrderSummitResultDialog() {
		// Shows orderMessage in DataDialog's no-data dialog, tagged with this screen's name.
		DataDialog.NoDataDialog(orderMessage, AddOrderActivity.this,
				screenWidth, "AddOrderActivity");
	}

	// 显示提交订单结果
	private void toOrderSummitResult() {
		// Used for the server's duplicate reply. Unlike the detail page, it passes the model
		// objects, the message and the request JSON, and it adds restype only when orderResult
		// exists.
		Intent intentSummit = new Intent(AddOrderActivity.this,
				OrderSummitResultActivity.class);
		intentSummit.putExtra("roomType", roomType);
		intentSummit.putExtra("hotelDetails", hotelDetails);
		intentSummit.putExtra("hotelItem", hotelItem);
		intentSummit.putExtra("checkindate", CheckInDate);
		intentSummit.putExtra("checkoutdate", CheckOutDate);
		intentSummit.putExtra("roomNum", Integer.parseInt(roomNum));

		intentSummit.putExtra(
				"arrivalearlytime",
				CheckInDate
						+ "T"
						+ goHotelTime
								.getText()
								.toString()
								.trim()
								.substring(
										0,
										goHotelTime.getText().toString().trim()
												.indexOf("~")) + ":00");
		intentSummit.putExtra(
				"arrivallatetime",
				CheckInDate
						+ "T"
						+ goHotelTime
								.getText()
								.toString()
								.trim()
								.substring(
										goHotelTime.getText().toString().trim()
												.indexOf("~") + 1,
										goHotelTime.getText().toString().trim()
												.length()) + ":00");
		intentSummit.putExtra("totalprice", totalPriceValue);
		intentSummit.putExtra("price", String.valueOf(roomType.getAveragePrice()));
		intentSummit.putExtra("cacelTime", cacelTime);
		intentSummit.putExtra("orderId", orderId);
		intentSummit.putExtra("goHotelTime", goHotelTime.getText().toString());
		intentSummit.putExtra("orderMessage", orderMessage);
		intentSummit.putExtra("allParam", allParam.toString());
		if (orderResult != null) {
			intentSummit.putExtra("restype", orderResult.getRestype());
		}
		startActivity(intentSummit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Dispatches on resultCode rather than requestCode, so each dialog must reply with its own
		// code: 100 new check-in date, 200 nights, 300 room count, 400 arrival slot, 500 a rerun
		// of the submit checks. data must be non-null for codes 100 to 400.
		if (resultCode == 100) {
			int year = data.getIntExtra("year", 0);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 0);
			Calendar dat = Calendar.getInstance();

			// The month from the reply goes into Calendar.MONTH as it is, and the check-out date
			// follows from the nights count currently in liveDay.
			dat.set(Calendar.YEAR, year);
			dat.set(Calendar.MONTH, month);
			dat.set(Calendar.DAY_OF_MONTH, day);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			CheckInDate = simpleDateFormat.format(dat.getTime());
			liveDate.setText(CheckInDate);
			CheckOutDate = PublicMethod.getString(PublicMethod
					.convertStringToDate(CheckInDate,
							Integer.parseInt(liveDay.getText().toString())));

			// Only goToTime is rebuilt; the arrival text already shown stays as it was.
			// GetVousetPrice then rechecks the guarantee with the new dates.
			this.GetGoToHotelTime();
			this.GetVousetPrice();

		}

		if (resultCode == 200) {
			String dayValue = String.valueOf(data.getIntExtra("day", 1));
			liveDay.setText(dayValue);
			CheckOutDate = PublicMethod.getString(PublicMethod
					.convertStringToDate(CheckInDate,
							Integer.parseInt(liveDay.getText().toString())));
			// totalPriceValue becomes the room type's total times the nights, so 199 for 3 nights
			// gives 597. The price line switches to the shorter "1间/￥597" form, and the guarantee
			// is not rechecked here.
			totalPriceValue = roomType.getTotalPrice()
					* Integer.parseInt(dayValue);

			totalPrice.setText("1间" + "/" + "￥"
					+ String.valueOf(Math.round(totalPriceValue)));

		}
		if (resultCode == 300) {
			// The room dialog returns the new total directly. For guests, CouponInfo keeps the
			// rounded total / 100. For members, it is overwritten by the truncated total / 100.
			totalPriceValue = data.getDoubleExtra("totalPrice", 0);
			// Defaults to 1 room when the extra is missing. roomNumText takes the "N间" form that
			// the rest of the screen parses back.
			roomNum = String.valueOf(data.getIntExtra("roomNum", 1));
			// dayNum is recomputed as in onCreate, and the line shows the dialog's total with the
			// new count, for example "￥1194(199*2间*3晚)".
			int dayNum = Math.round((float) roomType.getTotalPrice())
					/ Math.round((float) roomType.getAveragePrice());
			totalPrice.setText("￥" + Math.round((float) totalPriceValue) + "("
					+ Math.round((float) roomType.getAveragePrice()) + "*" + roomNum
					+ "间*" + dayNum + "晚)");
			roomNumText.setText(roomNum + "间");
			CouponInfo = (int) Math.round(totalPriceValue / 100);
			SharedPreferences sp = getSharedPreferences("UserMemberId",
					Context.MODE_PRIVATE);
			User.User_memberId = sp.getString("memberId", "");
			if (User.User_memberId != null
					&& !"".equals(User.User_memberId)) {
				CouponInfo = (int) (Math.round(totalPriceValue) / 100);
				lotteryToast.setText("成功预订并入住即有" + CouponInfo + "注彩票赠送");
				lotteryIconArrow.setVisibility(View.GONE);
				lotteryLayout.setClickable(false);
			}
			if (totalPriceValue >= 100) {
				lotteryLayout.setVisibility(View.VISIBLE);
			} else {
				lotteryLayout.setVisibility(View.GONE);
			}
			// The new room count can cross the guarantee's room threshold, so the guarantee state
			// is recomputed.
			this.GetVousetPrice();

		}
		if (resultCode == 400) {
			String time = data.getStringExtra("GoToTime");
			goHotelTime.setText(time);
			// A new slot can move the arrival past the guarantee start, so the label may switch
			// between "提交订单" and "下一步".
			this.GetVousetPrice();

		}
		// Runs the same checks and the same two paths as the addOrderBtn case in onClick. Here an
		// invalid number is handled with else instead of break, with the same effect.
		if (resultCode == 500) {
			String HotelVouchSet = vouchSet.getText().toString().trim();
			String HotelPhoneName = phoneName.getText().toString().trim();
			String HotelPhoneNum = phoneNum.getText().toString().trim();

			String HotelRoomNum = roomNumText.getText().toString().trim();
			roomNum = HotelRoomNum.substring(0, HotelRoomNum.indexOf("间"));

			if (!HotelPhoneName.equals("")) {
				if (HotelPhoneName.length() >= 2
						&& PublicMethod.checkNameChese(HotelPhoneName)) {

					if (!HotelPhoneName.contains("先生")
							&& !HotelPhoneName.contains("小姐")
							&& !HotelPhoneName.contains("张三")) {

						if (!HotelPhoneNum.equals("")) {
							// 匹配以13、14、15、17、18、19开头的手机号码
							String telRegex = "^(13[0-9]|14[0-9]|15[012356789]|17[0-9]|18[012356789]|19[0-9])\\d{8}$";
							if (!HotelPhoneNum.matches(telRegex)) {
								errorMessage.setText("请输入正确的手机号码！");
								errorMessage.setVisibility(View.VISIBLE);
							} else {
								errorMessage.setVisibility(View.GONE);
								contactername = HotelPhoneName;
								contactermobile = HotelPhoneNum;

								if (addOrderBtn.getText().equals("提交订单")) {
									DataDialog.beginIndicator(
											"正在向酒店提交订单，请稍候",
											AddOrderActivity.this, screenWidth);
									checkReOrder();
								} else {
									Intent intentSecond = new Intent(
											AddOrderActivity.this,
											AddOrderSecondActivity.class);
									intentSecond.putExtra("CheckInDate",
											CheckInDate);
									intentSecond.putExtra("CheckOutDate",
											CheckOutDate);
									intentSecond.putExtra("hotelDetails",
											hotelDetails);
									intentSecond.putExtra("hotelItem",
											hotelItem);
									intentSecond.putExtra("roomType", roomType);
									intentSecond.putExtra("roomNum", roomNum);
									intentSecond.putExtra("contactername",
											contactername);
									intentSecond.putExtra("contactermobile",
											contactermobile);
									intentSecond.putExtra("goHotelTime",
											goHotelTime.getText().toString());
									intentSecond
											.putExtra(
													"totalprice",
													Integer.parseInt(roomNum)
															* totalPriceValue);
									intentSecond.putExtra("ModuleSource",
											ModuleSource);

									if (vouchSet.getVisibility() == View.VISIBLE) {
										intentSecond.putExtra("HotelVouchSet",
												HotelVouchSet);
									} else {
										intentSecond.putExtra("HotelVouchSet",
												"");
									}
									startActivity(intentSecond);
								}

							}

						} else {
							errorMessage.setText("请输入手机号码！");
							errorMessage.setVisibility(View.VISIBLE);
						}
					} else {
						errorMessage.setText("入住人姓名包含敏感词！");
						errorMessage.setVisibility(View.VISIBLE);
					}

				} else {
					errorMessage.setText("请输入正确的入住人姓名！");
					errorMessage.setVisibility(View.VISIBLE);

				}
			} else {
				errorMessage.setText("请输入入住人姓名！");
				errorMessage.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Adapter over the maps from getMatchingGuests. Each row shows only the name; the item-click
	 * listener reads the name and the number back through getItem.
	 */
	private class PhoneNameDataList extends BaseAdapter {

		public PhoneNameDataList(List<Map<String, String>> lst, Context c) {
			this.lst = lst;
		}

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			return lst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each call inflates a new add_order_guest_list_item row with no parent, then fills
			// its guestName text.
			LayoutInflater li = LayoutInflater.from(AddOrderActivity.this);
			view = li.inflate(R.layout.add_order_guest_list_item, null);
			TextView tv = (TextView) view.findViewById(R.id.guestName);
			tv.setText(lst.get(position).get("phoneName"));
			return view;
		}

		private List<Map<String, String>> lst;

	}

	@Override
	protected void onDestroy() {
		// Cleared before teardown so that an AddOrder thread which has not started its work skips
		// the request.
		runAddOrder = false;
		super.onDestroy();
	}
}
