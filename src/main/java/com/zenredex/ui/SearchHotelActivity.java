/*
 * A hotel-search form where the user picks a city, a position, a check-in date and a number of
 * nights, then starts a search. Pressing search saves the chosen position into a history table on
 * a worker thread, then posts arg1=2 to the handler. On the main thread the handler either opens
 * the results list or, when offline, opens the dialer. Tapping the position row runs a
 * worker-thread query of position types and posts arg1=1, which opens PositionSetDialog. Picker
 * results come back through onActivityResult, keyed by resultCode: 100 for the date, 600 for the
 * city, 700 for the position. The static User fields carry the selection between screens.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.calendar.DateWidget;
import com.zenredex.db.PositonDBManager;
import com.zenredex.db.SqliteHistoryPosition;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.PublicMethod;
import com.zenredex.view.GetWeatherView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHotelActivity extends Activity implements View.OnClickListener{

	private LinearLayout searchBtn;
	private TextView searchBtnText;
	private TextView city_content,position_content,date_content,date_day_content;
	private TextView toastInfo;
	private LinearLayout weatherView;
	private LinearLayout weatherLayout;
	private List<Map<String,String>> positionMap=new ArrayList<Map<String,String>>();
	/**
	 * Starts empty and is filled either from User_city in setData or from the city picker result;
	 * it is passed to the results list.
	 */
	private String citycode="";
	/**
	 * Check-in date as a yyyy-MM-dd string; it feeds the weather view, the date picker and the
	 * check-out calculation.
	 */
	private String inDate;
	private Date CheckInDate ;
	private Date CheckOutDate ;
	/**
	 * Cleared in onDestroy so a position lookup thread that starts afterwards returns before
	 * opening the database; a thread already past that check still posts its message.
	 */
	private boolean runGetPositionType=true;

	@Override
	protected void onDestroy() {
		runGetPositionType=false;
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		try {
			// The placeholder text stands for "nothing chosen", and setData writes it on creation,
			// so the label only changes once the picker has stored a real position.
			if(User.User_position!=null && User.User_position!="" && !User.User_position.equals("酒店名/位置/商圈")){
				position_content.setText(User.User_position);
			}
		} catch (Exception e) {}
		
		// Connectivity is rechecked on every resume because the handler reads the button label to
		// decide between searching and dialing.
		CheckNet();
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setViewById must run before setData and CheckNet, which write to those views; setData
		// must run before the weather check, because it fills city_content and inDate.
		setContentView(R.layout.search_hotel);
		NetPath.activityList.add(this);
		setViewById();
		setWidgetSize();
		setTitle();
		searchBtn.setOnClickListener(this);
		setData();
		CheckNet();
		
		// The weather panel is added only when a city is already known; later results replace it
		// through remove and add.
		if(!city_content.getText().toString().equals("")){
			weatherView = new GetWeatherView(getApplicationContext(), inDate,"查找酒店",city_content.getText().toString());
			weatherLayout.addView(weatherView);
		}
	}



	private void setViewById() {
		searchBtn = (LinearLayout) findViewById(R.id.searchBtn);
		searchBtnText = (TextView) findViewById(R.id.searchBtnText);
		RelativeLayout cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		RelativeLayout positionLayout = (RelativeLayout) findViewById(R.id.position_layout);
		RelativeLayout dateLayout = (RelativeLayout) findViewById(R.id.data_layout);
		city_content=(TextView) findViewById(R.id.city_content);
		position_content=(TextView) findViewById(R.id.position_content);
		date_day_content=(TextView) findViewById(R.id.date_day_content);
		date_content=(TextView) findViewById(R.id.date_content);
		toastInfo=(TextView) findViewById(R.id.toastInfo);
		weatherLayout=(LinearLayout) findViewById(R.id.weatherLayout);
		cityLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		
	}
	
	private int getScreenWidth(){
		int screenWidth; 
        
		DisplayMetrics dm= new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels; 
        return screenWidth;
	}


	private void setWidgetSize() {
		// Half the screen width, with a height of 45dp converted to pixels.
		int btnWidth=getScreenWidth()/2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth, PublicMethod.Dp2Px(getApplicationContext(), 45));
	}	
	
	private void setTitle(){
		TextView textTitle=(TextView)findViewById(R.id.top_title);
		textTitle.setBackgroundResource(R.drawable.txt_search_name);
		ImageView user_info=(ImageView)findViewById(R.id.user_info);
		ImageButton phone_book=(ImageButton)findViewById(R.id.phone_book);
		phone_book.setVisibility(View.VISIBLE);
		user_info.setOnClickListener(this);
		phone_book.setOnClickListener(this);
	}
	
	/**
	 * Default stay is today with one night: check-in uses offset 0 and check-out offset 1,
	 * matching the nights count of "1" written below.
	 */
	private void setData() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		inDate=simpleDateFormat.format(calendar.getTime());
		date_content.setText(simpleDateFormat.format(calendar.getTime()));
		CheckInDate =PublicMethod.convertStringToDate(inDate,0);
		CheckOutDate =PublicMethod.convertStringToDate(inDate,1);
		
		date_day_content.setText("1");
		
		try {
			if(User.User_city!=null && User.User_city!="" && city_content.getText().toString().equals("")){
				city_content.setText(User.User_city);
				citycode=PublicMethod.getCityCodeByName(city_content.getText().toString(), this);
			}
		} catch (Exception e) {
			// If resolving the city or its code throws, the field is left for the user to fill,
			// with a prompt as hint.
			city_content.setHint("请输入城市名");
		}
		

		// Resets the shared selection so that a position picked on an earlier visit does not carry
		// into this search.
		User.User_position="酒店名/位置/商圈";
		User.User_selectKey=null;
		User.User_selectType=null;
		User.User_positionLat=null;
		User.User_positionLong=null;
		User.User_positiontype=null;
	}
	
	/**
	 * The button label doubles as state: when offline it becomes NetPath.unNetWork, and handler
	 * case 2 then dials NetPath.phoneNum instead of searching.
	 */
	private void CheckNet() {
		if(!NetUtil.checkNet(getApplicationContext())){
			searchBtnText.setText(NetPath.unNetWork);
			toastInfo.setVisibility(View.VISIBLE);
		}else{
			searchBtnText.setText("搜索酒店");
			toastInfo.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The history write runs off the main thread; both branches post arg1=2, so the search step
	 * follows whether or not a row was saved.
	 */
	private void createPositionHisList() {
		Thread mThread=new Thread(){
			@Override
			public void run() {
		   		// Neither the placeholder nor the "no limit" choice is recorded as history.
		   		if(!User.User_position.equals("酒店名/位置/商圈") && !User.User_position.equals("位置不限")){
	    			
		   			SqliteHistoryPosition dbHelper = new SqliteHistoryPosition(getApplicationContext());
		   			SQLiteDatabase db = dbHelper.getWritableDatabase();
		   			Cursor cursor=null;
		    		
		   			String TypeName="",DataName="",Lat="",Lng="";
		   			
		   			if(User.User_positiontype!=null)TypeName=User.User_positiontype;
		   			if(User.User_position!=null)DataName=User.User_position;
		   			// Looks for an exact match on city, type, empty tag and name; a row is
		   			// inserted only when none matches, so repeated searches keep one entry per
		   			// combination. Lat and Lng are not part of the match.
		   			cursor=db.rawQuery("select   * from HistoryPosition where "
		   					+ " His_CityName=? and "
		   					+ "His_TypeName=? and "
		   					+ "His_TagName=? and His_DataName=?",new String[]{city_content.getText().toString().trim(),TypeName,"",DataName});
		    		if(cursor.getCount()==0){
		    			if(User.User_positionLat!=null)Lat=User.User_positionLat;
		    			if(User.User_positionLong!=null)Lng=User.User_positionLong;
		    			db.execSQL("insert into HistoryPosition(His_CityName,His_TypeName,His_TagName,"
		    					+ "His_DataName,His_Lat,His_Lng) values(?,?,?,?,?,?)", new String[]{city_content.getText().toString().trim(),
		    					TypeName,"",DataName,Lat,Lng});
		    		}
					cursor.close();
					db.close();
					dbHelper.close();

					Message msg=new Message();
					msg.arg1=2;
					handler.sendMessage(msg);
		    	}else{
		    		Message msg=new Message();
					msg.arg1=2;
					handler.sendMessage(msg);
		    	}
		    	
			}
		};
		mThread.start();
	}
	
	
	
	/**
	 * Request codes are passed, but onActivityResult routes by resultCode, so each picker must
	 * return its own code (100, 600, 700).
	 */
	@Override
	public void onClick(View v) {
		Intent intent=null;
		
		switch (v.getId()) {
		case R.id.searchBtn :
			createPositionHisList();
			break;
		case R.id.user_info :
			finish();
			break;
		case R.id.phone_book :
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+NetPath.phoneNum));
			startActivity(intent);
			break;
		case R.id.city_layout :
				intent=new Intent(this,CitySetActivity.class);
				intent.putExtra("activityName", "SearchHotelActivity");
				startActivityForResult(intent, 600);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.position_layout :
			// Position types are stored per city, so a city is required before the lookup.
			if(city_content.getText().toString().equals("")){
				Toast.makeText(this, "请输入当前城市名称！", Toast.LENGTH_LONG).show();
			}else{
				getPositionType(city_content.getText().toString()); 
			}
			break;
			
		case R.id.data_layout :
			intent=new Intent(this,DateWidget.class);
			intent.putExtra("screenWidth", getScreenWidth());
			intent.putExtra("liveDate", inDate);
			// The nights text is always numeric here, because it is set to "1" in setData or to
			// the picker's liveDay value.
			intent.putExtra("liveDay", Integer.parseInt(date_day_content.getText().toString()));
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		}
	}
	/**
	 * synchronized only guards starting the thread; the query itself runs on the new thread.
	 */
	private synchronized void getPositionType(final String CityName) {
			Thread mThread=new Thread() {
				@Override
				public void run() {
					if(!runGetPositionType)return;
					PositonDBManager dbm=new PositonDBManager(SearchHotelActivity.this);
	           
					dbm.openDatabase();
					SQLiteDatabase db=dbm.getDatabase();
					
					// A fresh list is built on each run and sent with arg1=1, so the dialog gets
					// the list of the lookup whose message arrives.
					List<Map<String,String>> rows=new ArrayList<Map<String,String>>();
					 String sql="select distinct TypeName from Position where CityName=?   order by TypeName ";
					 Cursor cursor=null;
					 Map<String,String> map=null;
					try {
						cursor = db.rawQuery(sql, new String[]{CityName});
						 cursor.moveToFirst();
						 for(int i=0;i<cursor.getCount();i++){
							 map=new HashMap<String,String>();
							 // Empty type names and the "品牌" type are skipped, though the cursor
							 // still advances for them.
							 if(!cursor.getString(cursor.getColumnIndex("TypeName")).equals("") && !cursor.getString(cursor.getColumnIndex("TypeName")).equals("品牌")){
								 map.put("TypeName", cursor.getString(cursor.getColumnIndex("TypeName")));
								 map.put("CityName",CityName);
								 map.put("TagName", "");
								 System.out.println("typename"+cursor.getString(cursor.getColumnIndex("TypeName")));
								 rows.add(map);
							 }
							 
							 cursor.moveToNext();
						 }
					} catch (Exception e) {
					}
					// The cursor and database are closed whether or not the query threw; rows may
					// then be partial or empty, and the dialog still opens.
					if(cursor!=null)cursor.close();

					dbm.closeDatabase();
					if(db!=null)db.close();
						Message msg=new Message();
						msg.obj=rows;
						msg.arg1=1;
						handler.sendMessage(msg);
				}
			};
			mThread.start();
	}
		
	// arg1: 1 opens the position picker, 2 runs the search, 3 reports a save error
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent=null;
			switch (msg.arg1) {
			// msg.obj is the list built by getPositionType; the dialog's key tells it which map
			// field to show.
			case 1:
				intent=new Intent(SearchHotelActivity.this,PositionSetDialog.class);
				intent.putExtra("city", city_content.getText().toString());
				intent.putExtra("positionMap", (Serializable) msg.obj);
				intent.putExtra("key", "TypeName");
				intent.putExtra("num",1);
				SearchHotelActivity.this.startActivityForResult(intent, 700);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2:
				// The offline label set by CheckNet sends the user to the dialer instead of a
				// search.
				if(searchBtnText.getText().toString().equals(NetPath.unNetWork)){
				   	Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+NetPath.phoneNum));
					startActivity(in);
				}else{
					if(!city_content.getText().toString().trim().equals("")){
						// Network is checked again at search time, since it may have dropped after
						// the last CheckNet.
						if(NetUtil.checkNet(getApplicationContext())){
							intent=new Intent(SearchHotelActivity.this,SearchHotelListActivity.class);
							intent.putExtra("CheckInDate", CheckInDate);
							intent.putExtra("CheckOutDate", CheckOutDate);
							intent.putExtra("city", city_content.getText().toString());
							intent.putExtra("citycode", citycode);
							intent.putExtra("position", position_content.getText().toString());
							intent.putExtra("day", date_day_content.getText().toString());
							
							startActivity(intent);
						}else{
							Toast.makeText(SearchHotelActivity.this, "网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(SearchHotelActivity.this, "请输入当前城市名称！", Toast.LENGTH_LONG).show();
					}
				}
				
				break;
			case 3:
				Toast.makeText(SearchHotelActivity.this, "保存记录出错", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Missing extras default to 0; month is passed straight to Calendar.MONTH, which is
		// zero-based, so the picker must send 0 to 11.
		if(resultCode==100){
			    int year=data.getIntExtra("year", 0);
			    int month=data.getIntExtra("month", 0);
			    int day=data.getIntExtra("day", 0);
			    Calendar calendar=Calendar.getInstance();
			    calendar.set(Calendar.YEAR, year);
			    calendar.set(Calendar.MONTH, month);
			    calendar.set(Calendar.DAY_OF_MONTH, day);
			    
			    

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			date_content.setText(simpleDateFormat.format(calendar.getTime()));
			inDate=simpleDateFormat.format(calendar.getTime());
			CheckInDate=calendar.getTime();
			
			// If the picker omits liveDay, the stay falls back to one night.
			date_day_content.setText(String.valueOf(data.getIntExtra("liveDay", 1)));
			weatherLayout.removeView(weatherView);
			
			weatherView = new GetWeatherView(getApplicationContext(), inDate,"查找酒店",city_content.getText().toString());
			weatherLayout.addView(weatherView);
	}

			// Runs for every result code and recomputes check-out from inDate and the nights
			// count; with 3 nights the offset is 3. For city and position results both inputs are
			// unchanged.
			CheckOutDate=PublicMethod.convertStringToDate(inDate,Integer.parseInt(date_day_content.getText().toString()));
		// Positions belong to a city, so a new city clears both the label and the shared User
		// selection, back to the placeholder.
		if(resultCode==600){
			String city=data.getStringExtra("cityname");
			citycode=data.getStringExtra("citycode");
			
			city_content.setText(city);
			position_content.setHint("酒店名/位置/商圈");
			position_content.setText("");
			
			User.User_position="酒店名/位置/商圈";
			User.User_selectKey=null;
			User.User_selectType=null;
			User.User_positionLat=null;
			User.User_positionLong=null;
			User.User_positiontype=null;


			weatherLayout.removeView(weatherView);
			weatherView = new GetWeatherView(getApplicationContext(), inDate,"查找酒店",city_content.getText().toString());
			weatherLayout.addView(weatherView);
		}else if(resultCode==700){
			String position=data.getStringExtra("position");
			position_content.setText(position);

		}
				
	}
	
	

}
