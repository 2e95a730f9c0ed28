/*
 * Shows the hotels cached in the local MapHotel table as price markers on a Baidu map. onCreate
 * shows a progress indicator, wires the title bar and zoom buttons and prepares the map; getData
 * then reads every row on a worker thread and posts arg1 1 or 2 to handler. On code 1 the main
 * thread draws one marker per hotel, collecting their points in allPoints, and fitPoints frames
 * them. Tapping a marker moves the one shared popView to that hotel, and tapping the popup opens
 * the hotel's details screen.
 */
package com.zenredex.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.zenredex.db.SqliteMapHotel;
import com.zenredex.model.HotelItem;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.view.FloatView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 * */

public class FloatMapView extends MapActivity{
	// 定位相关
	private LocationApp app;
	private LinearLayout my_position;
	/**
	 * Static, so one map view reference is shared across instances of this screen, as are the
	 * popup views below.
	 */
	static MapView mMapView = null;
	private MapController mapController;
	MyLocationOverlay mLocationOverlay = null;	
	/**
	 * Holds every hotel position and each user position drawn, in microdegrees; fitPoints frames
	 * whatever it contains.
	 */
	private List<GeoPoint> allPoints=new ArrayList<GeoPoint>();	
	private Drawable search_marker;
	private Drawable location_marker;
	static View popView,search_popView;
	private Message msg;
	//获取到的所有酒店信息
	private  List<HotelItem> hotelItemList;
	private FloatView floatView;
	private LinearLayout floatViewLayout;
	private Drawable hotel_marker;
	protected boolean isRouteDisplayed() {
		return false;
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
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.float_map_view);
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		int screenWidth = dm.widthPixels;
		// The indicator stays up until handler receives the worker's result, for success or
		// failure alike.
		DataDialog.beginIndicator("正在努力加载中，请稍候", this, screenWidth);
		setTitle();
		setMapView();
		setZoomView();	
		// getData runs last because its result is drawn onto the map that setMapView prepares.
		getData();
	}
	private void setTitle() {
		TextView tv_title=(TextView)findViewById(R.id.top_title);
		tv_title.setBackgroundResource(R.drawable.txt_map);
		ImageView user_info=(ImageView)findViewById(R.id.user_info);
		user_info.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FloatMapView.this.finish();
			}
		});
		my_position=(LinearLayout)findViewById(R.id.my_position);
		final TextView myposition=(TextView)findViewById(R.id.myposition);
		my_position.setVisibility(View.VISIBLE);
		my_position.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label toggles: from 我的位置 it draws the user's position and switches to 酒店位置;
				// the other state only switches the label back, leaving earlier position markers
				// on the map.
				if(myposition.getText().toString().equals("我的位置"))
				{
					drawCurrentPosition();
					myposition.setText("酒店位置");
					
				}else
				{
					myposition.setText("我的位置");
				}
			}
		});
		//悬浮控件 列表/地图
		floatViewLayout=(LinearLayout)findViewById(R.id.floatViewLayout);
		floatView=new FloatView(this, "list");
		floatViewLayout.addView(floatView);	
	}
	//地图相关
	private void setMapView() 
	{
		// The BMapManager lives on the application object, so it is created and initialised only
		// when absent and reused afterwards; it is started here and stopped in onDestroy.
		app = (LocationApp)this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);			
				app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new LocationApp.MyGeneralListener());
		}		
		super.initMapActivity( app.mBMapManager);
		mMapView = (MapView)findViewById(R.id.bmapView);
		mapController = mMapView.getController();
		mapController.setZoom(16);
		mMapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		app.mBMapManager.start();	
		search_marker = getResources().getDrawable(R.drawable.icon_mark02);
		search_marker.setBounds(0, 0, search_marker.getIntrinsicWidth(), search_marker.getIntrinsicHeight());
		location_marker=getResources().getDrawable(R.drawable.icon_location);
		location_marker.setBounds(0, 0, location_marker.getIntrinsicWidth(), location_marker.getIntrinsicHeight());
		mMapView.invalidate();
		// Inflated once with no parent and moved from hotel to hotel by the marker listeners.
		popView=getLayoutInflater().inflate(R.layout.popview,  null);
	}
	/**
	 * Loop index for drawNearby; marker tags, not this field, identify which hotel was tapped.
	 */
	int i=0;
	private  void getData()
	{
		hotelItemList=new ArrayList<HotelItem>();
		Thread thread=new Thread()
		{
			@Override
			public void run() {
				// Runs off the main thread; hotelItemList is filled here and read by drawNearby
				// only after handler receives code 1.
				SqliteMapHotel dbOpenHelpers=new SqliteMapHotel(FloatMapView.this);
				SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
				Cursor cursor = null;	
				try{
					// Latitude, Longitude, Distance and MinimumPrice are read as text and parsed;
					// one unparseable value aborts the whole load into the catch, which closes the
					// cursor and database and posts code 2, so no marker is drawn.
					cursor = db.rawQuery("select " + "  * from " + "MapHotel", null);
					cursor.moveToFirst();				
					for (int i = 0; i < cursor.getCount(); i++) 
					{
						HotelItem hotelItem=new HotelItem();
						hotelItem.setHotelId(cursor.getString(cursor.getColumnIndex("HotelId")));
						hotelItem.setHotelName(cursor.getString(cursor.getColumnIndex("HotelName")));
						hotelItem.setStar(cursor.getString(cursor.getColumnIndex("Star")));						
						hotelItem.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude"))));
						hotelItem.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude"))));						
						hotelItem.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
						hotelItem.setDistance(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Distance"))));						
						hotelItem.setHotelImgUrl(cursor.getString(cursor.getColumnIndex("HotelImgUrl")));						
						hotelItem.setGoodCommentRate(cursor.getString(cursor.getColumnIndex("GoodCommentRate")));	
						hotelItem.setMinimumPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("MinimumPrice"))));
						hotelItem.setDistrictCode(cursor.getString(cursor.getColumnIndex("DistrictCode")));						
						hotelItem.setCategory(cursor.getInt(cursor.getColumnIndex("Category")));
						hotelItem.setCitName(cursor.getString(cursor.getColumnIndex("CitName")));					
						hotelItemList.add(hotelItem);
						cursor.moveToNext();
					}
					cursor.close();
					db.close();
					dbOpenHelpers.close();
					msg=new Message();
					msg.arg1=1;
					handler.sendMessage(msg);
				}catch(Exception e)
				{
					if(cursor!=null)cursor.close();
					db.close();
					dbOpenHelpers.close();
					msg=new Message();
					msg.arg1=2;
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}	
	//我的位置
	private void drawCurrentPosition() {		
		try 
		{
			// User_Lat and User_Long are degrees; multiplying by 1E6 gives the microdegree
			// integers GeoPoint takes, e.g. 31.2304 becomes 31230400. Each call adds another
			// marker view and another point to allPoints.
			GeoPoint myPoint = new GeoPoint((int) (User.User_Lat*1E6), (int) (User.User_Long*1E6));
			mapController.animateTo(myPoint);
			allPoints.add(myPoint);
			ImageView markerLayout=new ImageView(this);
			markerLayout.setImageResource(R.drawable.icon_location);
			mMapView.addView(markerLayout, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, myPoint, MapView.LayoutParams.CENTER));
		} catch (Exception e) {			
			Toast.makeText(FloatMapView.this,"定位失败",Toast.LENGTH_LONG).show();		
		}
	}	
	//缩放
	private void setZoomView()
	{		
		LinearLayout jian=(LinearLayout)findViewById(R.id.search_jianLayout);
		LinearLayout jia=(LinearLayout)findViewById(R.id.search_jiaLayout);
		jian.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapController.zoomOut();
			}
		});
		jia.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapController.zoomIn();
			}
		});		
	}
	private void fitPoints(List<GeoPoint> points) 
	{
		 // The box starts inverted (north edge at -90°, south at 90°, west at 180°, east at -180°)
		 // so the first point sets every edge; with an empty list the edges stay inverted,
		 // centring on 0,0 with a span wider than the world.
		 int nwLat = -90 * 1000000;  
	        int nwLng = 180 * 1000000;  
	  
	        int seLat = 90 * 1000000;  
	        int seLng = -180 * 1000000;  
	        for (GeoPoint point : points) { 
	            nwLat = Math.max(nwLat, point.getLatitudeE6());  
	            nwLng = Math.min(nwLng, point.getLongitudeE6());  
	            seLat = Math.min(seLat, point.getLatitudeE6());  
	            seLng = Math.max(seLng, point.getLongitudeE6());  
	        }  
	            // The center is the box midpoint and each span is padded by 10%: points at
	            // latitudes 31000000 and 31100000 give a center latitude of 31050000 and a span of
	            // 110000.
	            GeoPoint center = new GeoPoint((nwLat + seLat) / 2, (nwLng + seLng) / 2);  
	            int spanLatDelta = (int) (Math.abs(nwLat - seLat) * 1.1);  
	            int spanLngDelta = (int) (Math.abs(seLng - nwLng) * 1.1);  
        mapController.animateTo(center);
		mapController.zoomToSpan(spanLatDelta, spanLngDelta);
		mapController.zoomToSpan(spanLatDelta, spanLngDelta);
	}	
	
	//在地图上绘制酒店位置
	private void drawNearby()
	{
		View itemView;	
		// Each hotel gets an inflated overlay anchored at its own point, and its position goes
		// into allPoints so the handler's later fitPoints call frames every hotel.
		for(i=0;i<hotelItemList.size();i++)
		{
			double lat=hotelItemList.get(i).getLatitude();
			double lon=hotelItemList.get(i).getLongitude();
			GeoPoint p=new GeoPoint((int) (lat*1e6),(int) (lon*1e6));			
			allPoints.add(p);			
			mapController.animateTo(p);
			itemView=getLayoutInflater().inflate(R.layout.hotel_list_map_overlay, null);
			mMapView.addView(itemView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, p, MapView.LayoutParams.CENTER));	
			TextView hotelPrice=(TextView)itemView.findViewById(R.id.hotel_list_map_hotel_price);
			// Drops the last two characters of the double's text, so a price of 268.0 shows as
			// ￥268.
			hotelPrice.setText("￥"+String.valueOf(hotelItemList.get(i).getMinimumPrice()).substring(0, String.valueOf(hotelItemList.get(i).getMinimumPrice()).length()-2));
			final ImageView markerLayout=(ImageView)itemView.findViewById(R.id.marker);
			// The index is stored as the tag because the loop field i has moved on by the time of
			// a click.
			markerLayout.setTag(i);
			markerLayout.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popView.setVisibility(View.VISIBLE);
					int i=Integer.parseInt(v.getTag().toString());
					GeoPoint point=new GeoPoint((int)(hotelItemList.get(i).getLatitude()*1E6), (int)(hotelItemList.get(i).getLongitude()*1E6));									
					mMapView.getController().animateTo(point);
					// addView would throw if popView still had a parent, so the shared popup is
					// detached before being placed at the tapped hotel.
					mMapView.removeView(popView);
					mMapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
					TextView tv_pop_content=(TextView)popView.findViewById(R.id.tv_pop_content);
					final LinearLayout frameLayout=(LinearLayout)popView.findViewById(R.id.frameLayout1);	
					// The listener is replaced on every marker tap and reads the hotel index from
					// frameLayout's tag, set just below, only when clicked.
					frameLayout.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popView.setVisibility(View.GONE);
							//点开酒店详情
							int id=Integer.parseInt(frameLayout.getTag().toString());
							Intent intentDetails=new Intent(FloatMapView.this,HotelDetailsMainActivity.class);	
							
							// The details screen gets a one-night stay (day 1) starting from
							// PublicMethod.getTime(), with check-out derived from it by
							// convertStringToDate with 1, and ModuleSource 1.
							String CheckInDate=PublicMethod.getTime();
							String CheckOutDate=PublicMethod.getString(PublicMethod.convertStringToDate(CheckInDate, 1));
							intentDetails.putExtra("hotelItem",hotelItemList.get(id));
							intentDetails.putExtra("CheckInDate",CheckInDate);
							intentDetails.putExtra("CheckOutDate", CheckOutDate);
							intentDetails.putExtra("day", "1");
							intentDetails.putExtra("ModuleSource", 1);
							startActivity(intentDetails);
						}
					});												
					tv_pop_content.setText(hotelItemList.get(i).getHotelName());
					frameLayout.setTag(i);
				}
			});
		}

	}	
	@Override
	protected void onDestroy() {
		// 退出时停止地图管理器
		app.mBMapManager.stop();
		super.onDestroy();
	}	
	
	/**
	 * Created on the main thread, so handleMessage runs there, where drawNearby and fitPoints may
	 * touch the map's views; both codes close the indicator first.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1)
			{
			case 1:
				DataDialog.endIndicator();
				drawNearby();
				fitPoints(allPoints);
				break;
			case 2:
				DataDialog.endIndicator();
				break;			
			}
		}
	};
}
