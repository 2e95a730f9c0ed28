/*
 * Shows a paged list of special-price hotels for one city, or a countdown when the sale in that
 * city has not started yet. searchHotel fetches one page on a background thread, parses the JSON
 * reply and reports back to the main thread through handler, using a code in arg1. The "more"
 * footer loads the next page into the same accumulated list, and picking another city resets the
 * list, the page index and the countdown. When the reply carries a start time, timerThread counts
 * down once a minute through timerHandler and searches again at zero. The result fields are
 * written on the worker thread and read in handler after the message is posted.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.adapter.HotelListScrollAdapter;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialPriceHotelListActivity extends Activity implements OnItemClickListener
{
	/**
	 * Raw reply text from the last search, written on the worker thread.
	 */
	private String result;
	/**
	 * Hotels parsed from the latest page only; recreated on every request.
	 */
	private List<HotelItem> hotelItemList;
	/**
	 * All pages loaded so far for the current city; this is what the adapter shows.
	 */
	private List<HotelItem> allHotelItemList;
	private ListView hotelList;
	private String CheckOutDate;
	private String CheckInDate;
	private Context thisContext;
	private String liveDay = "1";
	private LinearLayout city_set;
	/**
	 * Zero-based page number sent as PageIndex; the more button increments it before each search.
	 */
	private int pageIndex = 0;
	/**
	 * TotalCount from the server, compared with the accumulated size to decide whether more pages
	 * exist.
	 */
	private int HotelCount = 0;
	private int ListPos = 0;
	private int screenWidth;
	private ImageView noData;
	private Button moreBtn;
	private View moreView;
	private boolean moreList = true;
	private String city  ="";
	private String citycode  = "";
	private SharedPreferences my_baseinfo;
	private String errorMessage;
	private CheckBox cityCheck;
	private LinearLayout specailHotelTimeLayout;
	private TextView specailHotelCity;
	private TextView specailHotelTime;
	private TextView specailHotelHour;
	private TextView specailHotelMinutes;
	protected Parcelable state;
	/**
	 * Cleared in onDestroy so that a search thread started after that posts nothing back.
	 */
	private boolean flag = true;
	/**
	 * Cleared in onDestroy; the countdown loop checks it on every pass and stops.
	 */
	private boolean runTimerThread = true;
	/** The countdown thread that runs; an older one, or any once the city changes, stops. */
	private volatile Thread timer;
	/**
	 * Both flags are cleared here, but a countdown thread only sees the change after its current
	 * one-minute sleep ends.
	 */
	protected void onDestroy()
	{
		flag = false ;
		runTimerThread = false;
		super.onDestroy();
	}

    protected void onPause()
    {
        super.onPause();
        // Reports the pause and resume of this page to Umeng analytics.
        MobclickAgent.onPause(this);
    }
    
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_price_hotel_list);
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		thisContext = this;
		hotelList = (ListView) findViewById(R.id.hotel_listview);
		allHotelItemList = new ArrayList<HotelItem>();
		NetPath.specialHotelListPosition = 0;
		city_set = (LinearLayout)findViewById(R.id.city_set);
		city_set.setVisibility(View.VISIBLE);
		ImageView user_info = (ImageView)findViewById(R.id.user_info);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		cityCheck = (CheckBox)findViewById(R.id.cityCheck);
		top_title.setBackgroundResource(R.drawable.txt_specail_name);
		noData = (ImageView)findViewById(R.id.nodata);
		specailHotelTimeLayout = (LinearLayout)findViewById(R.id.specailHotelTimeLayout);
		specailHotelCity = (TextView)findViewById(R.id.specailHotelCity);
		specailHotelTime = (TextView)findViewById(R.id.specailHotelTime);
		specailHotelHour = (TextView)findViewById(R.id.specailHotelHour);
		specailHotelMinutes = (TextView)findViewById(R.id.specailHotelMinutes);
		moreView = this.getLayoutInflater().inflate(R.layout.more_list_btn, null);
		moreBtn = (Button) moreView.findViewById(R.id.moreBtn);
		
		// The footer is added before any setAdapter call, because older Android versions reject
		// addFooterView once an adapter is set.
		hotelList.addFooterView(moreView);
		Button btn = (Button)findViewById(R.id.marginBottom);
		btn.setVisibility(View.GONE);
		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		//----------------------------------------开始结束时间 设置
		CheckInDate = PublicMethod.getTime();
		// CheckOutDate is derived from CheckInDate through PublicMethod; both go unchanged, with
		// liveDay, to the details screen in onItemClick.
		CheckOutDate = PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate, 1));
		city = this.getIntent().getStringExtra("specailCity");
		cityCheck.setText(city);
		// citycode is looked up from the city name passed in the intent, and it is the only city
		// value the request sends.
		citycode = PublicMethod.getCityCodeByName(city, thisContext);
		
		// With no network the first search is skipped and only the dialog is shown.
		if (NetUtil.checkNet(getApplicationContext()))
		{
			DataDialog.dialog = null;
			searchHotel();
		}
		else
		{
			DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", thisContext, screenWidth, "SpecialPriceHotelListActivity");
		}
		//--------------------------------------------------  事件监听接口
		city_set.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)	{
				
				Intent intent = new Intent(thisContext,CitySetActivity.class);
				intent.putExtra("activityName", "SpecialPriceHotelListActivity");
				// The city picker is launched with request 600, and onActivityResult acts on
				// result code 600.
				startActivityForResult(intent, 600);
			}
		});
		
		user_info.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SpecialPriceHotelListActivity.this.finish();
			}
		});
		
		hotelList.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				ListPos = firstVisibleItem;
			}
		});
		
		hotelList.setOnItemClickListener(this);

		moreBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (NetUtil.checkNet(getApplicationContext()))
				{
					pageIndex = pageIndex + 1;
					searchHotel();
				}
				else
					{
						DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", SpecialPriceHotelListActivity.this, screenWidth, "SpecialPriceHotelListActivity");
					}
			}
		});
		
	}

	/**
	 * The loading indicator starts on the calling thread. The request and parsing run on a new
	 * thread, and every outcome is reported as exactly one handler message.
	 */
	private void searchHotel()
	{
		DataDialog.beginIndicator("努力搜寻中，请稍候", thisContext, screenWidth);

		new Thread()
		{
			public void run()
			{
				if (flag)
				{
					String ClientVersion = PublicMethod.getAppVersionCode(thisContext);
					String ImeiCode = my_baseinfo.getString("My_imeiCode", "").toString();
					String ChannelId = NetPath.channelId;
					// Query string appended to the GetSpecialPriceHotel method name and sent
					// through SoapUtil to GetHotelUrl; all values are concatenated as they are.
					String param = "&CityCode=" + citycode + "&PageSize=" + NetPath.pageSize + "&PageIndex=" + pageIndex + "&ClientType=" +
							NetPath.ClientType + "&ChannelType=" + NetPath.ChannelType + "&ClientVersion=" + ClientVersion + "&AutoCode=" + PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode=" + ImeiCode + "&ChannelId=" + ChannelId;
					try
					{
						URL url = new URL(NetPath.GetHotelUrl);
						try
						{// 网络超时
							// A failed call is reported as code 6 (network problem), separate from
							// code 5, which covers URL and JSON errors below.
							result = SoapUtil.getSoapResult(NetPath.GetSpecialPriceHotel + param, url);
						}
						catch (Exception e1)
						{
							Message msg = new Message();
							msg.arg1 = 6;
							handler.sendMessage(msg);
							return;
						}
						hotelItemList = new ArrayList<HotelItem>();
						// A null or empty reply is also treated as code 6.
						if (result != null && !result.equals(""))
						{
							JSONObject obj = new JSONObject(result);
							boolean isError = obj.getBoolean("IsError");
							if (!isError)
							{	
								String time = obj.getString("StartTime");
								// StartTime reads as the text "null" when the JSON value is null,
								// as org.json renders it; only then has the sale started and the
								// list is parsed. Any other value is a start time and goes out as
								// code 7.
								if (time.equals("null"))
								{
									HotelCount = obj.getInt("TotalCount"); // 酒店总数
									JSONArray collections = (JSONArray) obj.get("HotelList");
									for (int i = 0; i < collections.length(); i++)
									{
										JSONObject item = (JSONObject) collections.get(i);
										HotelItem hotelItem = new HotelItem();
										// A missing or non-numeric MinimumPrice becomes 0 instead
										// of failing the page. A missing field further down throws
										// to the outer catch, and the whole page is reported as
										// code 5.
										try
										{
											hotelItem.setMinimumPrice(item.getDouble("MinimumPrice"));
										}
										catch (Exception e)
										{
											hotelItem.setMinimumPrice(0);
										}
										
										hotelItem.setAddress(item.get("Address").toString());
										hotelItem.setCategory(item.getInt("Category"));
										hotelItem.setDistance(item.getInt("Distance"));
										hotelItem.setDistrictCode(item.getString("DistrictCode"));
										hotelItem.setBusinessZoneCode(item.getString("BusinessZoneCode"));
										hotelItem.setHotelId(item.getString("HotelId"));
										hotelItem.setHotelName(item.getString("HotelName"));
										hotelItem.setLatitude(item.getDouble("Latitude"));
										hotelItem.setLongitude(item.getDouble("Longitude"));
										hotelItem.setHotelImgUrl(item.getString("HotelImgUrl"));
										hotelItem.setStar(item.getString("Star"));
										hotelItem.setBrandId(item.getInt("BrandId"));
										hotelItem.setCityCode(item.getString("CityCode"));
										try
										{
											hotelItem.setLmOriPrice(item.getDouble("LmOriPrice"));
										}
										catch (Exception e)
										{
											hotelItem.setLmOriPrice(0.0);
										}

										// The city name comes from each item's own CityCode, not
										// from the city that was searched.
										hotelItem.setCitName(PublicMethod.getCityNameByCode(item.getString("CityCode"), thisContext));
										String goodCommentRate = "暂无点评";
										// Any failure reading the comment counts is swallowed, so
										// the text keeps its initial "暂无点评".
										try
										{
											if (item.getInt("CommentTotal") != 0)
											{
												NumberFormat formatter = new DecimalFormat("0.0");
												// The good-review rate is (total - bad) / total ×
												// 100 with one decimal. For example, 40 reviews with
												// 4 bad gives 36 / 40 × 100 = "90.0". With no
												// reviews, the text stays "暂无点评".
												String rate = formatter.format((double) (item.getInt("CommentTotal") - item.getInt("CommentBad")) / item.getInt("CommentTotal") * 100);
												goodCommentRate = "好评 " + rate + "%";
											}
											else
											{
												goodCommentRate = "暂无点评";
											}
										}
										catch (Exception e)
										{

										}
										
										hotelItem.setGoodCommentRate(goodCommentRate);
										hotelItemList.add(hotelItem);
									}
									// Items are appended only after the whole page has parsed, so
									// a failed page leaves earlier pages untouched.
									allHotelItemList.addAll(hotelItemList);
									Message msg = new Message();
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}
								else
								{
									Message msg = new Message();
									msg.obj = obj.getString("StartTime");
									msg.arg1 = 7;
									handler.sendMessage(msg);
								}
								
							}
							else
							{
								// The server's error text is stored, and code 4 shows the no-data
								// image.
								errorMessage = obj.getString("ErrorMessage");
								Message msg = new Message();
								msg.arg1 = 4;
								handler.sendMessage(msg);
							}

						}
						else
						{
							Message msg = new Message();
							msg.arg1 = 6;
							handler.sendMessage(msg);

						}

					}
					catch (Exception e)
					{
						Message msg = new Message();
						msg.arg1 = 5;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();

	}

	/**
	 * This recomputes the time left until specailTime once a minute and posts it as "h:m" (code
	 * 1). It posts code 2 to search again once the start time is reached.
	 */
	private void timerThread(final String specailTime)
	{
		// Assigning the field before start makes this thread the current countdown. Any older
		// thread fails its timer == this check on its next pass and stops without posting.
		timer = new Thread() {
		public void run() {
			try
			{
				if (runTimerThread)
				{
					String currentTime = PublicMethod.getTimes();
					SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date specailTimeDate = myFormatter.parse(specailTime);
					Date currentTimeDate = myFormatter.parse(currentTime);
					// Milliseconds until the start time; if it is already zero or less, the loop
					// is skipped and a new search is requested at once.
					long diff = specailTimeDate.getTime() - currentTimeDate.getTime();
					// 每分钟刷新一次倒计时，直到特价开始
					while (diff > 0 && runTimerThread && timer == this)
					{
						currentTime = PublicMethod.getTimes();
						specailTimeDate = myFormatter.parse(specailTime);
						currentTimeDate = myFormatter.parse(currentTime);
						diff = specailTimeDate.getTime() - currentTimeDate.getTime();
						// Whole minutes split into hours and leftover minutes. For example,
						// 5,430,000 ms gives 90 minutes, so 1 hour and 30 minutes, and "1:30".
						// Minutes are not zero-padded, so 65 minutes gives "1:5".
						long allmin = diff/(1000*60);
						long allhour = allmin/60;
						long min = allmin - allhour*60;
						String hm = allhour + ":" + min;
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = hm;
						timerHandler.sendMessage(msg);
						// The first value is posted at once, and later ones once a minute; stop
						// conditions are only seen after each sleep.
						Thread.sleep(1000*60);
					}
					// Code 2 is posted only when the countdown reached zero, not when it stopped
					// because of destroy or a newer timer.
					if(diff<=0 && runTimerThread && timer == this)
					{
						Message msg = new Message();
						msg.arg1 = 2;
						timerHandler.sendMessage(msg);
					}
				}
			}
			catch(Exception e)
			{
				// A start time not in the "yyyy-MM-dd HH:mm:ss" pattern ends up here, so no
				// countdown is shown.
				e.printStackTrace();
			}
		}
	};
		timer.start();

	}
	
	/**
	 * Created during construction, so it handles countdown messages on the main thread and updates
	 * the hour and minute views there.
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.arg1) {

			case 1:		
				String hm = message.obj.toString();
				specailHotelHour.setText(hm.split(":")[0]);
				specailHotelMinutes.setText(hm.split(":")[1]);
				break;

			case 2:
				// Searching again either loads the list, once StartTime is null, or returns code
				// 7, which starts a fresh countdown.
				searchHotel();
				break;
			}
		}
	};
		
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Every search outcome hides the countdown block first; only code 7 shows it again.
			specailHotelTimeLayout.setVisibility(View.GONE);
			switch (msg.arg1)
			{
			case 1:
				// -----------------刷新适配器
				User.User_selectKey = "";
				if (allHotelItemList != null)
				{
					if (allHotelItemList.size() > 0)
					{
						// For example, with TotalCount 25 and 20 items loaded, the more button
						// stays visible; after the next page brings the total to 25, it is hidden.
						if (allHotelItemList.size() >= HotelCount)
							moreList = false;
						else
							moreList = true;
						if (moreList == false)
							moreBtn.setVisibility(View.GONE);
						else
							moreBtn.setVisibility(View.VISIBLE);
						state = hotelList.onSaveInstanceState();
						noData.setVisibility(View.GONE);
						// A new adapter is built over the full accumulated list on each page, and
						// the list then jumps to NetPath.specialHotelListPosition.
						HotelListScrollAdapter hotelListScrollAdapter = new HotelListScrollAdapter(thisContext, allHotelItemList, moreList, false, hotelList, "SpecialPriceHotelListActivity", false, null);
						hotelList.setAdapter(hotelListScrollAdapter);
						hotelListScrollAdapter.notifyDataSetChanged();
						
						hotelList.setSelection(NetPath.specialHotelListPosition);
						hotelList.setVisibility(View.VISIBLE);

					}
					else
					{
						hotelList.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					hotelList.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				}
				DataDialog.endIndicator();
				break;
			case 4:
					hotelList.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					DataDialog.endIndicator();
					break;
			case 5:
				hotelList.setVisibility(View.GONE);
				// Codes 5 and 6 hide both the list and the no-data image, leaving only the dialog.
				noData.setVisibility(View.GONE);
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("抱歉，网络不给力，没有请求到酒店！", thisContext, screenWidth, "SpecialPriceHotelListActivity");
				break;
			case 6:
				hotelList.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", thisContext, screenWidth, "SpecialPriceHotelListActivity");
				break;
				
			case 7:
				DataDialog.endIndicator();
				hotelList.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
				specailHotelTimeLayout.setVisibility(View.VISIBLE);
				try
				{
					// The city text is cut before the full-width "（". If that character is absent,
					// indexOf gives -1, substring throws, and the whole name is shown.
					specailHotelCity.setText(city.substring(0,city.indexOf("（")));
				}
				catch(Exception e)
				{
					specailHotelCity.setText(city);
				}
				// The text from the first space to the end is shown, so a "yyyy-MM-dd HH:mm:ss"
				// value shows " HH:mm:ss" with its leading space.
				specailHotelTime.setText(msg.obj.toString().substring(msg.obj.toString().indexOf(" "), msg.obj.toString().length()));
				timerThread(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		try
		{
			Intent intent = new Intent(thisContext, HotelDetailsMainActivity.class);// 酒店详情
			ListView lt = (ListView) adapter;
			HotelItem hotelItem = (HotelItem) lt.getItemAtPosition(position);
			intent.putExtra("hotelItem", hotelItem);
			intent.putExtra("CheckOutDate", CheckOutDate);
			intent.putExtra("CheckInDate", CheckInDate);
			intent.putExtra("day", liveDay);
			// The row image is captured as a Bitmap from the drawing cache and sent as an extra,
			// and the cache is turned off again once the activity is started.
			view.findViewById(R.id.hotelImg).setDrawingCacheEnabled(true);
			Bitmap bm = view.findViewById(R.id.hotelImg).getDrawingCache();
			intent.putExtra("hotelImage", bm);
			intent.putExtra("ModuleSource", 3);
			startActivity(intent);
			view.findViewById(R.id.hotelImg).setDrawingCacheEnabled(false);
		}
		catch (Exception e)
		{
			DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", thisContext, screenWidth, "SpecialPriceHotelListActivity");

		}
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// The check is on the result code, not the request code.
		if (resultCode == 600)
		{
			city = data.getStringExtra("cityname");
			citycode = data.getStringExtra("citycode");
			// A new list and page 0 discard the old city's pages, and a null timer makes any
			// running countdown fail its timer == this check and stop.
			allHotelItemList = new ArrayList<HotelItem>();
			pageIndex = 0;
			timer = null;
			searchHotel();
			cityCheck.setText(city);
		}
	}
	
}
