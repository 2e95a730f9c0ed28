/*
 * Shows a filtered, sorted and paged list of nearby hotels that arrive in the launching intent,
 * with bottom buttons for filter, sort, map and date. Every filter or sort action updates the
 * criteria fields (and NetPath's static sort position and order), then calls pageMethod. On a
 * worker thread, pageMethod filters allHotelItemLists, sorts the survivors, copies the first
 * (pageIndex + 1) pages into pageHotelItemList and posts a message; the handler then rebinds the
 * list on the UI thread. Filter results are also pushed into hotelItemMap, so the back key can
 * step back through earlier filter results before leaving. The map button returns the current
 * criteria to the caller with result code 400.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.seekbarpressure.SeekBarPressure;
import com.zenredex.adapter.DistanceGdAdapter;
import com.zenredex.adapter.HotelListScrollAdapter;
import com.zenredex.adapter.SelectSecondDataAdapter;
import com.zenredex.calendar.DateWidget;
import com.zenredex.model.HotelItem;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the bottom buttons, the filter and sort menu entries and the
 * confirm buttons, and as the item listener for the hotel list.
 */
public class NearbyHotelListActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	/**
	 * Complete unfiltered input from the intent; it is never modified here, and every filter pass
	 * reads it afresh.
	 */
	private List<HotelItem> allHotelItemLists;//附近酒店列表
	private RelativeLayout selectPriceLayout,selectBrandLayout,selectStarLayout,selectDistanceLayout;
	private SeekBarPressure seekBar;
	private GridView brandGV,starGV;
	private SeekBar distanceBar;
	private Button priceSureBtn,distanceSureBtn;
	/**
	 * Current filter criteria. An empty brand key matches every hotel name; the price bounds are
	 * decimal strings parsed in each pass, and Integer.MAX_VALUE as the upper bound means no cap.
	 */
	private String brandSelectKey = "";
	private String lowPriceSelectKey = "0";
	private String highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
	/**
	 * Star filter code: 0 means any, 12 means category below 3, and any other value must equal the
	 * hotel's category exactly.
	 */
	private int starSelectKey = 0;
	/**
	 * Distance chosen as text, then parsed into distanceInt.
	 */
	private String distanceSelectKey;
	/**
	 * Maximum distance, compared directly with HotelItem.getDistance(); the values set here range
	 * from 500 to 5000, with 3000 as the reset default.
	 */
	private int distanceInt;
	/**
	 * Positions 0 to 5 of the two price slider thumbs, kept up to date by the slider listener and
	 * turned into prices only when the price confirm button is pressed.
	 */
	private int lowPriceIndex,highPriceIndex;
	private boolean isLocateSearch;//是否定位还是关键字查询
	/**
	 * Output of the latest pass: filtered and sorted, not yet paged.
	 */
	private List<HotelItem> hotelItemList;//筛选结果
	private RelativeLayout searchKeyLayout;
	private LinearLayout noData;
	private ListView hotelList;
	private LinearLayout selectBtnLayout,sortBtnLayout,mapBtnLayout,dateBtnLayout;//底部按钮布局
	LinearLayout selectLayout,sortLayout ;
	private Button moreBtn; // 更多按钮
	private View moreView;
	private HotelListScrollAdapter adapter;
	/**
	 * History of filter results keyed by pass number; each entry is the page list built by that
	 * pass, and the back key reads it.
	 */
	private HashMap<Integer,List<HotelItem>> hotelItemMap = new HashMap<Integer, List<HotelItem>>();
	/**
	 * Number of filter passes recorded so far, which is also the key the next filter pass is
	 * stored under.
	 */
	private int selectCount=0;
	private TextView top_title;
	/**
	 * Cumulative list bound to the view: items 0 to (pageIndex + 1) * pageSize - 1 of
	 * hotelItemList.
	 */
	private List<HotelItem> pageHotelItemList; // 分页显示的数据
	/**
	 * Zero-based count of extra pages loaded; every new filter or sort resets it to 0.
	 */
	private int pageIndex = 0;
	private boolean moreList = true;
	private String CheckInDate,CheckOutDate;
	private ImageView line1;
	/**
	 * Cleared in onDestroy; a pageMethod worker that starts afterwards skips all work.
	 */
	private boolean runPageMethod = true;
	private String liveDay = "1"; 
	LinearLayout selectItemLayout;
	/**
	 * How far back the next back key press reaches into hotelItemMap. It starts at 2 because
	 * selectCount already points one past the newest entry, so selectCount - 2 is the result
	 * before the one on screen.
	 */
	private int returnselectPostion = 2;
	
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that any worker thread that begins after this point sees
		// false.
		runPageMethod = false;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the MobclickAgent analytics library; onResume reports the matching
		// resume.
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
		// requestWindowFeature has to run before setContentView, or the framework rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearby_hotel_list_activity);
		// Registers this instance in the shared static NetPath.activityList.
		NetPath.activityList.add(this);
		// Resets the shared sort state to distance, ascending, so the first pass sorts nearest
		// first whatever an earlier screen left in NetPath.
		NetPath.sortHotelDefaultPosition = 3;
		NetPath.sortType = 0;
		// Order matters: views must be looked up before setWidgetSize sizes them and before
		// setData moves distanceBar, and the criteria must be read from the intent before
		// pageMethod filters with them.
		setViewById(); // 初始化view
		setWidgetSize(); // 控件大小
		setTitle(); // 标题和按钮
		setData();
		// Passes the filter type, so the first result becomes history entry 0.
		pageMethod("筛选");  // 显示第一页数据
	}

	private void setViewById() {
		// Placeholder list; setData replaces it with the list from the intent.
		allHotelItemLists = new ArrayList<HotelItem>();
		line1 = (ImageView)findViewById(R.id.line1);
		noData = (LinearLayout)findViewById(R.id.nodata);
		hotelList = (ListView) findViewById(R.id.searchHotelListView);
		hotelList.setOnItemClickListener(this);
		searchKeyLayout = (RelativeLayout) findViewById(R.id.searchKeyLayout);
		
		//底部按钮
		selectBtnLayout = (LinearLayout) findViewById(R.id.selectBtnLayout);
		sortBtnLayout = (LinearLayout)findViewById(R.id.sortBtnLayout);
		mapBtnLayout = (LinearLayout)findViewById(R.id.mapBtnLayout);
		dateBtnLayout  = (LinearLayout)findViewById(R.id.dateBtnLayout);
		
		//筛选布局
		selectLayout = (LinearLayout)findViewById(R.id.selectLayout);
		sortLayout = (LinearLayout)findViewById(R.id.sortLayout);
		
		selectItemLayout = (LinearLayout)findViewById(R.id.selectItemLayout);
		
		//筛选按钮
		TextView select_1 = (TextView)findViewById(R.id.select_1);
		TextView select_2 = (TextView)findViewById(R.id.select_2);
		TextView select_3 = (TextView)findViewById(R.id.select_3);
		TextView select_4 = (TextView)findViewById(R.id.select_4);
		
		//排序按钮
		LinearLayout sort_1 = (LinearLayout)findViewById(R.id.sort_1);
		LinearLayout sort_2 = (LinearLayout)findViewById(R.id.sort_2);
		LinearLayout sort_3 = (LinearLayout)findViewById(R.id.sort_3);
		LinearLayout sort_4 = (LinearLayout)findViewById(R.id.sort_4);
		LinearLayout sort_5 = (LinearLayout)findViewById(R.id.sort_5);
		LinearLayout sort_6 = (LinearLayout)findViewById(R.id.sort_6);
		LinearLayout sort_7 = (LinearLayout)findViewById(R.id.sort_7);
		LinearLayout sort_8 = (LinearLayout)findViewById(R.id.sort_8);
		
		// The four panels are attached to selectItemLayout before the id lookups that follow,
		// because Activity.findViewById searches only views already in the window's hierarchy.
		selectItemLayout.addView(addSelectBrandView());//其他筛选布局
		selectItemLayout.addView(addSelectPriceView());
		selectItemLayout.addView(addSelectStarView());
		selectItemLayout.addView(addSelectDistanceView());

		//初始化数据

		//距离
		GridView distanceGV = (GridView) findViewById(R.id.distanceGV);
		// Grid labels for the distance bar; the bar positions 10, 30, 50, 70 and 90 stand for
		// these five distances.
		String[] distanceGVText={"1000m","2000m","3000m","4000m","5000m"};

		DistanceGdAdapter distanceGVAdada = new DistanceGdAdapter(this,distanceGVText);
		distanceGV.setAdapter(distanceGVAdada);
		
		distanceBar = (SeekBar)findViewById(R.id.distanceBar);
		// Range 0 to 100. setData and the distance menu place the thumb at 10, 30, 50, 70 or 90
		// for 1000 to 5000, and distanceSureBtn maps bands of 20 back to those distances.
		distanceBar.setMax(100);
		distanceSureBtn = (Button)findViewById(R.id.distanceSureBtn);
		distanceSureBtn.setOnClickListener(this);
		
		//价格
		GridView priceGV = (GridView) findViewById(R.id.priceGV);
		// Labels for slider positions 0 to 5; priceSureBtn and select_2 translate between these
		// positions and the same price strings.
		String[] priceGVText={"0","150","300","400","500","600"};
		DistanceGdAdapter priceGVAdada = new DistanceGdAdapter(this,priceGVText);
		priceGV.setAdapter(priceGVAdada);
		
		seekBar = (SeekBarPressure)findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() { 
			@Override
			public void onProgressChanged(SeekBarPressure seekBar,double progressLow, double progressHigh, int mprogressLow, int mprogressHigh, double max, double min) {
				// Only the integer thumb positions are kept; the double progress values are
				// ignored.
				lowPriceIndex = mprogressLow;
				highPriceIndex = mprogressHigh;
			}
		});
		// Initial thumbs sit at positions 2 and 4, the 300 and 500 labels.
		seekBar.setProgressLowInt(2);
		seekBar.setProgressHighInt(4);
		priceSureBtn = (Button)findViewById(R.id.priceSureBtn);
		priceSureBtn.setOnClickListener(this);
		
		//相关筛选组件布局
		selectPriceLayout =  (RelativeLayout)findViewById(R.id.selectPriceLayout);
		selectBrandLayout = (RelativeLayout)findViewById(R.id.selectBrandLayout);
		selectStarLayout = (RelativeLayout)findViewById(R.id.selectStarLayout);
		selectDistanceLayout = (RelativeLayout)findViewById(R.id.selectDistanceLayout);
		
		selectBtnLayout .setOnClickListener(this);
		sortBtnLayout .setOnClickListener(this);
		mapBtnLayout .setOnClickListener(this);
		dateBtnLayout.setOnClickListener(this);
		
		select_1 .setOnClickListener(this);
		select_2.setOnClickListener(this);
		select_3.setOnClickListener(this);
		select_4.setOnClickListener(this);
		
		sort_1.setOnClickListener(this);
		sort_2.setOnClickListener(this);
		sort_3.setOnClickListener(this);
		sort_4.setOnClickListener(this);
		sort_5.setOnClickListener(this);
		sort_6.setOnClickListener(this);
		sort_7.setOnClickListener(this);
		sort_8.setOnClickListener(this);
	}
	
	/**
	 * Full display width in pixels, used to split the bottom bar into quarters and passed to the
	 * dialogs and the date picker.
	 */
	private int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void setWidgetSize() {
		// Bar height from resources, rounded to whole pixels.
		int size_50 = Math.round(getResources().getDimension(R.dimen.size_fifty));
	
		// Each of the four bottom buttons gets a quarter of the width; on a 1080-pixel-wide screen
		// that is 270 pixels each. All four share one params object.
		LinearLayout.LayoutParams lpselectbg = new LinearLayout.LayoutParams(getScreenWidth()/4, size_50);//屏幕宽度/底部4个按钮
		
		mapBtnLayout.setLayoutParams(lpselectbg);
		dateBtnLayout.setLayoutParams(lpselectbg);
		selectBtnLayout.setLayoutParams(lpselectbg);
		sortBtnLayout.setLayoutParams(lpselectbg);
		
		// 布局
		RelativeLayout.LayoutParams lpleft = new RelativeLayout.LayoutParams(getScreenWidth()/4,RelativeLayout.LayoutParams.WRAP_CONTENT);//筛选列表
		RelativeLayout.LayoutParams lpright = new RelativeLayout.LayoutParams(getScreenWidth()/4, RelativeLayout.LayoutParams.WRAP_CONTENT);//排序列表
		
		// The filter panel is one button wide, sits above selectLayoutBg and starts one quarter
		// from the left edge; the sort panel mirrors it, one quarter in from the right edge.
		lpleft.setMargins(getScreenWidth()/4, 0, 0, 0);
		lpleft.addRule(RelativeLayout.ABOVE,R.id.selectLayoutBg);
		
		lpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpright.addRule(RelativeLayout.ABOVE,R.id.selectLayoutBg);
		lpright.setMargins(0, 0, getScreenWidth()/4, 0);
		
		selectLayout.setLayoutParams(lpleft);
		sortLayout.setLayoutParams(lpright);
		
		moreView = getLayoutInflater().inflate(R.layout.more_list_btn, null);
		moreBtn = (Button) moreView.findViewById(R.id.moreBtn);
		// The footer is added before any adapter is set, which older platform versions require for
		// ListView.addFooterView.
		hotelList.addFooterView(moreView);
		moreBtn.setOnClickListener(this);
	}
	
	private void setTitle(){ // 标题和按钮
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_nearby_name);
		ImageView user_info = (ImageView)findViewById(R.id.user_info);
		ImageButton set_day = (ImageButton) findViewById(R.id.set_day);
		// The day button is hidden and the phone button shown, but both still get the click
		// listener.
		set_day.setVisibility(View.GONE);
		ImageButton phone_book = (ImageButton) findViewById(R.id.phone_book);
		phone_book.setVisibility(View.VISIBLE);
		user_info.setOnClickListener(this);
		set_day.setOnClickListener(this);
		phone_book.setOnClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	private void setData(){//数据初始化
		Intent intent = getIntent(); 
		// Replaces the placeholder list; if the extra is missing, this is null.
		allHotelItemLists = (List<HotelItem>) intent.getSerializableExtra("allHotelList");
        isLocateSearch=intent.getBooleanExtra("isLocateSearch", true); 
        hotelItemList = new ArrayList<HotelItem>();
        pageHotelItemList = new ArrayList<HotelItem>();
		distanceInt = intent.getIntExtra("distance", 3000);
		// Seeds HotelCount from the map screen's static count; pageMethod recomputes it.
		HotelCount = NearbyHotelMapActivity.HotelCount;
		CheckInDate=intent.getStringExtra("CheckInDate");
		CheckOutDate=intent.getStringExtra("CheckOutDate");
		liveDay=intent.getStringExtra("day");
		starSelectKey = intent.getIntExtra("selectStar", 0);
		// These overwrite the field defaults with whatever the caller sent. The caller must
		// therefore supply all three string extras: getStringExtra returns null for a missing key,
		// and pageMethod parses the price strings and calls contains with the brand.
		lowPriceSelectKey = intent.getStringExtra("selectLowPrice");
		highPriceSelectKey = intent.getStringExtra("selectHighPrice");
		brandSelectKey = intent.getStringExtra("selectBrandName");
		// Moves the distance thumb to the middle of the band that distanceSureBtn maps back to the
		// same value; for example, 3000 gives 50, which falls in 41 to 60. Other distances, such
		// as 500, leave the thumb where it is.
		switch (distanceInt) {
		case 1000:
			distanceBar.setProgress(10);
			break;
		case 2000:
			distanceBar.setProgress(30);
			break;
		case 3000:
			distanceBar.setProgress(50);
			break;
		case 4000:
			distanceBar.setProgress(70);
			break;
		case 5000:
			distanceBar.setProgress(90);
			break;
		}
	}
	
	/**
	 * Runs one filter, sort and page pass on a new thread and hands the result to handler. type
	 * decides only whether the pass is recorded in hotelItemMap: filter confirmations pass the
	 * filter type, while the more button and sort actions pass other types. pageHotelItemList is
	 * appended to, so callers replace it with an empty list first.
	 */
	private void pageMethod(final String type) { // 页面获取数据
		new Thread() {
			public void run() {
				if (runPageMethod) {
					// HotelCount starts at the full size and loses one for each rejected hotel, so
					// it ends equal to hotelItemList.size(); for example, 10 hotels with 3
					// rejected leaves 7.
					HotelCount = allHotelItemLists.size();
					if (allHotelItemLists != null) {
						int distanceValue = distanceInt;//距离筛选值
						// A fresh list each pass, so results of earlier passes do not accumulate.
						hotelItemList = new ArrayList<HotelItem>();
						for (int i = 0; i < allHotelItemLists.size(); i++) {
							// All three branches test distance at most distanceValue, hotel name
							// containing brandSelectKey and minimum price within the inclusive
							// bounds; they differ only in the star test. With the defaults (3000,
							// empty brand, 0 to Integer.MAX_VALUE) and star code 0, a hotel 2500
							// away costing 280 passes, and one 3200 away does not.
							if (starSelectKey == 0) {
								if (allHotelItemLists.get(i).getDistance() <= distanceValue
										&& allHotelItemLists.get(i).getHotelName()
												.contains(brandSelectKey)
										&& allHotelItemLists.get(i).getMinimumPrice() >= Double
												.parseDouble(lowPriceSelectKey)
										&& allHotelItemLists.get(i).getMinimumPrice() <= Double
												.parseDouble(highPriceSelectKey)) {
									hotelItemList.add(allHotelItemLists.get(i));
								} else {
									HotelCount = HotelCount - 1;
								}
							} else if (starSelectKey == 12) { // 下面是根据星级筛选
								if (allHotelItemLists.get(i).getDistance() <= distanceValue
										&& allHotelItemLists.get(i).getHotelName()
												.contains(brandSelectKey)
										&& allHotelItemLists.get(i).getMinimumPrice() >= Double
												.parseDouble(lowPriceSelectKey)
										&& allHotelItemLists.get(i).getMinimumPrice() <= Double
												.parseDouble(highPriceSelectKey)
										&& allHotelItemLists.get(i).getCategory() < 3) {
									hotelItemList.add(allHotelItemLists.get(i));
								} else {
									HotelCount = HotelCount - 1;
								}
							} else {
								if (allHotelItemLists.get(i).getDistance() <= distanceValue
										&& allHotelItemLists.get(i).getHotelName()
												.contains(brandSelectKey)
										&& allHotelItemLists.get(i).getMinimumPrice() >= Double
												.parseDouble(lowPriceSelectKey)
										&& allHotelItemLists.get(i).getMinimumPrice() <= Double
												.parseDouble(highPriceSelectKey)
										&& allHotelItemLists.get(i).getCategory() == starSelectKey) {
									hotelItemList.add(allHotelItemLists.get(i));
								} else {
									HotelCount = HotelCount - 1;
								}
							}
						}

						// Sorts by the shared NetPath.sortHotelDefaultPosition (0 price, 1
						// category, 2 good comment rate, 3 distance) and NetPath.sortType (0
						// ascending, 1 descending); at most one of the eight blocks matches. Each
						// block compares every pair (i, j) and swaps when item i is smaller than
						// item j (larger for descending), which leaves the list ordered. Traced
						// ascending on prices 3, 1, 2: i=1 swaps with j=0, giving 1, 3, 2; then
						// i=2 swaps with j=1, giving 1, 2, 3.
						if (NetPath.sortHotelDefaultPosition == 0
								&& NetPath.sortType == 0) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									if (hotelItemList.get(i).getMinimumPrice() < hotelItemList
											.get(j).getMinimumPrice()) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 0
								&& NetPath.sortType == 1) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									if (hotelItemList.get(i).getMinimumPrice() > hotelItemList
											.get(j).getMinimumPrice()) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 3
								&& NetPath.sortType == 0) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									if (hotelItemList.get(i).getDistance() < hotelItemList
											.get(j).getDistance()) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 3
								&& NetPath.sortType == 1) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									if (hotelItemList.get(i).getDistance() > hotelItemList
											.get(j).getDistance()) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 1
								&& NetPath.sortType == 0) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									if (hotelItemList.get(i).getCategory() < hotelItemList
											.get(j).getCategory()) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 1
								&& NetPath.sortType == 1) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									if (hotelItemList.get(i).getCategory() > hotelItemList
											.get(j).getCategory()) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 2
								&& NetPath.sortType == 0) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									// The rate string is either the no-review placeholder, which
									// counts as 0.0 so such hotels sort lowest, or a value whose
									// number starts at index 3 and ends before the first '%'. For
									// a value with a three-character prefix followed by 92%, the
									// parsed rate is 92.0. A string without '%' makes substring
									// throw on this worker thread.
									String goodCommentRate_1 = hotelItemList.get(i)
											.getGoodCommentRate();
									Double goodCommentRateNum_1 = 0.0;
									if (goodCommentRate_1.equals("暂无点评")) {
										goodCommentRateNum_1 = 0.0;
									} else {
										goodCommentRateNum_1 = Double
												.parseDouble(goodCommentRate_1
														.substring(3, goodCommentRate_1
																.indexOf("%")));
									}
									String goodCommentRate_2 = hotelItemList.get(j)
											.getGoodCommentRate();
									Double goodCommentRateNum_2 = 0.0;
									if (goodCommentRate_2.equals("暂无点评")) {
										goodCommentRateNum_2 = 0.0;
									} else {
										goodCommentRateNum_2 = Double
												.parseDouble(goodCommentRate_2
														.substring(3, goodCommentRate_2
																.indexOf("%")));
									}
									if (goodCommentRateNum_1 < goodCommentRateNum_2) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}
						if (NetPath.sortHotelDefaultPosition == 2
								&& NetPath.sortType == 1) {
							for (int i = 0; i < hotelItemList.size(); i++) {
								for (int j = 0; j < hotelItemList.size(); j++) {
									// Same parsing as the ascending block; only the comparison is
									// reversed.
									String goodCommentRate_1 = hotelItemList.get(i)
											.getGoodCommentRate();
									Double goodCommentRateNum_1 = 0.0;
									if (goodCommentRate_1.equals("暂无点评")) {
										goodCommentRateNum_1 = 0.0;
									} else {
										goodCommentRateNum_1 = Double
												.parseDouble(goodCommentRate_1
														.substring(3, goodCommentRate_1
																.indexOf("%")));
									}
									String goodCommentRate_2 = hotelItemList.get(j)
											.getGoodCommentRate();
									Double goodCommentRateNum_2 = 0.0;
									if (goodCommentRate_2.equals("暂无点评")) {
										goodCommentRateNum_2 = 0.0;
									} else {
										goodCommentRateNum_2 = Double
												.parseDouble(goodCommentRate_2
														.substring(3, goodCommentRate_2
																.indexOf("%")));
									}
									if (goodCommentRateNum_1 > goodCommentRateNum_2) {
										HotelItem temp = hotelItemList.get(i);
										hotelItemList.set(i, hotelItemList.get(j));
										hotelItemList.set(j, temp);
									}
								}
							}
						}

						// count is how many items the list should show after this pass: with a
						// page size of 10 and pageIndex 1 it is 20. The first 20 hotels are
						// copied, or all of them if fewer survived the filter.
						int count = (pageIndex + 1) * NetPath.pageSize;
						if (hotelItemList.size() >= count) {
							for (int i = 0; i < count; i++) {
								pageHotelItemList.add(hotelItemList.get(i));
							}
						} else {
							for (int i = 0; i < hotelItemList.size(); i++) {
								pageHotelItemList.add(hotelItemList.get(i));
							}
						}
						// Only filter passes are recorded, under the current selectCount, which is
						// then advanced; paging and sorting replace the display without adding
						// history. A stored list is not appended to later, since every caller
						// starts the next pass with a new pageHotelItemList.
						if(type.equals("筛选")){
							hotelItemMap.put(selectCount, pageHotelItemList);
							selectCount++;
						}

						// 告诉主线程，表示分页完成
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = count;
						handler.sendMessage(msg);
					} else {
						noData.setVisibility(View.VISIBLE);
						DataDialog.endIndicator();
					}
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and rebinds the list there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: // 分页结果
				// HotelCount is zero when no hotel passed the filter.
				if (HotelCount <= 0) { // 无数据
					noData.setVisibility(View.VISIBLE);
					hotelList.setVisibility(View.GONE);
				} else { // 有数据， 显示数据，并显示分页按钮，没有更多数据时隐藏分页按钮
					noData.setVisibility(View.GONE);
					// msg.obj is the boxed count from pageMethod. When it reaches the filtered
					// size, everything is already shown and the more button hides: count 20 with
					// 15 matches hides it, and count 20 with 35 keeps it.
					if (Integer.parseInt(msg.obj.toString()) >= hotelItemList
							.size()) {
						moreList = false;
					} else {
						moreList = true;
					}

					if (!moreList) {
						moreBtn.setVisibility(View.GONE);
					} else {
						moreBtn.setVisibility(View.VISIBLE);
					}
					// A new adapter over the cumulative page list. The scroll position comes from
					// NetPath.hotelListPosition, which every new filter or sort resets to 0.
					adapter = new HotelListScrollAdapter(NearbyHotelListActivity.this,
							pageHotelItemList,moreList,
			                isLocateSearch,hotelList,"HotelListActivity",true,null);
					hotelList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					hotelList.setSelection(NetPath.hotelListPosition);
					hotelList.setVisibility(View.VISIBLE);
				}
				// Closes the busy indicator that the more button opens; it runs on both branches.
				DataDialog.endIndicator();
				break;
			}
		}
	};

	/**
	 * Opens the detail screen for the tapped row. It passes the stay dates, the stay length and
	 * the row's hotel picture as a bitmap taken from its drawing cache.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 获取当前行数据
		ListView list = (ListView) arg0;
		HotelItem hotel = (HotelItem) list.getItemAtPosition(arg2);

		Intent intent = new Intent(this, HotelDetailsMainActivity.class);
		intent.putExtra("hotelItem", hotel);
		intent.putExtra("CheckOutDate", CheckOutDate);
		intent.putExtra("CheckInDate", CheckInDate);
		intent.putExtra("day", liveDay);
		intent.putExtra("ModuleSource", 1);
		
		// The cache has to be enabled before getDrawingCache can return a bitmap.
		arg1.findViewById(R.id.hotelImg).setDrawingCacheEnabled(true);
		Bitmap bm = arg1.findViewById(R.id.hotelImg).getDrawingCache();
		intent.putExtra("hotelImage", bm);
		
		startActivity(intent);
		
		// Disabled only after startActivity has taken the intent, because turning the cache off
		// releases the bitmap.
		arg1.findViewById(R.id.hotelImg).setDrawingCacheEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the filter menu and closes the four panels and the sort menu, so only one popup
		// shows at a time.
		case R.id.selectBtnLayout://筛选按钮
			if (selectLayout.getVisibility() == View.VISIBLE) {
				selectLayout.setVisibility(View.GONE);
			} else {
				selectLayout.setVisibility(View.VISIBLE);
			}
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			sortLayout.setVisibility(View.GONE);
			break;
		case R.id.priceSureBtn:
			// Turns the slider positions into the same price strings as the price labels, so
			// position 2 becomes 300; any other position leaves the key unchanged.
			selectPriceLayout.setVisibility(View.GONE);
			if(lowPriceIndex == 0)lowPriceSelectKey = "0";
			if(lowPriceIndex == 1)lowPriceSelectKey = "150";
			if(lowPriceIndex == 2)lowPriceSelectKey = "300";
			if(lowPriceIndex == 3)lowPriceSelectKey = "400";
			if(lowPriceIndex == 4)lowPriceSelectKey = "500";
			if(lowPriceIndex == 5)lowPriceSelectKey = "600";
				
			if(highPriceIndex == 0)highPriceSelectKey = "0";
			if(highPriceIndex == 1)highPriceSelectKey = "150";
			if(highPriceIndex == 2)highPriceSelectKey = "300";
			if(highPriceIndex == 3)highPriceSelectKey = "400";
			if(highPriceIndex == 4)highPriceSelectKey = "500";
			if(highPriceIndex == 5)highPriceSelectKey = "600";
			// Starts a fresh filter: back to the first page and the top of the list, with brand,
			// star, distance and sort reset to defaults. The price range is then the only active
			// filter, sorted nearest first.
			pageIndex = 0;
			pageHotelItemList = new ArrayList<HotelItem>();
			moreList = true;
			NetPath.hotelListPosition = 0;
			brandSelectKey = "";
			starSelectKey = 0;
			distanceInt = 3000;
			NetPath.sortHotelDefaultPosition = 3;
			NetPath.sortType = 0;
			pageMethod("筛选");
			break;
		case R.id.moreBtn: // 分页按钮
			// Loads one more page; the handler closes the indicator shown here. pageIndex is
			// raised and the page list emptied because pageMethod rebuilds it from the start up to
			// the new count.
			if(NetUtil.checkNet(getApplicationContext())){
				DataDialog.beginIndicator("努力搜寻中，请稍候", this,getScreenWidth());
				pageHotelItemList = new ArrayList<HotelItem>();
				pageIndex++;
				pageMethod("分页");
			}else{
				DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", this, getScreenWidth(),
						"NearbyHotelListActivity");
			}
			break;
		case R.id.mapBtnLayout://地图按钮
			// Returns the current criteria and stay details to the caller with result code 400 and
			// closes the list; the stay length travels under the liveDay key here.
			Intent intentMap = new Intent();
			intentMap.putExtra("CheckInDate", CheckInDate);
			intentMap.putExtra("CheckOutDate", CheckOutDate);
			intentMap.putExtra("liveDay", liveDay);
			intentMap.putExtra("distance", distanceInt);
			intentMap.putExtra("selectStar", starSelectKey);
			intentMap.putExtra("selectBrandName", brandSelectKey);
			intentMap.putExtra("selectLowPrice", lowPriceSelectKey);
			intentMap.putExtra("selectHighPrice", highPriceSelectKey);
			setResult(400, intentMap);
			finish();
			break;
		case R.id.sortBtnLayout://排序按钮
			// Toggles the sort menu and closes the filter menu and every panel.
			if (sortLayout.getVisibility() == View.VISIBLE) {
				sortLayout.setVisibility(View.GONE);
			} else {
				sortLayout.setVisibility(View.VISIBLE);
			}
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			break;
		case R.id.dateBtnLayout://日期按钮
			// Opens the date picker for a result, and onActivityResult handles result code 100.
			// liveDay must hold an integer string because it is parsed here.
			Intent intentDateMenu = new Intent(this, DateWidget.class);
			intentDateMenu.putExtra("screenWidth", getScreenWidth()); 
			intentDateMenu.putExtra("liveDate", CheckInDate);
			intentDateMenu.putExtra("liveDay", Integer.parseInt(liveDay));
			startActivityForResult(intentDateMenu, 100);
			break;
		case R.id.select_1://选择品牌
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.VISIBLE);
			
			// Seeds the shared brand position from the current key before building the grid. The
			// brand confirm button, which reads this shared position, then maps back to the
			// current brand unless something changes it.
			if(brandSelectKey.equals(""))NetPath.selectHotelThirdKeyBrandDefalutPostion = 0;
			if(brandSelectKey.equals("7天"))NetPath.selectHotelThirdKeyBrandDefalutPostion = 1;
			if(brandSelectKey.equals("如家"))NetPath.selectHotelThirdKeyBrandDefalutPostion = 2;
			if(brandSelectKey.equals("锦江"))NetPath.selectHotelThirdKeyBrandDefalutPostion = 3;
			if(brandSelectKey.equals("汉庭"))NetPath.selectHotelThirdKeyBrandDefalutPostion = 4;
			if(brandSelectKey.equals("速8"))NetPath.selectHotelThirdKeyBrandDefalutPostion = 5;
			
			
			// A new adapter is built each time the panel opens.
			SelectSecondDataAdapter adapter = new SelectSecondDataAdapter(getBrandSelectDate(), getApplicationContext(),"brand");
			brandGV.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			break;
		case R.id.select_2://选择价格
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.VISIBLE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			
			// Places the slider thumbs at the positions of the current bounds. When the upper
			// bound is the Integer.MAX_VALUE default, no branch matches and that thumb stays where
			// it was.
			if(highPriceSelectKey.equals("0"))seekBar.setProgressHighInt(0);
			if(highPriceSelectKey.equals("150"))seekBar.setProgressHighInt(1);
			if(highPriceSelectKey.equals("300"))seekBar.setProgressHighInt(2);
			if(highPriceSelectKey.equals("400"))seekBar.setProgressHighInt(3);
			if(highPriceSelectKey.equals("500"))seekBar.setProgressHighInt(4);
			if(highPriceSelectKey.equals("600"))seekBar.setProgressHighInt(5);
			
			if(lowPriceSelectKey.equals("0"))seekBar.setProgressLowInt(0);
			if(lowPriceSelectKey.equals("150"))seekBar.setProgressLowInt(1);
			if(lowPriceSelectKey.equals("300"))seekBar.setProgressLowInt(2);
			if(lowPriceSelectKey.equals("400"))seekBar.setProgressLowInt(3);
			if(lowPriceSelectKey.equals("500"))seekBar.setProgressLowInt(4);
			if(lowPriceSelectKey.equals("600"))seekBar.setProgressLowInt(5);

			break;
		case R.id.select_3://选择星级
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.VISIBLE);
			selectDistanceLayout.setVisibility(View.GONE);
			selectBrandLayout.setVisibility(View.GONE);
			// Maps the star code back to its grid position (0 to 0, 12 to 1, 3 to 2, 4 to 3, 5 to
			// 4), the inverse of the star confirm button's switch.
			if(starSelectKey == 0)NetPath.selectHotelThirdKeyStarDefalutPostion = 0;
			if(starSelectKey == 12)NetPath.selectHotelThirdKeyStarDefalutPostion = 1;
			if(starSelectKey == 3)NetPath.selectHotelThirdKeyStarDefalutPostion = 2;
			if(starSelectKey == 4)NetPath.selectHotelThirdKeyStarDefalutPostion = 3;
			if(starSelectKey == 5)NetPath.selectHotelThirdKeyStarDefalutPostion = 4;
			
			SelectSecondDataAdapter staradapter = new SelectSecondDataAdapter(getStarSelectData(), getApplicationContext(),"star");
			starGV.setAdapter(staradapter);
			staradapter.notifyDataSetChanged();

			break;
		case R.id.select_4://选择距离
			selectLayout.setVisibility(View.GONE);
			selectPriceLayout.setVisibility(View.GONE);
			selectStarLayout.setVisibility(View.GONE);
			selectDistanceLayout.setVisibility(View.VISIBLE);
			selectBrandLayout.setVisibility(View.GONE);
			
			// Same thumb placement as setData; other distances leave the thumb unmoved.
			if(distanceInt == 1000)distanceBar.setProgress(10);
			if(distanceInt == 2000)distanceBar.setProgress(30);
			if(distanceInt == 3000)distanceBar.setProgress(50);
			if(distanceInt == 4000)distanceBar.setProgress(70);
			if(distanceInt == 5000)distanceBar.setProgress(90);
			
			break;
		case R.id.sort_1://价格从低到高
			// Each sort entry sets the shared sort position and order, resets every filter to its
			// default (distance 3000) and restarts paging through sort().
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 0;
			NetPath.sortType = 0;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_2://价格从高到低
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 0;
			NetPath.sortType = 1;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_3://星级从低到高
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 1;
			NetPath.sortType = 0;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_4://星级从高到低
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 1;
			NetPath.sortType = 1;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_5://距离从近到远
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 3;
			NetPath.sortType = 0;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_6://距离从远到近
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 3;
			NetPath.sortType = 1;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_7://好评率从低到高
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 2;
			NetPath.sortType = 0;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.sort_8://好评率从高到低
			sortLayout.setVisibility(View.GONE);
			NetPath.sortHotelDefaultPosition = 2;
			NetPath.sortType = 1;
			brandSelectKey = "";
			lowPriceSelectKey = "0";
			highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
			starSelectKey = 0;
			distanceInt = 3000;
			sort();
			break;
		case R.id.user_info: //返回按钮
			// The back arrow in the title bar closes the screen directly, without stepping through
			// the filter history the back key uses.
			finish();
			break;
		case R.id.phone_book: // 打电话
			// Opens the dialer with NetPath.phoneNum filled in; ACTION_DIAL needs no call
			// permission.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+NetPath.phoneNum));
			startActivity(intent);
			break;
			case R.id.distanceSureBtn:
				selectDistanceLayout.setVisibility(View.GONE);
				// Bands of 20 on the 0 to 100 bar: 0 to 20 gives 1000, 21 to 40 gives 2000, and so
				// on up to 81 to 100, which gives 5000. Progress 55 gives 3000, and every value in
				// range matches exactly one band.
				int value = distanceBar.getProgress();
				if(value>=0&&value<=20){
					distanceSelectKey = "1000";
				}
				if(value>20&&value<=40){
					distanceSelectKey = "2000";
				}
				if(value>40&&value<=60){
					distanceSelectKey = "3000";
				}
				if(value>60&&value<=80){
					distanceSelectKey = "4000";
				}
				if(value>80&&value<=100){
					distanceSelectKey = "5000";
				}
				distanceInt = Integer.parseInt(distanceSelectKey);
				// Same reset as the other filter confirmations: distance becomes the only active
				// filter, sorted nearest first.
				pageIndex = 0;
				pageHotelItemList = new ArrayList<HotelItem>();
				moreList = true;
				NetPath.hotelListPosition = 0;
				brandSelectKey = "";
				lowPriceSelectKey = "0";
				highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
				starSelectKey = 0;
				NetPath.sortHotelDefaultPosition = 3;
				NetPath.sortType = 0;
				pageMethod("筛选");
				break;
		case R.id.set_day:
			// Same date picker launch as the date button, and it needs the same integer liveDay.
			Intent intentDate = new Intent(this, DateWidget.class);
			intentDate.putExtra("screenWidth", getScreenWidth());
			intentDate.putExtra("liveDate", CheckInDate);
			intentDate.putExtra("liveDay", Integer.parseInt(liveDay));
			startActivityForResult(intentDate, 100);
			break;
			default:
				
				break;
		}
	}
	
	/**
	 * Restarts from the first page and the top of the list and runs a pass under the sort type, so
	 * the result is not added to the back-key history. Filter criteria stay as the caller set
	 * them.
	 */
	private void sort(){
		pageIndex = 0;
		pageHotelItemList = new ArrayList<HotelItem>();
		moreList = true;
		NetPath.hotelListPosition = 0;
		pageMethod("排序");
	}
	
	private View addSelectStarView() { // 星级
		// Inflates the star panel. Its confirm button turns the shared star position into
		// starSelectKey and runs a fresh filter pass.
		View convertView =LayoutInflater.from(this).inflate(R.layout.search_hotel_star_view, null);
		starGV = (GridView) convertView.findViewById(R.id.starGV);
		starGV.setAdapter(new SelectSecondDataAdapter(getStarSelectData(), getApplicationContext(),"star"));
		Button sureBtn = (Button) convertView.findViewById(R.id.starSureBtn);
		sureBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Grid positions 0 to 4 become codes 0, 12, 3, 4 and 5; any other position keeps
				// the previous key.
				switch (NetPath.selectHotelThirdKeyStarDefalutPostion) {
				case 0:
					starSelectKey = 0;
					break;
				case 1:
					starSelectKey = 12;
					break;
				case 2:
					starSelectKey = 3;
					break;
				case 3:
					starSelectKey = 4;
					break;
				case 4:
					starSelectKey = 5;
					break;
				}
				selectStarLayout.setVisibility(View.GONE);
				// Resets paging, the other criteria and the sort, so the star code is the only
				// active filter, sorted nearest first.
				pageIndex = 0;
				pageHotelItemList = new ArrayList<HotelItem>();
				moreList = true;
				NetPath.hotelListPosition = 0;
				brandSelectKey = "";
				lowPriceSelectKey = "0";
				highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
				distanceInt = 3000;
				NetPath.sortHotelDefaultPosition = 3;
				NetPath.sortType = 0;
				pageMethod("筛选");
			}
		});
		return convertView;
	}
	
	private List<String> getBrandSelectDate() {// 获取品牌
		// Brand list in grid order. Its positions match the keys used in select_1, the brand
		// confirm button and onActivityResult, with position 0 meaning any brand.
		List<String> data = new ArrayList<String>();
		data.add("不限");
		data.add("7天");
		data.add("如家");
		data.add("锦江");
		data.add("汉庭");
		data.add("速8");
		return data;
	}
	
	private List<String> getPriceSelectData() {// 获取价格
		List<String> data = new ArrayList<String>();
		data.add("不限");
		data.add("低于150");
		data.add("150-300");
		data.add("300-600");
		data.add("大于600");
		return data;
	}
	
	private List<String> getStarSelectData() {  // 获取星级
		// Star list in grid order; positions 0 to 4 correspond to star codes 0, 12, 3, 4 and 5.
		List<String> data = new ArrayList<String>();
		data.add("不限");
		data.add("3星以下");
		data.add("3星级");
		data.add("4星级");
		data.add("5星级");
		return data;
	}
	
	private List<String> getDistanceSelectData() {// 获取距离
		List<String> data = new ArrayList<String>();
		data.add("500米以内");
		data.add("1000米以内");
		data.add("3000米以内");
		data.add("5000米以内");
		return data;
	}
	
	private View addSelectBrandView() {
		// Inflates the brand panel, whose confirm button turns the shared brand position into
		// brandSelectKey and runs a fresh filter pass.
		View convertView =LayoutInflater.from(this).inflate(R.layout.search_hotel_brand_view, null);
		brandGV = (GridView) convertView.findViewById(R.id.brandGV);
		brandGV.setAdapter(new SelectSecondDataAdapter(getBrandSelectDate(), getApplicationContext(),"brand"));
		Button sureBtn = (Button) convertView.findViewById(R.id.brandSureBtn);
		sureBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Position 0 clears the brand key, and an empty key matches every name; positions
				// 1 to 5 select the brand strings in getBrandSelectDate order.
				switch (NetPath.selectHotelThirdKeyBrandDefalutPostion) {
				case 0:
					brandSelectKey = "";
					break;
				case 1:
					brandSelectKey = "7天";
					break;
				case 2:
					brandSelectKey = "如家";
					break;
				case 3:
					brandSelectKey = "锦江";
					break;
				case 4:
					brandSelectKey = "汉庭";
					break;
				case 5:
					brandSelectKey = "速8";
					break;
				}
				selectBrandLayout.setVisibility(View.GONE);
				// Resets paging, the other criteria and the sort, so the brand is the only active
				// filter, sorted nearest first.
				pageIndex = 0;
				pageHotelItemList = new ArrayList<HotelItem>();
				moreList = true;
				NetPath.hotelListPosition = 0;
				lowPriceSelectKey = "0";
				highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
				starSelectKey = 0;
				distanceInt = 3000;
				NetPath.sortHotelDefaultPosition = 3;
				NetPath.sortType = 0;
				pageMethod("筛选");
			}
		});
		return convertView;
	}

	private View addSelectPriceView() { // 价格
		// Inflated without a parent, so the layout's root parameters are not applied;
		// selectItemLayout gives it default parameters when it is added.
		return LayoutInflater.from(this).inflate(R.layout.search_hotel_price_view, null);
	}

	private View addSelectDistanceView() { // 距离
		return LayoutInflater.from(this).inflate(R.layout.search_hotel_distance_view, null);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {//日期
			// month goes straight into Calendar.MONTH, which is zero-based, so the picker must
			// send 0 for January.
			int year = data.getIntExtra("year", 0);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 0);
			Calendar dat = Calendar.getInstance();
			dat.set(Calendar.YEAR, year);
			dat.set(Calendar.MONTH, month);
			dat.set(Calendar.DAY_OF_MONTH, day);

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			// Check-in is formatted as yyyy-MM-dd, and check-out is built by PublicMethod from
			// that string and the stay length. The list is not refiltered after a date change.
			CheckInDate = format.format(dat.getTime());
			CheckOutDate = PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate, data.getIntExtra("liveDay", 1)));
			liveDay = String.valueOf(data.getIntExtra("liveDay", 1));
		}
		

		if(resultCode == 300){//其他筛选条件
			// Unlike the panels on this screen, this path can set all four criteria at once; a
			// missing extra defaults to position 0.
			int brandDefalutPostion = data.getIntExtra("brandDefalutPostion", 0);
			int priceDefalutPostion = data.getIntExtra("priceDefalutPostion", 0);
			int starDefalutPostion = data.getIntExtra("starDefalutPostion", 0);
			int distanceDefalutPostion = data.getIntExtra("distanceDefalutPostion", 0);
			switch (brandDefalutPostion) {
			case 0:
				brandSelectKey = "";
				break;
			case 1:
				brandSelectKey = "7天";
				break;
			case 2:
				brandSelectKey = "如家";
				break;
			case 3:
				brandSelectKey = "锦江";
				break;
			case 4:
				brandSelectKey = "汉庭";
				break;
			case 5:
				brandSelectKey = "速8";
				break;
			}

			// Price positions map to ranges: 0 any, 1 up to 150, 2 150 to 300, 3 300 to 600, 4 600
			// and above. Bounds are inclusive in pageMethod, so a hotel at 150 matches both 1 and
			// 2.
			switch (priceDefalutPostion) {
			case 0:
				lowPriceSelectKey = "0";
				highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
				break;
			case 1:
				lowPriceSelectKey = "0";
				highPriceSelectKey = "150";
				break;
			case 2:
				lowPriceSelectKey = "150";
				highPriceSelectKey = "300";
				break;
			case 3:
				lowPriceSelectKey = "300";
				highPriceSelectKey = "600";
				break;
			case 4:
				lowPriceSelectKey = "600";
				highPriceSelectKey = String.valueOf(Integer.MAX_VALUE);
				break;
			}

			switch (starDefalutPostion) {
			case 0:
				starSelectKey = 0;
				break;
			case 1:
				starSelectKey = 12;
				break;
			case 2:
				starSelectKey = 3;
				break;
			case 3:
				starSelectKey = 4;
				break;
			case 4:
				starSelectKey = 5;
				break;
			}
			// Distance positions 0 to 3 give 500, 1000, 3000 and 5000; an out-of-range position
			// keeps the previous distanceSelectKey.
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
			}
			distanceInt = Integer.parseInt(distanceSelectKey);
			// Restarts paging at the top; the shared sort state is left as it was.
			pageIndex = 0;
			pageHotelItemList = new ArrayList<HotelItem>();
			moreList = true;
			NetPath.hotelListPosition = 0;
			pageMethod("筛选");
		}
		
		if(resultCode == 500){//排序
			// A resort keeps all criteria and uses whatever sort state the other screen left in
			// NetPath.
			pageIndex = 0;
			pageHotelItemList = new ArrayList<HotelItem>();
			moreList = true;
			NetPath.hotelListPosition = 0;
			pageMethod("排序");
		}
	}

	/**
	 * Number of hotels that passed the latest filter; the worker in pageMethod writes it and
	 * handler reads it.
	 */
	private int HotelCount = 0;  
	
	/**
	 * The back key walks backwards through hotelItemMap before closing. With one recorded pass
	 * (selectCount 1) the first press closes the screen. After a second filter (selectCount 2) the
	 * first press shows entry 0 and raises returnselectPostion to 3, and the next press closes.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK){ // 返回上一次筛选结果
			// A negative key means there is no earlier result to show.
			if(selectCount-returnselectPostion<0){
				finish();
				return true;
			}else{
				if(hotelItemMap.get(selectCount-returnselectPostion).size()<=0){ // 无数据
					noData.setVisibility(View.VISIBLE);
					hotelList.setVisibility(View.GONE);
				}else{ // 有数据， 显示数据，并显示分页按钮，没有更多数据时隐藏分页按钮
					noData.setVisibility(View.GONE);
					if (hotelItemMap.get(selectCount-returnselectPostion).size() >= hotelItemList
							.size()) {
						moreList = false;		
					} else {
						moreList = true;
					}
					
					if(!moreList){
						moreBtn.setVisibility(View.GONE);
					}else{
						moreBtn.setVisibility(View.VISIBLE);
					}
					// Rebinds the stored list as it was, without rerunning the filter, so the
					// criteria fields keep their latest values.
					adapter = new HotelListScrollAdapter(NearbyHotelListActivity.this,
							hotelItemMap.get(selectCount-returnselectPostion),moreList,
			                isLocateSearch,hotelList,"HotelListActivity",true,null);
					hotelList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					hotelList.setSelection(NetPath.hotelListPosition);
					hotelList.setVisibility(View.VISIBLE);
				}
				// The next press reaches one entry further back.
				returnselectPostion++;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
