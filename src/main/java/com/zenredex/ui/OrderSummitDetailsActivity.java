/*
 * Shows the confirmation screen after a hotel booking succeeds. onCreate reads the order details
 * from the launching Intent's extras, cuts the date strings down to display text and fills the
 * layout's text views. It also adds the contact's name and phone to the front of a history string
 * kept in the MY_BaseInfo_2 preferences. Both the top image and the return button just finish the
 * activity, and Umeng analytics is told of each pause and resume.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

public class OrderSummitDetailsActivity extends Activity {

	private Intent intent;
	private TextView hotelName;
	private TextView orderId;
	private TextView checkInDateText;
	private TextView checkOutDateText;
	private TextView checkInDateWeek;
	private TextView checkOutDateWeek;
	private TextView roomType;
	private TextView roomNum;
	private TextView address;
	private TextView phoneNum;
	private TextView phoneName;
	private TextView arriveTime;
	private TextView vouchSetPrice;
	private TextView totalPrice;
	private TextView cacelTime;
	private TextView orderMessage;

	/**
	 * These hold the raw values copied from the Intent extras, and the lowercase TextViews above
	 * display them.
	 */
	private String HotelName;
	private String CheckInDate;
	private String CheckOutDate;
	private String RoomTypeName;
	private String Address;
	private String PhoneNum;
	private String PhoneName;
	private int TotalPrice;
	
	SharedPreferences my_baseinfo;
	SharedPreferences my_baseinfo_2;
	SQLiteDatabase db;
	
	
	/**
	 * Paired with onResume so the Umeng analytics agent can time each visit to this screen.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_summit_details);
		// Adding this activity to the shared NetPath.activityList lets any code holding that list
		// reach it; nothing here removes it again.
		NetPath.activityList.add(this);

		intent = getIntent();
		// The date extras must contain a 'T' between the date and the time, because every
		// substring below cuts at that character.
		CheckInDate = intent.getStringExtra("checkindate");

		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		my_baseinfo_2 = getSharedPreferences("MY_BaseInfo_2", Context.MODE_PRIVATE);

		hotelName = ((TextView) findViewById(R.id.hotelName));
		orderId = ((TextView) findViewById(R.id.orderId));
		checkInDateText = ((TextView) findViewById(R.id.checkInDate));
		checkOutDateText = ((TextView) findViewById(R.id.checkOutDate));
		roomType = ((TextView) findViewById(R.id.roomTypeName));
		address = ((TextView) findViewById(R.id.hotelAddress));
		roomNum = ((TextView) findViewById(R.id.roomNum));
		arriveTime = ((TextView) findViewById(R.id.arrivalTime));
		phoneNum = ((TextView) findViewById(R.id.phoneNum));
		phoneName = ((TextView) findViewById(R.id.phoneName));
		vouchSetPrice = ((TextView) findViewById(R.id.vouchSetPrice));
		totalPrice = ((TextView) findViewById(R.id.totalPrice));
		cacelTime = ((TextView) findViewById(R.id.cancelTime));

		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		TextView view = (TextView) findViewById(R.id.top_title);

		ImageButton phoneBtn = (ImageButton) findViewById(R.id.phone_book);
		// The phone-book button in this layout has no role on this screen, so it is hidden.
		phoneBtn.setVisibility(View.GONE);

		orderMessage = ((TextView) findViewById(R.id.orderMessage));

		checkInDateWeek = ((TextView) findViewById(R.id.checkInDateWeek));
		checkOutDateWeek = ((TextView) findViewById(R.id.checkOutDateWeek));

		user_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button returnBtn = (Button) findViewById(R.id.returnBtn);

		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		HotelName = intent.getStringExtra("HotelName");
		RoomTypeName = intent.getStringExtra("RoomTypeName");
		CheckOutDate = intent.getStringExtra("checkoutdate");
		// The price extra is a double rounded to the nearest whole unit, so 299.5 becomes 300 and
		// 299.4 becomes 299; a missing extra gives 0.
		TotalPrice = (int) Math.round(intent.getDoubleExtra("totalprice", 0));
		PhoneName = intent.getStringExtra("contactername");
		PhoneNum = intent.getStringExtra("contactermobile");
		Address = intent.getStringExtra("address");
		int RoomNum = intent.getIntExtra("roomamount", 0);

		hotelName.setText(HotelName);
		// Keeps only the part before 'T', so yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd.
		checkInDateText.setText(CheckInDate.substring(0,
				CheckInDate.indexOf("T")));
		checkOutDateText.setText(CheckOutDate.substring(0, CheckOutDate
				.indexOf("T")));

		// The same date-only text is passed to PublicMethod.convertToWeek to fill the weekday
		// labels under each date.
		checkInDateWeek.setText(PublicMethod.convertToWeek(CheckInDate
				.substring(0, CheckInDate.indexOf("T"))));
		checkOutDateWeek.setText(PublicMethod.convertToWeek(CheckOutDate
				.substring(0, CheckOutDate.indexOf("T"))));

		roomType.setText(RoomTypeName);
		address.setText(Address);
		phoneNum.setText(PhoneNum);
		phoneName.setText(PhoneName);
		// The room count gets the unit character 间 appended; a missing extra shows 0.
		roomNum.setText(RoomNum + "间");
		arriveTime.setText(intent.getStringExtra("goHotelTime"));

		// The guarantee row appears only when the HotelVouchSet extra is present and not empty;
		// otherwise its whole container is hidden rather than left blank.
		if (intent.getStringExtra("HotelVouchSet") != null
				&& !intent.getStringExtra("HotelVouchSet").equals(""))
			vouchSetPrice.setText(intent.getStringExtra("HotelVouchSet"));
		else
			((LinearLayout) findViewById(R.id.VouchSetPriceTxt))
					.setVisibility(View.GONE);
		totalPrice.setText("￥" + String.valueOf(TotalPrice));

		String cacelTimeValue = intent.getStringExtra("cacelTime");

		// Shows only the time of day, from just after 'T' up to three characters before the end,
		// so ...THH:mm:ss becomes HH:mm. An empty value leaves the view's layout text in place.
		if (!cacelTimeValue.equals("")) {
			cacelTime.setText(cacelTimeValue.substring(
					cacelTimeValue.indexOf("T") + 1, cacelTimeValue.length() - 3));
		}

		orderId.setText(String.valueOf(intent.getIntExtra("orderId", 0)));
		orderMessage.setText("预订成功!\n稍后将会给您的手机发送确认短信，请注意查收!\n祝入住愉快!");

		// The contact history is one string of name+phone entries, newest first, each ending in
		// '|'. With A+1| already stored, a new contact B with phone 2 gives B+2|A+1|. Repeated
		// contacts are added to the front again, not merged, and a missing name is written as the
		// text null.
		String personName_phoneNum = my_baseinfo_2.getString(
				"Check_In_Person_Name_PhoneNum", "");
		my_baseinfo_2
				.edit()
				.putString(
						"Check_In_Person_Name_PhoneNum",
						new StringBuilder(String.valueOf(PhoneName)).append("+")
								.append(PhoneNum).append("|")
								.append(personName_phoneNum).toString())
				.commit();
	}
}
