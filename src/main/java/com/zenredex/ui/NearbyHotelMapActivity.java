/*
 * Shows hotels on a map around the device's located position, a point-of-interest search result or
 * a long-pressed map point, and lets the user filter, list and open them. onCreate wires the views
 * and the map, then getLocationInfoThread waits until User holds a location, and locationHandler
 * centres the map and calls searchHotelZJ. Its worker thread fills allHotelItemList and posts an
 * outcome code to handler. On success handler picks a distance bucket, and drawOverlay filters and
 * orders the hotels and adds one price marker view per hotel, tagged with its index for onClick.
 * Two watchdog runnables count seconds up to NetPath.seconds and post a timeout code unless their
 * flags are cleared first, and onActivityResult applies choices from the date, filter and list
 * screens and redraws the markers.
 */
package com.zenredex.ui;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MapView.LayoutParams;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.zenredex.adapter.DistanceGdAdapter;
import com.zenredex.calendar.DateWidget;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//附近的酒店
public class NearbyHotelMapActivity extends MapActivity implements View.OnClickListener {
	private Button searchBtn;
	private TextView distance;
	private EditText searchKey;
	/**
	 * All four bottom-bar layouts share this activity as their click listener, so onClick tells
	 * them apart by view id.
	 */
	private LinearLayout listBtnLayout,distanceBtnLayout,locationBtnLayout,dateBtnLayout;
	private LinearLayout selectLayout;
	private SeekBar distanceBar;
	private Button distanceSureBtn;
	
