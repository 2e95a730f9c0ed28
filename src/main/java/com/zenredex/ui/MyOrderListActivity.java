/*
 * Shows the user's hotel orders in a list, loaded either from the local SQLite table ClinetMyOrder
 * or from the server's member order query, depending on the "userOrder" intent extra. Each load
 * runs on a background thread that fills orderList and myOrderStringList, then posts a Message
 * whose arg1 code (1 loaded, 2 failed, 3 statuses refreshed) tells the handler how to redraw the
 * list or the empty view. After a local load, getOrderListByOrderId sends the collected order
 * numbers to the server and writes each returned status into both the list and the database.
 * Tapping a row opens MyOrderDetailsActivity with that Order.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.adapter.MyOrderListAdapter;
import com.zenredex.db.SqliteOrder;
import com.zenredex.model.Order;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Preferences file "fontColor"; only its "My_imeiCode" value is read here, and it is sent with
	 * both server requests.
	 */
	private SharedPreferences my_baseinfo;
	/**
	 * Preferences file "MY_BaseInfo_3", where the handler stores the order count under
	 * "Order_Num".
	 */
	SharedPreferences my_baseinfo_3;
	private ListView myOrderList;
	private LinearLayout noData;
	private LinearLayout myOrderLayout;
	/**
	 * Filled by a worker thread and read by the handler on the main thread; each load method
	 * replaces it with a new list before starting its thread.
	 */
	private List<Order> orderList;
	/**
	 * Order ids joined with "|", each new id put in front, so ids A then B then C give "C|B|A|".
	 * It is never reset, and an empty value makes the handler show the no-data view.
	 */
	private String myOrderStringList="";
	/**
	 * Holds the last raw server reply; written by both getUserOrder and getOrderListByOrderId.
	 */
	private String result="";
	/**
	 * Sent as PageIndex; nothing in this class assigns it, so it goes out as the int default 0.
	 */
	private int pageIndex;//获取页数  
	/**
	 * Checked once at the start of each worker thread, so clearing it stops only threads that have
	 * not yet reached that check.
	 */
	private boolean flag = true;//退出进程
	/**
	 * Copied from the intent in onCreate and passed on to the detail screen, so the detail screen
	 * knows which source the order came from.
	 */
	private boolean userOrder = false;
	
	@Override
	public void onDestroy() { 
		// Clearing flag first means a worker thread that starts after this point does no work for
		// a finished screen.
		flag=false;//标识线程退出
		// Removes the entry added in onCreate so the shared activity list does not keep this
		// screen after it ends.
		NetPath.activityList.remove(this);
		super.onDestroy();
	}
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order_list);
		// Registers this screen in the shared NetPath.activityList; onDestroy removes it again.
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		MyOrderListActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels;
		setTitle();
		my_baseinfo = getSharedPreferences("fontColor", Activity.MODE_PRIVATE);
		my_baseinfo_3 = getSharedPreferences("MY_BaseInfo_3", Activity.MODE_PRIVATE);
		noData=(LinearLayout) findViewById(R.id.nodata);
		myOrderList=(ListView) findViewById(R.id.myOrderList);
		myOrderLayout = (LinearLayout) findViewById(R.id.myOrderLayout);
		
		userOrder = getIntent().getBooleanExtra("userOrder", false);
		// Only the server path checks the network first; the local path always runs, because it
		// reads only the database.
		if(userOrder){
			if(NetUtil.checkNet(getApplicationContext())){
				// Clearing the shared dialog before beginIndicator makes it build a new indicator
				// for this screen; the handler closes it with endIndicator.
				DataDialog.dialog=null;
				DataDialog.beginIndicator("努力搜寻中，请稍候", MyOrderListActivity.this,screenWidth);
				getUserOrder();
			}else{
				DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", this, screenWidth, "MyOrderListActivity");
			}
		}else{
			DataDialog.dialog=null;
			DataDialog.beginIndicator("努力搜寻中，请稍候", MyOrderListActivity.this,screenWidth);
			getMyOrder();
		}
		myOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ListView listView = (ListView) arg0;//获取被点击的listView  
				// getItemAtPosition returns the adapter's item, so the Order given to the detail
				// screen is the same object held in orderList.
				Order order = (Order)listView.getItemAtPosition(arg2);
				Intent intent = new Intent(MyOrderListActivity.this,MyOrderDetailsActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("userOrder", userOrder);
				startActivity(intent);
			}
		});
	}

	/**
	 *  设置title显示内容
	 */
	private void setTitle(){
		// Both title buttons send their clicks to onClick, which tells them apart by view id.
		ImageView user_info=(ImageView)findViewById(R.id.user_info);
		user_info.setOnClickListener(this);
		findViewById(R.id.phone_book).setOnClickListener(this);
		TextView top_title=(TextView) findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_my_order);
	}
	
	/**
	 * 获取本地订单
	 */
	private void getMyOrder() {
		// The helper and database are opened here on the main thread but used and closed by the
		// worker thread below.
		final SqliteOrder dbOpenHelper = new SqliteOrder(getApplicationContext());
		final SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		orderList = new ArrayList<Order>();
		new Thread(){
			public void run() {
				if(flag){
					Cursor cursor = null;
					try {
						cursor = db.rawQuery(
								"select   * from ClinetMyOrder order by OrderTime desc", null);
						// The moveToFirst call inside this print is what puts the cursor on its
						// first row; the loop below depends on it, so removing the print would
						// break the read.
						System.out.println("cursor"+cursor.moveToFirst());
						// Runs getCount times and calls moveToNext at the end of each pass, so
						// rows are read in the query's OrderTime descending order.
						for (int i = 0; i < cursor.getCount(); i++) {
							Order order = new Order();
							order.setArrivalearlyTime(cursor.getString(cursor.getColumnIndex("ArrivalearlyTime")));
							order.setArrivallateTime(cursor.getString(cursor.getColumnIndex("ArrivallateTime")));
							order.setCancelTime(cursor.getString(cursor.getColumnIndex("CancelTime")));
							order.setCheckInDate(cursor.getString(cursor.getColumnIndex("CheckInDate")));
							order.setCheckOutDate(cursor.getString(cursor.getColumnIndex("CheckOutDate")));
							order.setContacterName(cursor.getString(cursor.getColumnIndex("ContacterName")));
							order.setContacterPhone(cursor.getString(cursor.getColumnIndex("ContacterPhone")));
							order.setHotelAddress(cursor.getString(cursor.getColumnIndex("HotelAddress")));
							order.setHotelId(cursor.getString(cursor.getColumnIndex("HotelId")));
							order.setHotelName(cursor.getString(cursor.getColumnIndex("HotelName")));
							order.setHotelPrice(cursor.getString(cursor.getColumnIndex("HotelPrice")));
							order.setMinimumPrice(cursor.getDouble(cursor.getColumnIndex("MinimumPrice")));
							order.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
							order.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
							order.setHotelRoomTypeId(cursor.getString(cursor.getColumnIndex("HotelRoomTypeId")));
							order.setHotelRoomTypeName(cursor.getString(cursor.getColumnIndex("HotelRoomTypeName")));
							order.setHotelTotalPrice(cursor.getString(cursor.getColumnIndex("HotelTotalPrice")));
							order.setHotelVouchPrice(cursor.getString(cursor.getColumnIndex("HotelVouchPrice")));
							order.setHotelVouchSet(cursor.getString(cursor.getColumnIndex("HotelVouchSet")));
							order.setOrderTime(cursor.getString(cursor.getColumnIndex("OrderTime")));
							order.setRoomNum(cursor.getString(cursor.getColumnIndex("RoomNum")));
							order.setOrderId(cursor.getString(cursor.getColumnIndex("OrderId")));
							order.setOrderStatus(cursor.getString(cursor.getColumnIndex("OrderStatus")));
							order.setHotelCityName(cursor.getString(cursor.getColumnIndex("HotelCityName")));
							order.setCategory(cursor.getInt(cursor.getColumnIndex("Category")));
							order.setGoodCommentRate(cursor.getString(cursor.getColumnIndex("GoodCommentRate")));
							order.setHotelImgUrl(cursor.getString(cursor.getColumnIndex("HotelImgUrl")));
							order.setBusinessZoneCode(cursor.getString(cursor.getColumnIndex("BusinessZoneCode")));
							orderList.add(order);
							// Prepending means the joined string lists the ids oldest first, the
							// reverse of orderList.
							myOrderStringList = order.getOrderId() + "|" + myOrderStringList ;
							cursor.moveToNext(); //	 将游标移动到下一行
						}
						System.out.println("订单号"+myOrderStringList);
						cursor.close();
						db.close();
						dbOpenHelper.close();
						// Starts a second thread that asks the server for current statuses; its
						// arg1=3 message comes after this thread's arg1=1, so the list is drawn
						// twice.
						getOrderListByOrderId();
						Message msg = new Message();
						// The row count goes to the handler, which stores it as "Order_Num".
						msg.obj=cursor.getCount();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						// The cursor is still null if rawQuery itself failed, so it is closed only
						// when it was created.
						if(cursor != null)
							cursor.close();
						db.close();
						dbOpenHelper.close();
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}		
			}
		}.start();
	}
	private void getUserOrder(){
		orderList = new ArrayList<Order>();
		new Thread(){
			public void run() {
				if(flag){
					String ClientVersion = PublicMethod.getAppVersionCode(MyOrderListActivity.this);//客户端版本号
					String ImeiCode = my_baseinfo.getString("My_imeiCode", "");
					String ChannelId = NetPath.channelId;//渠道号
					// Empty dates, page size and extended fields are sent as bare keys; the
					// request string is appended directly to NetPath.MemberOrderSelect.
					String parameter = "&MemberId="+User.User_memberId
							+"&StartDate="
							+"&EndDate="
							+"&PageSize="
							+"&PageIndex="+pageIndex
							+"&ExtendOne="
							+"&ExtendTwo="
							+"&ClientType="+NetPath.ClientType
							+"&ChannelType="+NetPath.ChannelType
							+"&ClientVersion="+ClientVersion
							+"&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())
							+"&ImeiCode="+ImeiCode
							+"&ChannelId="+ChannelId;
					//找到soap主机
					try {
						URL url = new URL(NetPath.GetHotelUrlTest);
						result = SoapUtil.getSoapResult(NetPath.MemberOrderSelect+parameter, url);
						//判断返回值
						if(result==null || result=="") {
							Message msg = new Message();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}else{
							JSONObject result_json = new JSONObject(result); //解析网页上拿到的json数据
							boolean IsError = result_json.getBoolean("IsError");
							if(!IsError){
								// TotalCount is the server's total and can differ from this page's
								// UserOrders length; the handler stores it as the order count.
								int total = result_json.getInt("TotalCount");
								JSONArray jsonArray = (JSONArray) result_json.get("UserOrders");
								// Only the fields read below are filled; Order fields such as
								// price or hotel image stay at their defaults for server orders.
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject item = (JSONObject) jsonArray.get(j);
									Order order = new Order();
									order.setCheckInDate(item.getString("CheckInDate"));
					                order.setCheckOutDate(item.getString("CheckOutDate"));
					                order.setOrderStatus(item.getString("OrderStatus"));
					                order.setHotelTotalPrice(item.getString("TotalPrice"));
					                order.setRoomNum(item.getString("RoomAmount"));
					                order.setOrderId(item.getString("OrderNo"));
					                order.setArrivalearlyTime(item.getString("ArrivalearlyTime"));
					                order.setArrivallateTime(item.getString("ArrivallateTime"));
					                order.setCancelTime(item.getString("CancelTime"));
					                order.setContacterName(item.getString("ContacterName"));
					                order.setContacterPhone(item.getString("ContacterPhone"));
					                order.setHotelId(item.getString("HotelId"));
					                order.setLatitude(item.getDouble("Latitude"));
					                order.setLongitude(item.getDouble("Longitude"));
					                order.setHotelVouchPrice(item.getString("VouchPrice"));
					                order.setHotelAddress(item.getString("HotelAddress"));
					                order.setHotelName(item.getString("HotelName"));
					                order.setHotelCityName(item.getString("HotelCityName"));
					                order.setHotelRoomTypeName(item.getString("RoomTypeName"));
					                orderList.add(order);
					                myOrderStringList = order.getOrderId() + "|" + myOrderStringList ;
								}
								System.out.println("订单号"+myOrderStringList);
								Message msg = new Message();
								// Sent boxed as an Integer; the handler turns it back into an int
								// with Integer.parseInt on its string form.
								msg.obj=total;
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}
					} catch (final Exception e1) {
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	/**
	 * 按订单号查询订单状态，并更新本地数据库中的订单状态
	 */
	private void getOrderListByOrderId() {
		final String ClientVersion = PublicMethod.getAppVersionCode(this);//客户端版本号
		final String ImeiCode = my_baseinfo.getString("My_imeiCode", "");
		new Thread(){
			public void run() {
				if(flag){
					// The whole "|" joined id string built by getMyOrder goes out as OrderNo so
					// that all local orders are checked in one request.
					String parameter = "&OrderNo="+myOrderStringList
							+"&ClientType="+NetPath.ClientType
							+"&ChannelType="+NetPath.ChannelType
							+"&ClientVersion="+ClientVersion
							+"&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())
							+"&ImeiCode="+ImeiCode
							+"&ChannelId="+NetPath.channelId;
					//找到soap主机
					try {
						URL url = new URL(NetPath.GetHotelUrlTest);
						// A failed call still sends arg1=3, so the handler draws the local orders
						// with their stored statuses and closes the indicator.
						try {
							result = SoapUtil.getSoapResult(NetPath.OrderSelect+parameter, url);
						} catch (Exception e) {
							Message msg = new Message();
							msg.arg1 = 3;
							handler.sendMessage(msg);
							return;
						}
						//判断返回值
						if(result==null) {
							Message msg = new Message();
							msg.arg1 = 3;
							handler.sendMessage(msg);
						}else{
							JSONObject jsonObject = new JSONObject(result); //解析网页上拿到的json数据
							boolean IsError = jsonObject.getBoolean("IsError");
							if(!IsError){
								JSONArray jsonArray = (JSONArray) jsonObject.get("Orders");
								// Each returned order is compared with every loaded order, so n
								// returned and m local orders cost n times m comparisons.
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject item = (JSONObject) jsonArray.get(j);
									Order order = new Order();
									order.setOrderStatus(item.getString("OrderStatus"));
									order.setOrderId(item.getString("OrderNo"));
									// Orders are matched to local rows by OrderId only. The new
									// status goes to the database and to the shown order.
									for(int k = 0 ; k<orderList.size(); k++){
										if(orderList.get(k).getOrderId().equals(order.getOrderId())){
											orderList.get(k).setOrderStatus(order.getOrderStatus());
											try {
												// A new helper and database are opened and closed
												// for each match; a failed update is ignored, and
												// the list still shows the new status.
												SqliteOrder dbOpenHelper = new SqliteOrder(MyOrderListActivity.this);
												SQLiteDatabase db  = dbOpenHelper.getWritableDatabase();
												db.execSQL("update ClinetMyOrder set OrderStatus=? where OrderId=?",
														new String[] { order.getOrderStatus(),order.getOrderId()});
												db.close();
												dbOpenHelper.close();
											} catch (Exception e) {
											}
										}
									}
								}
								// Success, error flag and failure all end in arg1=3, because the
								// local list is already loaded and only needs to be redrawn.
								Message msg = new Message();
								msg.arg1 = 3;
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.arg1 = 3;
								handler.sendMessage(msg);
							}
						}
					} catch (final Exception e1) {
						Message msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}	
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// Only arg1=1 messages carry a count in obj; both load paths set it, so parseInt
				// gets a number.
				my_baseinfo_3.edit().putInt("Order_Num", Integer.parseInt(msg.obj.toString())).commit();
				// An empty id string means no order was read, so the empty view is shown without
				// building an adapter.
				if(myOrderStringList.length()==0){
					noData.setVisibility(View.VISIBLE);
					myOrderLayout.setVisibility(View.GONE);
				}else{
					if(orderList.size()==0){
						// An adapter is still set on an empty list, so the ListView drops any rows
						// it showed before.
						myOrderList.setAdapter(new MyOrderListAdapter(MyOrderListActivity.this,orderList));
						noData.setVisibility(View.VISIBLE);
						myOrderLayout.setVisibility(View.GONE);
					}else{
						myOrderList.setAdapter(new MyOrderListAdapter(MyOrderListActivity.this, orderList));
						new MyOrderListAdapter(MyOrderListActivity.this, orderList).notifyDataSetChanged();
						noData.setVisibility(View.GONE);
						myOrderLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2:
				DataDialog.endIndicator();
				noData.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.GONE);
				break;
			// Sent only by the status refresh; it redraws from orderList, which now holds any
			// updated statuses.
			case 3:
				DataDialog.endIndicator();
				if(orderList.size()==0){
					myOrderList.setAdapter(new MyOrderListAdapter(MyOrderListActivity.this,orderList));
					noData.setVisibility(View.VISIBLE);
					myOrderLayout.setVisibility(View.GONE);
				}else{
					myOrderList.setAdapter(new MyOrderListAdapter(MyOrderListActivity.this, orderList));
					new MyOrderListAdapter(MyOrderListActivity.this, orderList).notifyDataSetChanged();
					noData.setVisibility(View.GONE);
					myOrderLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Handled the same way as a failed load: the indicator closes and the empty view is
			// shown.
			case 4:
				DataDialog.endIndicator();
				noData.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.user_info:
				// The user_info image in the title acts as the back button.
				finish();
				break;
			case R.id.phone_book:{
				//点击拨打电话
				Intent intent = new Intent(); 
				// ACTION_DIAL opens the dialer with NetPath.phoneNum filled in, and the user still
				// has to place the call.
				intent.setAction(Intent.ACTION_DIAL); 
				intent.setData(Uri.parse("tel:" + NetPath.phoneNum)); 
				startActivity(intent);
			}
			break;
		}
	}
}
