/*
 * Shows a paged hotel search result list that the user can filter, sort and page through, and lets
 * a listed hotel be pinned to a small local table shown by a floating map panel. onCreate reads
 * the stay dates and location from the intent, builds the filter and sort panels, and starts the
 * first search. searchHotelZJ runs one request on a background thread: it reads the current filter
 * fields, calls either the location endpoint or the area endpoint, and parses the JSON pages into
 * allHotelItemList. It then posts a result code to handler, which rebinds the list on the thread
 * that built the activity. Filter confirms, sort choices and results from child screens reset
 * paging and re-run the search, and the back key replays earlier filter results kept in
 * hotelItemMap.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.seekbarpressure.SeekBarPressure;
import com.example.seekbarpressure.SeekBarPressure.OnSeekBarChangeListener;
import com.zenredex.adapter.DistanceGdAdapter;
import com.zenredex.adapter.HotelListScrollAdapter;
import com.zenredex.adapter.SelectSecondDataAdapter;
import com.zenredex.calendar.DateWidget;
import com.zenredex.db.SqliteMapHotel;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.view.FloatView;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All buttons and panels registered with setOnClickListener(this) are dispatched through the
 * single switch in onClick by view id.
 */
public class SearchHotelListActivity extends Activity implements OnClickListener{
	/**
	 * Check-in and check-out dates kept as strings. They are forwarded unchanged to the hotel
	 * details screen and the date widget.
	 */
	private String CheckInDate;
	private  String CheckOutDate ;
	private  String cityCode = "";
	private  String position;
	/**
	 * Number of nights as a string. It is parsed with Integer.parseInt when the date widget is
	 * opened, so it must hold digits at that point.
	 */
	private  String liveDay = "1";
	private  TextView select_1;
	private  TextView select_2;
	private  TextView select_3;
	private  TextView select_4;
	private  LinearLayout sort_1 ;
	private  LinearLayout sort_2 ;
	private  LinearLayout sort_3 ;
	private  LinearLayout sort_4 ;
	private  LinearLayout sort_5 ;
	private  LinearLayout sort_6 ;
	private  ListView hotelList ;
	private  LinearLayout noData ;
	private  ImageButton phoneBtn;

	private int screenWidth;
	/**
	 * Holds only the hotels parsed from the latest response page. It is recreated on every request
	 * before parsing starts.
	 */
	private List<HotelItem> hotelItemList;
    private String errorMessage;
    /**
     * Running list of every page loaded under the current filter. Each reset assigns a new list,
     * and each successful response appends its page with addAll.
     */
    private List<HotelItem> allHotelItemList;
     /**
      * Snapshots of result lists, keyed by selectCount, that the back key walks through. Each
      * entry holds the same list object as allHotelItemList at store time, so later paging appends
      * also show up in it until a reset swaps in a new list.
      */
     private HashMap<Integer, List<HotelItem>> hotelItemMap = new HashMap<Integer, List<HotelItem>>();
    /**
     * Number of successful filter searches, which is also the next free key in hotelItemMap.
     */
    private int selectCount = 0;
    /**
     * Offset from selectCount used by the back key. Starting at 2 skips the newest snapshot, which
     * is already on screen, and shows the one before it.
     */
    private int returnselectPostion = 2;
	public static ImageView floatBtn;
	private LinearLayout floatViewLayout;
	private FloatView floatView;
	LinearLayout selectLayout;
	LinearLayout sortLayout;
	LinearLayout selectItemLayout;
	private RelativeLayout selectPriceLayout;
	private RelativeLayout selectDistanceLayout;
	private RelativeLayout selectBrandLayout;
	private RelativeLayout selectStarLayout;
    private View moreView;
    private Button moreBtn;
    /**
     * Zero-based page requested from the server. The more button increments it, and every new
     * filter or sort sets it back to 0.
     */
    private int pageIndex = 0;
    /**
     * Total hit count reported by the server. Comparing it with the loaded size decides whether
     * the more button stays visible.
     */
    private int HotelCount;
    private int LowestPrice = 0;
    /**
     * Integer.MAX_VALUE stands for no upper price bound and is sent literally as MaxPrice.
     */
    private int HighestPrice = Integer.MAX_VALUE;
    /**
     * Star and brand filters sent as Category and BrandID. StarCode "" and BrandId "0" are the
     * unrestricted choices that the confirm buttons write back.
     */
    private String StarCode = "";
    private String BrandId = "0";
    private String orderType = "";
    private  SeekBar distanceBar;
	private  Button distanceSureBtn;
	private  Button priceSureBtn;
	/**
	 * Radius string sent as Distance, but only by the location endpoint request. The area request
	 * sends its own local Distance instead.
	 */
	private String distanceSelectKey = "3000";
	/**
	 * Thumb indexes 0..5 reported by the price seek bar. They index the price labels 0, 150, 300,
	 * 400, 500 and 600.
	 */
	private int lowPriceIndex;
	private int highPriceIndex;
	private GridView brandGV;
    public static PopupWindow menu;
    public static PopupWindow outNumMenu;
    public static PopupWindow leadMenu;
    private SeekBarPressure seekBar;
    /**
     * A single Message field that the search thread overwrites before each handler.sendMessage
     * call.
     */
    private Message msg;
    /**
     * True while the server still has more hits than have been loaded. It controls whether the
     * footer more button is shown.
     */
    private boolean moreList = true;
    private GridView starGV;
    /**
     * Raw response text from the last request. Callers clear it before starting a new search.
     */
    private String result = "";
    private Thread searchHotelThread;
  