	/**
	 * Both dates start from PublicMethod.getTime in onCreate, with check-out one day later;
	 * onActivityResult rewrites them, and the date-screen branch formats check-in as yyyy-MM-dd.
	 */
	private String CheckInDate,CheckOutDate;
	private int screenWidth;
	private Context thisContext;
	private Message msg;
	private LocationClient mLocClient;
	private MapController mapController;
	/**
	 * Set by locationHandler once User holds a location, and used as the spot for the location
	 * marker.
	 */
	private GeoPoint currentPoint;
	private LocationApp app;
	//定位  start
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	//定位 end
	private long longPressTime;
	MKSearch mSearch = null;
	/**
	 * Filled from the reverse-geocode result in onGetAddrResult and passed to the list screen
	 * under the key "address".
	 */
	private String address = "";
	/**
	 * After a location arrives, weidu holds User.User_Lat and jindu holds User.User_Long.
	 * locationRunnable treats weidu still being 0 at its deadline as a failed location.
	 */
	private double jindu = 0,weidu = 0;
	/**
	 * Empty until onGetAddrResult accepts an address, and reset to empty on relocation;
	 * onGetAddrResult only updates the search box while this is empty.
	 */
	private String addressValue ="";
	/**
	 * A nonzero search_weidu makes searchHotelZJ query around search_weidu and search_jindu
	 * instead of the located point. They are set by a point-of-interest popup tap or a long press,
	 * and search_weidu is reset to 0 on relocation.
	 */
	private double search_weidu=0,search_jindu=0;
	/**
	 * Static and replaced by a new list, not cleared, before each new search, because
	 * searchHotelZJ appends into whichever list object it captured when it was called.
	 */
	public static List<HotelItem> allHotelItemList;
	/**
	 * Number of nights, kept as a string and parsed with Integer.parseInt before it is sent to the
	 * date screen.
	 */
	private String liveDay = "1";
	/**
	 * Set from the server's ErrorMessage just before handler receives code 3, which shows it in a
	 * dialog.
	 */
	private String errorMessage = "";
	/****************存储请求酒店返回的对象****************/
	public static int HotelCount = 0;
	public JSONObject searchJson;
	/**
	 * Reset to 0 before each new search and incremented after each successful reply.
	 */
	private int pageIndex = 0;
	Dialog mpDialog;
	private Vibrator mVibrator = null;
	/**
	 * Keeps the polling loop in getLocationInfoThread running. It is cleared when a location is
	 * found or in onDestroy, and set again before a relocation.
	 */
	private boolean locationFlag = true;
	static MapView mMapView=null;
	private Drawable location_marker;//定位的marker
	public static Drawable marker;//显示酒店的marker
	private Drawable search_marker;//搜索的marker
	//弹出窗口
	static View popView;
	static LinearLayout frameLayout;
	static TextView tv_pop_title;
	static TextView tv_pop_content;
	static View search_popView;
	static FrameLayout search_frameLayout;
	static TextView search_tv_pop_title;
	static TextView search_tv_pop_content;
	//定位坐标数组
	private List<GeoPoint> searchPtList;
	/**
	 * Filled in onGetPoiResult and read when a place popup is tapped, to take the new search
	 * centre.
	 */
	GeoPoint []search_point = new GeoPoint[50];//搜索得到的点
	private String []search_address = new String[50];//搜索得到的地址
	/**
	 * Decides what searchBtn does: true runs a place search, false clears the box. Text changes
	 * after the first one set it back to true.
	 */
	private boolean isSearch = false;
	//偏差
	double logdeviation = 1.0000568461567492,latdeviation = 1.0002012762190962;
	/**
	 * Raw reply text of the last hotel request. It is reset to "" before each search, and
	 * searchRunnable counts null or "" at its deadline as no reply.
	 */
	private String result = "";
	/**
	 * The first text change in the search box is skipped. Later changes switch searchBtn into
	 * search mode.
	 */
	private boolean isFirstOpen = true;
	/**
	 * While true, the first message handler receives stores allHotelItemList in
	 * User.User_locationSearch. Since searchHotelZJ appends into that same list object, the stored
	 * list holds the first location's hotels, which locationBtnLayout later reuses without a new
	 * request.
	 */
	private boolean isFirstSearch = true;
	/**
	 * These flags stop the two watchdog loops. isRunSearchThread also gates code 6, so a timeout
	 * that fires after a search has finished shows nothing.
	 */
	private boolean isRunLocationThread = true;
	private boolean isRunSearchThread = true;
	/**
	 * True when hotels are searched around the located point, false for a place or long-press
	 * centre; passed on to the list screen.
	 */
	private boolean isLocateSearch = true;
	//筛选的参数
	private String selectBrandName = "",selectLowPrice = "0",selectHighPrice = String.valueOf(Integer.MAX_VALUE);
	/**
	 * 0 means no category filter, 12 keeps hotels whose category is below 3, and any other value
	 * keeps only hotels with exactly that category.
	 */
	private int selectStar=0;	
	/**
	 * Holds every marker view added to mMapView, for hotels and places alike; the redraw paths
	 * loop over it to remove them from the map before drawing again.
	 */
	private List<View> markerView = new ArrayList<View>();
	/**
	 * The filtered and ordered list the hotel markers were drawn from. Marker tags and the popup
	 * tag are positions in this list, so onClick reads hotels from it by those indexes.
	 */
	private List<HotelItem>distanceHotelItemList;
	/**
	 * Watchdog for locating. It sleeps one second per pass, and at the pass where time equals
	 * NetPath.seconds it posts code 5 if weidu is still 0. On the next pass time is no longer
	 * below the limit and the thread returns, so it posts at most once.
	 */
	Runnable locationRunnable = new Runnable(){
		public void run() {
			long time = 0;
			while(isRunLocationThread){
				if(time < NetPath.seconds){
					try {
						Thread.sleep(1000);
						time++;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Checked right after the increment, so the timeout fires after exactly
					// NetPath.seconds sleeps, not one later.
					if(time==NetPath.seconds&&weidu==0){
						//动画图如果没有消失，就结束掉
						Message message = new Message();
						message.arg1 = 5;
						handler.sendMessage(message);
					}
				}else{
					return;
				}
			}
		}
	};
	/**
	 * Runs on the main thread. Code 1 means User already holds an address and latitude. Degrees
	 * become integer microdegrees for GeoPoint, so 31.2304 becomes 31230400.
	 */
	Handler locationHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:
					currentPoint=new GeoPoint((int)(User.User_Lat*1E6),(int)(User.User_Long*1E6));
					mapController.animateTo(currentPoint);
					searchKey.setText(User.User_address);
					drawLocation(currentPoint);
					weidu =User.User_Lat;
					jindu = User.User_Long;
					// The location watchdog is stopped and the search watchdog is started before
					// the request. result is reset so the new watchdog sees no reply yet, and
					// DataDialog.dialog is nulled because drawOverlay only draws while it is null.
					isRunLocationThread  = false;
					isRunSearchThread = true;
					sleepThread = new Thread(searchRunnable);
					sleepThread.start();
					result = "";
					DataDialog.dialog = null;
					searchHotelZJ();
					break;
				default:break;
			}
		}};
		/**
		 * Main-thread receiver for worker outcomes, keyed by arg1: 1 success, 2 no hotels, 3
		 * server error text, 5 location timeout, 6 search timeout, 7 failed or unreadable reply, 8
		 * a non-network error dialog. Each case ends the busy indicator, and the error cases
		 * replace any open DataDialog with a message dialog.
		 */
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(isFirstSearch){
					isFirstSearch = false;
					User.User_locationSearch = allHotelItemList;
				}
				switch (msg.arg1) {
				case 1:
				// The radius label comes from the 30th hotel, or from the last one if fewer came
				// back. The request asks for distance-ascending order, and the distance is rounded
				// up to the next 1000 up to 5000. For example, a 30th hotel at 2350 gives "3000米".
				// A distance of 0 or above 5000 leaves "0米".
				int distanceRange = 0;	
				if(allHotelItemList.size()>0){
					int x = allHotelItemList.size()>30?29:allHotelItemList.size()-1;
					if(allHotelItemList.get(x).getDistance()>0&&allHotelItemList.get(x).getDistance()<=1000){
						distanceRange = 1000;
					}
					if(allHotelItemList.get(x).getDistance()>1000&&allHotelItemList.get(x).getDistance()<=2000){
						distanceRange = 2000;
					}
					if(allHotelItemList.get(x).getDistance()>2000&&allHotelItemList.get(x).getDistance()<=3000){
						distanceRange = 3000;
					}
					if(allHotelItemList.get(x).getDistance()>3000&&allHotelItemList.get(x).getDistance()<=4000){
						distanceRange = 4000;
					}
					if(allHotelItemList.get(x).getDistance()>4000&&allHotelItemList.get(x).getDistance()<=5000){
						distanceRange = 5000;
					}
					distance.setText(distanceRange+"米");
					// At most 30 markers are drawn on a fresh result. The filter panel and the
					// list screen redraw with up to 100.
					drawOverlay(30);
				}
					// Marks the search as finished so a later watchdog deadline does not show the
					// timeout dialog.
					isRunSearchThread = false;
					DataDialog.endIndicator();
					break;
				case 2:
					DataDialog.endIndicator();
					break;
				case 3:
					DataDialog.endIndicator();
					if(DataDialog.dialog!=null){
						DataDialog.dialog.dismiss();
					}
					DataDialog.NoDataDialog(errorMessage, thisContext, screenWidth,"NearbyHotelMapActivity");
					break;
				case 5:
					DataDialog.endIndicator();
					if(DataDialog.dialog!=null){
						DataDialog.dialog.dismiss();
					}
					DataDialog.NoDataDialog("换个关键字，找不到这个位置！", thisContext, screenWidth,"NearbyHotelMapActivity");
					break;
				case 6:
					// Only shown while the search still counts as running; a success or a left
					// screen has cleared the flag by then.
					if(isRunSearchThread){
						DataDialog.endIndicator();
						if(DataDialog.dialog!=null){
							DataDialog.dialog.dismiss();
						}
						DataDialog.NoDataDialog("抱歉，网络不给力，没有请求到酒店！", thisContext, screenWidth,"NearbyHotelMapActivity");
					}
					break;
				case 7:
					DataDialog.endIndicator();
					if(DataDialog.dialog!=null){
						DataDialog.dialog.dismiss();
					}
					DataDialog.NoDataDialog("网络不给力，稍后请重试！", thisContext, screenWidth,"NearbyHotelMapActivity");
					break;
				case 8:
					DataDialog.endIndicator();
					if(DataDialog.dialog!=null){
						DataDialog.dialog.dismiss();
					}
					DataDialog.NoDataDialog("非网络问题错误", thisContext, screenWidth,"NearbyHotelMapActivity");
					break;
				}
			}
		};
		/**
		 * The most recent search watchdog thread. It is replaced on each search and stops by
		 * itself when isRunSearchThread clears or its time runs out.
		 */
		private Thread sleepThread ;
		
		 /**
		  * Same one-second counting as locationRunnable, but at the NetPath.seconds deadline it
		  * checks whether result is still null or empty and posts code 6.
		  */
		 Runnable searchRunnable = new Runnable(){
			public void run() {
				long time = 0;
				while(isRunSearchThread){
					if(time < NetPath.seconds){
						try {
							Thread.sleep(1000);
							time++;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(time==NetPath.seconds&&(result==null||result.equals(""))){
							//动画图如果没有消失，就结束掉
							Message message = new Message();
							message.arg1 = 6;
							handler.sendMessage(message);
						}
					}else{
						return;
					}
				}
		}};
		/**
		 * Clears every loop flag so the location poller, both watchdogs and any hotel thread not
		 * yet past its runSearchHotel check stop. It empties User.User_locationKey so a later
		 * visit can locate again, and stops the location client if one was obtained.
		 */
		protected void onDestroy() {
			User.User_locationKey="";
			if(mLocClient!=null)
			mLocClient.stop();
			DataDialog.dialog = null;
			isRunLocationThread=false;
			isRunSearchThread = false ;
			locationFlag=false;
			runSearchHotel = false;
			System.out.println("LocationOverlay    onDestroy>>>>>>>>>>>>>>>>");
			super.onDestroy();
		};
		@Override
		protected void onPause() {
			// MobclickAgent记录页面结束
			super.onPause();
			// Umeng page timing; onPause and onResume are paired so each visit is counted once.
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onResume() {
			// MobclickAgent记录页面开始
			super.onResume();
			MobclickAgent.onResume(this);
		}

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     // The order matters. Views are bound before the map setup, allHotelItemList exists before
	     // any search can capture it, mLocClient is fetched before setLocationOption uses it, and
	     // the indicator is shown before locating so that every outcome code has an indicator to
	     // end.
	     setContentView(R.layout.nearby_hotel_map_activity_test);
	     final DisplayMetrics dm = new DisplayMetrics(); 
	     this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	     screenWidth = dm.widthPixels;
	     // Registers this screen in NetPath.activityList alongside the app's other activities.
	     NetPath.activityList.add(this);
	     thisContext = NearbyHotelMapActivity.this;
	     setViewById();
	     setTitle();
	     setWidgetSize();
	     // my_baseinfo supplies My_imeiCode to the hotel request, and my_baseinfo_2 holds the
	     // Map_OpenFirst flag read by getOpenFirst.
	     my_baseinfo=this.getSharedPreferences("fontColor",Context.MODE_PRIVATE);
	     my_baseinfo_2=this.getSharedPreferences("MY_BaseInfo_2",Context.MODE_PRIVATE);
	     User.User_locationKey = "";//代表可以重新定位
	     /****************地位坐标，首次*************/
	     allHotelItemList = new ArrayList<HotelItem>();
	     setFirstView();
	     setMapView();
	     setZoomView();
	     //设置震动
	     mLocClient = ((LocationApp)getApplication()).mLocationClient;
	     mVibrator =(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
	     ((LocationApp)getApplication()).mVibrator = mVibrator;
	     setLocationOption();
	     DataDialog.beginIndicator("努力搜寻中，请稍候", thisContext, screenWidth);
	     getLocationInfoThread();
	     CheckInDate= PublicMethod.getTime();
	     // The default stay is one night: check-out is check-in plus 1 day.
	     CheckOutDate = PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate, 1));
	     searchJson = new JSONObject();
	     // Both popups are inflated once here and moved around the map on each marker tap, not
	     // re-created.
	     popView = getLayoutInflater().inflate(R.layout.popview, null);
	     search_popView = getLayoutInflater().inflate(R.layout.search_popview, null);
	}
	
	/**************************************************
     * @category 设置定位方式
     * **************************************************/
    private void setLocationOption() {
        // Configures the shared location client: GPS allowed, bd09ll coordinates, full address and
        // up to 10 nearby places, a 3000 ms scan span, network first and no cache.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
    	option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setScanSpan(3000);
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setPoiNumber(10);
        option.disableCache(true);
        mLocClient.setLocOption(option);
    }
	/**
	 * If User already holds an address and a nonzero latitude, it posts code 1 straight to
	 * locationHandler. Otherwise it starts the client and polls once a second. On the eleventh
	 * check, with i at 10 after about 10 seconds, it posts code 7 to handler and returns.
	 */
	private void getLocationInfoThread(){
		//如果已经定位成功返回
		 if(!User.User_address.equals("")&&User.User_Lat!=0){
			 Message msg = new Message();
			 msg.arg1 = 1;
			 locationHandler.sendMessage(msg);
		 }else{
			 mLocClient.start();
				new Thread(){
					public void run() {
						int i = 0;
						while(locationFlag){
							// This loop only reads User.User_address and User.User_Lat. When both
							// are set, it stops the client before handing over, so no further
							// scans run.
							if(!User.User_address.equals("")&&User.User_Lat!=0){
								locationFlag=false;
								mLocClient.stop();
								 Message msg = new Message();
								 msg.arg1 = 1;
								 locationHandler.sendMessage(msg);
							}else{
								if(i>=10){
									Message msg = new Message();
									msg.arg1 = 7;
									handler.sendMessage(msg);
									return;
								}
							}
							i++;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								
								e.printStackTrace();
							}
						}
					}
				}.start();
		 }
		
	}
	
	/**
	 * Adds a one-item overlay with location_marker at the point. location_marker gets its bounds
	 * in setMapView, which onCreate runs before any location can arrive.
	 */
	private void drawLocation(GeoPoint currentPoint){
		OverlayItem item = new OverlayItem(currentPoint,"","");
		PositionItemizedOverlayTest positionItemzedOverlay = new PositionItemizedOverlayTest(location_marker,thisContext,currentPoint);
		positionItemzedOverlay.addOverlay(item);
		mMapView.getOverlays().add(positionItemzedOverlay);
		mMapView.invalidate();	
	}
	SharedPreferences my_baseinfo,my_baseinfo_2;
	 private boolean getOpenFirst(){
	        // Defaults to true when the Map_OpenFirst key has never been stored.
	        return my_baseinfo_2.getBoolean("Map_OpenFirst", true);
	    }
	private void setFirstView(){
	}
	/**
	 * The map base class asks this; returning false reports that no route is being shown.
	 */
	protected boolean isRouteDisplayed() {  
        return false;  
   } 	
	/**
	 * Of these callbacks, only the address and place-search results do any work; the others are
	 * empty.
	 */
	class MyMKSearchListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			// A null address result stops the location watchdog, closes any open dialogs and shows
			// a "cannot locate" message instead.
			if(arg0==null){
				if(DataDialog.dialog!=null){
					DataDialog.dialog.dismiss();
				}
				if(mpDialog!=null){
					mpDialog.dismiss();
				}
				isRunLocationThread=false;
				 DataDialog.endIndicator();
				 DataDialog.NoDataDialog("无法定位，稍后请重试！", thisContext, screenWidth,"NearbyHotelMapActivity");
			}else{
				// User.User_address takes every non-null result, but the search box, city and map
				// centre change only for the first usable address, which is when addressValue is
				// still empty and the city is known.
				address = arg0.strAddr.toString();
				User.User_address = address;
				String city=arg0.addressComponents.city;
				if(!address.equals("")&&addressValue.equals("")&&(!city.equals(""))){
					User.User_address = address;
					// The city is cut just before 市, so "上海市" becomes "上海". When 市 is missing,
					// indexOf returns -1 and substring throws, so the catch keeps the full city
					// name.
					try {
						User.User_city = city.substring(0, city.indexOf("市"));
					} catch (Exception e) {
						User.User_city = city;
					}
					addressValue = address;
					searchKey.setText(addressValue);
					mMapView.getController().animateTo(arg0.geoPt);
				}
			}
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {}
		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {}
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {	
			System.out.println("没有运行？？？");
				if (error == 0 && res != null) {
					if (res.getCurrentNumPois() > 0) {
						// A fresh list per result; onClick's search_marker case reads a place's
						// point from it by the marker's tag.
						searchPtList = new ArrayList<GeoPoint>();
						for (int i = 0; i < res.getCurrentNumPois(); i++) {
						String title=String.valueOf(PublicMethod.ascToChar(String.valueOf(PublicMethod.charToAsc("A")+i)));
							// search_point and search_address hold 50 entries, and onClick reads them by
							// the same index.
							search_point[i] = res.getPoi(i).pt;
							search_address[i] = res.getPoi(i).address;
							
							System.out.println(res.getPoi(i).address);
							searchPtList.add(res.getPoi(i).pt);
							View itemView = getLayoutInflater().inflate(R.layout.position_list_map_overlay, null);
							markerView.add(itemView);
							mMapView.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, res.getPoi(i).pt, LayoutParams.CENTER));
							TextView hotelName = (TextView)itemView.findViewById(R.id.search_list_map_hotel_price);
							hotelName.setText(title);
							ImageView markerLayout = (ImageView)itemView.findViewById(R.id.search_marker);
							markerLayout.setTag(i);
							markerLayout.setOnClickListener(NearbyHotelMapActivity.this);
						}
						mMapView.getController().animateTo(res.getPoi(0).pt);
						
						mMapView.invalidate();
						DataDialog.endIndicator();
					}else if (res.getCityListNum()>0) {
						if(DataDialog.dialog!=null){
							DataDialog.dialog.dismiss();
						}
						if(mpDialog!=null){
							mpDialog.dismiss();
						}
						DataDialog.NoDataDialog("换个关键字，找不到这个位置！", NearbyHotelMapActivity.this, screenWidth,"NearbyHotelMapActivity");
						DataDialog.endIndicator();
					}
				} else {
					if(DataDialog.dialog!=null){
						DataDialog.dialog.dismiss();
					}
					if(mpDialog!=null){
						mpDialog.dismiss();
					}
					DataDialog.NoDataDialog("换个关键字，找不到这个位置！", NearbyHotelMapActivity.this, screenWidth,"NearbyHotelMapActivity");
					DataDialog.endIndicator();
				}
		}
		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {}
		}
	class MyMKGeneralListener implements MKGeneralListener{

		@Override
		public void onGetNetworkState(int arg0) {
			
		}

		@Override
		public void onGetPermissionState(int arg0) {
			
		}
	}	
	/**
	 * The BMapManager lives on the application and is created and initialised only once, then
	 * reused by later screens. initMapActivity is called with it before the MapView is looked up.
	 */
	private void setMapView(){
		app=(LocationApp)getApplication();
		if(app.mBMapManager==null){
			app.mBMapManager=new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new LocationApp.MyGeneralListener());
		}
		super.initMapActivity(app.mBMapManager);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mapController=mMapView.getController();
		// The first view starts at zoom level 15 and keeps overlays drawn while zooming.
		mapController.setZoom(15);
		mMapView.setDrawOverlayWhenZooming(true);
		// 图层  显示自己的位置信息   
		mLocationOverlay=new MyLocationOverlay(this,mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		app.mBMapManager.start();
		search_marker = getResources().getDrawable(R.drawable.icon_mark02);
		// Each marker drawable gets bounds equal to its own size, because a Drawable with empty
		// bounds draws nothing on an overlay.
		search_marker.setBounds(0, 0, search_marker.getIntrinsicWidth(), search_marker.getIntrinsicHeight());
		location_marker = getResources().getDrawable(R.drawable.icon_location);
		location_marker.setBounds(0, 0, location_marker.getIntrinsicWidth(), location_marker.getIntrinsicHeight());
		mMapView.invalidate();
	}
	/****************************************************
	 * 缩放
	 */
	private void setZoomView(){
		LinearLayout jian = (LinearLayout) this.findViewById(R.id.search_jianLayout);
		LinearLayout jia = (LinearLayout) this.findViewById(R.id.search_jiaLayout);
		// These listeners replace the ones setWidgetSize set on the same two layouts earlier in
		// onCreate, since a view keeps only one click listener; so these zoom the map, and onClick
		// never sees those ids.
		jian.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mapController.zoomOut();
				
			}
			});
		jia.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mapController.zoomIn();				
			}});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Map state errors are swallowed so that saving the rest of the activity state still
			// completes.
			mMapView.onSaveInstanceState(outState);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			mMapView.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
		
	}
	
    private void setViewById(){
    	searchBtn = (Button) this.findViewById(R.id.searchBtn);
    	distance = (TextView) this.findViewById(R.id.distance);
  	  searchKey=(EditText) this.findViewById(R.id.searchKeyTxt);
    	searchBtn.setOnClickListener(this);
        searchKey.setOnClickListener(this);
        // Only onTextChanged acts; the first change is ignored via isFirstOpen, and any later edit
        // puts the button back into search mode.
        searchKey.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(isFirstOpen){
					isFirstOpen = false;
				}else{
					isSearch = true;
					searchBtn.setText("搜 索" );
				}
			}});

        listBtnLayout = (LinearLayout)this.findViewById(R.id.listBtnLayout);
        distanceBtnLayout = (LinearLayout)this.findViewById(R.id.distanceBtnLayout);
        locationBtnLayout = (LinearLayout)this.findViewById(R.id.locationBtnLayout);
        dateBtnLayout = (LinearLayout)this.findViewById(R.id.dateBtnLayout);
	     
	    listBtnLayout.setOnClickListener(this);
	    distanceBtnLayout.setOnClickListener(this);
	    locationBtnLayout.setOnClickListener(this);
	    dateBtnLayout.setOnClickListener(this);
	    
	    selectLayout=(LinearLayout) this.findViewById(R.id.selectLayout);
	    // The inflated panel stays in selectLayout, and distanceBtnLayout toggles its visibility.
	    selectLayout.addView(addSelectView());
	    
	   GridView distanceGV=(GridView) this.findViewById(R.id.distanceGV);
	   String[] distanceGVText = {"1000m","2000m","3000m","4000m","5000m"};
	   distanceGV.setAdapter(new DistanceGdAdapter(this,distanceGVText));
	   
	   distanceBar=(SeekBar) this.findViewById(R.id.distanceBar);
	   // The bar runs 0 to 100 and starts at 50, which distanceSureBtn maps to "3000米" because 50
	   // falls in 41 to 60.
	   distanceBar.setMax(100);
	   distanceBar.setProgress(50);
	   
	   distanceSureBtn=(Button) this.findViewById(R.id.distanceSureBtn);
	   distanceSureBtn.setOnClickListener(this);
  }
    
  private View addSelectView(){
	  return LayoutInflater.from(this).inflate(R.layout.nearby_map_distance_view, null);
  }
  
  //处理tab 搜索按键，执行搜索
  void SearchButtonProcess(View v) {
    // 处理搜索按钮响应
      if (searchBtn.equals(v) && !searchKey.getText().toString().trim().equals(""))
      {
          // A new MKSearch is made per press and bound to the app's map manager, so setMapView
          // must have run. Results come back through MyMKSearchListener.onGetPoiResult, searched
          // within User.User_city.
          MKSearch mkSearch = new MKSearch();
          mkSearch.init(app.mBMapManager, new MyMKSearchListener());
          mkSearch.poiSearchInCity(User.User_city, searchKey.getText().toString());
       }
  }
  private void setTitle(){
		ImageView user_info=(ImageView) this.findViewById(R.id.user_info);		
		user_info.setOnClickListener(this);
	}
  /**
   * The button size is one eleventh of the screen width, and the background adds 15dp; on a 1080
   * px screen that is 98 px plus 15dp.
   */
  private void setWidgetSize(){
        int btnWidth = screenWidth/11;
        int bgWidth = btnWidth + PublicMethod.Dp2Px(getApplicationContext(), 15);
        LinearLayout search_jianLayout=(LinearLayout) this.findViewById(R.id.search_jianLayout);
        LinearLayout search_jiaLayout=(LinearLayout) this.findViewById(R.id.search_jiaLayout);
        search_jianLayout.setOnClickListener(this);
        search_jiaLayout.setOnClickListener(this);
        new LinearLayout.LayoutParams(bgWidth,bgWidth);
    }
  	/**
  	 * Cleared in onDestroy so a hotel thread that has not yet started its run returns without
  	 * making a request.
  	 */
  	private boolean runSearchHotel = true;
	/**
	 * Requests hotels within 5000 m of the current or searched point on a worker thread and
	 * reports to handler. Results are appended to the allHotelItemList of the call, so callers
	 * reset that list before a new search and a late reply stays out of the newer list. Nothing is
	 * done once runSearchHotel is false.
	 */
	private void searchHotelZJ(){
		final List<HotelItem> searchList = allHotelItemList;
		new Thread(){
			public void run() {
				Message msg;
				if(!runSearchHotel){
					return;
				}
				String ClientVersion = PublicMethod.getAppVersionCode(thisContext);
				String ImeiCode = my_baseinfo.getString("My_imeiCode", "");
				String ChannelId = NetPath.channelId;
				// One request fetches up to 100 hotels within 5000 m, nearest first.
				int pageSize = 100;
				double jin,wei;
				
				// search_weidu equal to 0 means no searched or pressed centre, so the located
				// coordinates are used.
				if(search_weidu==0){//不是搜索坐标
					jin = jindu;
					wei = weidu; 
				}else{//是搜索坐标
					jin = search_jindu;
					wei = search_weidu; 
				}
				String param = "&OrderType=DistanceAsc&Distance=5000&Lat=" + wei 
						+ "&Long="+ jin + "&PageIndex=0&pagesize="+pageSize+"&ClientType="
						+NetPath.ClientType + "&ChannelType="+NetPath.ChannelType + "&ClientVersion="+ClientVersion
						+"&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())
						+"&ImeiCode="+ImeiCode+"&ChannelId="+ChannelId;
				try {
					URL url = new URL(NetPath.GetHotelUrlTest);    
					result = SoapUtil.getSoapResult(NetPath.GetHotelsByLocation+param, url);
					// A null reply is reported as code 7, the same as a failed request.
					if(result==null){
						msg=new Message();
						msg.arg1=7;
						handler.sendMessage(msg);
					}else{
						List<HotelItem> hotelItemList = new ArrayList<HotelItem>();
						HotelItem hotelItem;
						// If IsError is false and TotalCount is nonzero, HotelList is parsed. Only
						// MinimumPrice may be missing, and it falls back to 0. Any other missing
						// or mistyped field throws and leads to code 7, and because addAll runs
						// after the loop, nothing from that reply is kept.
						JSONObject obj = new JSONObject(result);
						boolean IsError = obj.getBoolean("IsError");
						if(!IsError){
							HotelCount = obj.getInt("TotalCount");
							if(HotelCount!=0){
								JSONArray arr = (JSONArray)obj.get("HotelList");
								for(int i =0;i<arr.length();i++){
									JSONObject item = (JSONObject)arr.get(i);
									hotelItem = new HotelItem();
									/**
									 * 对于无数据的酒店，项目中加入了无数据处理解析
									 */							
									try {
										hotelItem.setMinimumPrice(item.getDouble("MinimumPrice"));
									} catch (Exception e) {
										hotelItem.setMinimumPrice(0);
									}
									hotelItem.setAddress(item.get("Address").toString());
									hotelItem.setDistance(item.getInt("Distance"));
									hotelItem.setDistrictCode(item.getString("DistrictCode"));
									hotelItem.setCategory(item.getInt("Category"));
									hotelItem.setHotelId(item.getString("HotelId"));
									hotelItem.setHotelName(item.getString("HotelName"));
									hotelItem.setLatitude(item.getDouble("Latitude"));
									hotelItem.setLongitude(item.getDouble("Longitude"));
									hotelItem.setHotelImgUrl(item.getString("HotelImgUrl"));
									hotelItem.setStar(item.getString("Star"));
									hotelItem.setBrandId(item.getInt("BrandId"));
									hotelItem.setCityCode(item.getString("CityCode"));
									hotelItem.setCitName(PublicMethod.getCityNameByCode(item.getString("CityCode"), thisContext));
									String goodCommentRate = "暂无点评";
									try {
										// If either count is 0 or missing, the text stays "暂无点评".
										// Otherwise the share of comments that are not bad is
										// formatted to one decimal: a total of 40 with 3 bad gives
										// 37 / 40 × 100 = 92.5, so "好评 92.5%".
										if(item.getInt("CommentBad")==0||item.getInt("CommentTotal")==0){
											goodCommentRate = "暂无点评";
										}else{
											NumberFormat formatter = new DecimalFormat("0.0");
											String rate=formatter.format((item.getInt("CommentTotal") - item.getInt("CommentBad"))/(double)(item.getInt("CommentTotal"))*100);
											goodCommentRate = "好评 "+rate+"%" ;
										}
									} catch (Exception e) {
									}
									hotelItem.setGoodCommentRate(goodCommentRate);
									hotelItemList.add(hotelItem);
								}	
								// Appends to the list captured at the start of the call, then
								// posts code 1.
								searchList.addAll(hotelItemList);
								pageIndex++;
								isRunSearchThread = false;
								msg = new Message();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}else{
								msg = new Message();
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}else{
							errorMessage = obj.getString("ErrorMessage");
							msg = new Message();
							msg.arg1 = 3;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception, whether from the network or from JSON parsing, is reported as
					// code 7.
					msg = new Message();
					msg.arg1 = 7;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Draws only while DataDialog.dialog is null. It filters with selectByDistance, orders the
	 * first length hotels with sortByLookDistance, and adds one price marker per hotel up to
	 * length, each image tagged with its index. Any exception is printed so that a bad item ends
	 * the drawing without crashing the screen.
	 */
	private void drawOverlay(int length){
		try {
			
			if(DataDialog.dialog == null){
				distanceHotelItemList = new ArrayList<HotelItem>();
				distanceHotelItemList= selectByDistance();
				distanceHotelItemList = sortByLookDistance(distanceHotelItemList, length);
				try {
					if(distanceHotelItemList==null){
						return;
					}
					if(distanceHotelItemList.size()==0){
						return ;
					}
				} catch (Exception e) {
					return;
				}
				
				if(distanceHotelItemList.size()<length){
						length = distanceHotelItemList.size();
			    }
				
				for(int i=0;i<length;i++){		    			
							GeoPoint point = new GeoPoint((int)(distanceHotelItemList.get(i).getLatitude()*1E6),(int)(distanceHotelItemList.get(i).getLongitude()*1E6));
							View itemView = getLayoutInflater().inflate(R.layout.hotel_list_map_overlay, null);
							markerView.add(itemView);
					    	mMapView.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point, LayoutParams.CENTER));
					    	TextView hotelPrice = (TextView)itemView.findViewById(R.id.hotel_list_map_hotel_price);
					    	// The price is the double's text without its last two characters, so
					    	// 199.0 is shown as "￥199".
					    	hotelPrice.setText("￥"+String.valueOf(distanceHotelItemList.get(i).getMinimumPrice()).substring(0, String.valueOf(distanceHotelItemList.get(i).getMinimumPrice()).length()-2));
					    	ImageView markerLayout = (ImageView)itemView.findViewById(R.id.marker);
					    	markerLayout.setTag(i);
					    	markerLayout.setOnClickListener(this);
				}
				mMapView.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//根据距离选择
		private List<HotelItem> selectByDistance(){
			List<HotelItem> hotelItemList = new ArrayList<HotelItem>();
			for (int i = 0; i < allHotelItemList.size(); i++) {
				/**
				 * 对酒店进行简单过滤
				 * 过滤条件，距离、品牌、高低价格和是否是经济型
				 */
				if(selectStar==0){							//默认是多数的，需要筛选距离，品牌以及价格区间
					if((allHotelItemList.get(i).getDistance()<=Integer.parseInt(distance.getText().toString().substring(0,distance.getText().toString().indexOf("米"))))
					&&(allHotelItemList.get(i).getHotelName().contains(selectBrandName))
					&&(allHotelItemList.get(i).getMinimumPrice()>=Double.parseDouble(selectLowPrice)&&allHotelItemList.get(i).getMinimumPrice()<=Double.parseDouble(selectHighPrice)))
					{
						hotelItemList.add(allHotelItemList.get(i));
					}
				}else if(selectStar==12){					//经济型 只要选中要筛选出是经济型的酒店类型
					if((allHotelItemList.get(i).getDistance()<=Integer.parseInt(distance.getText().toString().substring(0,distance.getText().toString().indexOf("米"))))
					&&(allHotelItemList.get(i).getHotelName().contains(selectBrandName))
					&&(allHotelItemList.get(i).getMinimumPrice()>=Double.parseDouble(selectLowPrice)&&allHotelItemList.get(i).getMinimumPrice()<=Double.parseDouble(selectHighPrice))
					&&allHotelItemList.get(i).getCategory()<3)
					{
						hotelItemList.add(allHotelItemList.get(i));
					}
				}else{										//其他星级时，筛选出相同星级的酒店，按照距离、品牌、价格筛选
					if((allHotelItemList.get(i).getDistance()<=Integer.parseInt(distance.getText().toString().substring(0,distance.getText().toString().indexOf("米"))))
							&&(allHotelItemList.get(i).getHotelName().contains(selectBrandName))
							&&(allHotelItemList.get(i).getMinimumPrice()>=Double.parseDouble(selectLowPrice)&&allHotelItemList.get(i).getMinimumPrice()<=Double.parseDouble(selectHighPrice))
							&&allHotelItemList.get(i).getCategory()==selectStar)
						{
							hotelItemList.add(allHotelItemList.get(i));
						}
				}
				
			}
			return hotelItemList;
		}
		/**
		 * Compares hotels i and j over the first length entries and swaps them when hotel i lies
		 * further north. Subtracting User.User_Lat from both sides does not change the result.
		 * This leaves those entries ordered by latitude, highest first, and the rest as they were:
		 * latitudes [1, 2] become [2, 1].
		 */
		private List<HotelItem> sortByLookDistance(List<HotelItem> hotelItemList,int length){
			HotelItem hotelItem;
			if(hotelItemList.size()<length){
				length = hotelItemList.size();
			}
			for(int i =0;i<length;i++){
				for(int j=0;j<length;j++){
					if(hotelItemList.get(i).getLatitude()-User.User_Lat>hotelItemList.get(j).getLatitude()-User.User_Lat){
						hotelItem = hotelItemList.get(i);
						hotelItemList.set(i, hotelItemList.get(j));
						hotelItemList.set(j, hotelItem);
					}
				}
			}
			
			return hotelItemList;
		}
		
	    // 按钮处理函数
	    public void onClick(View v){
		switch (v.getId()){
		case R.id.searchBtn:
			// In search mode, a non-empty box starts a place search, hides the keyboard and flips
			// the button to clear mode. In clear mode, the box is emptied, focused, the keyboard
			// is shown, and the button returns to search mode.
			if(isSearch){
				if(!searchKey.getText().toString().trim().equals("")){
					DataDialog.beginIndicator("正在搜索输入的位置,请稍候", thisContext, screenWidth);
					SearchButtonProcess(v);
					//隐藏软件盘
					try {
						InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// getCurrentFocus can return null, and the resulting exception is
						// swallowed because hiding the keyboard is optional.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					isSearch = false;
					searchBtn.setText("清 除");
				}
			}else{
				searchKey.setText("");
				searchKey.setHint("");
				isSearch = true;
				searchKey.setFocusable(true);
				searchKey.setFocusableInTouchMode(true);
				searchKey.requestFocus();
				searchBtn.setText("搜 索");
				InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.marker:
		{
			popView.setVisibility(View.VISIBLE);
			// The tag is the hotel's index in distanceHotelItemList. popView is removed before it
			// is added again, so it appears on the map only once, anchored above the hotel.
			// frameLayout carries the same index for the detail tap.
			int i = Integer.parseInt(v.getTag().toString());
			GeoPoint point = new GeoPoint((int)(distanceHotelItemList.get(i).getLatitude()*1E6),(int)(distanceHotelItemList.get(i).getLongitude()*1E6));
			mMapView.getController().animateTo(point);
			mMapView.removeView(popView);
	    	mMapView.addView(popView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point, LayoutParams.BOTTOM_CENTER));
	    	tv_pop_content = (TextView) popView.findViewById(R.id.tv_pop_content);
	    	frameLayout = (LinearLayout)popView.findViewById(R.id.frameLayout1);
	    	frameLayout.setVisibility(View.VISIBLE);
	    	frameLayout.setOnClickListener(this);
	    	tv_pop_content.setText(distanceHotelItemList.get(i).getHotelName());
	    	frameLayout.setTag(i);
			break;
		}
		case R.id.searchKeyTxt:
			searchKey.setHint("");
			break;
		case R.id.dateBtnLayout:
			Intent intentDates = new Intent(thisContext, DateWidget.class);
			intentDates.putExtra("screenWidth", screenWidth);
			intentDates.putExtra("liveDate", CheckInDate);
			// The date screen's result comes back through onActivityResult with resultCode 100.
			intentDates.putExtra("liveDay", Integer.parseInt(liveDay));
		  	startActivityForResult(intentDates, 100); 
			break;
		case R.id.user_info:
			finish();
			break;
		case R.id.phone_book:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ NetPath.phoneNum));
			startActivity(intent);
			break;
		  case R.id.listBtnLayout:
			  // Sends the whole unfiltered hotel list plus the current filters and dates. The list
			  // screen reports back with resultCode 400.
			  Intent intentList = new Intent(this,NearbyHotelListActivity.class);
			  intentList.putExtra("address", address);
			  intentList.putExtra("CheckInDate", CheckInDate);
			  intentList.putExtra("CheckOutDate", CheckOutDate);
			  intentList.putExtra("day", liveDay);
			  intentList.putExtra("allHotelList", (Serializable)allHotelItemList);
			  intentList.putExtra("distance", Integer.parseInt(distance.getText().toString().substring(0,distance.getText().toString().indexOf("米"))));
			  intentList.putExtra("isLocateSearch", isLocateSearch);
			  intentList.putExtra("selectStar", selectStar);
			  intentList.putExtra("selectBrandName", selectBrandName);
			  intentList.putExtra("selectLowPrice", selectLowPrice);
			  intentList.putExtra("selectHighPrice", selectHighPrice);
			  startActivityForResult(intentList,400);
			  break;
		  case R.id.distanceBtnLayout:
			  
			  // Toggles the filter panel and moves the bar to the midpoint of the current bucket.
			  // For example, "2000米" sets 30, which distanceSureBtn maps back to "2000米"; "500米"
			  // from the filter screen sets 10.
			  if(selectLayout.getVisibility()==View.GONE){
				  selectLayout.setVisibility(View.VISIBLE);
			  }else{
				  selectLayout.setVisibility(View.GONE);
			  }
			  int distanceValue=Integer.parseInt(distance.getText().toString().substring(0, distance.getText().toString().indexOf("米")));
		  	 if(distanceValue>0&&distanceValue<=1000){
		  		distanceBar.setProgress(10);
			}
			if(distanceValue>1000&&distanceValue<=2000){
				distanceBar.setProgress(30);  		
			}
			if(distanceValue>2000&&distanceValue<=3000){
				distanceBar.setProgress(50);
			}
		if(distanceValue>3000&&distanceValue<=4000){
			distanceBar.setProgress(70);
		}
		if(distanceValue>4000&&distanceValue<=5000){
			distanceBar.setProgress(90);  	
		}
			  break;
		  case R.id.locationBtnLayout:
			  // Removes all markers, the popup and every overlay before locating again.
			  for(int j=0;j<markerView.size();j++){
		    	    mMapView.removeView(markerView.get(j));
		      }
			  	if(popView!=null){
		    	    mMapView.removeView(popView);
		    	}
			  mMapView.getOverlays().clear();
			  // If a first-location result was cached and User.User_weidu is set, the map is
			  // restored from User's coordinates and the cached list without a request. A thread
			  // then posts code 1 to draw and code 2 to end the indicator.
			  if(User.User_weidu!=0&&User.User_locationSearch!=null&&User.User_locationSearch.size()>0){
				    DataDialog.dialog = null;
		    		searchJson = new JSONObject();
		    		/****************请求酒店返回的对象**************/
		    		allHotelItemList = new ArrayList<HotelItem>();
		    		pageIndex = 0;
		    		/************重新请求酒店的数据*************/
	             DataDialog.beginIndicator("正在重新定位,请稍候", thisContext, screenWidth);
	 			 isRunSearchThread  = true;
		         new Thread(searchRunnable).start();
		    		/*****************定位坐标，非首次*************/
					weidu = 0;
					jindu = 0;
					search_weidu = 0;
					addressValue = "";
					User.User_locationKey = "1";
					double latValue = User.User_weidu;
					double lngValue = User.User_jindu;
					weidu = latValue;
					jindu =	lngValue;
					System.out.println("weidu-------------"+weidu);
					int latE6 = (int) (latValue * 1E6);
					int lngE6 = (int) (lngValue * 1E6);
					mLocationOverlay=new MyLocationOverlay(this,mMapView);
					mMapView.getOverlays().add(mLocationOverlay);
					mLocationOverlay.enableCompass();
					mMapView.getController().animateTo(new GeoPoint(latE6, lngE6));
					searchKey.setText(User.User_address);
					isSearch = false;
					isLocateSearch=true;
					/****************首次定位的酒店结果*************/
					allHotelItemList = User.User_locationSearch;
					
					new Thread(){
						public void run() {
								Message msg=new Message();
								msg.arg1 = 1;
								handler.sendMessage(msg);
								
								msg=new Message();
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
					}.start();
				}else{
					// With no cache, state is reset and the location client, the poller and the
					// location watchdog are restarted, just as on first open.
					System.out.println("初次定位失败，则重新定位");
					DataDialog.dialog = null;
		    		isFirstSearch = true;
		    		searchJson = new JSONObject();
		    		/****************请求酒店返回的对象**************/
		    		allHotelItemList = new ArrayList<HotelItem>();
		    		pageIndex = 0;
		    		/************重新请求酒店的数据*************/
		    		User.User_locationKey = "";//代表可以重新定位
		    		weidu = 0;
		    		jindu = 0;
		    		search_weidu = 0;
		    		addressValue = "";
	    	    	mLocationOverlay =new MyLocationOverlay(this, mMapView);
	    	    	mMapView.getOverlays().add(mLocationOverlay);
	    	    	mLocationOverlay.enableCompass();
	    	    	mLocClient.start();
	    	    	locationFlag= true;
	    	    	getLocationInfoThread();
		  	        DataDialog.beginIndicator("正在重新定位,请稍侯", thisContext, screenWidth);
	 			    isRunLocationThread  = true;
	 			    isLocateSearch = true;
	 			    new Thread(locationRunnable).start();
				}
			  break;
		  case R.id.distanceSureBtn:
			  selectLayout.setVisibility(View.GONE);
			  
			  // Maps the bar to a radius bucket: 0–20 gives 1000, 21–40 gives 2000, 41–60 gives
			  // 3000, 61–80 gives 4000 and 81–100 gives 5000, so 55 gives "3000米". It then redraws
			  // with up to 100 markers.
			  int value = distanceBar.getProgress();
			if(value>=0&&value<=20){
				distance.setText("1000米");
			}
			if(value>20&&value<=40){
				distance.setText("2000米");  		
			}
			if(value>40&&value<=60){
				distance.setText("3000米");
			}
		if(value>60&&value<=80){
			distance.setText("4000米");
		}
		if(value>80&&value<=100){
			distance.setText("5000米");  	
		}
		for(int j=0;j<markerView.size();j++){
    	    mMapView.removeView(markerView.get(j));
      }
	if(popView!=null){
    	    mMapView.removeView(popView);
    	}
	drawOverlay(100);		  
	mMapView.invalidate();
			  break;
		  case R.id.imgbtn_closepop:
			  popView.setVisibility(View.GONE);
			  break;
		  case R.id.frameLayout1:
			  popView.setVisibility(View.GONE);
			  // The tag set in the marker case picks the hotel from distanceHotelItemList, which
			  // is opened in the detail screen with the current dates.
			  int id = Integer.parseInt(frameLayout.getTag().toString());
			  Intent intentDetails=new Intent(thisContext, HotelDetailsMainActivity.class);	
			  intentDetails.putExtra("hotelItem", distanceHotelItemList.get(id));
			  intentDetails.putExtra("CheckInDate", CheckInDate);
			  intentDetails.putExtra("CheckOutDate", CheckOutDate);
			  intentDetails.putExtra("day", liveDay);
			  intentDetails.putExtra("ModuleSource", 1);
			  startActivity(intentDetails);
			  break;
		  case R.id.search_marker:
			  search_popView.setVisibility(View.VISIBLE);
			  // The tag is the place's index, shared by searchPtList and search_address. The popup
			  // shows the address with a prompt to search nearby hotels, and the place's frame
			  // layout carries the index.
			  int search_i = Integer.parseInt(v.getTag().toString());
	    	    mMapView.removeView(search_popView);
	    	    mMapView.addView(search_popView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, searchPtList.get(search_i), LayoutParams.BOTTOM_CENTER));
	    	    mMapView.getController().animateTo(searchPtList.get(search_i));
		    	search_frameLayout = (FrameLayout)search_popView.findViewById(R.id.search_frameLayout1);
		    	search_tv_pop_content = (TextView) search_popView.findViewById(R.id.search_tv_pop_content);
		    	search_tv_pop_content.setText(search_address[search_i]+"\n搜索周边酒店 ");
		    	search_frameLayout.setTag(search_i);
		    	search_frameLayout.setOnClickListener(this);
			  break;
		  case R.id.search_frameLayout1:
			  search_popView.setVisibility(View.GONE);
			  int searchId = Integer.parseInt(search_frameLayout.getTag().toString());
			  // The static frameLayout is null until some hotel popup has been opened, hence the
			  // empty catch.
			  try { frameLayout.setVisibility(View.VISIBLE);} catch (Exception e) {}
			  // A new list is created before searchHotelZJ captures it. Old markers and overlays
			  // are cleared, the search centre is taken from the place's point and drawn with
			  // search_marker, and the watchdog is started before the request.
			  allHotelItemList = new ArrayList<HotelItem>();
		  		pageIndex = 0;
		  		for(int i=0;i<markerView.size();i++){
		    	    mMapView.removeView(markerView.get(i));
		      }
		    	if(popView!=null){
		    	    mMapView.removeView(popView);
		    	}
		    	mMapView.getOverlays().clear();
		    	// search_point shares its index with the search marker tag set in onGetPoiResult.
		    	search_weidu = search_point[searchId].getLatitudeE6()/1E6;
				search_jindu = search_point[searchId].getLongitudeE6()/1E6;
				DataDialog.beginIndicator("正在搜索周边酒店,请稍候", thisContext, screenWidth);
				search_popView.setVisibility(View.GONE);
				OverlayItem item=new OverlayItem(search_point[searchId], "","");
		  		PositionItemizedOverlayTest positionItemzedOverlay=new PositionItemizedOverlayTest(search_marker,thisContext,search_point[searchId]);
		  		positionItemzedOverlay.addOverlay(item);
		  		mMapView.getOverlays().add(positionItemzedOverlay);
		  		mMapView.invalidate();
		  		 isRunSearchThread=true;
			     sleepThread = new Thread(searchRunnable);
			     sleepThread.start();
				 result = "";
				 DataDialog.dialog = null;
				 isLocateSearch = false;
			  searchHotelZJ();
			  break;
		  case R.id.search_imgbtn_closepop:
			  search_popView.setVisibility(View.GONE);
			  break;
		  case R.id.set_day:
			  Intent intentDate = new Intent(thisContext, DateWidget.class);
			  intentDate.putExtra("screenWidth", screenWidth);
			  intentDate.putExtra("liveDate", CheckInDate);
			  intentDate.putExtra("liveDay", Integer.parseInt(liveDay));
			  startActivityForResult(intentDate, 100); 
			  break;
			  default:break;
			}
	    }
	    /**
	     * Branches on resultCode, not requestCode. 100 carries a date choice, 300 a filter
	     * screen's positions, 400 the list screen's filters, dates and stay length, and 500 filters with
	     * selectStar sent as a string.
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	//日历
	    	if (resultCode == 100) {
				// The month is written straight into Calendar.MONTH, which counts from 0.
				// Check-out is then check-in plus liveDay days, which defaults to 1.
				int year = data.getIntExtra("year", 0);
				int month = data.getIntExtra("month", 0);
				int day = data.getIntExtra("day", 0);
				Calendar dat = Calendar.getInstance();
				dat.set(Calendar.YEAR, year);
				dat.set(Calendar.MONTH, month);
				dat.set(Calendar.DAY_OF_MONTH, day);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				CheckInDate = format.format(dat.getTime());
				CheckOutDate= PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate, data.getIntExtra("liveDay", 1)));
				liveDay = String.valueOf(data.getIntExtra("liveDay", 1));
			}
	    	//筛选条件
	    	if(resultCode==300){
	    				// Each picker position defaults to 0, which means no brand, any price, any
	    				// category and "500米".
	    				int brandDefalutPostion=data.getIntExtra("brandDefalutPostion", 0);
	    				int priceDefalutPostion=data.getIntExtra("priceDefalutPostion", 0);
	    				int starDefalutPostion=data.getIntExtra("starDefalutPostion", 0);
	    				int distanceDefalutPostion=data.getIntExtra("distanceDefalutPostion", 0);
	    				switch (brandDefalutPostion) {
	    				case 0:
	    					selectBrandName="";
	    					break;
	    				case 1:
	    					selectBrandName="7天连锁";
	    					break;
	    				case 2:
	    					selectBrandName="如家快捷";
	    					break;
	    				case 3:
	    					selectBrandName="锦江之星";
	    					break;
	    				case 4:
	    					selectBrandName="汉庭酒店";
	    					break;
	    				case 5:
	    					selectBrandName="速8酒店";
	    					break;
	    				}
	    				
	    				switch (priceDefalutPostion) {
	    				case 0:
	    					selectLowPrice="0";
	    					selectHighPrice=String.valueOf(Integer.MAX_VALUE);
	    					break;
	    				case 1:
	    					selectLowPrice="0";
	    					selectHighPrice="150";
	    					break;
	    				case 2:
	    					selectLowPrice="150";
	    					selectHighPrice="300";
	    					break;
	    				case 3:
	    					selectLowPrice="300";
	    					selectHighPrice="600";
	    					break;
	    				case 4:
	    					selectLowPrice="600";
	    					selectHighPrice=String.valueOf(Integer.MAX_VALUE);
	    					break;
	    				}
	    				
	    				// Position 1 maps to 12, which selectByDistance reads as category below 3.
	    				// Positions 2 to 4 map to exact categories 3 to 5.
	    				switch (starDefalutPostion) {
	    				case 0:
	    					selectStar=0;
	    					break;
	    				case 1:
	    					selectStar=12;
	    					break;
	    				case 2:
	    					selectStar=3;
	    					break;
	    				case 3:
	    					selectStar=4;
	    					break;
	    				case 4:
	    					selectStar=5;
	    					break;
	    				}
	    				
	    				switch (distanceDefalutPostion) {
	    				case 0:
	    					distance.setText("500米");
	    					break;
	    				case 1:
	    					distance.setText("1000米");
	    					break;
	    				case 2:
	    					distance.setText("3000米");
	    					break;
	    				case 3:
	    					distance.setText("5000米");
	    					break;
	    				}
	    				
							// Old markers, the popup and overlays are cleared before redrawing up
							// to 100 markers under the new filters.
							for(int i=0;i<markerView.size();i++){
								mMapView.removeView(markerView.get(i));
						    	}
							if(popView!=null){
				    	    mMapView.removeView(popView);
				    	}
							mMapView.getOverlays().clear();
				    	mMapView.invalidate();
							drawOverlay(100);
	    	}
	    	  if(resultCode==400){
	    		  // The distance defaults to 3000 when the extra is missing. The filters are
	    		  // applied and the markers redrawn before the dates and the stay length are
	    		  // copied back.
	    		  distance.setText(data.getIntExtra("distance", 3000)+"米");
	    		  selectBrandName = data.getStringExtra("selectBrandName");
	    		  selectHighPrice = data.getStringExtra("selectHighPrice");
	    		  selectLowPrice = data.getStringExtra("selectLowPrice");
	    		  selectStar = data.getIntExtra("selectStar", 0);
	    		  for(int i =0;i<markerView.size();i++){
	    			  mMapView.removeView(markerView.get(i));
	    		  }
	    		  mMapView.removeView(popView);
	    		  drawOverlay(100);
	    		  mMapView.invalidate();
	    		  liveDay = data.getStringExtra("liveDay");
	    		  CheckInDate = data.getStringExtra("CheckInDate");
	    		  CheckOutDate = data.getStringExtra("CheckOutDate");
	    	  }
	    	  if(resultCode ==500){
	    		  distance.setText(data.getIntExtra("distance", 3000)+"米");
	    		  selectBrandName = data.getStringExtra("selectBrandName");
	    		  selectLowPrice = data.getStringExtra("selectLowPrice");
	    		  selectHighPrice = data.getStringExtra("selectHighPrice");
	    		  // Unlike the 400 branch, this screen sends selectStar as text, so it is parsed
	    		  // here.
	    		  selectStar = Integer.parseInt(data.getStringExtra("selectStar"));
	    		  for(int i =0;i<markerView.size();i++){
	    			  mMapView.removeView(markerView.get(i));
	    		  }
	    		  if(popView!=null){
		    	    mMapView.removeView(popView);
		    	}
	    		  mMapView.getOverlays().clear();
	    		  drawOverlay(100);
	    		  mMapView.invalidate();
	    	  }
	    }
	    private float down_x;
		private float down_y;
		private float up_y;
	    private boolean islong = true;
		/**
		 * Watches every touch in the activity for a long press. A press starts a 3-second timer
		 * thread if the filter panel's top is 0 or the press is above the panel. Lifting, or
		 * moving more than 20 px vertically, cancels it. The event is always passed on to the
		 * usual dispatch.
		 */
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch(ev.getAction()){
			  	case MotionEvent.ACTION_DOWN :
			  		down_y=ev.getY();
			  		down_x=ev.getX();
			  		//只在筛选栏上方按下时开始长按计时
			  		if(selectLayout.getTop()==0){
			  			islong =true;
			  			longPressTime = System.currentTimeMillis();
			  			Thread longTouchThread = new Thread(longTouchProgess);
			  			longTouchThread.start();
			  		}else{
			  			if(down_y<selectLayout.getTop()){
				  			islong = true;
				  			longPressTime = System.currentTimeMillis();
				  		 	Thread longTouchThread = new Thread(longTouchProgess);
				  		 	longTouchThread.start();
				  		}
			  		}
			  		break;
			  case MotionEvent.ACTION_UP:
				  islong = false;
				  break;
			  case MotionEvent.ACTION_MOVE:
				  up_y=ev.getY();
				  //移动超过20像素则取消长按
				  if(Math.abs(down_y-up_y)>20f){
				  	  islong = false;
				  }
				  break;
			  }
		return super.dispatchTouchEvent(ev);
		}

		/**
		 * Sleeps 3000 ms and posts to longHandler only if islong is still true. A press held still
		 * for 3 seconds triggers a search, while an early lift cancels it; a sideways move does
		 * not.
		 */
		Runnable longTouchProgess = new Runnable(){
			@Override
			public void run() {
				if(islong){
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(islong){
						Message msg = new Message();
						msg.arg1 = 1;
						longHandler.sendMessage(msg);
					}
				}
			}
		};
		/**
		 * Turns the pressed pixel, taken within the map view, into a map point and searches for
		 * hotels around it. It clears old markers and popups first so drawOverlay starts empty.
		 */
		Handler longHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					// islong is cleared first so that one press gives one search. The press's
					// window coordinates minus the map's window offset give map-local pixels: a
					// press at y = 600 on a map starting at y = 150 becomes 450.
					islong = false;
					Projection proj = mMapView.getProjection();
					int[] mapAt = new int[2];
					mMapView.getLocationInWindow(mapAt);
					GeoPoint loc =  proj.fromPixels((int)down_x-mapAt[0],(int)down_y-mapAt[1]);
					// Microdegrees are turned back into degrees; a nonzero search_weidu makes
					// searchHotelZJ centre on this point.
					search_weidu = loc.getLatitudeE6()/1E6;
					search_jindu = loc.getLongitudeE6()/1E6;
					DataDialog.beginIndicator("正在搜索周边酒店,请稍候", thisContext, screenWidth);
					// A fresh list before searchHotelZJ captures it, and DataDialog.dialog is
					// nulled so drawOverlay will draw the reply.
					allHotelItemList = new ArrayList<HotelItem>();
			  		DataDialog.dialog = null;
					pageIndex = 0;
			      	for(int i=0;i<markerView.size();i++){
			    	    mMapView.removeView(markerView.get(i));
			      	}
			    	if(popView!=null){
			    	    mMapView.removeView(popView);
			    	}
			    	if(search_frameLayout!=null){
			    		search_frameLayout.setVisibility(View.GONE);
			    	}
			    	if(frameLayout!=null){
			    		frameLayout.setVisibility(View.GONE);
			    	}
			    	mMapView.getOverlays().clear();
					mMapView.getController().animateTo(loc);
					OverlayItem item=new OverlayItem(loc, "","");
			  		PositionItemizedOverlayTest positionItemzedOverlay=new PositionItemizedOverlayTest(search_marker,thisContext,loc);
			  		positionItemzedOverlay.addOverlay(item);
			  		mMapView.getOverlays().add(positionItemzedOverlay);
					isLocateSearch = false;
					isRunSearchThread = true;
					sleepThread = new Thread(searchRunnable);
					sleepThread.start();
					result = "";
					longPressTime = System.currentTimeMillis();
					searchHotelZJ();
					break;

				default:
					break;
				}
			}
		};
}
