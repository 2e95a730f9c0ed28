/*
 * Collects credit-card payment details for a hotel booking prepared on an earlier screen,
 * validates them, and submits the order. onCreate reads the booking from the launching Intent and
 * wires the submit button. A valid form goes to checkReOrder, which looks in the local
 * ClinetMyOrder table for a stay with the same dates and guest name; on a match it shows a rename
 * dialog, otherwise it calls AddOrder. AddOrder builds and sends the JSON order on a worker
 * thread, stores the parsed reply in orderResult and posts arg1 1 or 2 to handler. The handler, on
 * the UI thread, opens the details screen and saves the order locally, opens the result screen, or
 * shows a message dialog.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenredex.wheelview.NumericWheelAdapter;
import com.zenredex.wheelview.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** 
 * AddOrderSecondActivity 提交订单付款 
 */
public class AddOrderSecondActivity extends Activity {
	private TextView top_title, validityDate, errorMessage;
	private EditText cardCode, checkCode, cardHolder, IDCard;
	private String orderMessage = "";
	private String cacelTime = "";
	private int orderId = 0;
	private Button addOrderBtn;
	private RoomType roomType;// 房型信息
	private HotelDetails hotelDetails;// 酒店详细信息
	private HotelItem hotelItem;
	private int roomNum;// 房间数
	private String contactername, contactermobile;// 入住人
	private JSONObject allParam;// 提交订单参数
	private Dialog dialog;
	/**
	 * Static, so one value is shared by every instance. onCreate overwrites both with the current
	 * year and ten years later. The picker uses them as its year range and to turn a wheel index
	 * back into a year.
	 */
	private static int START_YEAR = 2013, END_YEAR = 2023;

	/** 到店时间 **/
	private String goHotelTime;

	/** 入住时间 **/
	private String CheckInDate;

	/** 离店时间 **/
	private String CheckOutDate;
	/**
	 * Reassigned by the worker thread in AddOrder before each send to handler.
	 */
	private Message msg;
	/**
	 * Filled by the worker thread before it posts arg1 1. The handler and saveOrder read it
	 * afterwards.
	 */
	private OrderResult orderResult;
	SQLiteDatabase db;
	SharedPreferences my_baseinfo;
	private RelativeLayout layout_3;

	/** 模块来源 **/
	private int ModuleSource;

