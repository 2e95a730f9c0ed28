/*
 * Shows why a hotel booking failed and offers a phone call or, when the result type passed in is
 * 2, a resubmission under a new guest name. A resubmission runs through onClick, which checks the
 * name and writes it into the JSON request body in allParam. checkReOrder then looks for a
 * matching order in the local ClinetMyOrder table; on a match it shows a repeat dialog whose
 * confirm button repeats the same steps, otherwise AddOrder sends the request on a worker thread.
 * The worker reports back to handler through msg.arg1; success calls saveOrder, opens the details
 * screen and finishes, while failure relaunches this screen with updated extras. The date fields
 * are cut to 10 characters in checkReOrder, and saveOrder and both navigation methods rely on that
 * shared state.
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
import android.util.DisplayMetrics;
import android.view.View;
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
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.view.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单结果
 */
public class OrderSummitResultActivity extends Activity implements View.OnClickListener{
	
	/**
	 * View fields are bound in onCreate and used again by onClick to read the guest name and show
	 * validation messages.
	 */
	private ImageButton phoneBook;
	private TextView content;
	private TextView errorMessage;
	private EditText phoneName;
	private Button reSummit;
	private Button returnBtn;
	private TextView inputerrorMessage;
	private int screenWidth;
	/**
	 * Preferences file read in AddOrder for the stored My_imeiCode value.
	 */
	SharedPreferences my_baseinfo;
	
	/**
	 * JSON order body received from the caller. Each resubmission rewrites it, and it is passed on
	 * to any relaunched copy of this screen.
	 */
	private String allParam = "";
	private String orderMessage = "";
	/**
	 * Stays empty unless the server returns a nonblank cancel time; it is then passed to the
	 * details screen as a ready-made label.
	 */
	private String cacelTime = "";
	/**
	 * Stays 0 when the server's OrderId is the text "null".
	 */
	private int orderId = 0;
	/**
	 * Assigned on the worker thread in AddOrder and handed to handler; handleMessage reads only
	 * its arg1.
	 */
	private Message msg;
	/**
	 * Filled by the worker thread before message 1 is sent, so handleMessage always sees it set
	 * for that case.
	 */
	private OrderResult orderResult;
	private HotelDetails hotelDetails;
	private RoomType roomType;
	private String CheckInDate;
	private String CheckOutDate;
	private double totalPriceValue;
	private int roomNum;
	private String goHotelTime;
	private HotelItem hotelItem;
	
	/**
	 * Raw, unencoded guest name used for the local duplicate query and the saved row, while the
	 * JSON body holds the URL-encoded form.
	 */
	private String contactername;
	private String contactermobile;
	
