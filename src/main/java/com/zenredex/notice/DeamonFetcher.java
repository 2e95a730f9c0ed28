/*
 * Loads the orders whose stay covers today from the local ClinetMyOrder table. It then queues a
 * task on its own HandlerThread that asks the order-message service about each order, turns each
 * reply into OrderNoticeMessage objects and writes the returned state back to the table. When the
 * task finishes it posts arg1 = 1 to noticeHandler, which shows every collected message in the
 * notification bar and stores it in OrderNotice. Contexts must be set before startAsync is called.
 * orderList and orderNoticeMessageList are fields shared by the query, the task and sendNotice.
 */
package com.zenredex.notice;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;

import com.zenredex.db.SqliteOrder;
import com.zenredex.db.SqliteOrderNotice;
import com.zenredex.model.Order;
import com.zenredex.model.OrderNoticeMessage;
import com.zenredex.model.PoIInfo;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeamonFetcher{

	/**
	 * Application context read by every method; when it is still null, startAsync throws a
	 * NullPointerException at its first line.
	 */
	public static Context Contexts;
	/**
	 * The single instance keeps the task thread, the pending task and the lists alive across
	 * repeated startAsync calls.
	 */
	public static final DeamonFetcher Instance = new DeamonFetcher();
	private SqliteOrder dbOpenHelper;
	/**
	 * Replaced with a new list on each getNewOrder run, then read by the task and by sendNotice.
	 */
	private List<Order> orderList;
	/**
	 * Rebuilt by each task run that has at least one order; sendNotice reads whatever list was
	 * built last.
	 */
	private List<OrderNoticeMessage> orderNoticeMessageList;
	private SharedPreferences my_baseinfo;
	/**
	 * Holds the "orderCheck" switch and the "|"-joined ids of orders already sent a cancel
	 * request.
	 */
	private SharedPreferences prefs;
	private boolean flag = true;
	/**
	 * Kept so that a later call can remove the previous task from the queue if it has not started
	 * yet.
	 */
	private Runnable noticeTask;
	/** Runs the notice task off the main thread; the task hands its result back through noticeHandler. */
	private Handler taskHandler;

	/**
	 * 收到消息后发送提醒
	 */
	Handler noticeHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only arg1 == 1, which the task posts after its last order, triggers sendNotice;
			// every other value is ignored.
			switch (msg.arg1) {
			case 1:
				sendNotice();
				break;
			default:
				break;
			}
		};
	};

	static Thread sleepThread;

	/**
	 * Reads both preference files, then runs the database query on the calling thread; only the
	 * network work moves to the task thread.
	 */
	public void startAsync() {
		my_baseinfo = Contexts.getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		prefs = Contexts.getSharedPreferences("User_Set_2",Context.MODE_PRIVATE);
		SoapUtil.addLoadingMethodLog("运行线程...");
		getNewOrder();
	}

	private void getNewOrder() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// The query compares CheckInDate and CheckOutDate with this value as text, so the
			// stored dates must use the same layout for the range check to hold.
			String currentDate = PublicMethod.getTime()+"T00:00:00";

			// Created before the query so that, if the query throws, later code sees the orders
			// read so far rather than null or the previous run's list.
			orderList = new ArrayList<Order>();

			dbOpenHelper = new SqliteOrder(Contexts);
			db = dbOpenHelper.getWritableDatabase();
			
			// InvokeState '0' is what the task writes when the service stops reporting on an
			// order, so those orders are left out here.
			cursor = db.rawQuery("select *  from ClinetMyOrder where CheckInDate<='"+currentDate+"' and CheckOutDate>='"+currentDate+"' and InvokeState!='0'", null);
			cursor.moveToFirst();
			// Steps once per row after moveToFirst; an empty result skips the loop.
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
				order.setHotelRoomTypeId(cursor.getString(cursor.getColumnIndex("HotelRoomTypeId")));
				order.setHotelRoomTypeName(cursor.getString(cursor.getColumnIndex("HotelRoomTypeName")));
				order.setHotelTotalPrice(cursor.getString(cursor.getColumnIndex("HotelTotalPrice")));
				order.setHotelVouchPrice(cursor.getString(cursor.getColumnIndex("HotelVouchPrice")));
				order.setHotelVouchSet(cursor.getString(cursor.getColumnIndex("HotelVouchSet")));
				order.setOrderTime(cursor.getString(cursor.getColumnIndex("OrderTime")));
				order.setRoomNum(cursor.getString(cursor.getColumnIndex("RoomNum")));
				order.setOrderId(cursor.getString(cursor.getColumnIndex("OrderId")));
				order.setHotelCityName(cursor.getString(cursor.getColumnIndex("HotelCityName")));
				order.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				order.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
				
				orderList.add(order);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			dbOpenHelper.close();

		} catch (Exception e) {
			// Closes only what was opened before the failure; orders already added stay in
			// orderList and are still processed.
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
			if(dbOpenHelper != null)
				dbOpenHelper.close();
			SoapUtil.addLoadingMethodLog("查询新订单库出错:"+e.toString());
		} 
		String orderId = "";
		for (int i = 0; i < orderList.size(); i++) {
			// Prepends each id, so orders A then B are logged as "B|A|".
			orderId = orderList.get(i).getOrderId()+"|"+orderId;
		}
		String result = " 新订单个数："+orderList.size()+" 订单号："+orderId;
		SoapUtil.addLoadingMethodLog("查询新订单"+result);
			
		// Runs even when no order was found; the task then finds an empty list and does nothing.
		getOrderNoticeThread();
	}
	/**
	 * 获取订单消息推送
	 */
	private void getOrderNoticeThread() {
			// One HandlerThread is created on the first call and reused afterwards.
			if (taskHandler == null) {
				HandlerThread taskThread = new HandlerThread("DeamonFetcher");
				taskThread.start();
				taskHandler = new Handler(taskThread.getLooper());
			}
			if (noticeTask != null) {
				// Removes only a task that has not started; a task that is already running is not
				// affected.
				taskHandler.removeCallbacks(noticeTask);
			}
			noticeTask = new Runnable() {
				public void run() {
					SoapUtil.addLoadingMethodLog("获取推送消息线程运行中");
					// With no orders the whole body is skipped, including the message to
					// noticeHandler, so no notices are shown for this run.
					if(orderList.size() > 0){
						String ClientVersion=PublicMethod.getAppVersionCode(Contexts);
						String ImeiCode=my_baseinfo.getString("My_imeiCode", "");
						orderNoticeMessageList = new ArrayList<OrderNoticeMessage>();
						for (int i = 0; i < orderList.size(); i++) {
							String ReplyMessageID = "";
							String ReplyContent = "";
							String IsCancelPush = "0";
							
							//对于默认在订单日前一天不再提醒的处理
							if(!prefs.getBoolean("orderCheck", true)){
								// With "orderCheck" off, each request becomes a cancel request
								// (IsCancelPush "1") that replies to the newest stored message of
								// the order.
								SoapUtil.addLoadingMethodLog("在订单日前一天不提醒...");
								ReplyMessageID = getMessageId(orderList.get(i).getOrderId());
								try{
								ReplyContent = URLEncoder.encode("用户取消推送","utf-8");
								}catch(UnsupportedEncodingException e){}
								IsCancelPush = "1";
								// The stored list starts with "|", so "|A|B" splits into "", "A",
								// "B", and an id is found by exact match.
								String[] lastOrderId = prefs.getString("orderId", "").split("\\|");
								boolean islast = false;
								for (int j = 0; j < lastOrderId.length; j++) {
									if(orderList.get(i).getOrderId().equals(lastOrderId[j]))	islast = true;
								}
								// Appends the current id even when it is already there, so the
								// stored list grows on every run while the switch is off.
								prefs.edit().putString("orderId", prefs.getString("orderId", "")+"|"+orderList.get(i).getOrderId()).commit();
								
								if(islast){	
									SoapUtil.addLoadingMethodLog("用户取消推送,不再获取推送消息");
									// Stops the loop for this order and every later one in the
									// run; the message to noticeHandler is still posted
									// afterwards.
									break;
								}
							}else{
								SoapUtil.addLoadingMethodLog("在订单日前一天提醒...");
								// Clearing the list means that after the switch is turned off,
								// each order sends one cancel request before the loop stops on it.
								prefs.edit().putString("orderId", "").commit();
							}
							
							// ReplyContent is the only value URL-encoded here; the whole string is
							// appended to GetOrderMessage.
							String param = "&OrderNo=" + orderList.get(i).getOrderId() + "&ReplyMessageID="
									+ ReplyMessageID + "&ReplyContent=" + ReplyContent + "&IsCancelPush="
									+ IsCancelPush+ "&ClientType=" + NetPath.ClientType 
									+ "&ChannelType=" + NetPath.ChannelType+"&ClientVersion="+ClientVersion+"&AutoCode="+PublicMethod.getAutoCode(Contexts)
									+ "&ImeiCode=" + ImeiCode+ "&ChannelId=" + NetPath.channelId;

							String reply = "";
							try {
								URL url = new URL(NetPath.GetHotelUrl);
								SoapUtil.addLoadingMethodLog("检查网络情况:"+NetUtil.checkNet(Contexts));
								// With no network the order is skipped, and only the log shows it.
								if (NetUtil.checkNet(Contexts)) {
									SoapUtil.addLoadingMethodLog("正在获取订单消息推送");
									reply = SoapUtil.getSoapResult(NetPath.GetOrderMessage+ param, url);
									SoapUtil.addLoadingServiceLog("订单消息推送", param, NetPath.GetHotelUrl, reply);
									if (reply == null) {
									}else{
										JSONObject obj = new JSONObject(reply);
										if(!obj.getBoolean("IsError")){
											// InvokeState 1 means the reply carries a List of
											// messages; OrderState and InvokeState come from the
											// top-level object, so every item gets the same
											// values.
											if (obj.getInt("InvokeState") == 1) {
												JSONArray arr = (JSONArray) obj.get("List");
												for (int j = 0; j < arr.length(); j++) {
													JSONObject item = (JSONObject) arr.get(j);
													OrderNoticeMessage orderNoticeMessage = new OrderNoticeMessage();
													orderNoticeMessage.setOrderState(obj.getString("OrderState"));
													orderNoticeMessage.setInvokeState(obj.getString("InvokeState"));
													orderNoticeMessage.setHotelOrderID(item.getString("HotelOrderID"));
													// Reads the key "HoteOrderMessageID"; a value that
													// is not numeric throws, which drops this item, the
													// rest of the order's items and its status update.
													orderNoticeMessage.setHotelOrderMessageID(Integer.parseInt(item.getString("HoteOrderMessageID")));
													orderNoticeMessage.setMessageType(item.getString("MessageType"));
													orderNoticeMessage.setSendContent(item.getString("SendContent"));
													orderNoticeMessage.setAddTime(item.getString("AddTime"));
													orderNoticeMessage.setIsPoI(item.getBoolean("IsPoI"));
													orderNoticeMessage.setIsSent(item.getBoolean("IsSent"));
													JSONArray poiArray = (JSONArray) item.get("PoIInfo");
													List<PoIInfo> poIInfoList = new ArrayList<PoIInfo>();
													for (int k = 0; k < poiArray.length(); k++) {
														JSONObject poiItem = (JSONObject) poiArray.get(k);
														PoIInfo poIInfo = new PoIInfo();
														poIInfo.setFeature1(poiItem.getString("Feature1"));
														poIInfo.setFeature2(poiItem.getString("Feature2"));
														poIInfo.setFeature3(poiItem.getString("Feature3"));
														poIInfo.setFeature4(poiItem.getString("Feature4"));
														poIInfo.setPoiMark(poiItem.getString("PoiMark"));
														poIInfo.setPoiName(poiItem.getString("PoiName"));
														poIInfo.setPoiType(poiItem.getString("PoiType"));
														poIInfoList.add(poIInfo);
													}
													orderNoticeMessage.setPoIInfoList(poIInfoList);
													// The raw PoIInfo JSON is kept as text so that
													// sendNotice can store it with the message.
													orderNoticeMessage.setPoIInfoString(item.get("PoIInfo").toString());
													orderNoticeMessage.setOrderId(orderList.get(i).getOrderId());
													orderNoticeMessageList.add(orderNoticeMessage);
													
												}
											}else{
												// Marks the order InvokeState '0' so that the next
												// getNewOrder query leaves it out.
												try{
												dbOpenHelper = new SqliteOrder(Contexts);
												SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
												db.execSQL("update ClinetMyOrder set InvokeState=? where OrderId=?", new String[]{"0",orderList.get(i).getOrderId()});
												SoapUtil.addLoadingMethodLog("更新本地订单InvokeState    订单号:"+orderList.get(i).getOrderId());
												db.close();
												dbOpenHelper.close();
												}catch(Exception e){
													SoapUtil.addLoadingMethodLog("更新本地订单InvokeState出错:"+e.toString());
												}
											}
											// Runs whatever InvokeState was, storing the top-level
											// OrderState as the order's OrderStatus.
											try{
											SqliteOrder dbOpenHelper = new SqliteOrder(Contexts);
											SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
											db.execSQL("update ClinetMyOrder set OrderStatus=? where OrderId=?", new String[]{obj.getString("OrderState"),orderList.get(i).getOrderId()});
											db.close();
											dbOpenHelper.close();
											}catch(Exception e){
												SoapUtil.addLoadingMethodLog("服务里更新本地订单状态出错:"+e.toString());
											}
										}else
											SoapUtil.addLoadingMethodLog("订单消息推送接口返回了错误信息"+reply);
									}
								}
							} catch (Exception e) {
								// A failure on one order is logged, and the loop goes on with the
								// next one.
								SoapUtil.addLoadingMethodLog("订单消息推送出错:"+e.toString());
							}
						}
						
						// Posted once, after every order has been handled, so sendNotice sees the
						// complete list.
						Message msg = new Message();
						msg.arg1 = 1;
						noticeHandler.sendMessage(msg);
						SoapUtil.addLoadingMethodLog("订单消息推送线程休眠30分钟...");
					}
				}
			};
			taskHandler.post(noticeTask);
	}
	/**
	 * 得到某订单最新推送消息id
	 * @param orderId
	 * @return 
	 */
	private String getMessageId(String orderId) {
		// Returned unchanged when the order has no stored notice or the query fails.
		String messageId = "0";
		SqliteOrderNotice orderNoticeDBOpenHelper = new SqliteOrderNotice(Contexts);
		SQLiteDatabase db =orderNoticeDBOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try{
			// Sorted newest first by SendTime, so the first row holds the latest message id.
			cursor = db.rawQuery("select HotelOrderMessageID  from OrderNotice where OrderId=? order by SendTime desc", new String[]{orderId});
			cursor.moveToFirst();
			if(cursor.getCount() > 0)
				messageId = cursor.getString(cursor.getColumnIndex("HotelOrderMessageID"));
			cursor.close();
			db.close();
			orderNoticeDBOpenHelper.close();
		}catch(Exception e){
			SoapUtil.addLoadingMethodLog("得到某订单最新推送消息id出错:"+e.toString());
			if(cursor != null)
				cursor.close();
			db.close();
			orderNoticeDBOpenHelper.close();
		}
		return messageId;
	}
	/**
	 * 发送提醒
	 */
	private void sendNotice() {
		// For each message the matching order is searched; the last match wins, and a blank Order
		// is passed if none matches.
		for (int i = 0; i < orderNoticeMessageList.size(); i++) {
			Order order = new Order();
			for (int j = 0; j < orderList.size(); j++) {
				if(orderList.get(j).getOrderId().equals(orderNoticeMessageList.get(i).getOrderId())){
					order = orderList.get(j);
				}
			}
			
			// A hotel message without places (none, or a first one of type "null") is neither shown
			// nor stored; the messages after it still are.
			if(orderNoticeMessageList.get(i).getMessageType().equals("酒店类") && (orderNoticeMessageList.get(i).getPoIInfoList().isEmpty() || orderNoticeMessageList.get(i).getPoIInfoList().get(0).getPoiType().equals("null"))){
				continue;
			}			
			
			// The notification id is the message index i, so the next run reuses ids 0, 1, … and
			// replaces notifications still on show.
			NotifyBarUtil.showInNotifyBarWithMusic(Contexts, "酒店伴侣", orderNoticeMessageList.get(i), false, "com.zenredex.ui.MyOrderDetailsActivity",order,
					orderNoticeMessageList.get(i).getOrderState(),"通知点击",i);
			//写服务日志,参数(功能名，参数，接口地址，返回信息)
			SoapUtil.addLoadingServiceLog("发出推送消息", "", "", Html.fromHtml(orderNoticeMessageList.get(i).getSendContent(), null, null).toString());
			
			// A storage failure is logged; the notification has already been shown, and the loop
			// continues.
			try{
			//创建推送消息数据
			SqliteOrderNotice orderNoticeDBOpenHelper = new SqliteOrderNotice(Contexts);
			SQLiteDatabase db =orderNoticeDBOpenHelper.getWritableDatabase();
						
			// SendContent stores content, type and PoIInfo joined as "text|type|{'PoIInfo':[…]}";
			// SendTime is the value getMessageId sorts on.
			db.execSQL("insert into OrderNotice(AddTime,HotelOrderMessageID,InvokeState,IsSend,MessageType,OrderId,OrderState,RealitySendTime,ReplyContent,SendContent,SendState,SendTime) values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[]{"",String.valueOf(orderNoticeMessageList.get(i).getHotelOrderMessageID()),orderNoticeMessageList.get(i).getInvokeState(),
							"",orderNoticeMessageList.get(i).getMessageType(),orderNoticeMessageList.get(i).getOrderId(),orderNoticeMessageList.get(i).getOrderState(),
							"","",orderNoticeMessageList.get(i).getSendContent()
							+"|"+orderNoticeMessageList.get(i).getMessageType()+"|"+"{'PoIInfo':"+orderNoticeMessageList.get(i).getPoIInfoString()+"}","",PublicMethod.getTimes()});
			db.close();
			orderNoticeDBOpenHelper.close();
			}catch(Exception e){
				SoapUtil.addLoadingServiceLog("推送消息存储到本地出错", "", "", e.toString());
			}
			
		}
	}
}