	/**屏幕宽度**/
	private int screenWidth;

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics agent can time each
		// visit.
		MobclickAgent.onPause(this);// 统计时长
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_order_second);
		// 添加到Activity栈
		NetPath.activityList.add(this);
		// 获得手机屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept so the progress indicator, the result dialogs and PublicDialog can size themselves
		// to the screen.
		screenWidth = dm.widthPixels;
		
		Calendar c = Calendar.getInstance();
		// For example, in 2025 the year wheel offers 2025 through 2035.
		START_YEAR = c.get(Calendar.YEAR);
		END_YEAR = START_YEAR + 10;

		top_title = (TextView) findViewById(R.id.top_title);
		cardCode = (EditText) findViewById(R.id.cardCode);
		checkCode = (EditText) findViewById(R.id.checkCode);
		validityDate = (TextView) findViewById(R.id.validityDate);
		cardHolder = (EditText) findViewById(R.id.cardHolder);
		IDCard = (EditText) findViewById(R.id.IDCard);
		errorMessage = (TextView) findViewById(R.id.errorMessage);
		layout_3 = (RelativeLayout) findViewById(R.id.layout_3);
		// Only used later to read "My_imeiCode" for the submit URL.
		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		addOrderBtn = (Button) findViewById(R.id.addOrderBtn);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		ImageButton phone_book = (ImageButton) findViewById(R.id.phone_book);
		phone_book.setVisibility(View.GONE);
		user_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user_info view acts as a back button and closes this screen.
				finish();
			}

		});
		layout_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateTimePicker();
			}
		});

		
		Calendar c2=Calendar.getInstance();
		int curYear = c2.get(Calendar.YEAR) ;
		int curMonth = c2.get(Calendar.MONTH)+1;

		
		// Default expiry is the current month two years ahead. curYear+2 is added as an int before
		// "年" is appended, so March 2025 shows "2027年3月". Submission splits this "year年month月"
		// text on 年 and 月.
		validityDate.setText(curYear+2+"年"+curMonth+"月");

		// 设置大标题背景
		top_title.setBackgroundResource(R.drawable.txt_add_card);

		// 获取数据
		Intent intent = getIntent();
		CheckInDate = intent.getStringExtra("CheckInDate");
		CheckOutDate = intent.getStringExtra("CheckOutDate");
		ModuleSource = intent.getIntExtra("ModuleSource", 0);
		hotelItem = (HotelItem) intent.getSerializableExtra("hotelItem");
		hotelDetails = (HotelDetails) intent
				.getSerializableExtra("hotelDetails");
		roomType = (RoomType) intent.getSerializableExtra("roomType");
		// The caller must pass "roomNum" as a decimal string. Integer.parseInt throws for a
		// missing or non-numeric value.
		roomNum = Integer.parseInt(intent.getStringExtra("roomNum"));
		contactername = intent.getStringExtra("contactername");
		contactermobile = intent.getStringExtra("contactermobile");
		goHotelTime = intent.getStringExtra("goHotelTime");

		addOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cardCodeValue = cardCode.getText().toString().trim();
				String checkCodeValue = checkCode.getText().toString().trim();
				String validityDateValue = validityDate.getText().toString()
						.trim();
				String cardHolderValue = cardHolder.getText().toString().trim();
				// A typed '*' becomes 'x', so it can match the final check character of the
				// 18-character pattern. AddOrder repeats the same replacement when it builds the
				// request.
				String IDCardValue = IDCard.getText().toString().trim()
						.replace("*", "x");

				// 判断证件号是否通过验证
				String idCard15Regex = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
				// The 15-digit form is a nonzero digit, seven digits, a month 00–12, a day 00–31
				// and three digits. The 18-character form is a nonzero digit, five digits, a
				// four-digit year starting 1–9, month, day, three digits and a final digit, x or
				// X.
				String idCard18Regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|x|X)$";
				Pattern regex1 = Pattern.compile(idCard15Regex);
				Pattern regex2 = Pattern.compile(idCard18Regex);
				Matcher matcher1 = regex1.matcher(IDCardValue);
				Matcher matcher2 = regex2.matcher(IDCardValue);

				// Checks run in order: empty fields first, then formats. Only the first failure is
				// shown, and nothing is submitted until every check passes.
				if (cardCodeValue.equals("")) {
					errorMessage.setText("信用卡号不能为空！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (checkCodeValue.equals("")) {
					errorMessage.setText("校验码不能为空！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (cardHolderValue.equals("")) {
					errorMessage.setText("持卡人不能为空！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (IDCardValue.equals("")) {
					errorMessage.setText("身份证号不能为空！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (!IsCreditCard(cardCodeValue)) {
					// Shown when IsCreditCard rejects the number, either because it is not numeric
					// or because it fails the length and checksum tests.
					errorMessage.setText("信用卡号不正确！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (checkCodeValue.length() != 3) {
					// The check code must be exactly three characters after trimming.
					errorMessage.setText("校验码不正确！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (validityDateValue.length() == 0) {
					errorMessage.setText("有效期不正确！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (validityDateValue.substring(0,
						validityDateValue.indexOf("年")).equals(
						PublicMethod.getYearTime())
						&& Integer
								.parseInt(validityDateValue.substring(
										validityDateValue.indexOf("年") + 1,
										validityDateValue.indexOf("月"))) <= Integer
								.parseInt(PublicMethod.getMonthTime())) {
					// Reached when the year before 年 equals PublicMethod.getYearTime() as text and
					// the month number is not greater than PublicMethod.getMonthTime(). An expiry
					// in the month that method returns is therefore rejected as well.
					errorMessage.setText("有效期不能小于当前日期！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (cardHolderValue.length() <= 1) {
					// A single-character holder name is refused. Two or more characters pass.
					errorMessage.setText("持卡人不正确！");
					errorMessage.setVisibility(View.VISIBLE);
				} else if (!matcher1.matches() && !matcher2.matches()) {
					errorMessage.setText("身份证号不正确！");
					errorMessage.setVisibility(View.VISIBLE);
				} else {
					errorMessage.setVisibility(View.GONE);
					// The indicator started here is ended either by the duplicate branch of
					// checkReOrder or by handler cases 1 and 2.
					DataDialog.beginIndicator("正在向酒店提交订单，请稍候",
							AddOrderSecondActivity.this, screenWidth);
					checkReOrder();
				}
			}
		});
		
		setWidgetSize();
	}
	
	private void setWidgetSize(){
		
	}

	private void checkReOrder() {
		// Opens a fresh helper and database on every call and closes them on every path before
		// AddOrder or the dialog runs. It may be re-entered from the rename dialog with a new
		// contactername.
		final SqliteOrder dbOpenHelper = new SqliteOrder(
				getApplicationContext());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		// Keeps only the first ten characters. Calling this again, on a re-check or in saveOrder,
		// leaves a ten-character string unchanged. The query appends "T00:00:00" because saveOrder
		// stores dates with that suffix.
		CheckInDate = CheckInDate.substring(0, 10);
		CheckOutDate = CheckOutDate.substring(0, 10);
		try {
			cursor = db
					.rawQuery(
							"select   * from ClinetMyOrder where CheckInDate=? and CheckOutDate=? and ContacterName=? ",
							new String[] { CheckInDate + "T00:00:00",
									CheckOutDate + "T00:00:00", contactername });

			// A match means a locally saved order already has the same check-in date, check-out
			// date and guest name.
			if (cursor.getCount() > 0) {
				cursor.close();
				db.close();
				dbOpenHelper.close();
				// The progress indicator is dismissed before the rename dialog appears.
				DataDialog.endIndicator();
				final AddOrderRepeatDialog ard = new AddOrderRepeatDialog(
						AddOrderSecondActivity.this, null, screenWidth);
				// Forced inflation is needed before repeatInfo and phoneName are touched. Those
				// fields are only usable once the dialog's layout exists.
				ard.forceInflate();
				ard.repeatInfo.setText(NetPath.repeatOrder);
				ard.phoneName.setFocusable(true);
				ard.phoneName.requestFocus();

				// The Runnable is posted to this thread's looper 100 ms later, so it runs after
				// showDialog below has already displayed the dialog.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) ard.phoneName
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// If phoneName still has focus the keyboard is toggled open; otherwise it
						// is hidden from that window.
						if (ard.phoneName.isFocused()) {
							imm.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							imm.hideSoftInputFromWindow(
									ard.phoneName.getWindowToken(), 0);
						}
					}
				}, 100);

				ard.sureBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String HotelPhoneName = ard.phoneName.getText()
								.toString().trim();
						if (!HotelPhoneName.equals("")) {
							// Only a non-empty name that passes PublicMethod.checkNameChese
							// replaces contactername. The new name goes through the duplicate
							// check again, so another clash reopens this dialog.
							if (PublicMethod.checkNameChese(HotelPhoneName)) {
								ard.errorMessage.setText("");
								DataDialog.beginIndicator("正在向酒店提交订单，请稍候",
										AddOrderSecondActivity.this, screenWidth);
								contactername = HotelPhoneName;
								checkReOrder();
							} else {
								ard.errorMessage.setText("入住人姓名有误！");
							}
						} else {
							ard.errorMessage.setText("入住人姓名有误！");
						}
					}
				});

				ard.cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PublicDialog.closeDialog();
					}
				});
				// Any open PublicDialog is closed first, so only this rename dialog is showing.
				PublicDialog.closeDialog();
				PublicDialog.showDialog(AddOrderSecondActivity.this, ard,
						"重复订单", screenWidth, 0, 0);
			} else {
				cursor.close();
				db.close();
				dbOpenHelper.close();
				// The database is closed before AddOrder, which reads only fields and never
				// touches the table.
				AddOrder();
			}
		} catch (Exception e) {
			cursor.close();
			db.close();
			dbOpenHelper.close();
		}
	}

	private void AddOrder() {
		// Runs on a plain worker thread. Results reach the UI only through handler messages, and
		// nothing here touches views except reading text from the EditTexts.
		new Thread() {
			public void run() {
				// The flag is read once when the thread starts. onDestroy clears it, so a thread
				// started after destruction sends nothing.
				if (runAddOrder) {
					String memberId = "";

					SharedPreferences memberIdPreferences = getSharedPreferences(
							"UserMemberId", MODE_PRIVATE);
					// Refreshes the static User.User_memberId from preferences. An empty ID
					// selects the shorter guest URL further down.
					User.User_memberId = memberIdPreferences.getString(
							"memberId", "");
					if (User.User_memberId == null
							|| User.User_memberId.equals("")) {
						memberId = "";
					} else {
						memberId = User.User_memberId;
					}
					allParam = new JSONObject();
					try {
						// 提交订单参数:Room
						JSONObject room = new JSONObject();
						room.put("HotelId", hotelDetails.getHotelId());
						room.put("RoomTypeId", roomType.getRoomTypeId());
						room.put("RatePlanID",
								String.valueOf(roomType.getRatePlanId()));
						room.put("RatePlanCode", "");
						// The server receives dates as "yyyy-MM-dd 00:00:00" with a space. The
						// local table uses "T" instead.
						room.put("CheckInDate", CheckInDate + " 00:00:00");
						room.put("CheckOutDate", CheckOutDate + " 00:00:00");
						room.put("GuestTypeCode", roomType.getGuestType());
						room.put("RoomAmount", roomNum);// 房间数
						room.put("GuestAmount", roomNum);// 入住人数
						String arrivalearlytime = CheckInDate;
						String arrivallatetime;
						// 预计到店时间
						arrivalearlytime += " "
								+ goHotelTime.substring(0,
										goHotelTime.indexOf("~")) + ":00";
						// 最晚到店时间是次日六点的话需特殊处理
						if (goHotelTime
								.substring(goHotelTime.indexOf("~") + 1,
										goHotelTime.length()).equals("次日06:00")) {
							// When the end part is exactly "次日06:00", the date comes from
							// PublicMethod.convertStringToDate(CheckInDate, 1) formatted as
							// yyyy-MM-dd. The time is the text after 日, giving that date plus "
							// 06:00:00".
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date date = PublicMethod.convertStringToDate(
									CheckInDate, 1);
							arrivallatetime = formatter.format(date.getTime());
							arrivallatetime += " "
									+ goHotelTime.substring(goHotelTime
											.indexOf("日") + 1, goHotelTime
											.length()) + ":00";
						} else {
							// 不包含59分时取前一小时的30分，否则直接截取
							if (!goHotelTime
									.substring(goHotelTime.indexOf("~") + 1,
											goHotelTime.length()).contains("59")) {
								// The hour is taken from the characters between "~" and index 8,
								// which relies on a five-character start time. For "14:00~18:00"
								// that is "18"; minus one gives 17, so the late time is
								// "17:30:00".
								int lateTime = Integer.parseInt(goHotelTime
										.substring(goHotelTime.indexOf("~") + 1,
												8)) - 1;
								arrivallatetime = CheckInDate + " "
										+ lateTime + ":30:00";
							} else {
								// An end time containing "59" is used as is. For "20:00~23:59"
								// this gives CheckInDate followed by " 23:59:00".
								arrivallatetime = CheckInDate
										+ " "
										+ goHotelTime.substring(
												goHotelTime.indexOf("~") + 1,
												goHotelTime.length()) + ":00";
							}

						}

						room.put("ArrivalEarlyTime", arrivalearlytime);
						room.put("ArrivalLateTime", arrivallatetime);
						room.put("CurrencyCode", "RMB");
						// The price is per-room total times room count. For example, 2 rooms at
						// 300 give 600. GuestAmount above is also set to roomNum.
						room.put("TotalPrice",
								roomNum * roomType.getTotalPrice());
						room.put("NoteToHotel", "");
						room.put("Long", User.User_Long);
						room.put("Lat", User.User_Lat);
						room.put("ModuleSource", ModuleSource);

						// 提交订单参数:Room:Contacter
						JSONObject contacter = new JSONObject();
						// Names, including the card holder below, are URL-encoded as UTF-8 inside
						// the JSON. Mobile numbers are sent unencoded.
						contacter.put("Name",
								URLEncoder.encode(contactername, "utf-8"));
						contacter.put("Mobile", contactermobile);

						// 提交订单参数:Room:Guest
						JSONObject guest = new JSONObject();
						guest.put("Name",
								URLEncoder.encode(contactername, "utf-8"));
						guest.put("Mobile", contactermobile);

						// 提交订单参数:Room:CreditCard
						JSONObject creditCard = new JSONObject();
						// Card values are read again from the views, so they reflect the form at
						// the moment the thread runs, trimmed as in validation.
						creditCard.put("Number", cardCode.getText().toString()
								.trim());
						creditCard.put("VeryfyCode", checkCode.getText()
								.toString().trim());
						// Splits the "year年month月" text. "2027年3月" yields ValidYear "2027" and
						// ValidMonth "3".
						creditCard.put(
								"ValidYear",
								validityDate
										.getText()
										.toString()
										.trim()
										.substring(
												0,
												validityDate.getText().toString()
														.trim().indexOf("年")));
						creditCard.put("ValidMonth", validityDate.getText()
								.toString()
								.trim()
								.substring(
										validityDate.getText().toString().trim()
												.indexOf("年") + 1,
										validityDate.getText().toString()
												.trim().indexOf("月")));
						creditCard
								.put("CardHolderName",
										URLEncoder
												.encode(cardHolder.getText()
														.toString().trim(),
														"utf-8"));
						creditCard.put("IdTypeCode", 0);
						creditCard.put("IdNumber", IDCard.getText().toString()
								.trim().replace("*", "x"));

						// 组合Room
						room.put("Contacter", contacter);
						room.put("CreditCard", creditCard);
						room.put("Guest", guest);

						// 组合allParam
						allParam.put("Room", room);

						// The base endpoint is passed to SoapUtil separately. submitUrl carries
						// the query parameters, with the serialized JSON appended raw as the last
						// one, jsonParam.
						URL url = new URL(NetPath.GetHotelUrl);
						String submitUrl = "";
						// Logged-in users get extra MemberId, CouponType, CouponInfo and empty
						// ExtendOne/ExtendTwo parameters. Both branches then share the same
						// client, device and channel fields.
						if (!memberId.equals("")) {
							submitUrl = NetPath.SubmitOrderNew + "&MemberId="
									+ memberId + "&CouponType=" + 100
									+ "&CouponInfo=" + 10 + "&ExtendOne="
									+ "&ExtendTwo=" + "&ClientType="
									+ NetPath.ClientType + "&ChannelType="
									+ NetPath.ChannelType + "&ClientVersion="
									+ PublicMethod.getAppVersionCode(AddOrderSecondActivity.this)
									+ "&AutoCode="
									+ PublicMethod.getAutoCode(getApplicationContext())
									+ "&ImeiCode="
									+ my_baseinfo.getString("My_imeiCode", "") + "&ChannelId="
									+ NetPath.channelId + "&jsonParam="
									+ allParam.toString();
						} else {
							submitUrl = NetPath.SubmitOrderNew
									+ "&ClientType=" + NetPath.ClientType
									+ "&ChannelType=" + NetPath.ChannelType
									+ "&ClientVersion=" + PublicMethod.getAppVersionCode(AddOrderSecondActivity.this)
									+ "&AutoCode="
									+ PublicMethod.getAutoCode(getApplicationContext())
									+ "&ImeiCode="
									+ my_baseinfo.getString("My_imeiCode", "") + "&ChannelId="
									+ NetPath.channelId + "&jsonParam="
									+ allParam.toString();
						}

						String result = SoapUtil.getSoapResult(submitUrl, url);
						// A null reply is reported to handler as arg1 2, the same code as any
						// exception thrown in this block.
						if (result == null) {
							msg = new Message();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							// All seven keys must be present. getString and getInt throw on a
							// missing key, which lands in the catch and sends arg1 2.
							JSONObject item = new JSONObject(result);
							orderResult = new OrderResult();
							orderResult.setCanceltime(item.getString("CancelTime"));
							orderResult.setOrderid(item.getString("OrderId"));
							orderResult.setResmessage(item
									.getString("RestMessage"));
							orderResult.setRestype(item.getInt("RestType"));
							orderResult.setVouchmoney(item
									.getString("VouchMoney"));
							orderResult.setIserror(item.getString("IsError"));
							orderResult.setErrormessage(item.getString("ErrorMessage"));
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

	private void showOrderSummitResultDialog() {
		// Shows whatever orderMessage currently holds. Callers set it first.
		DataDialog.NoDataDialog(orderMessage, this, screenWidth,
				"AddOrderSecondActivity");
	}

	private void saveOrder() { // 创建订单数据库
		// Inserts one row for the order just placed. Dates are stored with the "T00:00:00" suffix
		// that checkReOrder queries for. orderResult must be non-null because its cancel time
		// fills the last column.
		SqliteOrder dbOpenHelpers = new SqliteOrder(getApplicationContext());
		// These are no-ops when checkReOrder has already cut both dates to ten characters.
		CheckInDate = CheckInDate.substring(0, 10);
		CheckOutDate = CheckOutDate.substring(0, 10);
		db = dbOpenHelpers.getWritableDatabase();
		db.execSQL(
				"insert into ClinetMyOrder(OrderId,OrderStatus,HotelName,HotelId,HotelAddress,HotelRoomTypeName,HotelRoomTypeId,HotelPrice,HotelVouchSet,HotelVouchPrice,CheckInDate,CheckOutDate,RoomNum,ContacterName,ContacterPhone,HotelTotalPrice,ArrivalearlyTime,ArrivallateTime,OrderTime,HotelCityName,InvokeState,BrandId,BusinessZoneCode,Category,GoodCommentRate,Distance,DistrictCode,HotelImgUrl,IsSpecialPrice,Latitude,Longitude,LmOriPrice,LocationName,MinimumPrice,ParentCategoryCode,ParentCategoryName,Star,CancelTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] {
						String.valueOf(orderId),
						"N",
						hotelDetails.getHotelName(),
						hotelDetails.getHotelId(),
						hotelDetails.getAddress(),
						roomType.getRoomTypeName(),
						roomType.getRoomTypeId(),
						String.valueOf(roomType.getTotalPrice()),
						"",
						"0",
						CheckInDate + "T" + "00:00:00",
						CheckOutDate + "T" + "00:00:00",
						String.valueOf(roomNum),
						contactername,
						contactermobile,
						String.valueOf(roomNum * roomType.getTotalPrice()),
						goHotelTime
								.substring(0, goHotelTime.indexOf("~")),
						goHotelTime.substring(goHotelTime.indexOf("~") + 1,
								goHotelTime.length()),
						PublicMethod.getTimes(),
						hotelDetails.getCityName(),
						"1",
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
						hotelItem.getStar(), orderResult.getCanceltime() });
		db.close();
	}

	private void toOrderSummitDetails() {
		// 跳转
		Intent intentSummit = new Intent(
				AddOrderSecondActivity.this,
				OrderSummitDetailsActivity.class);
		intentSummit.putExtra("isSecond", "frist");
		intentSummit.putExtra("HotelCity", hotelDetails.getCityName());
		intentSummit.putExtra("HotelId", hotelDetails.getHotelId());
		intentSummit.putExtra("RoomTypeId", roomType.getRoomTypeId());
		intentSummit.putExtra("RoomTypeName", roomType.getRoomTypeName());
		intentSummit.putExtra("rateplanid",
				String.valueOf(roomType.getRatePlanId()));
		intentSummit.putExtra("checkindate", CheckInDate + "T"
				+ "00:00:00");
		intentSummit.putExtra("checkoutdate", CheckOutDate
				+ "T" + "00:00:00");
		intentSummit.putExtra("roomamount", roomNum);
		intentSummit.putExtra("arrivalearlytime", CheckInDate
				+ "T"
				+ goHotelTime.substring(0, goHotelTime.indexOf("~")) + ":00");
		intentSummit
				.putExtra(
						"arrivallatetime",
						CheckInDate
								+ "T"
								+ goHotelTime.substring(
										goHotelTime.indexOf("~") + 1,
										goHotelTime.length()) + ":00");
		intentSummit.putExtra("totalprice", roomNum * roomType.getTotalPrice());
		intentSummit.putExtra("contactername", contactername);
		intentSummit.putExtra("contactermobile", contactermobile);
		intentSummit.putExtra("address", hotelDetails.getAddress());
		intentSummit.putExtra("HotelName", hotelDetails.getHotelName());
		intentSummit.putExtra("price",
				String.valueOf(roomType.getAveragePrice()));
		intentSummit.putExtra("cacelTime", cacelTime);
		intentSummit.putExtra("orderId", orderId);
		intentSummit.putExtra("goHotelTime", goHotelTime);
		// HotelVouchSet is passed straight through from the Intent that opened this screen.
		intentSummit.putExtra("HotelVouchSet", getIntent().getStringExtra("HotelVouchSet"));
		startActivity(intentSummit);
	}

	private void toOrderSummitResult() {
		// 跳转
		Intent intentSummit = new Intent(
				AddOrderSecondActivity.this,
				OrderSummitResultActivity.class);
		intentSummit.putExtra("roomType", roomType);
		intentSummit.putExtra("hotelDetails", hotelDetails);
		intentSummit.putExtra("hotelItem", hotelItem);
		intentSummit.putExtra("checkindate", CheckInDate);
		intentSummit.putExtra("checkoutdate", CheckOutDate);
		intentSummit.putExtra("roomNum", roomNum);
		intentSummit.putExtra("arrivalearlytime", CheckInDate
				+ "T"
				+ goHotelTime.substring(0, goHotelTime.indexOf("~")) + ":00");
		intentSummit
				.putExtra(
						"arrivallatetime",
						CheckInDate
								+ "T"
								+ goHotelTime.substring(
										goHotelTime.indexOf("~") + 1,
										goHotelTime.length()) + ":00");
		intentSummit.putExtra("totalprice", roomNum * roomType.getTotalPrice());
		intentSummit.putExtra("price",
				String.valueOf(roomType.getAveragePrice()));
		intentSummit.putExtra("cacelTime", cacelTime);
		intentSummit.putExtra("orderId", orderId);
		intentSummit.putExtra("goHotelTime", goHotelTime);
		intentSummit.putExtra("orderMessage", orderMessage);
		intentSummit.putExtra("allParam", allParam.toString());
		// restype is sent only when a reply was parsed. On a null or failed response the extra may
		// be missing.
		if (orderResult!=null) {
			intentSummit.putExtra("restype", orderResult.getRestype());
		}
		startActivity(intentSummit);
	}

	public boolean IsCreditCard(String anCardNumber) {
		// Numbers inside the fixed range from 4580600000000000 to 4580699999999999 are accepted
		// without the checksum. Text that Long.parseLong cannot read, such as non-digits or values
		// beyond the long range, returns false.
		boolean valid = false;
		String curCardNumber = anCardNumber;
		try {
			if (Long.parseLong(curCardNumber) >= Long
					.parseLong("4580600000000000")
					&& Long.parseLong(curCardNumber) <= Long
							.parseLong("4580699999999999"))
				return true;
		} catch (Exception e) {
			return valid;
		}

		int lnTotal = 0;
		int lnDigit = 0;

		int lnLength = curCardNumber.length();
		// Fewer than 13 digits fail. Lengths of 13–16 are checked. Longer numbers skip the block
		// and return false.
		if (lnLength < 13)
			return false;
		else if (lnLength <= 16) {
			boolean padding = true;
			while (padding) {
				// Left-pads with zeros to 16 digits, so position parity from the left matches
				// parity from the right.
				if (curCardNumber.length() != 16)
					curCardNumber = "0" + curCardNumber;
				else
					padding = false;
			}

			for (int i = 0; i < curCardNumber.length(); i++) {
				lnDigit = Integer.parseInt(curCardNumber.substring(i, i + 1));
				// The multiplier is 2 at even indices and 1 at odd ones, which doubles every
				// second digit from the right starting at the second-to-last. Example:
				// "4111111111111111" gives 8 + 7×2 from the even indices and 8 from the odd ones,
				// a total of 30, which is valid.
				int lnMultiplier = (i + 1) % 2 + 1;
				int lnSum = lnDigit * lnMultiplier;
				if (lnSum > 9) {
					// Subtracting 9 equals adding the two digits of a doubled value. For example,
					// 7×2=14 counts as 5.
					lnSum -= 9;
				}
				lnTotal += lnSum;
			}

			valid = lnTotal % 10 == 0;
		}
		return valid;
	}

	// 时间选择器
	private void showDateTimePicker() {
		// Builds a year/month wheel dialog. Confirming writes "year年month月" into validityDate, the
		// format the submit check and AddOrder parse.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		final WheelView wv_year;
		final WheelView wv_month;

		dialog = new Dialog(this, R.style.mystyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);

		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示范围
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// Wheel indexes are offsets: the current year sits at index 0. Calendar.MONTH is
		// zero-based, which matches the 1–12 wheel, whose index 0 shows 1.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);
		
		float textsize = Math.round(getResources().getDimension(R.dimen.txt_twenty_three));
		wv_month.TEXT_SIZE = textsize;
		wv_year.TEXT_SIZE = textsize;
		
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view
				.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Converts indexes back to values. Year index 2 with START_YEAR 2025 and month
				// index 2 give "2027年3月".
				validityDate.setText((wv_year.getCurrentItem() + START_YEAR)
						+ "年" + (wv_month.getCurrentItem() + 1) + "月");
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// The width is set after show(), at screen width minus the size_12 dimension. The local
		// screenWidth below shadows the field with the same value.
		dialog.setContentView(view);
		dialog.show();
		// 设置dialog的布局大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		int size_12 = Math.round(getResources().getDimension(R.dimen.size_12));
		lp.width = screenWidth - size_12;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/** 提交线程开关，页面销毁后不再提交 **/
	private boolean runAddOrder = true;

	@Override
	protected void onDestroy() {
		// Clearing the flag only affects AddOrder threads that have not yet checked it. A request
		// already in progress still posts to handler.
		runAddOrder = false;
		super.onDestroy();
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread. arg1 1
	 * means a parsed reply, 2 a failed or empty request, and 3 shows a "提交失败" dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// 判断结果是否为空
				if (orderResult != null) {
					// IsError is compared as the text "true". Any other value continues on to the
					// RestType checks.
					if (orderResult.getIserror().equals("true")) {
						orderMessage = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";
						showOrderSummitResultDialog();
					} else {
						// On RestType 0 the details screen is started, the order is saved locally
						// for later duplicate checks, and this screen finishes.
						if (orderResult.getRestype() == 0) { // 成单
							if (!orderResult.getCanceltime().equals("")
									&& orderResult.getCanceltime() != null) {
								cacelTime = "最晚取消时间 : "
										+ orderResult.getCanceltime();
							}
							// orderId stays 0 when the server sends the text "null". Other text is
							// parsed as an int.
							if (!orderResult.getOrderid().equals("null")
									&& orderResult.getOrderid() != null)
								orderId = Integer
										.parseInt(orderResult.getOrderid());
							toOrderSummitDetails();
							saveOrder();
							finish();
						} else {
							// Other RestType values are told apart only when ErrorMessage is
							// non-empty and not "null". Otherwise the generic failure text is
							// shown.
							if (orderResult.getErrormessage() != null
									&& !orderResult.getErrormessage()
											.equals("")
									&& !orderResult.getErrormessage().equals(
											"null")) {
								// RestType 2 opens the result screen with the repeat-order text.
								// RestType 3 reports no rooms left.
								if (orderResult.getRestype() == 2) { // 重复订单
									orderMessage = NetPath.repeatOrder;
									toOrderSummitResult();
								} else if (orderResult.getRestype() == 3) { // 无房
									orderMessage = "亲，很不幸，最后一间房刚被别人抢走哦！拨打电话来预订吧。";
									showOrderSummitResultDialog();
								} else {
									if (orderResult.getErrormessage().equals(
											"联系人姓名包含敏感词不允许成单")) {
										orderMessage = "亲，入住人姓名不能包含敏感词哦！";
									} else {
										orderMessage = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";
									}
									showOrderSummitResultDialog();
								}
							} else {
								orderMessage = "亲，订单没有提交成功哦，拨打电话让我们坐席帮您订吧！";
								showOrderSummitResultDialog();
							}
						}
					}
				} else {
					// Without a parsed reply the dialog shows the previous value of orderMessage.
					showOrderSummitResultDialog();
				}
				break;
			case 2:
				DataDialog.endIndicator();
				// A failed request clears the message before the result screen opens.
				orderMessage = "";
				toOrderSummitResult();
				break;
			case 3:
				final AddOrderRepeatDialog ard = new AddOrderRepeatDialog(
						AddOrderSecondActivity.this, null, screenWidth);
				// As in checkReOrder, inflation must happen before repeatInfo is set.
				ard.forceInflate();
				ard.repeatInfo.setText(NetPath.repeatOrder);
				PublicDialog.showDialog(AddOrderSecondActivity.this, ard,
						"提交失败", screenWidth, 0, 0);
				break;
			default:
				break;
			}
		}
	};
}
