/*
 * Shows one hotel and drives its two background requests. onCreate reads the hotel, dates and stay
 * length from the intent and fills the name and address at once. It then starts one thread for the
 * details and room prices and one for the first page of comments. Each thread posts a Message
 * whose arg1 tells handler what arrived (1 details, 2 server error, 3 details failure, 4 comments,
 * 5 comments failure), and handler updates the views on the main thread. Expanded room rows are
 * tracked in NetPath.roomStyleIndex, a date picked in DateWidget reloads the details, and
 * favourites live in the local HotelCollect table.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.adapter.HotelCommentAdapterForLinearLayout;
import com.zenredex.adapter.HotelCommentLinearLayoutForListAdapter;
import com.zenredex.adapter.HotelIntroductionAdapterForLinearLayout;
import com.zenredex.adapter.HotelPictureAdapter;
import com.zenredex.adapter.HotelRoomStyleAdapterForLinearLayout;
import com.zenredex.adapter.HotelRoomStyleLinearLayoutForListAdapter;
import com.zenredex.calendar.DateWidget;
import com.zenredex.db.SqliteHotelCollect;
import com.zenredex.model.AdditionInfoList;
import com.zenredex.model.CommentItem;
import com.zenredex.model.HotelDetails;
import com.zenredex.model.HotelItem;
import com.zenredex.model.RoomType;
import com.zenredex.model.VouchSet;
import com.zenredex.net.NetPath;
import com.zenredex.util.PublicDataCost;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店详情页面：酒店图片、评分地址、入住日期、房型（点击展开）、酒店简介、酒店点评，收藏酒店，拨打酒店电话
 */