    /**
     * Checked once at the start of the search thread's run. onDestroy clears it so a thread that
     * has not started work yet returns without requesting.
     */
    private boolean flag = true;
    /**
     * Set by the search thread for subway and transport position types. The handler uses it to
     * show or hide the distance filter and distance sorts.
     */
    private boolean positionSearch = false;
    /**
     * On the first search, the thread seeds the shared sort defaults in NetPath. onCreate clears
     * it right after starting that search.
     */
    private boolean isFristSearch = true;
    private int ListPos = 0;
    protected Parcelable state;
    SharedPreferences my_baseinfo;
  @Override
    protected void onRestart() {
        super.onRestart();
    }
	@Override
	protected void onDestroy() {
		 // Clears the shared selection held in static User fields so the next screen starts
		 // without it.
		 User.User_selectType = "";
		 User.User_selectKey = "";
		// Stops any pending search. The thread checks flag only at its start, and interrupt does
		// not cancel a request that is already running.
		flag = false;
		if(searchHotelThread != null){
			 searchHotelThread.interrupt();
			 searchHotelThread = null;
		 }
		super.onDestroy();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before setContentView, because Android rejects window features requested after
		 // content has been set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_hotel_list);
		// Registers this activity in a shared static list in NetPath.
		NetPath.activityList.add(this);
		my_baseinfo = getSharedPreferences("fontColor", MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		// Ends any indicator left open by an earlier screen before this one shows its own progress
		// dialog.
		DataDialog.endIndicator();
		DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
		
		Intent intent = getIntent();

		// The intent carries Date objects, which are turned into strings through
		// PublicMethod.getString.
		CheckInDate = PublicMethod.getString((Date) intent.getSerializableExtra("CheckInDate"));
		CheckOutDate = PublicMethod.getString((Date) intent.getSerializableExtra("CheckOutDate"));
		cityCode = intent.getStringExtra("citycode");
		position = intent.getStringExtra("position");
		liveDay = intent.getStringExtra("day");
		// Shared scroll position restored by the handler when a later page is shown. It is reset
		// here so a fresh list opens at the top.
		NetPath.searchHotelList = 0;
		// Starts as "" rather than "0", so the first request sends an empty BrandID, and opening
		// the brand panel matches none of the known ids.
		BrandId = "";
		phoneBtn = (ImageButton) findViewById(R.id.phone_book);
		hotelList = (ListView) findViewById(R.id.hotel_listview);
		noData = (LinearLayout) findViewById(R.id.nodata);
		LinearLayout selectBtnLayout = (LinearLayout) findViewById(R.id.selectBtnLayout);
		LinearLayout sortBtnLayout = (LinearLayout) findViewById(R.id.sortBtnLayout);
		selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
		sortLayout = (LinearLayout) findViewById(R.id.sortLayout);
		selectItemLayout = (LinearLayout) findViewById(R.id.selectItemLayout);
		select_1 = (TextView) findViewById(R.id.select_1);
		select_2 = (TextView) findViewById(R.id.select_2);
		select_3 = (TextView) findViewById(R.id.select_3);
		select_4 = (TextView) findViewById(R.id.select_4);
		sort_1 = (LinearLayout) findViewById(R.id.sort_1);
		sort_2 = (LinearLayout) findViewById(R.id.sort_2);
		sort_3 = (LinearLayout) findViewById(R.id.sort_3);
		sort_4 = (LinearLayout) findViewById(R.id.sort_4);
		sort_5 = (LinearLayout) findViewById(R.id.sort_5);
		sort_6 = (LinearLayout) findViewById(R.id.sort_6);
		// The four filter panels are inflated into one container. Only one is made visible at a
		// time through the select buttons.
		selectItemLayout.addView(addSelectBrandView());
		selectItemLayout.addView(addSelectPriceView());
		selectItemLayout.addView(addSelectStarView());
		selectItemLayout.addView(addSelectDistanceView());
		GridView distanceGV = (GridView) findViewById(R.id.distanceGV);
		// Five labels for the distance grid. They line up with the five progress bands that
		// distanceSureBtn maps to "1000" through "5000".
		String[] distanceGVText = {"1000m","2000m","3000m","4000m","5000m"};
		DistanceGdAdapter distanceAdapter = new DistanceGdAdapter(SearchHotelListActivity.this,distanceGVText);
		distanceGV.setAdapter(distanceAdapter);
		
		distanceBar = (SeekBar) findViewById(R.id.distanceBar);
		// Progress runs 0..100 in five bands of 20. The starting value 50 falls in the 41..60
		// band, which maps to "3000" and matches the default distanceSelectKey.
		distanceBar.setMax(100);
		distanceBar.setProgress(50);
		distanceSureBtn = (Button) findViewById(R.id.distanceSureBtn);
		distanceSureBtn.setOnClickListener(this);
		GridView priceGV = (GridView) findViewById(R.id.priceGV);
		// Price labels whose indexes 0..5 are the values the seek bar reports and the price
		// confirm button translates.
		String[] priceGVText = {"0","150","300","400","500","600"};
		DistanceGdAdapter priceAdapter = new DistanceGdAdapter(SearchHotelListActivity.this,priceGVText);
		priceGV.setAdapter(priceAdapter);
		seekBar = (SeekBarPressure) findViewById(R.id.seek);
		// Only records the thumb indexes. The search runs when priceSureBtn is pressed.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            
            @Override   //移动中
            public void onProgressChanged(SeekBarPressure seekBar, double progressLow,
                    double progressHigh, int mprogressLow, int mprogressHigh, double max,
                    double min) {
            	
            	lowPriceIndex = mprogressLow;
            	highPriceIndex = mprogressHigh;
              
            }
            
        });
		// Places the thumbs at index 2 and index 4, the 300 and 500 labels.
		seekBar.setProgressLowInt(2);
		seekBar.setProgressHighInt(4);
		priceSureBtn = (Button) findViewById(R.id.priceSureBtn);
		priceSureBtn.setOnClickListener(this);
		selectPriceLayout = (RelativeLayout) findViewById(R.id.selectPriceLayout);
		
