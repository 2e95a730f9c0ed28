/*
 * Shows the hotels the user has saved, read from the local HotelCollect table, and lets a long
 * press remove one after a confirm dialog. Each onResume shows a progress indicator and starts a
 * worker thread that fills hotelItemList and posts a Message to handler. On the main thread,
 * handler stores the row count in preferences, builds the adapter and switches between the list
 * and the empty view. Selection state lives in the static NetPath fields, so row taps here change
 * values that other screens read.
 */
package com.zenredex.ui;

import android.app.ListActivity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.adapter.MyCollectedHotelListAdapter;
import com.zenredex.db.SqliteHotelCollect;
import com.zenredex.model.HotelItem;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.view.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyCollectedHotelActivity extends ListActivity implements
		OnClickListener {
	/**
	 * Set in onCreate from the display metrics. It is used for the indicator width, the dialogs
	 * and the adapter.
	 */
	public static int screenWidth;
	 private List<HotelItem> hotelItemList;
	 private LayoutInflater inflater;
	 private ListView myBrowsedHotelList;
	 private MyCollectedHotelListAdapter browsedAdapter;
	 private RelativeLayout noData;
	 private LinearLayout myBrowsedLayout;
	 /**
	  * The loader thread checks this once, when it starts. After onDestroy clears it, a newly
	  * started load does nothing.
	  */
	 private boolean flag = true;
	 /**
	  * Written by the loader thread and handed to handler; arg1 is 1 when the load succeeds and 2
	  * when it fails.
	  */
	 private Message msg;
	 /**
	  * Static so it keeps the index of the first visible row after this activity is gone.
	  */
	 public static int ListPos = 0;
	 /**
	  * Today's date as yyyy-MM-dd, taken when onCreate runs; CheckOutDate is derived from it by
	  * PublicMethod with an offset argument of 1.
	  */
	 public String CheckInDate;
	 public String CheckOutDate;
	 
	 /**
	  * Preferences file where the load stores the saved-hotel count under the key Collection_Num.
	  */
	 SharedPreferences my_baseinfo_3;
	 
	@Override
	protected void onDestroy() {
		flag = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The indicator is started before each load, and handler ends it whether the load succeeds
		// or fails.
		DataDialog.dialog = null;
		DataDialog.beginIndicator("努力搜寻中，请稍候", this, MyCollectedHotelActivity.screenWidth);
		// The list is reloaded on every resume, so changes made on other screens while this one
		// was paused show up here.
		GetMyBrowsedHotel();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_browsed_hotel);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		setTitle();
		
		my_baseinfo_3 = getSharedPreferences("MY_BaseInfo_3",
				Context.MODE_PRIVATE);
		
		NetPath.activityList.add(this);
		// -1 matches no row, so nothing is highlighted until a row is tapped; onListItemClick
		// compares against this value.
		NetPath.positionIndex = -1;
		myBrowsedLayout=(LinearLayout) findViewById(R.id.myBrowsedLayout);
		noData=(RelativeLayout) findViewById(R.id.nodata);
		inflater = getLayoutInflater();

		myBrowsedHotelList = this.getListView();

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		CheckInDate = format.format(calendar.getTime());
		CheckOutDate =  PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate, 1));
		
		myBrowsedHotelList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Records the index of the first visible row each time the list scrolls.
				ListPos = firstVisibleItem;
			}
		});
	
		/*长按取消收藏*/
		myBrowsedHotelList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				// A new confirm dialog is built for every long press, and its buttons capture the
				// pressed position.
				DeleteBrowsedDialog view = new DeleteBrowsedDialog(MyCollectedHotelActivity.this,
						null, screenWidth);
				view.forceInflate();
				view.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PublicDialog.closeDialog();
					}
				});
				view.sureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SqliteHotelCollect dbOpenHelper = new SqliteHotelCollect(getApplicationContext());
						SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
						try {
							// Deletes every stored row with this HotelId, not only one. The
							// position indexes hotelItemList as it was when the row was pressed.
							db.execSQL("delete   from HotelCollect where HotelId=? " ,new String[]{hotelItemList.get(position).getHotelId()});
							Toast.makeText(MyCollectedHotelActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(MyCollectedHotelActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
						}
						db.close();
						dbOpenHelper.close();
						// The memory list is trimmed to match the table without a reload. Walking
						// backward keeps indices stable as items are removed. Example: for [A,B,A]
						// with A pressed, i=2 removes, i=1 keeps and i=0 removes, which leaves
						// [B].
						String hotelId = hotelItemList.get(position).getHotelId();
						for(int i=hotelItemList.size()-1;i>=0;i--){
							if(hotelItemList.get(i).getHotelId().equals(hotelId)){
								hotelItemList.remove(i);
							}
						}
						browsedAdapter.notifyDataSetChanged();
						PublicDialog.closeDialog();
					}
				});
				// Closes any dialog that is already open before this one is shown.
				PublicDialog.closeDialog();
				PublicDialog.showDialog(MyCollectedHotelActivity.this, view, "取消收藏", screenWidth, 0.0, 0.0);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void setTitle() {
		TextView txt = (TextView) findViewById(R.id.top_title);
		txt.setBackgroundResource(R.drawable.txt_my_collection);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		ImageButton phone_book = (ImageButton) findViewById(R.id.phone_book);
		phone_book.setVisibility(View.VISIBLE);
		
		user_info.setOnClickListener(this);
		phone_book.setOnClickListener(this);
		
	}

	/**
	 * The query runs off the main thread; results come back only through handler, which is the
	 * thread that may touch the views.
	 */
	private synchronized void GetMyBrowsedHotel() {
		new Thread() {
			public void run() {
				
				if (flag) {
					SqliteHotelCollect dbOpenHelper = new SqliteHotelCollect(
							getApplicationContext());
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					// A fresh list is assigned before the query, and handler later reads this
					// field.
					hotelItemList = new ArrayList<HotelItem>();
					Cursor cursor = null;
					try {
						cursor = db
								.rawQuery(
										"select   * from HotelCollect order by BrowsedTime desc  ",null);
								// The cursor moves to the first row, then the loop runs getCount()
								// times and advances after each row.
								cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							HotelItem hotelItem = new HotelItem();
							hotelItem.setHotelId(cursor.getString(cursor
									.getColumnIndex("HotelId")));
							hotelItem.setHotelName(cursor.getString(cursor
									.getColumnIndex("HotelName")));
							hotelItem.setStar(cursor.getString(cursor
									.getColumnIndex("Star")));
							// Latitude, Longitude, Distance and MinimumPrice are stored as text
							// and parsed here. A value that does not parse throws, which sends the
							// load to the arg1=2 path.
							hotelItem.setLatitude(Double.parseDouble(cursor.getString(cursor
									.getColumnIndex("Latitude"))));
							hotelItem.setLongitude(Double.parseDouble(cursor.getString(cursor
									.getColumnIndex("Longitude"))));
							hotelItem.setAddress(cursor.getString(cursor
									.getColumnIndex("Address")));
							hotelItem.setDistance(Integer.parseInt(cursor.getString(cursor
									.getColumnIndex("Distance"))));
							hotelItem.setHotelImgUrl(cursor.getString(cursor
									.getColumnIndex("HotelImgUrl")));
							hotelItem.setGoodCommentRate(cursor
									.getString(cursor
											.getColumnIndex("GoodCommentRate")));
							hotelItem.setMinimumPrice(Double.parseDouble(cursor.getString(cursor
									.getColumnIndex("MinimumPrice"))));

							hotelItem.setDistrictCode(cursor.getString(cursor
									.getColumnIndex("DistrictCode")));
							hotelItem.setCategory(cursor.getInt(cursor.getColumnIndex("Category")));
							hotelItem.setCitName(cursor.getString(cursor
									.getColumnIndex("CitName")));
							hotelItem.setBusinessZoneCode(cursor
									.getString(cursor
											.getColumnIndex("BusinessZoneCode")));
							hotelItemList.add(hotelItem);
							cursor.moveToNext();
							
						}
						cursor.close();
						db.close();
						dbOpenHelper.close();
						msg = new Message();
						// obj carries the row count, which handler saves as Collection_Num.
						msg.obj = cursor.getCount();
						msg.arg1 = 1;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						cursor.close();
						db.close();
						dbOpenHelper.close();
						msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

				}
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// The count is written with commit, so it is saved before the list is shown.
				my_baseinfo_3.edit()
				.putInt("Collection_Num",
						Integer.parseInt(msg.obj
								.toString())).commit();
				browsedAdapter = new MyCollectedHotelListAdapter(
						MyCollectedHotelActivity.this, hotelItemList,
						inflater, getListView(),
						MyCollectedHotelActivity.screenWidth);
				// Keeps the highlight on the row last tapped, taken from the shared
				// NetPath.positionIndex.
				browsedAdapter.setSelectListItem(NetPath.positionIndex);
				// With no saved hotels the adapter is built but never attached, and only the
				// no-data layout is visible.
				if(0 == hotelItemList.size()){
					noData.setVisibility(View.VISIBLE);
					myBrowsedLayout.setVisibility(View.GONE);
				}else{
					setListAdapter(browsedAdapter);
					noData.setVisibility(View.GONE);
					myBrowsedLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				DataDialog.endIndicator();
				noData.setVisibility(View.VISIBLE);
				myBrowsedLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Tapping a different row resets NetPath.liveDate to PublicMethod.getTime() and liveDay to
		// "1". Tapping the row that is already selected keeps both values.
		if (position != NetPath.positionIndex) {
			NetPath.liveDate = PublicMethod.getTime();
			NetPath.liveDay = "1";
		}
		NetPath.positionIndex = position;
		// Redraws the list so the highlight moves to the tapped row.
		browsedAdapter.setSelectListItem(position);
		browsedAdapter.notifyDataSetChanged();

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The user_info control closes this screen.
		case R.id.user_info: this.finish(); break;
		case R.id.phone_book:  
		    // Opens the dialer with NetPath.phoneNum filled in; ACTION_DIAL does not place the
		    // call itself.
		    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+NetPath.phoneNum));  
		    startActivity(intent);
		    break;
		}
	}

}