	/**
	 * Paired analytics pause and resume calls keep session tracking in step with the activity
	 * lifecycle.
	 */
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_summit_result);	
		// Registers this instance in the shared activity list kept by NetPath.
		NetPath.activityList.add(this);
		
		// Screen width is kept for sizing the progress indicator and the dialogs.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;   
		
		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		
		Intent intent = getIntent();
		
		phoneBook = (ImageButton)findViewById(R.id.phone_book);
		ImageView user_info = (ImageView)findViewById(R.id.user_info);
		content = (TextView)findViewById(R.id.content);
		errorMessage = (TextView)findViewById(R.id.errorMessage);
		TextView view = (TextView)findViewById(R.id.top_title);
		phoneName = (EditText)findViewById(R.id.phoneName);
		reSummit = (Button)findViewById(R.id.reSummit);
		returnBtn = (Button)findViewById(R.id.returnBtn);
		inputerrorMessage = (TextView)findViewById(R.id.inputerrorMessage);
		
		phoneBook.setVisibility(View.VISIBLE);
		
		// A missing or empty orderMessage extra shows a prompt to book by phone; otherwise the
		// server's reason is prefixed with a failure label.
		if(intent.getStringExtra("orderMessage") != null){
			if(!intent.getStringExtra("orderMessage").equals("")){
				errorMessage.setText("失败原因:" + intent.getStringExtra("orderMessage"));
			}else{
				errorMessage.setText("请拨打电话预订");
			}
		}else{
			errorMessage.setText("请拨打电话预订");
		}
		
		phoneBook.setOnClickListener(this);
		user_info.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		
		// Defaults to -1 when absent. Only type 2 reveals the name input in layout3 and relabels
		// the button so that onClick treats it as a resubmit.
		int restype = intent.getIntExtra("restype", -1);
		allParam = intent.getStringExtra("allParam");
		
		if(restype == 2){
			RelativeLayout layout3 = (RelativeLayout)findViewById(R.id.layout3);
			layout3.setVisibility(View.VISIBLE);
			
			reSummit.setText("再次提交");
			
		}
		// The intent must carry hotelDetails, since its name is read at once for the headline.
		hotelDetails = (HotelDetails) intent.getSerializableExtra("hotelDetails");
		content.setText("预订   " + hotelDetails.getHotelName() + "  失败!");
		
		roomType = (RoomType) intent.getSerializableExtra("roomType");
		CheckInDate = intent.getStringExtra("checkindate");
		CheckOutDate = intent.getStringExtra("checkoutdate");
		// These extras are kept unchanged for saveOrder and for the intents built by the two
		// navigation methods.
		totalPriceValue = intent.getDoubleExtra("totalprice", 0.0);
		roomNum = intent.getIntExtra("roomNum", 0);
		goHotelTime = intent.getStringExtra("goHotelTime");
		hotelItem = (HotelItem) intent.getSerializableExtra("hotelItem");
		
		reSummit.setOnClickListener(this);
		
		phoneName.setFocusable(true);  
		phoneName.requestFocus(); 
		// The focus check runs 100 ms after onCreate rather than at once. The keyboard is forced
		// open if the name field still has focus, and hidden otherwise.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
		        	InputMethodManager inputManager = (InputMethodManager) phoneName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					if (phoneName.isFocused()) {  
					     inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);  
					} else {  
						 inputManager.hideSoftInputFromWindow(phoneName.getWindowToken(), 0);  
					}  
			}
		}, 100L);
	}
	
	@Override
	public void onClick(View v) {
		// Both the return button and the user icon only close this screen.
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
        case R.id.user_info:
        	finish();
			break;
        case R.id.phone_book:
        	Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + NetPath.phoneNum));
        	startActivity(intent);
			break;
		case R.id.reSummit:
			
			// Resubmission runs only when the button carries the label set for result type 2.
			if(reSummit.getText().toString().equals("再次提交")){
				
				String HotelPhoneName = phoneName.getText().toString().trim();
				
				if(!HotelPhoneName.equals("")){
					// The name needs at least 2 characters and must pass
					// PublicMethod.checkNameChese. A one-character name gets the "enter a correct
					// name" message, and an empty one gets the "enter a name" message.
					if(HotelPhoneName.length()>=2 && PublicMethod.checkNameChese(HotelPhoneName)){
						inputerrorMessage.setText("");
						// The indicator opened here is closed later, either in checkReOrder's
						// duplicate branch or by handler once the request ends.
						DataDialog.beginIndicator("正在向酒店提交订单，请稍候", this, screenWidth);
						
						contactername = HotelPhoneName;
						try {
							JSONObject allParamJSON = new JSONObject(allParam);
							
							JSONObject RoomJSON = (JSONObject) allParamJSON.get("Room");
							
							JSONObject ContacterJSON = (JSONObject) RoomJSON.get("Contacter");
							JSONObject GuestJSON = (JSONObject) RoomJSON.get("Guest");
							
							// Both Contacter.Name and Guest.Name get the URL-encoded name. The
							// mobile number is taken from the existing Contacter entry, so only
							// the name changes between attempts.
							ContacterJSON.remove("Name");
							ContacterJSON.put("Name", URLEncoder.encode(contactername));
							contactermobile = ContacterJSON.getString("Mobile");
							GuestJSON.remove("Name");
							GuestJSON.put("Name", URLEncoder.encode(contactername));
							
							// Serialising the body back into allParam makes later retries and the
							// relaunched screen start from the updated body.
							allParam = allParamJSON.toString();
							
							checkReOrder();
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						inputerrorMessage.setText("请输入正确的入住人姓名！");
					}
				}else{
					inputerrorMessage.setText("请输入入住人姓名！");
				}
				
			}
			
			// Checked separately, so a button with this label opens the dialer with
			// NetPath.phoneNum instead of resubmitting.
			if(reSummit.getText().toString().equals("电话预订")){
				
				Intent intent1 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + NetPath.phoneNum));
	        	startActivity(intent1);
	        	
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Treats a stored order as a repeat when check-in date, check-out date, contact name and
	 * contact phone all match. It either shows the repeat dialog or calls AddOrder.
	 */
	private void checkReOrder(){
		
		SqliteOrder dbOpenHelper = new SqliteOrder(getApplicationContext());
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        
        // The dates must have at least 10 characters. Only the date part is kept, and "T00:00:00"
        // is added back to match the stored rows. Cutting again in saveOrder changes nothing,
        // since the string is already 10 long.
        CheckInDate = CheckInDate.substring(0, 10);
        CheckOutDate = CheckOutDate.substring(0, 10);
        
        Cursor cursor = null;
        
	      try {
	    	  cursor = db.rawQuery("select   * from ClinetMyOrder where CheckInDate=? and CheckOutDate=? and ContacterName=? and ContacterPhone=?", new String[]{CheckInDate + "T00:00:00",CheckOutDate+"T00:00:00",contactername,contactermobile});
		      // Any matching row counts as a repeat. The database is closed and the indicator
		      // ended before the dialog appears.
		      if(cursor.getCount()>0){
		      
		    	  	if(cursor!=null){
		    	  		cursor.close();
		    	  	}	  		
					if(db!=null){
						db.close();
					}
					if(dbOpenHelper!=null){
						dbOpenHelper.close();
					}	
			    	DataDialog.endIndicator();
			    	
			    	// forceInflate is called before the dialog's repeatInfo, phoneName,
			    	// errorMessage and button fields are used.
			    	final AddOrderRepeatDialog ard = new AddOrderRepeatDialog(OrderSummitResultActivity.this, null, screenWidth);
					
					ard.forceInflate();
					ard.repeatInfo.setText(NetPath.repeatOrder);
					
			  	  	// The confirm button applies the same validation and JSON rewrite to the
			  	  	// dialog's own name field, then calls checkReOrder again. The user can keep
			  	  	// trying names until no stored order matches.
			  	  	ard.sureBtn.setOnClickListener(new View.OnClickListener(){
			  		  	public void onClick(View v) {
			  		  		
			  		  	String HotelPhoneName = ard.phoneName.getText().toString().trim();
			  			
			  			if(!HotelPhoneName.equals("")){
			  				if(HotelPhoneName.length()>=2 && PublicMethod.checkNameChese(HotelPhoneName)){
			  					ard.errorMessage.setText("");
			  					DataDialog.beginIndicator("正在向酒店提交订单，请稍候", OrderSummitResultActivity.this, screenWidth);
			  					
			  					contactername = HotelPhoneName;
			  					try {
			  						JSONObject allParamJSON = new JSONObject(allParam);
			  						
			  						JSONObject RoomJSON = (JSONObject) allParamJSON.get("Room");
			  						
			  						JSONObject ContacterJSON = (JSONObject) RoomJSON.get("Contacter");
			  						JSONObject GuestJSON = (JSONObject) RoomJSON.get("Guest");
			  						
			  						ContacterJSON.remove("Name");
			  						ContacterJSON.put("Name", URLEncoder.encode(contactername));
			  						contactermobile = ContacterJSON.getString("Mobile");
			  						GuestJSON.remove("Name");
			  						GuestJSON.put("Name", URLEncoder.encode(contactername));
			  						
			  						allParam = allParamJSON.toString();
			  						
			  						checkReOrder();
			  					
			  					} catch (JSONException e) {
			  						e.printStackTrace();
			  					}
			  					
			  				}else{
			  					ard.errorMessage.setText("请输入正确的入住人姓名！");
			  				}
			  			}else{
			  				ard.errorMessage.setText("请输入入住人姓名！");
			  			}
			  			
						}	
			  	  	});
			  	  	
			  	  	// Cancel only closes the dialog, leaving the screen as it was before
			  	  	// resubmitting.
			  	  	ard.cancelBtn.setOnClickListener(new View.OnClickListener(){
			  		  	public void onClick(View v) {
			  		  		PublicDialog.closeDialog();
						}	
			  	  	});
					
			    	PublicDialog.showDialog(OrderSummitResultActivity.this, ard, "重复订单", screenWidth, 0.0, 0.0);
					
			  }else{
				  
				    if(cursor!=null){
				    	cursor.close();
				    }
		  			
			  		if(db!=null){
			  			db.close();
			  		}
			  		
			  		if(dbOpenHelper!=null){
			  			dbOpenHelper.close();
			  		}	
			  		
			  		// AddOrder is called only after the cursor, database and helper are closed.
			  		AddOrder();
			  		
			  	}
	      } catch (Exception e) {
	    	  	if(cursor!=null){
	    	  		cursor.close();
	    	  	}
 		
		  		if(db!=null){
		  			db.close();
		  		}
		  		
		  		if(dbOpenHelper!=null){
		  			dbOpenHelper.close();
		  		}	
	      }
		
	}
	
	/**
	 * Sends the order on a new thread so the network call stays off the main thread. The outcome
	 * goes back to handler as message 1 for a parsed reply or 2 for a null reply or any exception.
	 */
	private void AddOrder(){
		
		new Thread(){
			public void run() {
				try{
					URL url = new URL(NetPath.GetHotelUrl);
					// Client, channel, version, auth code, IMEI and channel id are added as query
					// parameters, and allParam is appended as the jsonParam value.
					String submitUrl = NetPath.SubmitOrderNew + "&ClientType=" +  NetPath.ClientType + "&ChannelType=" + NetPath.ChannelType + "&ClientVersion=" + PublicMethod.getAppVersionCode(OrderSummitResultActivity.this)  + "&AutoCode=" + PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode=" + my_baseinfo.getString("My_imeiCode", "") + "&ChannelId=" + NetPath.channelId + "&jsonParam=" + allParam;
					
					String result = SoapUtil.getSoapResult(submitUrl, url);
					
					if(null == result){
						msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}else{
						// Every one of the seven keys must be present; getString or getInt throws
						// on a missing key, and the catch below reports that as message 2.
						JSONObject item = new JSONObject(result);
						
						orderResult = new OrderResult();
						orderResult.setCanceltime(item.getString("CancelTime"));
						orderResult.setOrderid(item.getString("OrderId"));
						orderResult.setResmessage(item.getString("RestMessage"));
						orderResult.setRestype(item.getInt("RestType"));
						orderResult.setVouchmoney(item.getString("VouchMoney"));
						orderResult.setIserror(item.getString("IsError"));
						orderResult.setErrormessage(item.getString("ErrorMessage"));
						msg = new Message();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
		}
		}.start();
		
	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and can update views and start activities.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
				case 1 :
					if(orderResult != null){
						// Result type 0 means the hotel accepted the order.
						if(orderResult.getRestype()==0){
							if(!orderResult.getCanceltime().equals("") && orderResult.getCanceltime() != null){
								cacelTime = "最晚取消预订时间 : " + orderResult.getCanceltime();
							}
							
							if(!orderResult.getOrderid().equals("null") && orderResult.getOrderid() != null){
								orderId = Integer.parseInt(orderResult.getOrderid());
							}
							
							// The order of steps is save the local row, end the indicator, open
							// the details screen, then finish, so this failure screen leaves the
							// back stack.
							saveOrder();
							DataDialog.endIndicator();
							toOrderSummitDetails();
							finish();
						}else{
							// orderMessage changes only when the server gives a real error text.
							// Type 2 uses the fixed NetPath.repeatOrder wording, types 1 and 3 use
							// the server text, and any other type keeps the earlier message.
							if(orderResult.getErrormessage() != null && !orderResult.getErrormessage().equals("") && !orderResult.getErrormessage().equals("null")){
								if(orderResult.getRestype() == 2){
									orderMessage = NetPath.repeatOrder;
								}else if(orderResult.getRestype() == 1){
									orderMessage = orderResult.getErrormessage();
								}else if(orderResult.getRestype() == 3){
									orderMessage = orderResult.getErrormessage();
								}
							}
							DataDialog.endIndicator();
							// The relaunched screen gets this result type, so type 2 shows the
							// name input there again.
							toOrderSummitResult();
						}
					}else{
						DataDialog.endIndicator();
						toOrderSummitResult();
					}
					break;	
				case 2 :
					DataDialog.endIndicator();
					// Network failure or an unreadable reply relaunches the screen with a fixed
					// message asking the user to check the network.
					orderMessage = "提交订单失败，请检查网络！";
					toOrderSummitResult();
					break;	
					
				case 3 :
					// Message 3 shows the repeat-order text in the dialog under a "submission
					// failed" title.
					final AddOrderRepeatDialog ard = new AddOrderRepeatDialog(OrderSummitResultActivity.this, null, screenWidth);
					
					ard.forceInflate();
					ard.repeatInfo.setText(NetPath.repeatOrder);
					
					PublicDialog.showDialog(OrderSummitResultActivity.this, ard, "提交失败", screenWidth, 0.0, 0.0);
					break;	
		    }
		}
	};
	
	/**
	 * Inserts the accepted order into ClinetMyOrder with status "N", an empty vouch setting, vouch
	 * price "0" and InvokeState "1". The four columns matched by checkReOrder are written in the
	 * same form, so a later identical resubmission is caught as a repeat.
	 */
	private void saveOrder(){
		
		SqliteOrder dbOpenHelpers = new SqliteOrder(getApplicationContext());

        SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
        
        CheckInDate = CheckInDate.substring(0, 10);
        CheckOutDate = CheckOutDate.substring(0, 10);
        
        // HotelPrice stores the exact total and HotelTotalPrice the rounded one, so 358.6 gives
        // "359". goHotelTime must contain "~", because it is split there: "18:00~20:00" gives
        // "18:00" and "20:00".
        db.execSQL("insert into ClinetMyOrder(OrderId,OrderStatus,HotelName,HotelId,HotelAddress,HotelRoomTypeName,HotelRoomTypeId,HotelPrice,HotelVouchSet,HotelVouchPrice,CheckInDate,CheckOutDate,RoomNum,ContacterName,ContacterPhone,HotelTotalPrice,ArrivalearlyTime,ArrivallateTime,OrderTime,HotelCityName,InvokeState,BrandId,BusinessZoneCode,Category,GoodCommentRate,Distance,DistrictCode,HotelImgUrl,IsSpecialPrice,Latitude,Longitude,LmOriPrice,LocationName,MinimumPrice,ParentCategoryCode,ParentCategoryName,Star,CancelTime) " +
        		"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",new String[]{
        		String.valueOf(orderId),
        		"N",
        		hotelDetails.getHotelName(),
        		hotelDetails.getHotelId(),
        		hotelDetails.getAddress(),
        		roomType.getRoomTypeName(),
        		roomType.getRoomTypeId(),
        		String.valueOf(totalPriceValue),
        		"",
        		"0",
        		CheckInDate + "T00:00:00",
        		CheckOutDate+"T00:00:00",
        		String.valueOf(roomNum),
        		contactername,
        		contactermobile,
        		String.valueOf(Math.round(totalPriceValue)),
        		goHotelTime.substring(0,goHotelTime.indexOf("~")),
        		goHotelTime.substring(goHotelTime.indexOf("~")+1,goHotelTime.length()),
        		PublicMethod.getTimes(),
        		hotelDetails.getCityName(),
        		"1",
        		String.valueOf(hotelItem.getBrandId()),hotelItem.getBusinessZoneCode(),
        		String.valueOf(hotelItem.getCategory()),hotelItem.getGoodCommentRate(),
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
        		orderResult.getCanceltime()});
        
        db.close();
	}
	
	/**
	 * Builds the details screen's extras from this screen's fields and the server result.
	 */
	private void toOrderSummitDetails(){
		
		Intent intentSummit = new Intent(this, OrderSummitDetailsActivity.class);
		intentSummit.putExtra("isSecond", "frist");
		intentSummit.putExtra("HotelCity", hotelDetails.getCityName());
		
		intentSummit.putExtra("HotelId", hotelDetails.getHotelId());
		intentSummit.putExtra("RoomTypeId", roomType.getRoomTypeId());
		intentSummit.putExtra("RoomTypeName", roomType.getRoomTypeName());
		intentSummit.putExtra("rateplanid", String.valueOf(roomType.getRatePlanId()));
		intentSummit.putExtra("checkindate", CheckInDate + "T00:00:00");	
		intentSummit.putExtra("checkoutdate", CheckOutDate + "T00:00:00");	
		intentSummit.putExtra("roomamount", roomNum);	
		// The arrival times join the 10-character check-in date, "T", the time from goHotelTime
		// and ":00". For example, "18:00" becomes that date followed by "T18:00:00".
		intentSummit.putExtra("arrivalearlytime", CheckInDate + "T" + goHotelTime.substring(0,goHotelTime.indexOf("~")) + ":00");
		intentSummit.putExtra("arrivallatetime", CheckInDate + "T" + goHotelTime.substring(goHotelTime.indexOf("~")+1,goHotelTime.length()) + ":00");
		intentSummit.putExtra("totalprice", totalPriceValue);	
		
		// The name the order was sent under (the page's field or the repeat dialog's).
		intentSummit.putExtra("contactername", contactername);
		intentSummit.putExtra("contactermobile", contactermobile);
		
		intentSummit.putExtra("address", hotelDetails.getAddress());	
		intentSummit.putExtra("HotelName", hotelDetails.getHotelName());	
		intentSummit.putExtra("price", String.valueOf(roomType.getAveragePrice()));	
		intentSummit.putExtra("cacelTime", cacelTime);	
		intentSummit.putExtra("orderId", orderId);
		intentSummit.putExtra("goHotelTime", goHotelTime);
	
		startActivity(intentSummit);
		
	}
	
	/**
	 * Relaunches this same activity with the current order state, message, rewritten body and
	 * result type. The running instance is not finished here, so it stays beneath the new one.
	 */
	private void toOrderSummitResult(){
		
		Intent intentSummit = new Intent(this, OrderSummitResultActivity.class);
		intentSummit.putExtra("roomType", roomType);
		intentSummit.putExtra("hotelDetails", hotelDetails);
		intentSummit.putExtra("hotelItem", hotelItem);	
		intentSummit.putExtra("checkindate", CheckInDate + "T00:00:00");	
		intentSummit.putExtra("checkoutdate", CheckOutDate + "T00:00:00");
		intentSummit.putExtra("roomNum", roomNum);
		intentSummit.putExtra("arrivalearlytime", CheckInDate + "T" + goHotelTime.substring(0,goHotelTime.indexOf("~")) + ":00");
		intentSummit.putExtra("arrivallatetime", CheckInDate + "T" + goHotelTime.substring(goHotelTime.indexOf("~")+1,goHotelTime.length()) + ":00");
		intentSummit.putExtra("totalprice", totalPriceValue);	
		
		intentSummit.putExtra("price", String.valueOf(roomType.getAveragePrice()));	
		intentSummit.putExtra("cacelTime", cacelTime);	
		intentSummit.putExtra("orderId", orderId);
		intentSummit.putExtra("goHotelTime", goHotelTime);
		intentSummit.putExtra("orderMessage", orderMessage);
		intentSummit.putExtra("allParam", allParam);
		// no order result yet when the request failed before a response arrived
		intentSummit.putExtra("restype", orderResult != null ? orderResult.getRestype() : -1);
		startActivity(intentSummit);
		
	}
		
}