		selectBrandLayout = (RelativeLayout) findViewById(R.id.selectBrandLayout);
		selectStarLayout = (RelativeLayout) findViewById(R.id.selectStarLayout);
		selectDistanceLayout = (RelativeLayout) findViewById(R.id.selectDistanceLayout);
		selectBtnLayout.setOnClickListener(this);
		sortBtnLayout.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		select_1.setOnClickListener(this);
		select_2.setOnClickListener(this);
		select_3.setOnClickListener(this);
		select_4.setOnClickListener(this);
		sort_1.setOnClickListener(this);
		sort_2.setOnClickListener(this);
		sort_3.setOnClickListener(this);
		sort_4.setOnClickListener(this);
		sort_5.setOnClickListener(this);
		sort_6.setOnClickListener(this);
		floatViewLayout = (LinearLayout) findViewById(R.id.floatViewLayout);
		// Floating map panel. Its deleteMapHotel call runs as soon as the panel is created, before
		// it is added to the layout.
		floatView = new FloatView(SearchHotelListActivity.this,"map");
		floatView.deleteMapHotel();
		floatViewLayout.addView(floatView);
		// Footer view that holds the more button. The handler shows or hides the button as pages
		// arrive.
		moreView = getLayoutInflater().inflate(R.layout.more_list_btn, null);
		moreBtn = (Button) moreView.findViewById(R.id.moreBtn);
		hotelList.addFooterView(moreView);
        setTitle() ;
        allHotelItemList = new ArrayList<HotelItem>();
        // Starts the first search only with a network connection. Clearing DataDialog.dialog
        // matters because the handler processes a result code only while that field is null.
        if(NetUtil.checkNet(getApplicationContext())){
        	DataDialog.dialog = null;
        	searchHotelZJ("筛选");
        	isFristSearch = false;
        	result = "";
        }else{
        	 DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", SearchHotelListActivity.this,screenWidth,"SearchHotelListActivity");
        }
        // Opens the detail screen for the tapped hotel with the current dates and nights, plus
        // ModuleSource 2.
        hotelList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				ListView list = (ListView) arg0;
				HotelItem hotel = (HotelItem) list.getItemAtPosition(arg2);
				Intent intent = new Intent(SearchHotelListActivity.this,HotelDetailsMainActivity.class);
				intent.putExtra("day", liveDay);
				intent.putExtra("CheckInDate", CheckInDate);
				intent.putExtra("CheckOutDate", CheckOutDate);
				intent.putExtra("hotelItem", hotel);
				intent.putExtra("ModuleSource", 2);
				startActivity(intent);
			}
        	
        });
       
        // One popup is built and reused for every long press. Each press rebinds its buttons to
        // the pressed hotel.
        View convertView = LayoutInflater.from(this).inflate(R.layout.float_add_dialog, null);
        menu = new PopupWindow(convertView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hotelList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// Anchors the popup under the pressed row's hotel name view.
				menu.showAsDropDown(arg1.findViewById(R.id.hotelName));
				ListView list = (ListView) arg0;
				final HotelItem hotelItem = (HotelItem) list.getItemAtPosition(arg2);
				LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
				mainLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,LayoutParams.WRAP_CONTENT));
				Button sureBtn = (Button) convertView.findViewById(R.id.sureBtn);
				Button cancelBtn = (Button) convertView.findViewById(R.id.cancelBtn);
				sureBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the MapHotel table, looks for a row with this HotelId, and counts
						// all rows, so duplicates and the size limit are checked before inserting.
						SqliteMapHotel dbOpenHelpers = new SqliteMapHotel(SearchHotelListActivity.this);
				 		SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
				 		Cursor cursor = db.rawQuery("select   * from MapHotel where HotelId=? ", new String[]{hotelItem.getHotelId()});
				 		Cursor countCursor = db.rawQuery("select   * from MapHotel", null);
				 		// A hotel that is already stored is not inserted again. The user only sees
				 		// a notice.
				 		if(cursor.moveToFirst()){
				 			Toast.makeText(getApplicationContext(), "已经添加过这个酒店了呀，快去地图展示看看吧！", Toast.LENGTH_SHORT).show();
				 		}else{
				 			// With exactly 10 rows stored, a separate popup is shown instead of
				 			// inserting. All handles are closed before the early return, because
				 			// the shared cleanup further down is skipped.
				 			if(countCursor.getCount() == 10){
				 				View convertView = LayoutInflater.from(SearchHotelListActivity.this).inflate(R.layout.float_out_num_dialog, null);
				 		        outNumMenu = new PopupWindow(convertView,
				 						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				 		        outNumMenu.showAsDropDown(arg1.findViewById(R.id.hotelName));
				 		        menu.dismiss();
				 		        cursor.close();
				 		        countCursor.close();
				 		        db.close();
				 		        dbOpenHelpers.close();
				 		        return;
				 			}else{
				 				try{
						 			// Inserts 22 columns in the order listed. Non-string fields go
						 			// in as String.valueOf text, and BrowsedTime comes from
						 			// PublicMethod.getTimes.
						 			db.execSQL("insert  into MapHotel(Address,BrandId,BusinessZoneCode,Category,CityCode,CitName,GoodCommentRate,Distance,DistrictCode,HotelId,HotelImgUrl,HotelName,IsSpecialPrice,Latitude,Longitude,LmOriPrice,LocationName,MinimumPrice,ParentCategoryCode,ParentCategoryName,Star,BrowsedTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						 					new String[]{
						 					hotelItem.getAddress(),
						 					String.valueOf(hotelItem.getBrandId()),
						 					hotelItem.getBusinessZoneCode(),
						 					String.valueOf(hotelItem.getCategory()),
						 					hotelItem.getCityCode(),
						 					hotelItem.getCitName(),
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
						 					hotelItem.getStar(),
						 					PublicMethod.getTimes()
						 					});
						 			Toast.makeText(SearchHotelListActivity.this, "添加到地图展示成功", Toast.LENGTH_SHORT).show();
						 			// The count cursor was read before the insert, so one is
						 			// added. For example, with 4 rows stored the badge shows 5.
						 			floatView.count.setText(String.valueOf(countCursor.getCount()+1));
				 				}catch(Exception e){
				 					e.printStackTrace();   
				 					Toast.makeText(SearchHotelListActivity.this, "添加到地图展示失败", Toast.LENGTH_SHORT).show();
				 				}
				 			}
				 		}
				 		// Closes both cursors, then the database, then the helper, and dismisses
				 		// the popup, on both the insert and duplicate paths.
				 		cursor.close();
				 		countCursor.close();
				 		db.close();
				 		dbOpenHelpers.close();
				 		menu.dismiss();
				 		// Plays the closing animation on the floating button and opens the map
				 		// panel so the stored hotels can be seen.
				 		floatBtn.setBackgroundResource(R.anim.float_menu_close);
				 		AnimationDrawable frameAnimation = (AnimationDrawable) SearchHotelListActivity.floatBtn.getBackground();  
  			        	frameAnimation.start();
  			        	floatView.openView();
					}
				});
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						menu.dismiss();
					}
				});
				return true;
			}
        });
        // Loads the next page into the current list. Filter fields stay as they are, so the
        // request repeats the last query with a higher PageIndex.
        moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetUtil.checkNet(getApplicationContext())){
					DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
					// Incremented before the search is started, so the thread reads the new page
					// number. The "分页" tag keeps this page out of hotelItemMap.
					pageIndex++;
					result = "";
					 // Closes the map panel if it is open, with the opening-state animation,
					 // before the list refreshes.
					 if (floatView.getfloatVisibility()) {
		            	    floatBtn.setBackgroundResource(R.anim.float_menu_open);  
		            	    AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
				        	frameAnimation.start();
				        	floatView.closeView();
		                } 
					 searchHotelZJ("分页");
				}else{
					 DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", SearchHotelListActivity.this,screenWidth,"SearchHotelListActivity");
				}
			}
        });
        
        setWidgetSize();
        
	}
	
	/**
	 * Gives the filter and sort dropdowns half the screen width each, both above selectLayoutBg,
	 * with the sort panel aligned right.
	 */
	private void setWidgetSize(){

		RelativeLayout.LayoutParams lpleft =  new RelativeLayout.LayoutParams(screenWidth/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lpright =  new RelativeLayout.LayoutParams(screenWidth/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpleft.addRule(RelativeLayout.ABOVE,R.id.selectLayoutBg);
		lpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		lpright.addRule(RelativeLayout.ABOVE,R.id.selectLayoutBg);
		selectLayout.setLayoutParams(lpleft);
		sortLayout.setLayoutParams(lpright);
    }
	
    //头部标题
    private void setTitle() {
		// Sets the title image, makes the back button call finish through onClick, and shows the
		// floating button layout. floatBtn is stored in a static field that other code in this
		// file reads.
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setBackgroundResource(R.drawable.txt_search_name);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		user_info.setOnClickListener(this);
		floatBtn = (ImageView) findViewById(R.id.floatBtn);
		floatBtn.setBackgroundResource(R.drawable.float_menu_20); 
		LinearLayout floatBtnLayout = (LinearLayout) findViewById(R.id.floatBtnLayout);
		floatBtnLayout.setVisibility(View.VISIBLE);
		floatBtnLayout.setOnClickListener(this);
	}
    /**
     * Starts a new thread for one search request. The type tag "筛选", "分页" or "排序" decides only
     * whether the result is recorded in hotelItemMap. The result is reported to handler as arg1
     * code 1 for success, 4 when the server marks an error, 5 when building or sending the request
     * fails, and 6 for a null or unparseable response.
     */
    private void searchHotelZJ(final String type){
    	 searchHotelThread = new Thread() {
		      public void run() {
		    	  // When flag is false, as after onDestroy, the thread exits without sending any
		    	  // message.
		    	  if(flag){
			    	  String locationNameInput = "";
			    	  String locationNameSelect = "";
		    		  String ParentCategoryCode = "";
		    		  int Distance = 3000;
		    		  // Copies the filter fields into locals once, so every later parameter in
		    		  // this request uses the same values.
		    		  int MinPrice = LowestPrice;
		    		  int MaxPrice = HighestPrice;
		    		  String BrandID = BrandId;
		    		  String Category = StarCode;
		    		  String OrderType = orderType;
		    		  // Pages hold 20 hotels. For example, with TotalCount 45 the more button
		    		  // stays visible after pages 0 and 1 (40 hotels) and is hidden after page 2
		    		  // (45 hotels).
		    		  int PageSize = 20;
		    		  int PageIndex = pageIndex;
		    		  String ClientType = NetPath.ClientType;
		    		  String ChannelType = NetPath.ChannelType;
		    		  String ClientVersion = PublicMethod.getAppVersionCode(SearchHotelListActivity.this);
		    		  String ImeiCode = my_baseinfo.getString("My_imeiCode", "").toString();
		    		  String ChannelId = NetPath.channelId;
		    		  
		    		  // A placeholder, empty or unrestricted position with no chosen sort falls
		    		  // back to OrderDesc.
		    		  if(User.User_position != null){
		    			  if(User.User_position.equals("酒店名/位置/商圈") || User.User_position.equals("") || User.User_position.equals("位置不限")){
              	        	if(OrderType.equals("")){
              	        		OrderType = "OrderDesc";
              	        	}
              	        }
		    		  }
		    		  
		    		  
		    		  try{
		    			  // A position picked from a typed list sets the sort default, radius
		    			  // marker, category code and positionSearch. Only subway and transport
		    			  // types set Distance to 1000, which later selects the location endpoint.
		    			  if(User.User_positiontype != null && User.User_positiontype != ""){
			    			  if(User.User_positiontype.equals("地铁站")){
			    				  if(OrderType.equals("")){
			    	        			OrderType = "DistanceAsc";
			    	        		}
			    				  // The value 1000 only marks the location branch. That request
			    				  // sends distanceSelectKey as its radius.
			    				  Distance = 1000;
			    				  ParentCategoryCode = "Subway Station";
			    				  positionSearch = true;
			    			  }
			    			  if(User.User_positiontype.equals("交通枢纽")){
			    				  if(OrderType.equals("")){
			    	        			OrderType = "DistanceAsc";
			    	        		}
			    				  Distance = 1000;
			    				  ParentCategoryCode = "Airport/Railway";
			    				  positionSearch = true;
			    			  }
			    			  if(User.User_positiontype.equals("商业区")){
			    				  if(OrderType.equals("")){
			    	        			OrderType = "OrderDesc";
			    	        		}
			    				  Distance = 3000;
			    				  ParentCategoryCode = "Commercial";
			    				  // Business-zone and district types send the encoded position as
			    				  // LocationName and hide distance features.
			    				  locationNameSelect = URLEncoder.encode(position,"utf-8");
			    				  positionSearch = false;
			    			  }
			    			  if(User.User_positiontype.equals("行政区")){
			    				  if(OrderType.equals("")){
			    	        			OrderType = "OrderDesc";
			    	        		}
			    				  Distance = 3000;
			    				  ParentCategoryCode = "District";
			    				  locationNameSelect = URLEncoder.encode(position,"utf-8");
			    				  positionSearch = false;
			    			  }
			    		  }else{
			    			  
			    		/***非下拉框有键盘输入,需要向后台传数据****/
			    		  if(User.User_position != null){
			    			  // With no position type, the position came from free text. Anything
			    			  // other than the two placeholders is sent as encoded keywords with a
			    			  // 3000 radius.
			    			  if(User.User_position.equals("酒店名/位置/商圈") || User.User_position.equals("位置不限")){
	                	        	if(OrderType.equals("")){
	                	        		OrderType = "OrderDesc";
	                	        	}
	                	        }else{
	                	        	if(OrderType.equals("")){
	                	        		OrderType = "OrderDesc";
	                	        	}
	                	        	locationNameInput = URLEncoder.encode(User.User_position,"utf-8");
	                	        }
			    		  }
	                	        Distance = 3000;
			    		  }
		    		  }catch(Exception e){
		    			  // Encoding failures in the parameter step are reported as code 5, the
		    			  // same as network failures.
		    			  msg = new Message();
			    		  msg.arg1 = 5;
			    		  handler.sendMessage(msg);
			    		  return;
		    		  }
		    		  
		    		  try{
		    			  // Distance 1000 means a subway or transport position, so the search goes
		    			  // by the stored latitude and longitude. Every other case searches by
		    			  // city and area.
		    			  if(Distance == 1000){
					    		  URL url = new URL(NetPath.GetHotelUrlTest);
					    		  // Parameters are joined after the method name and sent together
					    		  // with the service URL by SoapUtil.getSoapResult. Only the
					    		  // position strings were URL-encoded.
					    		  String parms = "&Distance="+distanceSelectKey+
					      			   "&Lat="+User.User_positionLat+
					      			   "&Long="+User.User_positionLong+
					      			   "&PageIndex="+PageIndex+
					      			   "&pagesize="+PageSize+
					      			   "&MinPrice="+MinPrice+
					      			   "&MaxPrice="+MaxPrice+
					      			   "&BrandID="+BrandID+
					      			   "&Category="+Category+
					      			   "&OrderType="+OrderType+
					      			   "&ClientType="+ClientType+
					      			   "&ChannelType="+ChannelType+
					      			   "&ClientVersion="+ClientVersion+
					      			   "&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())+
					      			   "&ImeiCode="+ImeiCode+
					      			   "&ChannelId="+ChannelId;
					    		  // Seeds the shared sort selection with position 3 and type 0.
					    		  // onActivityResult maps that pair to DistanceAsc, so a later
					    		  // sort screen starts on distance.
					    		  if(isFristSearch){
					    			   NetPath.sortHotelDefaultPosition = 3;
					    			   NetPath.sortType = 0;
					    		  }
					    		  System.out.println("经玮度查筛选条件"+NetPath.GetHotelsByLocation);
					   	        	// The result stays null when SoapUtil returns nothing, which
					   	        	// the parse step reports as code 6.
					   	        	result = SoapUtil.getSoapResult(NetPath.GetHotelsByLocation + parms, url);
					   	        
		    			  }else{
		    				  // The area request repeats the free-text check, so typed positions
		    				  // are sent as keywords even when a position type was set but did not
		    				  // match any branch above.
		    				  if(locationNameSelect.equals("") && !User.User_position.equals("酒店名/位置/商圈") && !User.User_position.equals("位置不限")){
		    					  locationNameInput = URLEncoder.encode(User.User_position,"utf-8");
		    				  }
		    				  
		    				  URL url = new URL(NetPath.GetHotelUrlTest);
		    				  // The area request carries CityCode, LocationName, keywords,
		    				  // ParentCategoryCode and the local Distance, plus the same price,
		    				  // brand, star, sort and paging fields.
		    				  String parms = "&CityCode="+cityCode+
		    				  				 "&LocationName="+locationNameSelect+
		    				  				 "&keywords="+locationNameInput+
		    				  				 "&ParentCategoryCode="+ParentCategoryCode+
									      	 "&Distance="+Distance+
									      	 "&MinPrice="+MinPrice+
									      	 "&MaxPrice="+MaxPrice+
									      	 "&BrandID="+BrandID+
									      	 "&Category="+Category+
									      	 "&OrderType="+OrderType+
									      	 "&PageSize="+PageSize+
									      	 "&PageIndex="+PageIndex+
									      	 "&ClientType="+ClientType+
									      	 "&ChannelType="+ChannelType+
									      	 "&ClientVersion="+ClientVersion+
									      	 "&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())+
									      	 "&ImeiCode="+ImeiCode+
									      	 "&ChannelId="+ChannelId;
							      	       
		    				  // Area searches seed the sort selection as position 0 and type 0,
		    				  // which onActivityResult maps to PriceAsc.
		    				  if(isFristSearch){
				    			   NetPath.sortHotelDefaultPosition = 0;
				    			   NetPath.sortType = 0;
				    		  }
		    				  System.out.println("区域名查筛选条件"+NetPath.GetHotelsByArea);
		    				  result = SoapUtil.getSoapResult(
		    				  		    NetPath.GetHotelsByArea + parms, url);
		    			  }
		    		}catch(Exception e){
		    			msg = new Message();
		    			msg.arg1 = 5;
		    			handler.sendMessage(msg);
		    			return;
		    		} 
		    		try{
		    			// Rebuilt for each response so it holds just this page before being
		    			// appended to the running list.
		    			hotelItemList = new ArrayList<HotelItem>();
						if (result == null) {
							msg = new Message();
			    			msg.arg1 = 6;
			    			handler.sendMessage(msg);
		        		} else {
		        			JSONObject obj = new JSONObject(result);
		        			// IsError false means TotalCount and HotelList are present. Otherwise
		        			// ErrorMessage is stored in errorMessage and code 4 is sent.
		        			if(!obj.getBoolean("IsError")){
		        				HotelCount = obj.getInt("TotalCount");
			        			JSONArray arr = (JSONArray) obj.get("HotelList");
			        			for (int i = 0; i < arr.length(); i++) {
			        				JSONObject item = (JSONObject) arr.get(i);
			                        HotelItem hotelItem = new HotelItem();
			                        try {
										// A missing or non-numeric MinimumPrice becomes 0 instead
										// of dropping the hotel. Any other missing field throws
										// out of the loop and yields code 6.
										hotelItem.setMinimumPrice(item.getDouble("MinimumPrice"));
									} catch (Exception e) {
										hotelItem.setMinimumPrice(0);
									}
			                        hotelItem.setAddress(item.get("Address").toString());
			                        hotelItem.setDistance(item.getInt("Distance"));
			                        hotelItem.setDistrictCode(item.getString("DistrictCode"));
			                        hotelItem.setBusinessZoneCode(item.getString("BusinessZoneCode"));
			                        hotelItem.setCategory(item.getInt("Category"));
			                        hotelItem.setHotelId(item.getString("HotelId"));
			                        hotelItem.setHotelName(item.getString("HotelName"));
			                        hotelItem.setLatitude(item.getDouble("Latitude"));
			                        hotelItem.setLongitude(item.getDouble("Longitude"));
			                        hotelItem.setHotelImgUrl(item.getString("HotelImgUrl"));
			                        hotelItem.setStar(item.getString("Star"));
			                        hotelItem.setBrandId(item.getInt("BrandId"));
			                        hotelItem.setCityCode(item.getString("CityCode"));
			                        // The city name is looked up from the code on the client, not
			                        // read from the response.
			                        hotelItem.setCitName(PublicMethod.getCityNameByCode(item.getString("CityCode"),SearchHotelListActivity.this));
			                        // Good rating percentage is (CommentTotal - CommentBad) /
			                        // CommentTotal * 100 formatted to one decimal. For example, 40
			                        // total and 3 bad gives 37/40*100 = 92.5. A total of 0, or
			                        // missing comment fields, keeps the default text.
			                        String goodCommentRate = "暂无点评";
			                        try{
			                        	if(item.getInt("CommentTotal") == 0){
			                        		goodCommentRate = "暂无点评";
			                        	}else{
			                        		NumberFormat formatter = new DecimalFormat("0.0"); 
			                        		String rate = formatter.format(((double)item.getInt("CommentTotal")-item.getInt("CommentBad"))/item.getInt("CommentTotal")*100);
			                        		goodCommentRate = "好评 "+ rate + "%";
			                        	}
			                        }catch(Exception e){
			                        	
			                        }
			  
								hotelItem.setGoodCommentRate(goodCommentRate);
			                    hotelItemList.add(hotelItem);
			        				
			        			}
			        			// Appends this page to the running list. A paging request
			        			// therefore grows the list that the current hotelItemMap entry
			        			// also refers to.
			        			allHotelItemList.addAll(hotelItemList);
			        			// Only filter searches are recorded for back navigation, and each
			        			// one advances selectCount.
			        			if(type.equals("筛选")){
			        				hotelItemMap.put(selectCount, allHotelItemList);
			        				selectCount++;
			        			}
			        			msg = new Message();
				    			msg.arg1 = 1;
				    			handler.sendMessage(msg);
		        			}else{
		        				errorMessage = obj.getString("ErrorMessage");
		    	        		msg = new Message();
		    	    			msg.arg1 = 4;
		    	    			handler.sendMessage(msg);
		        			}
		        		}
					} catch (Exception e) {
						msg = new Message();
		    			msg.arg1 = 6;
		    			handler.sendMessage(msg);
					}
		    	  }
		      }
		    };
		    searchHotelThread.start();
    }
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can safely update views posted from the search thread.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
					// The distance filter and both distance sorts appear only after a subway or
					// transport search.
					if(!positionSearch){
		            	select_4.setVisibility(View.GONE);
		            	sort_5.setVisibility(View.GONE);
		            	sort_6.setVisibility(View.GONE);
		            }else{
		            	select_4.setVisibility(View.VISIBLE);
		            	sort_5.setVisibility(View.VISIBLE);
		            	sort_6.setVisibility(View.VISIBLE);
		            }
		            // Result codes are processed only while DataDialog.dialog is null. Otherwise
		            // the message changes nothing beyond the visibility toggles above.
		            if(DataDialog.dialog == null){
		            	// The guidance toast appears at most once, because the shared NetPath flag
		            	// is cleared right after it is shown.
		            	if(NetPath.isShowLead){
			            	View leadView = LayoutInflater.from(SearchHotelListActivity.this).inflate(R.layout.toast_dialog, null);
			            	Toast toastStart = new Toast(SearchHotelListActivity.this);
			                toastStart.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Math.round(getResources().getDimension(R.dimen.size_fifty)));
			                
			                toastStart.setDuration(Toast.LENGTH_LONG);

			                toastStart.setView(leadView);

			                toastStart.show();
			    			NetPath.isShowLead = false;
		           }
		            switch (msg.arg1) {
					case 1:
						// Clears the shared select key after a successful result.
						User.User_selectKey = "";
						if(allHotelItemList != null){
								if(allHotelItemList.size()>0){
									floatViewLayout.setVisibility(View.VISIBLE);     //地图展示栏
									// Once the loaded count reaches the server total, paging stops
									// and the footer button is hidden.
									if(allHotelItemList.size()>=HotelCount){
										moreList = false;
				        			}else{
			        					moreList = true;
				        			}
									
									if(!moreList){
										moreBtn.setVisibility(View.GONE);
			                		}else{
			                			moreBtn.setVisibility(View.VISIBLE);
			                		}
									// Saves the list state before the adapter is replaced.
									state = hotelList.onSaveInstanceState();
										noData.setVisibility(View.GONE);
				        				// A new adapter is built over the full running list on
				        				// every success, so earlier pages are shown again together
				        				// with the new one.
				        				HotelListScrollAdapter hotelListScrollAdapter = new HotelListScrollAdapter(SearchHotelListActivity.this, allHotelItemList,moreList,false, hotelList,"SearchHotelListActivity",positionSearch,floatView); 
				        				hotelList.setAdapter(hotelListScrollAdapter);
					                    hotelListScrollAdapter.notifyDataSetChanged();
					                    // A fresh search jumps to the top. A later page restores
					                    // the shared position held in NetPath.searchHotelList.
					                    if(pageIndex == 0){
					                    	NetPath.searchHotelList = 0;
						                    hotelList.setSelection(0);
					                    }else{
						                    hotelList.setSelection(NetPath.searchHotelList);
					                    }
					                    hotelList.setVisibility(View.VISIBLE);
			        			}else{
			        				hotelList.setVisibility(View.GONE);
				        			noData.setVisibility(View.VISIBLE);
			        			}
						
			        		}else{
			        			hotelList.setVisibility(View.GONE);
			        			noData.setVisibility(View.VISIBLE);
			        		}
						
						DataDialog.endIndicator();
						break;
					case 2:
						hotelList.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
						DataDialog.endIndicator();
						break;
					case 3:
						DataDialog.endIndicator();
						break;
					case 4:
						hotelList.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
						DataDialog.endIndicator();
						break;
					// Codes 5 and 6 hide both the list and the empty view and show an error
					// dialog.
					case 5:
						hotelList.setVisibility(View.GONE);
						noData.setVisibility(View.GONE);
						DataDialog.endIndicator();
						DataDialog.NoDataDialog("抱歉，网络不给力，没有请求到酒店！", SearchHotelListActivity.this,screenWidth,"SearchHotelListActivity");
						break;
					case 6://解析错误，数据为空
						hotelList.setVisibility(View.GONE);
						noData.setVisibility(View.GONE);
						DataDialog.endIndicator();
						DataDialog.NoDataDialog("网络不给力，稍后请重试！", SearchHotelListActivity.this,screenWidth,"SearchHotelListActivity");
						break;
					default:
						break;
					}
		            }
				}
		};

	@Override
	public void onClick(View v) {
		Intent intentDate;
		switch (v.getId()) {
		// Toggles the filter menu and closes every sub-panel and the sort menu, so at most one
		// dropdown stays open.
		case R.id.selectBtnLayout:
			if(selectLayout.getVisibility() == View.VISIBLE){
				selectLayout.setVisibility(View.GONE);
			}else{
				selectLayout.setVisibility(View.VISIBLE);
			}
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			sortLayout.setVisibility(View.GONE);
			break;
		case R.id.sortBtnLayout:
			if(sortLayout.getVisibility() == View.VISIBLE){
				sortLayout.setVisibility(View.GONE);
			}else{
				sortLayout.setVisibility(View.VISIBLE);
			}
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			break;
		// Opens the brand grid. The current BrandId is turned back into its grid index in the
		// shared NetPath field, the same field the brand confirm button reads.
		case R.id.select_1:
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.VISIBLE);
			if(BrandId.equals("0")){
				NetPath.selectHotelThirdKeyBrandDefalutPostion = 0;
			}
			if(BrandId.equals("53")){
				NetPath.selectHotelThirdKeyBrandDefalutPostion = 1;
			}
			if(BrandId.equals("32")){
				NetPath.selectHotelThirdKeyBrandDefalutPostion = 2;
			}
			if(BrandId.equals("74230")){
				NetPath.selectHotelThirdKeyBrandDefalutPostion = 3;
			}
			if(BrandId.equals("56")){
				NetPath.selectHotelThirdKeyBrandDefalutPostion = 4;
			}
			if(BrandId.equals("41")){
				NetPath.selectHotelThirdKeyBrandDefalutPostion = 5;
			}
			SelectSecondDataAdapter adapter = new SelectSecondDataAdapter(getBrandSelectDate(), getApplicationContext(),"brand");
			brandGV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		case R.id.select_2:
			
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.VISIBLE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			//如果已经选择，按照以前选择的
			switch (HighestPrice) {
			case 0:
				seekBar.setProgressHighInt(0);
				break;
			case 150:
				seekBar.setProgressHighInt(1);
				break;
			case 300:
				seekBar.setProgressHighInt(2);
				break;
			case 400:
				seekBar.setProgressHighInt(3);
				break;
			case 500:
				seekBar.setProgressHighInt(4);
				break;
			case 600:
				seekBar.setProgressHighInt(5);
				break;
			default:
				break;
			}
			
			switch (LowestPrice) {
			case 0:
				seekBar.setProgressLowInt(0);
				break;
			case 150:
				seekBar.setProgressLowInt(1);
				break;
			case 300:
				seekBar.setProgressLowInt(2);
				break;
			case 400:
				seekBar.setProgressLowInt(3);
				break;
			case 500:
				seekBar.setProgressLowInt(4);
				break;
			case 600:
				seekBar.setProgressLowInt(5);
				break;
			default:
				break;
			}
			break;
		case R.id.select_3:
			
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.VISIBLE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			// Turns the current StarCode back into its grid index in the shared field that the
			// star confirm button reads.
			if(StarCode.equals("")){
				NetPath.selectHotelThirdKeyStarDefalutPostion = 0;
			}
			if(StarCode.equals("12")){
				NetPath.selectHotelThirdKeyStarDefalutPostion = 1;
			}
			if(StarCode.equals("3")){
				NetPath.selectHotelThirdKeyStarDefalutPostion = 2;
			}
			if(StarCode.equals("4")){
				NetPath.selectHotelThirdKeyStarDefalutPostion = 3;
			}
			if(StarCode.equals("5")){
				NetPath.selectHotelThirdKeyStarDefalutPostion = 4;
			}
			SelectSecondDataAdapter staradapter = new SelectSecondDataAdapter(getStarSelectData(), getApplicationContext(),"star");
			starGV.setAdapter(staradapter);
			staradapter.notifyDataSetChanged();
			break;
		case R.id.select_4:
			
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.VISIBLE);
			selectBrandLayout.setVisibility(View.GONE);
			// Places the bar in the middle of the band for the saved radius. For example, "2000"
			// sets 30, inside 21..40.
			if(distanceSelectKey.equals("1000")){
				distanceBar.setProgress(10);
			}
			if(distanceSelectKey.equals("2000")){
				distanceBar.setProgress(30);
			}
			if(distanceSelectKey.equals("3000")){
				distanceBar.setProgress(50);
			}
			if(distanceSelectKey.equals("4000")){
				distanceBar.setProgress(70);
			}
			if(distanceSelectKey.equals("5000")){
				distanceBar.setProgress(90);
			}
			break;
		case R.id.sort_1:
			
			sortLayout.setVisibility(View.GONE);
			// Each sort option sets only orderType and then calls sort(), which clears the other
			// filters.
			orderType = "PriceAsc";
			sort();
			
			break;
		case R.id.sort_2:
			
			sortLayout.setVisibility(View.GONE);
			orderType = "PriceDesc";
			sort();
			
			break;
		case R.id.sort_3:
			
			sortLayout.setVisibility(View.GONE);
			orderType = "CategoryAsc";
			sort();
			
			break;
		case R.id.sort_4:
			
			sortLayout.setVisibility(View.GONE);
			orderType = "CategoryDesc";
			sort();
			
			break;
		case R.id.sort_5:
			
			sortLayout.setVisibility(View.GONE);
			orderType = "DistanceAsc";
			sort();
			
			break;
		case R.id.sort_6:
			
			sortLayout.setVisibility(View.GONE);
			orderType = "DistanceDesc";
			sort();
			
			break;
		// The back button in the title closes the screen without the history walk that the
		// hardware back key does.
		case R.id.user_info:
			finish();
			break;
		case R.id.phone_book:
			
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
	        startActivity(intent);
	        
			break;
		case R.id.distanceSureBtn:
			selectLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			int value = distanceBar.getProgress();
			// Bands of the 0..100 progress. For example, progress 55 is in 41..60 and gives
			// "3000", and progress 0 gives "1000".
			if(value >= 0 && value <=20){
				distanceSelectKey = "1000";
			}
			if(value >20 && value <=40){
				distanceSelectKey = "2000";
			}
			if(value >40 && value <=60){
				distanceSelectKey = "3000";
			}
			if(value >60 && value <=80){
				distanceSelectKey = "4000";
			}
			if(value >80 && value <=100){
				distanceSelectKey = "5000";
			}
			DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
			// Confirming a distance starts a new query with only that radius. Price, star, brand
			// and sort go back to their unrestricted values.
			allHotelItemList = new ArrayList<HotelItem>();
			pageIndex = 0;
			moreList = true;
			LowestPrice = 0;
			HighestPrice = Integer.MAX_VALUE;
			StarCode = "";
			BrandId = "0";//所有品牌
			orderType = "";
			result = "";
			if (floatView.getfloatVisibility()) {
        		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
	        	frameAnimation.start();
	        	floatView.closeView();
			 }
			searchHotelZJ("筛选");
			break;
		case R.id.priceSureBtn:
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			// Turns the two thumb indexes into prices. For example, indexes 1 and 3 give
			// LowestPrice 150 and HighestPrice 400.
			if(lowPriceIndex == 0){
				LowestPrice = 0;
			}
			if(lowPriceIndex == 1){
				LowestPrice = 150;
			}
			if(lowPriceIndex == 2){
				LowestPrice = 300;
			}
			if(lowPriceIndex == 3){
				LowestPrice = 400;
			}
			if(lowPriceIndex == 4){
				LowestPrice = 500;
			}
			if(lowPriceIndex == 5){
				LowestPrice = 600;
			}
			if(highPriceIndex == 0){
				HighestPrice = 0;
			}
			if(highPriceIndex == 1){
				HighestPrice = 150;
			}
			if(highPriceIndex == 2){
				HighestPrice = 300;
			}
			if(highPriceIndex == 3){
				HighestPrice = 400;
			}
			if(highPriceIndex == 4){
				HighestPrice = 500;
			}
			if(highPriceIndex == 5){
				HighestPrice = 600;
			}
			// Confirming a price keeps only the price bounds and resets star, brand, sort and
			// radius to their defaults.
			DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
			allHotelItemList = new ArrayList<HotelItem>();
			pageIndex = 0;
			moreList = true;
			StarCode = "";
			BrandId = "0";//所有品牌
			orderType = "";
			distanceSelectKey = "3000";
			result = "";
			if (floatView.getfloatVisibility()) {
        		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
	        	frameAnimation.start();
	        	floatView.closeView();
			 }
			
			searchHotelZJ("筛选");
			break;
		// Toggles the map panel, playing the opening animation before closing it or the closing
		// animation before opening it.
		case R.id.floatBtnLayout:
			if(floatView.getfloatVisibility()){
        		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
	        	frameAnimation.start();
	        	floatView.closeView();
        	}else{
        		floatBtn.setBackgroundResource(R.anim.float_menu_close);  
        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
	        	frameAnimation.start();
	        	floatView.openView();
        	}
			break;
			case R.id.floatBtn:
				if(floatView.getfloatVisibility()){
	        		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
	        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
		        	frameAnimation.start();
		        	floatView.closeView();
	        	}else{
	        		floatBtn.setBackgroundResource(R.anim.float_menu_close);  
	        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
		        	frameAnimation.start();
		        	floatView.openView();
	        	}
				break;
			// Opens the date widget with request code 100. onActivityResult reads its reply from
			// the result code.
			case R.id.set_day:
			/*设置日期*/
			intentDate = new Intent(SearchHotelListActivity.this,DateWidget.class);
			intentDate.putExtra("screenWidth", screenWidth);
			intentDate.putExtra("liveDate", CheckInDate);
			intentDate.putExtra("liveDay",Integer.parseInt(liveDay));
			SearchHotelListActivity.this.startActivityForResult(intentDate, 100);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Restarts from page 0 with the chosen orderType only. Other filters go back to their
	 * defaults, and the "排序" tag keeps the result out of the back history.
	 */
	private void sort(){
		DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
		allHotelItemList = new ArrayList<HotelItem>();
		pageIndex = 0;
		moreList = true;
		result = "";
		LowestPrice = 0;
		HighestPrice = Integer.MAX_VALUE;
		StarCode = "";
		BrandId = "0";//所有品牌
		distanceSelectKey = "3000";
		if (floatView.getfloatVisibility()) {
    		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
    		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
        	frameAnimation.start();
        	floatView.closeView();
		 }
		searchHotelZJ("排序");
	}
	
    /**
     * Builds the star panel. Its confirm button maps the shared grid index to StarCode and starts
     * a star-only filter search.
     */
    private View addSelectStarView(){
    	 View convertView = LayoutInflater.from(this).inflate(R.layout.search_hotel_star_view, null);
    	 starGV = (GridView) convertView.findViewById(R.id.starGV);
    	 SelectSecondDataAdapter adapter = new SelectSecondDataAdapter(getStarSelectData(), getApplicationContext(),"star");
    	 starGV.setAdapter(adapter);
    	 Button sureBtn = (Button) convertView.findViewById(R.id.starSureBtn);
    	 sureBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Grid index 0..4 maps to StarCode "", "12", "3", "4" and "5". Any other index
				// leaves StarCode unchanged.
				switch (NetPath.selectHotelThirdKeyStarDefalutPostion) {
				case 0:
					StarCode = "";
					break;
				case 1:
					StarCode = "12";
					break;
				case 2:
					StarCode = "3";
					break;
				case 3:
					StarCode = "4";
					break;
				case 4:
					StarCode = "5";
					break;
				default:
					break;
				}
				selectStarLayout.setVisibility(View.GONE);
				DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
				allHotelItemList = new ArrayList<HotelItem>();
				pageIndex = 0;
				moreList = true;
				LowestPrice = 0;
				HighestPrice = Integer.MAX_VALUE;
				BrandId = "0";//所有品牌
				orderType = "";
				distanceSelectKey = "3000";
				result = "";
				if (floatView.getfloatVisibility()) {
            		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
            		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
		        	frameAnimation.start();
		        	floatView.closeView();
				 }
				searchHotelZJ("筛选");
			}
		});
    	 return convertView;
    }
    
    /**
     * Six brand labels whose indexes match the BrandId mapping in the brand confirm button. Index
     * 0 is the unrestricted entry, paired with BrandId "0".
     */
    private List<String> getBrandSelectDate(){
    	List<String> data = new ArrayList<String>();
    	data.add("不限");
    	data.add("7天");
    	data.add("如家");
    	data.add("锦江");
    	data.add("汉庭");
    	data.add("速8");
    	return data;
    }
    
    /**
     * Five price labels whose indexes line up with the price ranges in the result-code-300 branch
     * of onActivityResult.
     */
    private List<String> getPriceSelectData(){
    	List<String> data = new ArrayList<String>();
    	data.add("不限");
    	data.add("低于150");
    	data.add("150-300");
    	data.add("300-600");
    	data.add("大于600");
    	return data;
    }
    
    /**
     * Five star labels whose indexes match StarCode "", "12", "3", "4" and "5".
     */
    private List<String> getStarSelectData(){
    	List<String> data = new ArrayList<String>();
    	data.add("不限");
    	data.add("3星以下");//3星以下 其他的都显示对应名称
    	data.add("3星级");
    	data.add("4星级");
    	data.add("5星级");
    	return data;
    }
     
    /**
     * Four distance labels whose indexes line up with radii 500, 1000, 3000 and 5000 in the
     * result-code-300 branch.
     */
    private List<String> getDistanceSelectData(){
    	List<String> data = new ArrayList<String>();
    	data.add("500米以内");
    	data.add("1000米以内");
    	data.add("3000米以内");
    	data.add("5000米以内");
    	return data;
    }
    
    
    /**
     * Builds the brand panel. Its confirm button maps the shared grid index to a BrandId and
     * starts a brand-only filter search.
     */
    private View addSelectBrandView(){
    	 View convertView = LayoutInflater.from(this).inflate(R.layout.search_hotel_brand_view, null);
    	 brandGV = (GridView) convertView.findViewById(R.id.brandGV);
    	 brandGV.setAdapter(new SelectSecondDataAdapter(getBrandSelectDate(), getApplicationContext(),"brand"));
    	 Button sureBtn = (Button) convertView.findViewById(R.id.brandSureBtn);
    	 sureBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Grid index 0..5 maps to the BrandId strings below. For example, index 2 sends
				 // BrandID=32, and an unknown index keeps the previous value.
				 switch (NetPath.selectHotelThirdKeyBrandDefalutPostion) {
				case 0:
					BrandId = "0";
					break;
				case 1:
					BrandId = "53";
					break;
				case 2:
					BrandId = "32";
					break;
				case 3:
					BrandId = "74230";
					break;
				case 4:
					BrandId = "56";
					break;
				case 5:
					BrandId = "41";
					break;
				default:
					break;
				 }
				 selectBrandLayout.setVisibility(View.GONE);
				 DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
				 allHotelItemList = new ArrayList<HotelItem>();
				 pageIndex = 0;
				 moreList = true;
				 LowestPrice = 0;
				 HighestPrice = Integer.MAX_VALUE;
				 StarCode = "";
				 orderType = "";
				 distanceSelectKey = "3000";
				 result = "";
				 if (floatView.getfloatVisibility()) {
					 floatBtn.setBackgroundResource(R.anim.float_menu_open);  
					 AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
					 frameAnimation.start();
           	     floatView.closeView();
				}
				 searchHotelZJ("筛选");
				 
			}
		});
    	return convertView;
    }
    
    /**
     * The price and distance panels are only inflated here. Their grids, bars and buttons are
     * looked up by id in onCreate once these views are in the layout.
     */
    private View addSelectPriceView(){
    	 View convertView = LayoutInflater.from(this).inflate(R.layout.search_hotel_price_view, null);
    	 return convertView;
    }
    
    private View addSelectDistanceView(){
    	 View convertView = LayoutInflater.from(this).inflate(R.layout.search_hotel_distance_view, null);
    	 return convertView;
    }

	/**
	 * The branches key on the result code the child screen returns, not on the request code, and
	 * more than one branch can run only if the codes overlap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if(resultCode == 100){
			int year = data.getIntExtra("year", 0);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 0);
			Calendar dat = Calendar.getInstance();
			dat.set(Calendar.YEAR, year);
			// The month is passed to Calendar as received. Calendar months are zero-based, so the
			// child must send 0 for the first month.
			dat.set(Calendar.MONTH, month);
			dat.set(Calendar.DAY_OF_MONTH, day);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    	  
			CheckInDate = format.format(dat.getTime());
			// Check-out is computed from the new check-in string plus the nights sent back,
			// defaulting to 1 night.
			CheckOutDate = PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate,data.getIntExtra("liveDay", 1)));
			liveDay = String.valueOf(data.getIntExtra("liveDay", 1));
			
		 }
		// The child screen sends all four filters at once, so here they are combined instead of
		// each one resetting the others. The existing orderType is kept.
		if(resultCode == 300){ //第三级筛选数据
			int brandDefalutPostion = data.getIntExtra("brandDefalutPostion", 0);
			int priceDefalutPostion = data.getIntExtra("priceDefalutPostion", 0);
			int starDefalutPostion = data.getIntExtra("starDefalutPostion", 0);
			int distanceDefalutPostion = data.getIntExtra("distanceDefalutPostion", 0);
			switch (brandDefalutPostion) {
			case 0:
				BrandId = "0";
				break;
			case 1:
				BrandId = "53";
				break;
			case 2:
				BrandId = "32";
				break;
			case 3:
				BrandId = "74230";
				break;
			case 4:
				BrandId = "56";
				break;
			case 5:
				BrandId = "41";
				break;
			default:
				break;
			}
			// These price buckets differ from the seek bar's. For example, position 3 gives
			// 300..600 and position 4 gives 600 with no upper bound.
			switch (priceDefalutPostion) {
			case 0:
				LowestPrice = 0;
				HighestPrice = Integer.MAX_VALUE;
				break;
			case 1:
				LowestPrice = 0;
				HighestPrice = 150;
				break;
			case 2:
				LowestPrice = 150;
				HighestPrice = 300;
				break;
			case 3:
				LowestPrice = 300;
				HighestPrice = 600;
				break;
			case 4:
				LowestPrice = 600;
				HighestPrice = Integer.MAX_VALUE;
				break;
			default:
				break;
			}
			switch (starDefalutPostion) {
			case 0:
				StarCode = "";
				break;
			case 1:
				StarCode = "12";
				break;
			case 2:
				StarCode = "3";
				break;
			case 3:
				StarCode = "4";
				break;
			case 4:
				StarCode = "5";
				break;
			default:
				break;
			}
			// The radius options here include "500", which the on-screen distance bar cannot
			// produce.
			switch (distanceDefalutPostion) {
			case 0:
				distanceSelectKey = "500";
				break;
			case 1:
				distanceSelectKey = "1000";
				break;
			case 2:
				distanceSelectKey = "3000";
				break;
			case 3:
				distanceSelectKey = "5000";
				break;
			default:
				break;
			}
			// Paging is reset before the filter search, so the combined filter starts at page 0
			// and is recorded for back navigation.
			DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
			allHotelItemList = new ArrayList<HotelItem>();
			pageIndex = 0;
			moreList = true;
			result = "";
			 if (floatView.getfloatVisibility()) {
	        		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
	        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
		        	frameAnimation.start();
		        	floatView.closeView();
				 }
			 searchHotelZJ("筛选");
		}
		// Result 500 comes from the sort screen. Its sort position and direction are read from
		// shared NetPath fields.
		if(resultCode == 500){
			DataDialog.beginIndicator("努力搜寻中，请稍候",SearchHotelListActivity.this,screenWidth);
			allHotelItemList = new ArrayList<HotelItem>();
			pageIndex = 0;
			moreList = true;
			result = "";
			// Position 0 is price, 1 is category and 3 is distance, and sortType picks ascending
			// for 0 or descending for 1. For example, (3, 1) gives DistanceDesc.
			if(NetPath.sortHotelDefaultPosition == 0 && NetPath.sortType == 0){
				orderType = "PriceAsc";
			}
			if(NetPath.sortHotelDefaultPosition == 0 && NetPath.sortType == 1){
				orderType = "PriceDesc";
			}
			if(NetPath.sortHotelDefaultPosition == 3 && NetPath.sortType == 0){
				orderType = "DistanceAsc";
			}
			if(NetPath.sortHotelDefaultPosition == 3 && NetPath.sortType == 1){
				orderType = "DistanceDesc";
			}
			if(NetPath.sortHotelDefaultPosition == 1 && NetPath.sortType == 0){
				orderType = "CategoryAsc";
			}
			if(NetPath.sortHotelDefaultPosition == 1 && NetPath.sortType == 1){
				orderType = "CategoryDesc";
			}
			// Position 2 sends an empty orderType, which the search thread replaces with OrderDesc
			// or DistanceAsc depending on the position type.
			if(NetPath.sortHotelDefaultPosition == 2 && NetPath.sortType == 0){
				orderType = "";
			}
			if(NetPath.sortHotelDefaultPosition == 2 && NetPath.sortType == 1){
				orderType = "";
			}
			 if (floatView.getfloatVisibility()) {
	        		floatBtn.setBackgroundResource(R.anim.float_menu_open);  
	        		AnimationDrawable frameAnimation = (AnimationDrawable) floatBtn.getBackground();  
		        	frameAnimation.start();
		        	floatView.closeView();
				 }
			searchHotelZJ("排序");
		}
	}
	
	 /**
	  * The back key steps backwards through earlier filter results before leaving. Every other key
	  * goes to the default handling.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 	boolean backPressFlag = false;
		 	 if(keyCode == KeyEvent.KEYCODE_BACK) {
		 		User.User_selectKey = "";
		 		// Leaves when no older snapshot is left. For example, after one filter search
		 		// selectCount is 1, and 1 - 2 is negative, so the first back press finishes.
		 		if(selectCount - returnselectPostion < 0){
			 		finish();
			 	}else{
			 		 // The key selectCount - returnselectPostion gives the newest entry minus one.
			 		 // For example, with selectCount 3 the presses show entries 1 and 0, and the
			 		 // third press finishes.
			 		 if(hotelItemMap.get(selectCount - returnselectPostion)!=null){
		    	    	 if(hotelItemMap.get(selectCount - returnselectPostion).size()>0){
		 	        		// The visibility of the more button is derived from the snapshot's
		 	        		// size against the latest HotelCount, which can come from a different
		 	        		// search.
		 	        		if(hotelItemMap.get(selectCount - returnselectPostion).size()>=HotelCount){
		 	        			moreList = false;
		  		        	}else{
		  		        		moreList = true;
		  		        	}
		 	        		
		 	        		if(!moreList){
		 	        			moreBtn.setVisibility(View.GONE);
		 	        		}else{
		 	        			moreBtn.setVisibility(View.VISIBLE);
		 	        		}
		 	        		state = hotelList.onSaveInstanceState();
		 	        		noData.setVisibility(View.GONE);
		    				// This adapter is built without the float view, unlike the one the
		    				// handler builds.
		    				HotelListScrollAdapter adapter = new HotelListScrollAdapter(SearchHotelListActivity.this, hotelItemMap.get(selectCount - returnselectPostion),moreList,false, hotelList,"SearchHotelListActivity",positionSearch,null);
		    				hotelList.setAdapter(adapter);
			                adapter.notifyDataSetChanged();
			             
			                // Here the jump to the top happens only when pageIndex is 1. Any other
			                // value restores the shared NetPath.searchHotelList position.
			                if(pageIndex == 1){
			                	NetPath.searchHotelList = 0;
			                	hotelList.setSelection(0);
			                }else{
			                	hotelList.setSelection(NetPath.searchHotelList);
			                }
			                hotelList.setVisibility(View.VISIBLE);
		    			}else{
		    				hotelList.setVisibility(View.GONE);
		    				noData.setVisibility(View.VISIBLE);
		    			}
		    		}else{
		    			hotelList.setVisibility(View.GONE);
		    			noData.setVisibility(View.VISIBLE);
		    		}
		    		 // Each back press moves one snapshot further into the past. A new filter
		    		 // search does not reset this offset.
		    		 returnselectPostion++;
		    		
			 	}
		    	    
					// The back key is always reported as handled, so the default back behaviour
					// never runs and finish() is the only way this branch closes the screen.
					backPressFlag = true;
		    } else {
		    	backPressFlag = super.onKeyDown(keyCode, event);
		    }
		    return backPressFlag;
	 }
}