public class HotelDetailsMainActivity extends Activity implements
		OnClickListener {

	/**
	 * Required intent extra; its id keys every request and the favourites row, and its name and
	 * address show until details arrive.
	 */
	private HotelItem hotelItem;
	/**
	 * Null until handler case 1 runs. showRoomStyle and showIntroduction read it without a check,
	 * so they are only called after that point, while the phone click checks it.
	 */
	private HotelDetails hotelDetails;
	/**
	 * Check-in and check-out dates as strings, passed unchanged into requests and
	 * PublicMethod.convertToWeek; onActivityResult rewrites both.
	 */
	private String CheckInDate;
	private String CheckOutDate;
	/**
	 * Stay length as text; it must be numeric because opening the calendar parses it with
	 * Integer.parseInt.
	 */
	private String day;
	/**
	 * Defaults to 0 when absent and is only passed through to the room adapter.
	 */
	private int ModuleSource;
	/**
	 * Display width in pixels, given to the picture adapter.
	 */
	private int screenWidth;
	/**
	 * Preferences file fontColor; getTail reads My_imeiCode from it.
	 */
	private SharedPreferences my_baseinfo;

	private TextView hotelName;
	private TextView hotelAddress;
	private TextView score;
	private RatingBar bookSorce;
	private Button commentBtn;
	private ImageView collectionBtn;
	private TextView inDateText;
	private TextView date_day_content;
	private TextView phoneBook;
	private RelativeLayout loadingRoomImageLayout;
	private ImageView loadingRoomImageIcon;
	private Gallery hotelImageGallery;
	private RelativeLayout loadingRoomStyleLayout;
	private LinearLayout roomStyleLayout;
	private HotelRoomStyleLinearLayoutForListAdapter roomStyleList;
	private HotelRoomStyleAdapterForLinearLayout roomStyleAdapter;
	private LinearLayout roomStyleFrameLayout;
	private LinearLayout introductLayout;
	private LinearLayout commentLayout;
	private RelativeLayout menuLayout1;
	private RelativeLayout menuLayout2;
	private RelativeLayout menuLayout3;
	private LinearLayout roomIntroductionLayout;
	private TextView noIntro;
	private HotelCommentLinearLayoutForListAdapter roomCommentView;
	private TextView noComment;
	private TextView error;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_details_main);
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);

		Intent i = this.getIntent();
		hotelItem = (HotelItem) i.getSerializableExtra("hotelItem");
		CheckInDate = i.getStringExtra("CheckInDate");
		CheckOutDate = i.getStringExtra("CheckOutDate");
		day = i.getStringExtra("day");
		ModuleSource = i.getIntExtra("ModuleSource", 0);
		// Optional bitmap extra; when it is absent the loading icon's animation runs instead.
		Bitmap hotelImage = i.getParcelableExtra("hotelImage");
		// 房型列表初始不展开
		NetPath.roomStyleIndex = -1;
		NetPath.isSelectListItem = false;

		hotelName = (TextView) findViewById(R.id.hotelName);
		hotelAddress = (TextView) findViewById(R.id.hotelAddress);
		score = (TextView) findViewById(R.id.score);
		bookSorce = (RatingBar) findViewById(R.id.bookSorce);
		commentBtn = (Button) findViewById(R.id.commentBtn);
		collectionBtn = (ImageView) findViewById(R.id.collectionBtn);
		inDateText = (TextView) findViewById(R.id.inDateText);
		date_day_content = (TextView) findViewById(R.id.date_day_content);
		phoneBook = (TextView) findViewById(R.id.phoneBook);
		loadingRoomImageLayout = (RelativeLayout) findViewById(R.id.loadingRoomImageLayout);
		loadingRoomImageIcon = (ImageView) findViewById(R.id.loadingRoomImageIcon);
		hotelImageGallery = (Gallery) findViewById(R.id.hotelImageGallery);
		loadingRoomStyleLayout = (RelativeLayout) findViewById(R.id.loadingRoomStyleLayout);
		roomStyleLayout = (LinearLayout) findViewById(R.id.roomStyleLayout);
		roomStyleList = (HotelRoomStyleLinearLayoutForListAdapter) findViewById(R.id.roomStyleList);
		roomStyleFrameLayout = (LinearLayout) findViewById(R.id.roomStyleFrameLayout);
		introductLayout = (LinearLayout) findViewById(R.id.introductLayout);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		menuLayout1 = (RelativeLayout) findViewById(R.id.menuLayout1);
		menuLayout2 = (RelativeLayout) findViewById(R.id.menuLayout2);
		menuLayout3 = (RelativeLayout) findViewById(R.id.menuLayout3);
		roomIntroductionLayout = (LinearLayout) findViewById(R.id.roomIntroductionLayout);
		noIntro = (TextView) findViewById(R.id.noIntro);
		roomCommentView = (HotelCommentLinearLayoutForListAdapter) findViewById(R.id.roomCommentView);
		noComment = (TextView) findViewById(R.id.noComment);
		error = (TextView) findViewById(R.id.error);

		setTitle();
		commentBtn.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		phoneBook.setOnClickListener(this);
		menuLayout1.setOnClickListener(this);
		menuLayout2.setOnClickListener(this);
		menuLayout3.setOnClickListener(this);
		findViewById(R.id.checkDateLayout).setOnClickListener(this);

		// 点击房型行：展开该房型的附加信息，再次点击收起
		roomStyleList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row carries its number in the hotelID text, and the text must parse as an
				// int. Tapping the expanded row collapses it: with roomStyleIndex 2, row 2 gives
				// -1 and row 3 gives 3.
				TextView idText = (TextView) v.findViewById(R.id.hotelID);
				int id = Integer.parseInt(idText.getText().toString());
				if (id == NetPath.roomStyleIndex) {
					id = -1;
				}
				NetPath.roomStyleIndex = id;
				NetPath.isSelectListItem = id != -1;
				// showRoomStyle rebuilds all rows so the new expansion shows. The listener is set
				// here in onCreate, before any setAdapter, so the rebuilt rows get it.
				showRoomStyle();
			}
		});

		// Shown from the list item at once; handler case 1 overwrites them with the details reply.
		hotelName.setText(hotelItem.getHotelName());
		hotelAddress.setText(hotelItem.getAddress());
		if (hotelImage != null) {
			// The background holds the loading animation, so it is cleared before the bitmap is
			// shown.
			loadingRoomImageIcon.setBackgroundDrawable(null);
			loadingRoomImageIcon.setImageBitmap(hotelImage);
		} else {
			((AnimationDrawable) loadingRoomImageIcon.getBackground()).start();
		}
		showDate();
		showCollection();
		// Rooms tab first; the two requests below run in parallel and their results may arrive in
		// either order.
		showMenu(1);
		getHotelDetails();
		getHotelComments();
	}

	/**
	 * Wires the title bar: user_info closes the screen and phone_book dials the service number,
	 * both through onClick.
	 */
	private void setTitle() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_hotel_detail);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		ImageButton phone_book = (ImageButton) findViewById(R.id.phone_book);
		user_info.setOnClickListener(this);
		phone_book.setOnClickListener(this);
	}

	/** 显示入住日期和入住天数 */
	private void showDate() {
		// Produces the check-in date and its weekday, then 至, then the check-out date and its
		// weekday, with PublicMethod.convertToWeek supplying each weekday.
		inDateText.setText(CheckInDate + " " + PublicMethod.convertToWeek(CheckInDate)
				+ " 至 " + CheckOutDate + " " + PublicMethod.convertToWeek(CheckOutDate));
		date_day_content.setText(day);
	}

	/** 切换房型、简介、点评 */
	private void showMenu(int index) {
		// index 1 to 3 selects rooms, introduction or comments; any other value hides all three,
		// and background 0 clears the unselected tabs.
		roomStyleFrameLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		introductLayout.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		commentLayout.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		menuLayout1.setBackgroundResource(index == 1 ? R.drawable.btn_detail_01 : 0);
		menuLayout2.setBackgroundResource(index == 2 ? R.drawable.btn_detail_02 : 0);
		menuLayout3.setBackgroundResource(index == 3 ? R.drawable.btn_detail_03 : 0);
	}

	/** 按 NetPath.roomStyleIndex 重新绑定房型列表 */
	private void showRoomStyle() {
		// A new adapter is built on every call with the current roomStyleIndex, so the expanded
		// row follows the shared state.
		roomStyleAdapter = new HotelRoomStyleAdapterForLinearLayout(this,
				hotelDetails.getRooms(), CheckInDate, CheckOutDate,
				hotelDetails, getLayoutInflater(), ModuleSource, hotelItem,
				NetPath.roomStyleIndex);
		roomStyleAdapter.setSelectListItem(NetPath.roomStyleIndex);
		// The container's bind appends, so old rows are removed first or each tap would double the
		// list.
		roomStyleList.removeAllViews();
		roomStyleList.setAdapter(roomStyleAdapter);
	}

	/** 酒店简介：特色、设施、交通、预订须知、温馨提示 */
	private void showIntroduction() {
		// titles and contents are parallel arrays: contents[k] fills the section titled titles[k].
		String[] titles = { "酒店特色", "酒店设施", "交通及周边", "预订须知", "温馨提示" };
		String[] contents = { hotelDetails.getFeatureInfo(),
				hotelDetails.getGeneralAmenities(),
				hotelDetails.getTrafficAndAroundInformations(),
				hotelDetails.getBookingRuleDesc(), hotelDetails.getHelpfulTips() };
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int k = 0; k < titles.length; k++) {
			// Empty or missing sections are skipped; if only features and tips are present, two
			// rows appear and noIntro stays hidden.
			if (contents[k] != null && !contents[k].equals("")) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", titles[k]);
				map.put("content", contents[k]);
				listItem.add(map);
			}
		}
		HotelIntroductionAdapterForLinearLayout introAdapter = new HotelIntroductionAdapterForLinearLayout(
				this, R.layout.hotel_introduction_item, listItem, null, null);
		// Cleared because a date change reloads the details and calls this again.
		roomIntroductionLayout.removeAllViews();
		for (int k = 0; k < introAdapter.getCount(); k++) {
			// Rows are built directly from the adapter with a null parent and added in order.
			roomIntroductionLayout.addView(introAdapter.getView(k, null, null));
		}
		noIntro.setVisibility(listItem.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/** 收藏按钮显示是否已收藏 */
	private void showCollection() {
		collectionBtn.setImageResource(isCollected() ? R.drawable.icon_favorited
				: R.drawable.icon_unfavorite);
	}

	/**
	 * Opens its own connection, looks up the current hotel by HotelId and reports whether any row
	 * matched.
	 */
	private boolean isCollected() {
		SqliteHotelCollect helper = new SqliteHotelCollect(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from HotelCollect where HotelId=?",
				new String[] { hotelItem.getHotelId() });
		boolean collected = cursor.moveToFirst();
		cursor.close();
		db.close();
		helper.close();
		return collected;
	}

	/** 收藏酒店（已收藏时取消收藏），我的收藏页面读取 HotelCollect 表 */
	private void collectHotel() {
		SqliteHotelCollect helper = new SqliteHotelCollect(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Toggles: an existing row is deleted, otherwise a new row is inserted.
			if (isCollected()) {
				db.execSQL("delete from HotelCollect where HotelId=?",
						new String[] { hotelItem.getHotelId() });
				Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
			} else {
				// 22 columns and 22 placeholders, so the values array must follow the column list
				// exactly. Numbers and the special-price flag are stored as their String.valueOf
				// text, and BrowsedTime comes from PublicMethod.getTimes.
				db.execSQL("insert into HotelCollect(Address,BrandId,BusinessZoneCode,Category,CityCode,CitName,GoodCommentRate,Distance,DistrictCode,HotelId,HotelImgUrl,HotelName,IsSpecialPrice,Latitude,Longitude,LmOriPrice,LocationName,MinimumPrice,ParentCategoryCode,ParentCategoryName,Star,BrowsedTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { hotelItem.getAddress(),
								String.valueOf(hotelItem.getBrandId()),
								hotelItem.getBusinessZoneCode(),
								String.valueOf(hotelItem.getCategory()),
								hotelItem.getCityCode(), hotelItem.getCitName(),
								hotelItem.getGoodCommentRate(),
								String.valueOf(hotelItem.getDistance()),
								hotelItem.getDistrictCode(),
								hotelItem.getHotelId(),
								hotelItem.getHotelImgUrl(),
								hotelItem.getHotelName(),
								String.valueOf(hotelItem.isIsSpecialPrice()),
								String.valueOf(hotelItem.getLatitude()),
								String.valueOf(hotelItem.getLongitude()),
								String.valueOf(hotelItem.getLmOriPrice()),
								hotelItem.getLocationName(),
								String.valueOf(hotelItem.getMinimumPrice()),
								hotelItem.getParentCategoryCode(),
								hotelItem.getParentCategoryName(),
								hotelItem.getStar(), PublicMethod.getTimes() });
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any SQL failure only shows a toast; the icon is refreshed afterwards in either case.
			e.printStackTrace();
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
		}
		// Closing comes after the try, so success and failure both release the connection.
		db.close();
		helper.close();
		showCollection();
	}

	/** 请求公共参数 */
	private String getTail() {
		// Appended to every request here, for example
		// &ClientType=1&ChannelType=1&ClientVersion=…&AutoCode=…&ImeiCode=…&ChannelId=1000.
		// ImeiCode is empty when the preference is missing.
		return "&ClientType=" + NetPath.ClientType + "&ChannelType="
				+ NetPath.ChannelType + "&ClientVersion="
				+ PublicMethod.getAppVersionCode(this) + "&AutoCode="
				+ PublicMethod.getAutoCode(getApplicationContext())
				+ "&ImeiCode=" + my_baseinfo.getString("My_imeiCode", "")
				+ "&ChannelId=" + NetPath.channelId;
	}

	/** 获取酒店详情及入住日期内的房型价格 */
	private void getHotelDetails() {
		// Shows the room spinner and hides the room list until handler reports.
		loadingRoomStyleLayout.setVisibility(View.VISIBLE);
		roomStyleLayout.setVisibility(View.GONE);
		((AnimationDrawable) findViewById(R.id.loadingRoomStyleIcon)
				.getBackground()).start();
		// The body is GetHotelDetails, then &HotelId=, &CheckInDate= and &CheckOutDate= with their
		// values, then the tail.
		final String params = NetPath.GetHotelDetails + "&HotelId="
				+ hotelItem.getHotelId() + "&CheckInDate=" + CheckInDate
				+ "&CheckOutDate=" + CheckOutDate + getTail();
		// The request runs off the main thread; the thread only builds a Message and never touches
		// views.
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String results = SoapUtil.getSoapResult(params, new URL(
							NetPath.GetHotelUrl));
					JSONObject json = new JSONObject(results);
					// A reply flagged IsError becomes code 2 with the server's ErrorMessage as
					// obj.
					if (json.getBoolean("IsError")) {
						message.arg1 = 2;
						message.obj = json.getString("ErrorMessage");
					} else {
						message.arg1 = 1;
						message.obj = parseHotelDetails(json
								.getJSONObject("HotelDetails"));
					}
				} catch (Exception e) {
					// Network, JSON and parsing failures, any missing key included, all become
					// code 3 with no obj.
					message.arg1 = 3;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Uses the strict get methods, so a missing or mistyped key throws and the whole reply is
	 * treated as a failure; only VouchSet is read with optJSONObject.
	 */
	private HotelDetails parseHotelDetails(JSONObject json) throws Exception {
		HotelDetails details = new HotelDetails();
		details.setHotelId(json.getString("HotelId"));
		details.setHotelName(json.getString("HotelName"));
		details.setAddress(json.getString("Address"));
		details.setCityName(json.getString("CityName"));
		details.setPhone(json.getString("Phone"));
		details.setRating(json.getDouble("Rating"));
		details.setTotalCommentCount(json.getInt("TotalCommentCount"));
		details.setFeatureInfo(json.getString("FeatureInfo"));
		details.setGeneralAmenities(json.getString("GeneralAmenities"));
		details.setTrafficAndAroundInformations(json
				.getString("TrafficAndAroundInformations"));
		details.setBookingRuleDesc(json.getString("BookingRuleDesc"));
		details.setHelpfulTips(json.getString("HelpfulTips"));
		List<String> picUrls = new ArrayList<String>();
		JSONArray picArr = json.getJSONArray("PicUrls");
		for (int k = 0; k < picArr.length(); k++) {
			picUrls.add(picArr.getString(k));
		}
		details.setPicUrls(picUrls);
		List<RoomType> rooms = new ArrayList<RoomType>();
		JSONArray roomArr = json.getJSONArray("Rooms");
		// Each room's AdditionInfoList is required, even if empty.
		for (int k = 0; k < roomArr.length(); k++) {
			JSONObject room = roomArr.getJSONObject(k);
			RoomType roomType = new RoomType();
			roomType.setRoomTypeId(room.getString("RoomTypeId"));
			roomType.setRoomTypeName(room.getString("RoomTypeName"));
			roomType.setRatePlanId(room.getInt("RatePlanId"));
			roomType.setGuestType(room.getString("GuestType"));
			roomType.setFirstDayPrice(room.getDouble("FirstDayPrice"));
			roomType.setAveragePrice(room.getDouble("AveragePrice"));
			roomType.setTotalPrice(room.getDouble("TotalPrice"));
			roomType.setIsAvailable(room.getBoolean("IsAvailable"));
			List<AdditionInfoList> additionInfoList = new ArrayList<AdditionInfoList>();
			JSONArray infoArr = room.getJSONArray("AdditionInfoList");
			for (int n = 0; n < infoArr.length(); n++) {
				AdditionInfoList info = new AdditionInfoList();
				info.setDesp(infoArr.getJSONObject(n).getString("Desp"));
				info.setContent(infoArr.getJSONObject(n).getString("Content"));
				additionInfoList.add(info);
			}
			roomType.setAdditionInfoList(additionInfoList);
			// 无担保规则时为 null
			JSONObject vouch = room.optJSONObject("VouchSet");
			if (vouch != null) {
				VouchSet vouchSet = new VouchSet();
				vouchSet.setIsArriveTimeVouch(vouch.getBoolean("IsArriveTimeVouch"));
				vouchSet.setIsRoomCountVouch(vouch.getBoolean("IsRoomCountVouch"));
				vouchSet.setArriveStartTime(vouch.getString("ArriveStartTime"));
				vouchSet.setRoomCount(vouch.getInt("RoomCount"));
				vouchSet.setVouchMoneyType(vouch.getString("VouchMoneyType"));
				vouchSet.setDateType(vouch.getString("DateType"));
				vouchSet.setStartDate(vouch.getString("StartDate"));
				vouchSet.setEndDate(vouch.getString("EndDate"));
				roomType.setVouchSet(vouchSet);
			}
			rooms.add(roomType);
		}
		details.setRooms(rooms);
		return details;
	}

	/** 获取酒店点评 */
	private void getHotelComments() {
		// Always the first page, NetPath.pageSize comments long; no later pages are requested
		// here.
		final String params = NetPath.GetHotelComments + "&HotelId="
				+ hotelItem.getHotelId() + "&PageIndex=1&PageSize="
				+ NetPath.pageSize + getTail();
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					String results = SoapUtil.getSoapResult(params, new URL(
							NetPath.GetHotelUrl));
					JSONObject json = new JSONObject(results);
					List<CommentItem> commentList = new ArrayList<CommentItem>();
					JSONArray commentArr = json.getJSONArray("Comments");
					for (int k = 0; k < commentArr.length(); k++) {
						JSONObject comment = commentArr.getJSONObject(k);
						CommentItem commentItem = new CommentItem();
						commentItem.setUserName(comment.getString("UserName"));
						commentItem.setContent(comment.getString("Content"));
						commentItem.setCommentDateTime(comment
								.getString("CommentDateTime"));
						commentItem.setRecommendType(comment
								.getInt("RecommendType"));
						commentList.add(commentItem);
					}
					// Code 4 carries the list, which may be empty; any failure gives code 5.
					message.arg1 = 4;
					message.obj = commentList;
				} catch (Exception e) {
					message.arg1 = 5;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views. arg1 picks the case: codes 1 to 3 come from getHotelDetails and 4 to 5
	 * from getHotelComments.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				hotelDetails = (HotelDetails) msg.obj;
				hotelName.setText(hotelDetails.getHotelName());
				hotelAddress.setText(hotelDetails.getAddress());
				score.setText(hotelDetails.getRating() + "分");
				bookSorce.setRating((float) hotelDetails.getRating());
				commentBtn.setText(hotelDetails.getTotalCommentCount() + "条点评");
				phoneBook.setText("酒店电话 " + hotelDetails.getPhone());
				// Without pictures the gallery gets no adapter and the loading picture area stays
				// visible.
				if (hotelDetails.getPicUrls().size() > 0) {
					hotelImageGallery.setAdapter(new HotelPictureAdapter(
							HotelDetailsMainActivity.this, hotelDetails,
							SoapUtil.isWifiActive(HotelDetailsMainActivity.this),
							false, hotelImageGallery, screenWidth));
					loadingRoomImageLayout.setVisibility(View.GONE);
				}
				// hotelDetails is assigned above, before the room list and the introduction read
				// it.
				showRoomStyle();
				showIntroduction();
				loadingRoomStyleLayout.setVisibility(View.GONE);
				roomStyleLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				// On failure the spinner goes but roomStyleLayout stays hidden, leaving the room
				// area empty.
				loadingRoomStyleLayout.setVisibility(View.GONE);
				Toast.makeText(HotelDetailsMainActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3:
				loadingRoomStyleLayout.setVisibility(View.GONE);
				Toast.makeText(HotelDetailsMainActivity.this,
						PublicDataCost.info_network_error, Toast.LENGTH_LONG).show();
				break;
			case 4:
				List<CommentItem> commentList = (List<CommentItem>) msg.obj;
				roomCommentView.removeAllViews();
				roomCommentView.setAdapter(new HotelCommentAdapterForLinearLayout(
						HotelDetailsMainActivity.this, commentList));
				// An empty list shows noComment; error is hidden after a success.
				noComment.setVisibility(commentList.size() == 0 ? View.VISIBLE
						: View.GONE);
				error.setVisibility(View.GONE);
				break;
			case 5:
				// A comment failure only shows error; noComment and any existing rows are left as
				// they were.
				error.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Dispatches by view id for every button registered in onCreate and setTitle.
		switch (v.getId()) {
		case R.id.user_info:
			finish();
			break;
		case R.id.phone_book:
			intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
					+ NetPath.phoneNum));
			startActivity(intent);
			break;
		case R.id.phoneBook:
			// 详情未取到时拨打客服电话
			intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
					+ (hotelDetails != null ? hotelDetails.getPhone()
							: NetPath.phoneNum)));
			startActivity(intent);
			break;
		case R.id.collectionBtn:
			collectHotel();
			break;
		case R.id.checkDateLayout:
			// Request code 100; onActivityResult acts on result code 100 and ignores the request
			// code.
			intent = new Intent(this, DateWidget.class);
			intent.putExtra("liveDate", CheckInDate);
			intent.putExtra("liveDay", Integer.parseInt(day));
			startActivityForResult(intent, 100);
			break;
		case R.id.menuLayout1:
			showMenu(1);
			break;
		case R.id.menuLayout2:
			showMenu(2);
			break;
		case R.id.commentBtn:
		// The comment-count button opens the same tab as the third menu.
		case R.id.menuLayout3:
			showMenu(3);
			break;
		}
	}

	/** 日历返回 100：按新的入住日期和天数重新取房型价格 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Intent data must be present with this result code; year, month and day fall back to 0 if
		// missing.
		if (resultCode == 100) {
			Calendar dat = Calendar.getInstance();
			// Calendar.getInstance keeps the current time of day, and month uses Calendar's
			// zero-based numbering, so the calendar must return it that way.
			dat.set(data.getIntExtra("year", 0), data.getIntExtra("month", 0),
					data.getIntExtra("day", 0));
			CheckInDate = PublicMethod.getString(dat.getTime());
			// The check-out date is derived by PublicMethod from the new check-in date and
			// liveDay, which defaults to 1.
			CheckOutDate = PublicMethod.getString(PublicMethod
					.convertStringToDate(CheckInDate,
							data.getIntExtra("liveDay", 1)));
			day = String.valueOf(data.getIntExtra("liveDay", 1));
			// The room list is collapsed because new prices replace the rows; comments do not
			// depend on the dates and are not reloaded.
			NetPath.roomStyleIndex = -1;
			showDate();
			getHotelDetails();
		}
	}
}
