/*
 * Shows one hotel order passed in through the launching Intent: it fills the order fields, picks a
 * status image and a label for the rebook button from the order's status code, and loads that
 * order's push notices from a local SQLite table on a background thread. The thread posts arg1=1
 * to noticeHandler. On the main thread, noticeHandler groups the notices into msgList and gives
 * them to the notice list adapter. Clicking a row in that list rebuilds the adapter with the new
 * selection. onClick routes the rebook button by its current text, so the label set in onCreate
 * decides between dialing and opening hotel details. cancelOrder reports its outcome to handler
 * through arg1 codes 3, 4 and 5.
 */
package com.zenredex.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapActivity;
import com.zenredex.adapter.OrderNoticePoiAdapterForLinearLayout;
import com.zenredex.adapter.OrderNoticePoiLinearLayoutForListAdapter;
import com.zenredex.db.SqliteOrderNotice;
import com.zenredex.model.HotelItem;
import com.zenredex.model.Order;
import com.zenredex.model.OrderNoticeMessage;
import com.zenredex.model.PoIInfo;
import com.zenredex.model.RoomType;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.notice.NoticeService;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderDetailsActivity extends MapActivity implements
		OnClickListener {
	
	/**
	 * Tapping it opens PoiMapView with the current order as the "order" extra.
	 */
	private LinearLayout inMapBtn;
	
	/**
	 * Replaced in onCreate by the serialized "order" extra, so the initial instance is not what
	 * the screen shows.
	 */
	private Order order=new Order();

	private LinearLayout noticeMainLayout;

	/**
	 * Reassigned by background threads right before each send, so it only ever refers to the last
	 * message built.
	 */
	private Message msg;

	/**
	 * A non-empty value means the screen was opened from a push notice. That expands the notices,
	 * hides the order details, starts the notice service when needed and preselects a notice once
	 * they load.
	 */
	private String intoActivity = "";

	/**
	 * Recreated after the notices load and on every row click; it holds the selected row index.
	 */
	private OrderNoticePoiAdapterForLinearLayout poiAdapter;

	/**
	 * Written by the getOrderNotice thread, newest first because of the SQL ordering, then read on
	 * the main thread by noticeHandler and the row click listener.
	 */
	private List<OrderNoticeMessage> orderNoticeList;

	private TextView hotelName;
	private TextView address;
	private TextView roomType;
	private TextView vouchSetPrice;
	private TextView CheckInDate;
	private TextView CheckOutDate;
	private TextView roomNum;
	private TextView totalPrice;
	private TextView arriveTime;
	private TextView cancelTime;
	private TextView orderID;
	private TextView phoneNum;
	private LinearLayout noticeContentLayout;
	private ImageView arrow_down;
	private ImageView order_arrow_down;
	/**
	 * Keys run from 0 without gaps, and every value is a non-empty group, because each group is
	 * put only when it has entries.
	 */
	private HashMap<Integer, List<OrderNoticeMessage>> msgList;
	private List<OrderNoticeMessage> hotelMsgList;
	private List<OrderNoticeMessage> weatherMsgList;
	private List<OrderNoticeMessage> careMsgList;
	private List<RoomType> hotelRoomTypeList;
	private String checkInDateValue;
	private String checkOutDateValue;
	private TextView checkInDateWeek;
	private TextView checkOutDateWeek;
	private ImageView line_order;
	private Button reBook_btn;
	private SharedPreferences my_baseinfo;
	private int screenWidth;
	/**
	 * Read once at the start of the notice thread, so clearing it stops only threads that have not
	 * yet reached that check.
	 */
	private boolean runGetOrderNotice = true;
	/**
	 * Passed on unchanged to HotelDetailsMainActivity when the user books again.
	 */
	private boolean userOrder = false;
	private LinearLayout vouchSetPriceTxt;
	private OrderNoticePoiLinearLayoutForListAdapter noticePoiListView;

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics session covers exactly the
		// time this screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before teardown so that a notice thread starting after this point skips its
		// database work.
		runGetOrderNotice = false;
		NetPath.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_history_order_details);
		// Registers this screen in the shared activity list; onDestroy removes it again.
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width that is reused for layout sizes and passed to DataDialog when a dialog is
		// shown.
		screenWidth = dm.widthPixels;
		orderID = (TextView) findViewById(R.id.orderIdText);
		hotelName = (TextView) findViewById(R.id.HotelName);

		address = (TextView) findViewById(R.id.Address);
		roomType = (TextView) findViewById(R.id.roomTypeName);
		vouchSetPrice = (TextView) findViewById(R.id.VouchSetPrice);
		CheckInDate = (TextView) findViewById(R.id.CheckInDate);
		CheckOutDate = (TextView) findViewById(R.id.CheckOutDate);
		roomNum = (TextView) findViewById(R.id.RoomNum);
		totalPrice = (TextView) findViewById(R.id.TotalPrice);
		arriveTime = (TextView) findViewById(R.id.ArrivalTime);
		cancelTime = (TextView) findViewById(R.id.cancelTime);
		checkInDateWeek = (TextView) findViewById(R.id.CheckInDateWeek);
		checkOutDateWeek = (TextView) findViewById(R.id.CheckOutDateWeek);
		vouchSetPriceTxt = (LinearLayout) findViewById(R.id.VouchSetPriceTxt);
		phoneNum = (TextView) findViewById(R.id.PhoneNum);
		reBook_btn = (Button) findViewById(R.id.reBook_btn);
		inMapBtn = (LinearLayout)findViewById(R.id.inMapBtn);

		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				screenWidth / 3, LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.RIGHT_OF, R.id.addressText);
		Intent i = this.getIntent();
		// The "order" extra must be present, because its getters are called unconditionally below
		// and a null would throw a NullPointerException.
		userOrder = i.getBooleanExtra("userOrder", false);
		order = (Order) i.getSerializableExtra("order");
		intoActivity = i.getStringExtra("intoActivity");
		noticeMainLayout = (LinearLayout) findViewById(R.id.noticeMainLayout);
		noticeContentLayout = (LinearLayout) findViewById(R.id.noticeContentLayout);

		noticePoiListView = (OrderNoticePoiLinearLayoutForListAdapter) findViewById(R.id.noticePoiListView);
		// A row click reads the row's hidden id text. Clicking the row that is already selected
		// passes -1 and clears the selection. For example, with row 2 selected, clicking row 2
		// gives -1 and clicking row 0 gives 0.
		noticePoiListView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView idText = (TextView) v.findViewById(R.id.id);
				RelativeLayout poiLayout =  (RelativeLayout)v.findViewById(R.id.poiLayout);
				// parseInt throws if the hidden id text is not a plain integer, so every row
				// layout must put its index there.
				int id = Integer.parseInt(idText.getText().toString());
				if (id == poiAdapter.getSelectListItem()) {
					id = -1;
				}
				poiAdapter = new OrderNoticePoiAdapterForLinearLayout(
						MyOrderDetailsActivity.this, orderNoticeList, id, order,
						msgList);
				poiAdapter.setSelectListItem(id);
				// Existing rows are cleared before the new adapter is attached, so the list is
				// rebuilt only from the new adapter's rows.
				noticePoiListView.removeAllViews();
				noticePoiListView.setAdapter(poiAdapter);
				poiAdapter.notifyDataSetChanged();

			}
		});

		arrow_down = (ImageView) findViewById(R.id.arrow_down);
		order_arrow_down = (ImageView) findViewById(R.id.order_arrow_down);
		line_order = (ImageView) findViewById(R.id.line_order);
		// Runs before the status labels are set, so its offline text is overwritten below for most
		// statuses. The network check is repeated after the status block for that reason.
		CheckNet();
		reBook_btn.setOnClickListener(this);
		inMapBtn.setOnClickListener(this);
		setWidgetSize();
		setTitle();

		// Read later by cancelOrder for the stored "My_imeiCode" value.
		my_baseinfo = getSharedPreferences("fontColor", MODE_PRIVATE);

		orderID.setText("订单号 : " + order.getOrderId().toString());
		hotelName.setText(order.getHotelName());
		address.setText(order.getHotelAddress());
		roomType.setText(order.getHotelRoomTypeName());
		vouchSetPrice.setText("￥" + order.getHotelVouchPrice());
		String checkInDate = "";
		String checkOutDate = "";
		// The date is first cut at 'T' for values shaped like yyyy-MM-ddTHH:mm:ss. If there is no
		// 'T', indexOf returns -1, substring throws, and the catch cuts at the first space
		// instead. If neither separator is present, the fallback also throws and onCreate fails.
		try {
			checkInDate = order.getCheckInDate().substring(0,
					order.getCheckInDate().indexOf("T"));
			checkOutDate = order.getCheckOutDate().substring(0,
					order.getCheckOutDate().indexOf("T"));
		} catch (Exception e) {
			checkInDate = order.getCheckInDate().substring(0,
					order.getCheckInDate().indexOf(" "));
			checkOutDate = order.getCheckOutDate().substring(0,
					order.getCheckOutDate().indexOf(" "));
		}

		CheckInDate.setText(checkInDate);
		CheckOutDate.setText(checkOutDate);
		// The weekday labels are derived from the trimmed date strings, so they depend on the cut
		// above producing a plain date.
		checkInDateWeek.setText(PublicMethod.convertToWeek(checkInDate));
		checkOutDateWeek.setText(PublicMethod.convertToWeek(checkOutDate));
		roomNum.setText(order.getRoomNum());
		phoneNum.setText(order.getContacterPhone());

		totalPrice.setText("￥" + order.getHotelTotalPrice());
		String arriveStartTime = order.getArrivalearlyTime();
		String arriveEndTime = order.getArrivallateTime();
		arriveTime.setText(arriveStartTime + "-" + arriveEndTime);

		// Splits at the first space and drops the last three characters of the time, so a value
		// shaped like yyyy-MM-dd HH:mm:ss shows as the date plus HH:mm. An empty value skips this
		// and leaves the layout's own text in place.
		String cacelTimeValue = order.getCancelTime();
		if (!cacelTimeValue.equals("")) {
			cacelTimeValue = "最晚取消预订时间 : "
					+ cacelTimeValue.substring(0, cacelTimeValue.indexOf(" "))
					+ " "
					+ cacelTimeValue.substring(cacelTimeValue.indexOf(" ") + 1,
							cacelTimeValue.length() - 3);
			cancelTime.setText(cacelTimeValue);
		}
		
		// Only the exact string "0" hides both the guarantee label row and its value; a form such
		// as "0.00" stays visible.
		if(order.getHotelVouchPrice().equals("0")){
			vouchSetPriceTxt.setVisibility(View.GONE);
			vouchSetPrice.setVisibility(View.GONE);
		}

		final ImageView orderStateImageView = (ImageView) this
				.findViewById(R.id.orderStateImageView);
		final LinearLayout detailLayout1 = (LinearLayout) findViewById(R.id.detailLayout1);
		TextView orderMessage = (TextView) findViewById(R.id.orderMessage);

		// 设置订单状态显示
		// 如果是点击推送消息则显示推送消息，加载订单状态信息
		try {
			// Push entry: the notices start expanded and the order details collapsed, and the
			// status sent with the push replaces the order's own status.
			if (intoActivity != null && !intoActivity.equals("")) {
				noticeContentLayout.setVisibility(View.VISIBLE);
				arrow_down.setImageResource(R.drawable.icon_arrow_up);

				String orderState = i.getStringExtra("orderState");
				order.setOrderStatus(orderState);

				detailLayout1.setVisibility(View.GONE);
				// 启动消息推送服务
				if (!PublicMethod.isServiceExisted(this,
						"com.zenredex.notice.NoticeService")) {
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					long now = SystemClock.elapsedRealtime();

					PendingIntent pi = PendingIntent.getService(this, 0,
							new Intent(this, NoticeService.class), 0);

					am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now,
							1000 * 60 * 30, pi);
					// Records in the "MY_BaseInfo_2" preferences that the service has been
					// started.
					getSharedPreferences("MY_BaseInfo_2",
							MODE_PRIVATE).edit()
							.putBoolean("Service_Start", true).commit();
				}

			} else {
				noticeContentLayout.setVisibility(View.GONE);
				arrow_down.setImageResource(R.drawable.icon_arrow_down);
				detailLayout1.setVisibility(View.VISIBLE);
			}
		} catch (Exception exp) {
			noticeContentLayout.setVisibility(View.GONE);
			detailLayout1.setVisibility(View.VISIBLE);
			arrow_down.setImageResource(R.drawable.icon_arrow_down);
		}

		// A null or empty status hides the status image and sets the phone-booking label. Codes N,
		// A, F, C, E and D show their own image with the rebook label. U and O hide the button
		// entirely. Any other code leaves the button text as CheckNet or the layout left it.
		if (order.getOrderStatus() == null || order.getOrderStatus().equals("")) {
			orderStateImageView.setVisibility(View.GONE);
			orderMessage.setText("");
			reBook_btn
					.setBackgroundResource(R.drawable.btn_rebook);
			reBook_btn.setText("无网络连接,请电话预订");
		} else {
			if (order.getOrderStatus().equals("N")) {
				orderStateImageView
						.setImageResource(R.drawable.icon_detaillbooking);
				orderMessage.setText("");
				reBook_btn
						.setBackgroundResource(R.drawable.btn_rebook);
				reBook_btn.setText("再次预订");
			}
			if (order.getOrderStatus().equals("A")) {
				orderStateImageView
						.setImageResource(R.drawable.icon_confirm);
				orderMessage.setText("");
				reBook_btn
						.setBackgroundResource(R.drawable.btn_rebook);
				reBook_btn.setText("再次预订");
			}
			if (order.getOrderStatus().equals("F")) {
				orderStateImageView
						.setImageResource(R.drawable.icon_detaillcheck);
				orderMessage.setText("您已入住该酒店！" + "\n" + "欢迎您再次预订该酒店！");
				reBook_btn
						.setBackgroundResource(R.drawable.btn_rebook);
				reBook_btn.setText("再次预订");
			}
			if (order.getOrderStatus().equals("C")) {
				orderStateImageView
						.setImageResource(R.drawable.icon_detaillover);
				orderMessage.setText("订单已付款结单！" + "\n" + "欢迎您再次预订该酒店！");
				reBook_btn
						.setBackgroundResource(R.drawable.btn_rebook);
				reBook_btn.setText("再次预订");
			}
			if (order.getOrderStatus().equals("E")
					|| order.getOrderStatus().equals("D")) {
				orderStateImageView
						.setImageResource(R.drawable.icon_detaillcancel);
				orderMessage.setText("订单已取消！" + "\n" + "欢迎您再次预订该酒店！");
				reBook_btn
						.setBackgroundResource(R.drawable.btn_rebook);
				reBook_btn.setText("再次预订");
			}
			if (order.getOrderStatus().equals("U")
					|| order.getOrderStatus().equals("O")) {
				orderStateImageView
						.setBackgroundResource(R.drawable.icon_detailfull);
				reBook_btn.setVisibility(View.GONE);
				orderMessage.setText("此酒店已满房！" + "\n" + "欢迎您预订其它酒店！");
			}
		}
		// 检测网络并改变按钮文字
		if (!NetUtil.checkNet(getApplicationContext())) {
			reBook_btn.setText("无网络连接,请电话预订");
		}
		// 设置消息体放大缩小
		RelativeLayout noticeLayout = (RelativeLayout) findViewById(R.id.noticeLayout);
		// Tapping the notice header toggles the notice body and flips its arrow to match.
		noticeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (noticeContentLayout.getVisibility() == View.GONE) {
					noticeContentLayout.setVisibility(View.VISIBLE);
					arrow_down.setImageResource(R.drawable.icon_arrow_up);
				} else {
					noticeContentLayout.setVisibility(View.GONE);
					arrow_down.setImageResource(R.drawable.icon_arrow_down);
				}
			}
		});

		RelativeLayout orderIdLayout = (RelativeLayout) findViewById(R.id.orderIdLayout);
		// Tapping the order-number header toggles the details, their divider line and the arrow
		// together.
		orderIdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailLayout1.getVisibility() == View.GONE) {
					line_order.setVisibility(View.VISIBLE);
					detailLayout1.setVisibility(View.VISIBLE);
					order_arrow_down.setImageResource(R.drawable.icon_arrow_up);
				} else {
					line_order.setVisibility(View.GONE);
					detailLayout1.setVisibility(View.GONE);
					order_arrow_down
							.setImageResource(R.drawable.icon_arrow_down);
				}
			}
		});
		//获取预订消息
		getOrderNotice();
	}

	/**
	 * Replaces the rebook label with NetPath.unNetWork when there is no connection. onClick treats
	 * that text as a request to dial.
	 */
	private void CheckNet() {
		if (!NetUtil.checkNet(getApplicationContext())) {
			reBook_btn.setText(NetPath.unNetWork);
		}

	}

	private void setWidgetSize() {
		int width = screenWidth / 2;
		LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(width,
				PublicMethod.Dp2Px(getApplicationContext(), 45));
	}

	/**
	 * Sets up the title bar: the user_info view closes this screen and the phone_book button opens
	 * the dialer, both handled in onClick.
	 */
	private void setTitle() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_my_order);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		ImageButton phone_book = (ImageButton) findViewById(R.id.phone_book);
		phone_book.setVisibility(View.VISIBLE);
		user_info.setOnClickListener(this);
		phone_book.setOnClickListener(this);
	}

	// 获取预定消息(从数据库取出消息)
	private void getOrderNotice() {
		// Runs the query off the main thread. Each SendContent value is split on '|' (escaped
		// because split takes a regex) into content, message type and optional POI JSON. A row
		// with fewer than two parts throws on index 1, which sends control to the outer catch;
		// resources are closed and no message is posted.
		new Thread() {
			public void run() {
				if (runGetOrderNotice) {
					Cursor cur = null;
					SQLiteDatabase database = null;
					SqliteOrderNotice dbOpenHelper = null;
					try {
						dbOpenHelper = new SqliteOrderNotice(
								getApplicationContext());
						database = dbOpenHelper.getWritableDatabase();
						orderNoticeList = new ArrayList<OrderNoticeMessage>();
						cur = database
								.rawQuery(
										"select   * from OrderNotice where OrderId=? order by SendTime desc",
										new String[] { String.valueOf(order.getOrderId()) });
						// The loop runs getCount() times, moving to the next row after each one;
						// with zero rows the list stays empty and the handler hides the notice
						// area.
						cur.moveToFirst();
						for (int i = 0; i < cur.getCount(); i++) {
							OrderNoticeMessage orderNoticeMessage = new OrderNoticeMessage();
							String SendContent = cur.getString(cur
									.getColumnIndex("SendContent"));
							String[] formatContent = SendContent.split("\\|");
							orderNoticeMessage.setSendContent(formatContent[0]);
							orderNoticeMessage.setMessageType(formatContent[1]);
							if (formatContent.length > 2) {
								orderNoticeMessage
										.setPoIInfoString(formatContent[2]);
							}
							orderNoticeMessage.setSendTime(cur.getString(cur
									.getColumnIndex("SendTime")));
							// Expects an object with a "PoIInfo" array of objects holding seven
							// string keys. If the JSON cannot be parsed or any key is missing, the
							// empty catch leaves the POI list unset, but the message is still
							// added.
							try {
								JSONObject json = new JSONObject(
										orderNoticeMessage.getPoIInfoString());
								JSONArray poiMessageArr = (JSONArray) json
										.get("PoIInfo");
								List<PoIInfo> poiInfoList = new ArrayList<PoIInfo>();
								for (int j = 0; j < poiMessageArr.length(); j++) {
									JSONObject poiMsg = (JSONObject) poiMessageArr
											.get(j);
									PoIInfo poiInfo = new PoIInfo();
									poiInfo.setFeature1(poiMsg
											.getString("Feature1"));
									poiInfo.setFeature2(poiMsg
											.getString("Feature2"));
									poiInfo.setFeature3(poiMsg
											.getString("Feature3"));
									poiInfo.setFeature4(poiMsg
											.getString("Feature4"));
									poiInfo.setPoiMark(poiMsg
											.getString("PoiMark"));
									poiInfo.setPoiName(poiMsg
											.getString("PoiName"));
									poiInfo.setPoiType(poiMsg
											.getString("PoiType"));
									poiInfoList.add(poiInfo);
								}
								orderNoticeMessage.setPoIInfoList(poiInfoList);
							} catch (Exception e) {
							}
							orderNoticeList.add(orderNoticeMessage);
							cur.moveToNext();
						}
						cur.close();
						database.close();
						dbOpenHelper.close();
						// arg1=1 tells noticeHandler that orderNoticeList is ready. The handler
						// was created with this activity on the main thread, so its work runs
						// there.
						msg = new Message();
						msg.arg1 = 1;
						noticeHandler.sendMessage(msg);
					} catch (Exception e) {
						if (cur != null) {
							cur.close();
						}
						if (database != null) {
							database.close();
						}
						if (dbOpenHelper != null) {
							dbOpenHelper.close();
						}

					}

				}

			}
		}.start();
	}

	/**
	 * Case 1 turns the flat notice list into ordered groups for the adapter. An empty list hides
	 * the whole notice area; an exception while checking the list (for example a null list) leaves
	 * the layout untouched.
	 */
	Handler noticeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				try {
					if (orderNoticeList.size() == 0) {
						noticeMainLayout.setVisibility(View.GONE);
						break;
					}
				} catch (Exception e) {
					break;
				}
				// Messages are bucketed by type: care, hotel or traffic, and weather. A message
				// whose type matches none of these is left out of every group but stays in
				// orderNoticeList.
				careMsgList = new ArrayList<OrderNoticeMessage>();
				hotelMsgList = new ArrayList<OrderNoticeMessage>();
				weatherMsgList = new ArrayList<OrderNoticeMessage>();
				msgList = new HashMap<Integer, List<OrderNoticeMessage>>();
				int index = 0;
				for (int f = 0; f < orderNoticeList.size(); f++) {
					if (orderNoticeList.get(f).getMessageType().equals("关怀类")) {
						careMsgList.add(orderNoticeList.get(f));
					}
					if (orderNoticeList.get(f).getMessageType().equals("酒店类")
							|| orderNoticeList.get(f).getMessageType().equals("交通类")) {
						hotelMsgList.add(orderNoticeList.get(f));
					}
					if (orderNoticeList.get(f).getMessageType().equals("天气类")) {
						weatherMsgList.add(orderNoticeList.get(f));
					}
				}

				List<OrderNoticeMessage> gotoHotelList = new ArrayList<OrderNoticeMessage>();
				List<OrderNoticeMessage> foodList = new ArrayList<OrderNoticeMessage>();
				List<OrderNoticeMessage> gameList = new ArrayList<OrderNoticeMessage>();
				List<OrderNoticeMessage> shopList = new ArrayList<OrderNoticeMessage>();
				// 处理酒店类
				if (hotelMsgList.size() > 0) {
					for (int k = 0; k < hotelMsgList.size(); k++) {
						try {
							String PoiType = hotelMsgList.get(k)
									.getPoIInfoList().get(0).getPoiType();
							if (PoiType.equals("Guide") || PoiType.equals("SubWay") || PoiType.equals("Bus")) {
								gotoHotelList.add(hotelMsgList.get(k));
							}

							if (PoiType.equals("Meishi")) {
								foodList.add(hotelMsgList.get(k));
							}

							if (PoiType.equals("Xiuxian")) {
								gameList.add(hotelMsgList.get(k));
							}

							if (PoiType.equals("Bianli")) {
								shopList.add(hotelMsgList.get(k));
							}

							if (hotelMsgList.get(k).getMessageType().equals("交通类") && !gotoHotelList.contains(hotelMsgList.get(k))) {
								gotoHotelList.add(hotelMsgList.get(k));
							}
						} catch (Exception e) {

						}

					}
					// Non-empty groups get consecutive keys in a fixed order: route, food,
					// leisure, shop, weather, care. For example, only food and weather notices
					// give food key 0 and weather key 1.
					if (gotoHotelList.size() > 0) {
						msgList.put(index, gotoHotelList);
						index++;
					}
					if (foodList.size() > 0) {
						msgList.put(index, foodList);
						index++;
					}
					if (gameList.size() > 0) {
						msgList.put(index, gameList);
						index++;
					}
					if (shopList.size() > 0) {
						msgList.put(index, shopList);
						index++;
					}
				}
				if (weatherMsgList.size() > 0) {
					msgList.put(index, weatherMsgList);
					index++;
				}
				if (careMsgList.size() > 0) {
					msgList.put(index, careMsgList);
					index++;
				}

				// Reorders the groups by the send time of each group's first message, which is its
				// newest because the query sorted descending. The swap-on-less rule over all pairs
				// ends in ascending order. Example: times (B, A, C) with A<B<C become (C, A, B),
				// then (A, C, B), then (A, B, C). String comparison matches time order only for
				// fixed-width timestamps.
				for (int k = 0; k < msgList.size(); k++) {
					for (int x = 0; x < msgList.size(); x++) {
						String firstTime = msgList.get(k).get(0)
								.getSendTime();
						String secondTime = msgList.get(x).get(0)
								.getSendTime();
						if (firstTime.compareTo(secondTime) < 0) {
							List<OrderNoticeMessage> orderNoticeMessageList = msgList
									.get(k);
							msgList.put(k, msgList.get(x));
							msgList.put(x, orderNoticeMessageList);
						}
					}
				}

				// -1 means no row is selected. A push entry selects the last index instead, for
				// example 4 when there are five notices.
				int selectId = -1;

				if (intoActivity != null && !intoActivity.equals("")) {
					try {
						if (orderNoticeList.size() > 0) {
							selectId = orderNoticeList.size() - 1;
						}
					} catch (Exception e) {
					}
				}

				// The adapter receives both the flat list and the grouped map, so both must come
				// from the same load.
				poiAdapter = new OrderNoticePoiAdapterForLinearLayout(
						MyOrderDetailsActivity.this, orderNoticeList, selectId,
						order, msgList);
				poiAdapter.setSelectListItem(selectId);
				noticePoiListView.setAdapter(poiAdapter);

				noticeMainLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Every case first stops the DataDialog progress indicator. Cases 3, 4 and 5 report the
	 * outcome of cancelOrder. Case 6 refreshes the hotel name and address, then reloads the
	 * notices from the database.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("抱歉，酒店暂时不接受预订！",
						MyOrderDetailsActivity.this,
						screenWidth, "MyOrderDetailsActivity"); 				
				break;
				
			case 3:
				DataDialog.endIndicator();
				// For case 3, obj carries the server's ErrorMessage string set in cancelOrder.
				Toast.makeText(MyOrderDetailsActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();			
				break;
				
			case 4:
				DataDialog.endIndicator();
				Toast.makeText(MyOrderDetailsActivity.this, "订单已成功取消", Toast.LENGTH_LONG).show();			
				break;
				
			case 5:
				DataDialog.endIndicator();
				Toast.makeText(MyOrderDetailsActivity.this, "发生未知错误", Toast.LENGTH_LONG).show();			
				break;
				
			case 6:
				DataDialog.endIndicator();
				hotelName.setText(order.getHotelName());
				address.setText(order.getHotelAddress());
				getOrderNotice();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	    Intent intent = null;
		switch (v.getId()) {
		case R.id.inMapBtn:
			intent = new Intent(this, PoiMapView.class);
			intent.putExtra("order", order);
			startActivity(intent);
			break;
			
		case R.id.reBook_btn:
			//无网络，电话	
            if(reBook_btn.getText().toString().equals(NetPath.unNetWork)){
            	Intent intent_phone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + NetPath.phoneNum));
				startActivity(intent_phone);
			} else if (reBook_btn.getText().toString().equals("再次预订")) {
				 // Copies the order's hotel fields into a HotelItem, which
				 // HotelDetailsMainActivity receives as the "hotelItem" extra.
				 HotelItem hotelItem = new HotelItem();
					hotelItem.setAddress(order.getHotelAddress());
					hotelItem.setCategory(order.getCategory());
					hotelItem.setCitName(order.getHotelCityName());
					hotelItem.setGoodCommentRate(order.getGoodCommentRate());
					hotelItem.setHotelImgUrl(order.getHotelImgUrl());
					hotelItem.setHotelId(order.getHotelId());
					hotelItem.setHotelName(order.getHotelName());
					hotelItem.setMinimumPrice(order.getMinimumPrice());
					hotelItem.setLatitude(order.getLatitude());
					hotelItem.setLongitude(order.getLongitude());
					hotelItem.setBusinessZoneCode(order.getBusinessZoneCode());
					intent = new Intent(this, HotelDetailsMainActivity.class);
					// The check-in date is the current time string from PublicMethod.getTime. The
					// check-out date is derived from it through convertStringToDate with an offset
					// of 1, and the "day" extra is set to "1" to match.
					String indate = PublicMethod.getTime();
					String outdate = PublicMethod.getString(PublicMethod
						.convertStringToDate(indate, 1));
			   intent.putExtra("day", "1");
			   intent.putExtra("CheckInDate", indate);
			   intent.putExtra("CheckOutDate", outdate);
			   intent.putExtra("hotelItem", hotelItem);
			   intent.putExtra("ModuleSource", 5);
			   intent.putExtra("userOrder", userOrder);
			   startActivity(intent);
			}else if(reBook_btn.getText().toString().equals("无网络连接,请电话预订")){
				Intent intent_phone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + NetPath.phoneNum));
				startActivity(intent_phone);
			}

			break;
		case R.id.user_info:
			// The user_info view in the title bar acts as a back control by finishing this screen.
			finish();
			break;
		case R.id.phone_book:
			intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + NetPath.phoneNum));
			startActivity(intent);
			break;

		}
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * 取消订单
	 */
	private void cancelOrder(){
		// Sends the cancel request on a worker thread, with the order number, a fixed reason and
		// code "1", client identifiers and the stored IMEI value. If the first reply is not valid
		// JSON, the request is sent once more; a second failure, or any other exception, posts
		// code 5. IsError true posts code 3 with the message; otherwise code 4 is posted.
		new Thread(){
			@Override
			public void run() {
				try {
	                URL url=new URL(NetPath.GetHotelUrl);
	                String cancelReason="不想住了";
	                String cancelCode="1";

	                StringBuffer params=new StringBuffer();
	                params.append(NetPath.CancelOrder)
	                .append("&OrderNo=").append(order.getOrderId())
	                .append("&CancelReason=").append(cancelReason)
	                .append("&CancelCode=").append(cancelCode)
	                .append("&ClientType=").append(NetPath.ClientType)
	                .append("&ChannelType=").append(NetPath.ChannelType)
	                .append("&ClientVersion=").append(PublicMethod.getAppVersionCode(MyOrderDetailsActivity.this))
	                .append("&AutoCode=").append(PublicMethod.getAutoCode(getApplicationContext()))
		 			.append("&ImeiCode=").append(my_baseinfo.getString("My_imeiCode",""))
		 			.append("&ChannelId=").append(NetPath.channelId);
	                
	            	String results = SoapUtil.getSoapResult(params.toString(), url);   
	                JSONObject json = new JSONObject();
	                try{
	                	json = new JSONObject(results);
	                }catch (Exception e) {
	                	String results1 = SoapUtil.getSoapResult(params.toString(), url);   
	                	json = new JSONObject(results1);
					}                            
                    if(json.getBoolean("IsError")){
                        String message = json.getString("ErrorMessage");
                        msg=new Message();
                        msg.arg1=3;
                        msg.obj=message;
                        handler.sendMessage(msg);
                    }else{          	                
                        msg=new Message();
                        msg.arg1=4;
                        handler.sendMessage(msg);
                    }
	            } catch (Exception e) {
	            	msg=new Message();
                    msg.arg1=5;
                    handler.sendMessage(msg);
	            }
				
			}
			
		}.start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
