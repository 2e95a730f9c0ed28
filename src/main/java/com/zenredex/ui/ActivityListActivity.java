/*
 * Shows a paged list of activities loaded from a SOAP web service, and opens a detail screen for
 * the row the user taps. onCreate checks the network, shows a busy indicator and calls
 * getActivityData. That method runs a background thread which builds a query string, parses the
 * JSON reply into ActivityInfo objects with their award lists, and appends them to
 * allActivityInfoList. It then posts a Message whose arg1 is 1, 2 or 4 to handler. The handler
 * runs on the UI thread and rebuilds the adapter or shows the no-data panel. Tapping the footer
 * row raises pageIndex and fetches the next page into the same list.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.model.ActivityInfo;
import com.zenredex.model.AwardInventory;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListActivity extends Activity{
	private SharedPreferences my_baseinfo;
	private ListView activityList;
	private List<ActivityInfo> activityInfoList;
	/**
	 * allActivityInfoList gathers every page fetched so far and backs the adapter;
	 * activityInfoList holds only the page parsed by the latest request before it is appended.
	 */
	private List<ActivityInfo> allActivityInfoList;
	private TextView top_title, noDataContent;
	private ImageButton phone_book;
	private ImageView user_info;
	private AnimationDrawable activityAd;
	private LinearLayout noData, activityLayout, loadingLayout;
	/**
	 * TotalCount is the server's total number of activities. pageIndex starts at 0 and goes up by
	 * one for each footer tap.
	 */
	private int TotalCount,pageIndex = 0;
	private String result;
	private Message msg;
	/**
	 * runGetActivityData is cleared in onDestroy so a fetch thread that has not started its work
	 * does nothing. moreList decides whether the footer is shown.
	 */
	private boolean isRunSearchThread = true, runGetActivityData = true, moreList = true;
	private int screenWidth;
	
	@Override
	protected void onDestroy() {
		// This stops only threads that have not yet reached the flag check; a request already in
		// flight still posts its message to handler.
		runGetActivityData = false;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		 MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		NetPath.activityList.add(this);
		allActivityInfoList = new ArrayList<ActivityInfo>();
		my_baseinfo = getSharedPreferences("fontColor",MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		findViewById();
		setTitle();
		// Without a network, only the NoDataDialog is shown, tagged with this activity's name, and
		// no request is sent.
		if (NetUtil.checkNet(getApplicationContext())) {
			// The shared static dialog reference is cleared before a new indicator is opened.
			DataDialog.dialog = null;
			DataDialog.beginIndicator("努力搜寻中，请稍候", ActivityListActivity.this,
					screenWidth);
			getActivityData();
		} else {
			DataDialog.NoDataDialog("网络好像有问题，稍后请重试！",
					ActivityListActivity.this, screenWidth,
					"ActivityListActivity");
		}
	}

	private void findViewById() {
		activityList = (ListView) findViewById(R.id.activityList);
		noData = (LinearLayout) findViewById(R.id.nodata);
		activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
		noDataContent = (TextView) findViewById(R.id.noDataContent);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// id -1 is the "show more" footer row
				if(id==-1){
					DataDialog.beginIndicator("努力搜寻中，请稍候", ActivityListActivity.this,
							screenWidth);
					// The next request asks for the following page. Its items are appended to
					// allActivityInfoList rather than replacing it.
					pageIndex++;
					result = "";
					getActivityData();
				} 
				
				else {
					// Ordinary rows map directly to allActivityInfoList entries through the
					// adapter's getItem. The chosen ActivityInfo travels to the detail screen as
					// an intent extra.
					ActivityInfo activityInfo= (ActivityInfo) parent.getItemAtPosition(position);
					Intent i = new Intent();
					i.setClass(ActivityListActivity.this, ActivityDetailsActivity.class);
					i.putExtra("activityInfo", activityInfo);
					startActivity(i);
				}						
			}
		});
	}

	private void setTitle() {
		top_title = (TextView) findViewById(R.id.top_title);
		user_info = (ImageView) findViewById(R.id.user_info);
		phone_book = (ImageButton) findViewById(R.id.phone_book);
		top_title.setBackgroundResource(R.drawable.txt_activity);
		phone_book.setVisibility(View.GONE);
		user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user_info image acts as a back button and just closes this screen.
				finish();
			}
		});
	}

	
	/**
	 * Each call starts its own thread. All results reach the UI only through handler messages,
	 * because views may not be touched from this thread.
	 */
	private void getActivityData() {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (runGetActivityData) {
					// A fresh list per request means only this page's items are added to
					// allActivityInfoList at the end.
					activityInfoList = new ArrayList<ActivityInfo>();
					String ClientVersion = PublicMethod.getAppVersionCode(ActivityListActivity.this),
					       ImeiCode = my_baseinfo.getString("My_imeiCode", ""), ChannelId = NetPath.channelId;
					// The query starts with "&" because it is appended straight to the GetActivity
					// method name. Top is the page size and PageIndex is the zero-based page.
					String param = "&Top="+NetPath.pageSize+"&PageIndex="+pageIndex+"&ClientType="+NetPath.ClientType+"&ChannelType="
					+NetPath.ChannelType+"&ClientVersion="+ClientVersion+"&AutoCode="+
					PublicMethod.getAutoCode(ActivityListActivity.this.getApplicationContext())+"&ImeiCode="+ImeiCode+"&ChannelId="+ ChannelId;
					try{
						URL url = new URL(NetPath.GetHotelUrl);
						
						result = SoapUtil.getSoapResult(NetPath.GetActivity+param, url);
						
						if(result!=null&&result!=""){
							
							JSONObject obj = new JSONObject(result);
							// If IsError is false, TotalCount and ActivityList are read. If it is
							// true, the server's ErrorMessage is passed on with arg1 4.
							if(!obj.getBoolean("IsError")){
								TotalCount = obj.getInt("TotalCount");
								JSONArray arr = (JSONArray) obj.get("ActivityList");
								for(int i = 0;i<arr.length();i++){
									
									JSONObject item = (JSONObject) arr.get(i);	
									ActivityInfo ai = new ActivityInfo();
									ai.setActivityID(item.getInt("ActivityID"));
									ai.setARule(item.getString("ARule"));
									ai.setAContent(item.getString("AContent"));
									ai.setAImage(item.getString("AImage"));
									ai.setATitle(item.getString("ATitle"));
									
									/**
									 * 获奖名单
									 */
									try{
										JSONArray awardInventoryListJSON =(JSONArray) item.get("AwardInventoryList");
										List<AwardInventory> awardList = new ArrayList<AwardInventory>();
										for (int m = 0; m < awardInventoryListJSON.length(); m++) {
											JSONObject awardInventoryListItem =(JSONObject) awardInventoryListJSON.get(m);
											AwardInventory award = new AwardInventory();
											award.setActivityID(awardInventoryListItem.getInt("ActivityID"));
											award.setEmail(awardInventoryListItem.getString("Email"));
											award.setEndDate(awardInventoryListItem.getString("EndDate"));
											award.setInventoryID(awardInventoryListItem.getInt("InventoryID"));
											award.setPeriod(awardInventoryListItem.getString("Period"));
											award.setPhoneNumber(awardInventoryListItem.getString("PhoneNumber"));
											award.setStartDate(awardInventoryListItem.getString("StartDate"));
											award.setUsername(awardInventoryListItem.getString("Username"));
											awardList.add(award);
										}
										System.out.println("获奖名单awardInventoryListJSON.length()"+awardInventoryListJSON.length());
										ai.setAwardInventoryList(awardList);
									}catch(Exception e){
										ai.setAwardInventoryList(null);
									}
									
									ai.setEndDate(item.getString("EndDate"));
									ai.setStartDate(item.getString("StartDate"));
									activityInfoList.add(ai);
								}
								// The shared list is appended to on this worker thread before the
								// success message is posted.
								allActivityInfoList.addAll(activityInfoList);
								// arg1 codes used by handler: 1 means success, 2 means an empty
								// reply or any exception, 4 means an error message from the
								// server.
								Message msg = new Message();
								msg.arg1 = 1;								
								handler.sendMessage(msg);
							}else{
								msg = new Message();
								msg.obj = obj.getString("ErrorMessage");
								msg.arg1 = 4;						
								handler.sendMessage(msg);
							}
						}else{
							msg = new Message();
							msg.arg1 = 2;						
							handler.sendMessage(msg);
						}
					}catch(Exception e){
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
 

	/**
	 * On every pre-draw this starts the activityAd animation. Returning true lets the draw go
	 * ahead.
	 */
	ViewTreeObserver.OnPreDrawListener activityopdl = new ViewTreeObserver.OnPreDrawListener() {
		public boolean onPreDraw() {
			activityAd.start();
			return true;
		}
	};
	class activityAdapter extends BaseAdapter {

		@Override
		public int getCount() { 
			// one extra row for the "show more" footer
			return allActivityInfoList.size()+1; 
		}

		@Override
		public Object getItem(int position) {
			return allActivityInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The footer is the last position and gets id -1, which onItemClick tests for. With 10
			// activities, getCount is 11 and position 10 returns -1.
			return position == getCount() - 1 ? -1 : position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// The footer TextView is built anew on each call, and convertView is never reused for
			// any row.
			if (position == getCount() - 1) {
				TextView text = new TextView(ActivityListActivity.this);
				text.setId(1111);
				text.setText("显示更多");
				text.setTextSize(PublicMethod.Dp2Px(ActivityListActivity.this, 9f));
				text.setBackgroundResource(R.drawable.btn_rebook);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.parseColor("#ffffff"));
				text.setPadding(5, 0, 5, 5);
				text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,PublicMethod.Dp2Px(ActivityListActivity.this, 50f)));
				// Once every activity is loaded, the footer stays in the list but is hidden.
				if(!moreList)
				   text.setVisibility(View.GONE);
				v = text;
			} else {

				LayoutInflater inflater=LayoutInflater.from(ActivityListActivity.this);

				v = inflater.inflate(R.layout.activity_list_item, null);
				
				TextView activityName = (TextView) v.findViewById(R.id.activityName);
				activityName.setText(allActivityInfoList.get(position).getATitle());
				ImageView activityState = (ImageView) v.findViewById(R.id.activityStatusImage);

				// The end date and the current time from PublicMethod.getTimes are both parsed
				// with this pattern. Their difference in whole days picks the status icon.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        try {
					Date endDate = sdf.parse(allActivityInfoList.get(position).getEndDate()),
					nowDate = sdf.parse(PublicMethod.getTimes());
					// Integer division truncates toward zero, so day becomes negative only after
					// the end is at least a full day past. An end 5 hours ago gives 0 and shows
					// the doing icon.
					long day = (endDate.getTime()-nowDate.getTime())/(1000*60*60*24);
					if(day<0){
						activityState.setImageResource(R.drawable.list_overdue);
						activityState.setVisibility(View.VISIBLE);
					}else{
						activityState.setImageResource(R.drawable.list_doing);
						activityState.setVisibility(View.VISIBLE);
					}			
				} catch (Exception e) {
					
				}
			}
			return (v);
		}

	}
	

	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * for messages sent from the fetch thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				if(!(allActivityInfoList == null)){
					if(allActivityInfoList.size() > 0){
						// The footer hides once loaded items reach the server total. For example,
						// 20 of 20 hides it, while 10 of 25 keeps it.
						if(allActivityInfoList.size()>=TotalCount){
							moreList = false;
						}else{
							moreList = true;
						}
						noData.setVisibility(View.GONE);
						// A new adapter is set on every success, which resets the scroll position,
						// so setSelection is called just after.
						activityList.setAdapter(new activityAdapter());
						// When pageIndex is 1 the list scrolls to the top. Otherwise it scrolls to
						// the index stored in NetPath.searchHotelList.
						if(pageIndex==1){
							/**
							 * 当点击显示更多时，刷新数据后让该条数据定位在第一条
							 */
							NetPath.searchHotelList = 0;
							activityList.setSelection(0);
						}else{
							activityList.setSelection(NetPath.searchHotelList); 
						}
						
						activityLayout.setVisibility(View.VISIBLE);	
					}else{
						activityLayout.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}
				}else{
					activityLayout.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				DataDialog.endIndicator();
				activityLayout.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
				// Case 2 covers both an empty reply and any exception thrown while fetching or
				// parsing.
				noDataContent.setText("网络好像有问题,请稍后重试！");
				break;			
			case 4:
				DataDialog.endIndicator();
				activityLayout.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
				// Case 4 shows the ErrorMessage text sent by the server in place of the list.
				noDataContent.setText(msg.obj.toString());
				break;
			}
		}
	};
}
