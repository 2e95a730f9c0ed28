/*
 * Shows collected hotels as list rows. Under the row whose index was set through
 * setSelectListItem, it adds a panel for choosing stay dates and opening the hotel's details.
 * addListView fills a BrowsedHolder per row and asks syncImageLoader for the picture, which
 * imageLoadListener places by finding the ImageView through its position tag. Scrolling locks the
 * loader; once the list is idle, loadImage limits it to the visible rows and unlocks it. The panel
 * reads and writes the static NetPath.liveDate, liveDay and positionIndex, and a long press on the
 * selected row deletes that hotel from the HotelCollect table and from the list.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.calendar.DateWidget;
import com.zenredex.db.SqliteHotelCollect;
import com.zenredex.holder.BrowsedHolder;
import com.zenredex.model.HotelItem;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.ui.DeleteBrowsedDialog;
import com.zenredex.ui.HotelDetailsMainActivity;
import com.zenredex.ui.MyCollectedHotelActivity;
import com.zenredex.ui.R;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SyncImageLoader;
import com.zenredex.view.PublicDialog;

import java.util.List;

/**
 * 收藏酒店列表 Adapter
 * @ClassName: MyCollectedHotelListAdapter 
 *
 */
public class MyCollectedHotelListAdapter extends BaseAdapter{
	/** 
	* @Fields mContext : 上下文
	*/
	private Context mContext; 
	/** 
	* @Fields browsedHotelList : 酒店列表
	*/
	private static List<HotelItem> browsedHotelList =null;   
	/** 
	* @Fields inflater : 转换器
	*/
	private static LayoutInflater inflater=null; 
	/** 
	* @Fields SelectListItem : list item选择状态
	*/
	private int SelectListItem=-1;
	/** for the UI in ListView. */  
	private BrowsedHolder holder = null;   		
	/** 
	* @Fields autoLoadPic : 是否自动加载图片
	*/
	private boolean autoLoadPic=true;
	
	/** 
	* @Fields hasNet : 是否有网络
	*/
	private boolean hasNet=true;
	/** 
	* @Fields mListView : Listview控件
	*/
	private ListView mListView;
	/** 
	* @Fields my_baseinfo_2 : 基本信息配置
	*/
	SharedPreferences my_baseinfo_2;
	/** 
	* @Fields screenWidth : 屏幕宽度
	*/
	private int screenWidth;
	
	/**
	 * imageLoadListener and onScrollListener are field initializers, so they have already run when
	 * this body starts, and the listener registered below is not null. setOnScrollListener
	 * replaces any scroll listener the ListView already had.
	 */
	public MyCollectedHotelListAdapter(Context mContext,
			List<HotelItem> browsedHotelList, LayoutInflater inflater,
			ListView mListView, int screenWidth) {
		super();
		this.mContext = mContext;
		// This field is static, so building another adapter also swaps the list and inflater under
		// every earlier instance.
		MyCollectedHotelListAdapter.browsedHotelList = browsedHotelList;
		MyCollectedHotelListAdapter.inflater = inflater;
		this.autoLoadPic = PublicMethod.getImageShowStatus(mContext);
		this.hasNet = NetUtil.checkNet(mContext);
		this.mListView = mListView;
		syncImageLoader = new SyncImageLoader();
		mListView.setOnScrollListener(onScrollListener);
		my_baseinfo_2 = mContext.getSharedPreferences(
				"MY_BaseInfo_2", Context.MODE_PRIVATE);
		this.screenWidth=screenWidth;
	}
	/**
	 * 设置列表的选择状态
	 * @param position
	 */
	public void setSelectListItem(int position){ 
		// A value of -1 selects no row; getView adds the date panel only under the row whose
		// position equals this value.
		SelectListItem=position;
	}
	/**
	 * 返回列表的选择状态
	 * @return
	 */
	public int getSelectListItem(){ 
		return SelectListItem;
	}
	@Override
	public int getCount() {

		 return browsedHotelList.size();
	}

	@Override
	public Object getItem(int position) {
		return browsedHotelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new wrapper is returned on every call; with an empty list or a negative position, it
		// stays null.
		LinearLayout layout=null;
		if(position>=0&&browsedHotelList.size()>0)
		{
		View row = convertView;
			layout=new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			// Without a recycled row, a row is built here only so that its tag can be read; the
			// addView call below builds the row again.
			if (convertView==null)
				row = addListView(position, row);
			
			holder = (BrowsedHolder)row.getTag();
			// This call must come before addButtonView, which attaches its listeners to
			// holder.hotelDetailsLayout; after this call, holder belongs to this row.
			layout.addView(addListView(position, row));
				int selectedPosition = getSelectListItem();
				if(selectedPosition==position){
					layout.addView(addButtonView());
				}	
		}
		return layout;
	}

	private View addListView(final int position,View row) {
		View view = inflater.inflate(R.layout.hotel_list_item,null);
		holder = new BrowsedHolder();
		holder.hotelDetailsLayout=(RelativeLayout) view.findViewById(R.id.hotelDetailsLayout);
		// 获取酒店名称
		holder.hotelName = (TextView)view.findViewById(R.id.hotelName);
		// 获取酒店位置
		holder.distance = (TextView)view.findViewById(R.id.distance);
		// 获取酒店价格
		holder.price =  (TextView)view.findViewById(R.id.price);
		// 获取酒店评论文字（非分数）
		holder.score = (TextView)view.findViewById(R.id.score);
		// 酒店评分  
		holder.ratingBar = (RatingBar)view.findViewById(R.id.bookSorce);
		holder.hotelId = (TextView)view.findViewById(R.id.hotelID);
		holder.hotelImage = (ImageView)view.findViewById(R.id.hotelImg);
		holder.distanceIcon = (ImageView)view.findViewById(R.id.distanceIcon);
		
		holder.hotelName.setText(browsedHotelList.get(position).getHotelName()); // 设置酒店名称
		String businessName="";
		try {
			// A null zone code throws here. The empty catch then leaves businessName empty, which
			// hides the zone icon and text, as any failure of the name lookup does.
			if(browsedHotelList.get(position).getBusinessZoneCode().equals("")){
				businessName="";
			}else{
				businessName=PublicMethod.getPositionNameByCode(browsedHotelList.get(position).getBusinessZoneCode(), mContext);
			}
		} catch (Exception e) {
		}
		
		if(businessName.equals("")){
			holder.distanceIcon.setVisibility(View.GONE);
			holder.distance.setVisibility(View.GONE);
		}
		else
		{
			holder.distanceIcon.setImageResource(R.drawable.icon_surround);
			holder.distance.setText(businessName); // 设置酒店位置			
		}
		
		holder.distance.setText(businessName);
		// Math.round drops the fraction; e.g. a minimum price of 199.5 shows as ￥200.
		holder.price.setText("￥"+String.valueOf(Math.round(browsedHotelList.get(position).getMinimumPrice()))); // 设置酒店价格
		holder.score.setText(browsedHotelList.get(position).getGoodCommentRate());// 酒店分数
		holder.ratingBar.setRating(browsedHotelList.get(position).getCategory());// 星级
		holder.hotelId.setText(String.valueOf(browsedHotelList.get(position).getHotelId()));// 酒店Id
		
		ImageView hotelImage = holder.hotelImage;  
		// imageLoadListener finds this view again by this Integer tag. The image stays empty until
		// the load completes or fails.
		hotelImage.setTag(position);
		hotelImage.setImageDrawable(null);
		syncImageLoader.loadImage(position, browsedHotelList.get(position).getHotelImgUrl(), imageLoadListener);
		
		view.setTag(holder);
		
		return view;
	}
	
	/**
	 * Builds the panel for the selected row. It relies on holder having just been filled by
	 * addListView for that same row.
	 */
	private View addButtonView() {
		LinearLayout layout=new LinearLayout(mContext);
		View convertView = inflater.inflate(R.layout.my_browsed_hotel_list_item_date, null);
		
		final TextView dateContent = (TextView)convertView.findViewById(R.id.checkDataText);
		final TextView dayContent = (TextView)convertView.findViewById(R.id.date_day_content);
		final RelativeLayout checkDateMainLayout = (RelativeLayout)convertView.findViewById(R.id.checkDateMainLayout);
		final LinearLayout checkDateLayout = (LinearLayout)convertView.findViewById(R.id.checkDataLayout);
		
		// 控制在点击中显示日期选择布局
		checkDateMainLayout.setVisibility(View.VISIBLE);
		Button sureBtn = (Button)convertView.findViewById(R.id.sureBtn);// 获取确定按钮
		
		/**
		 * 切换日期布局的显示
		 */
		holder.hotelDetailsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row toggles the panel. Hiding the panel also resets
				// NetPath.positionIndex to -1, clearing the row recorded as having opened the date
				// picker.
				if(checkDateMainLayout.getVisibility()==View.VISIBLE)
				{
					checkDateMainLayout.setVisibility(View.GONE);
					NetPath.positionIndex=-1;
				}					
				else {
					checkDateMainLayout.setVisibility(View.VISIBLE);
				}

			}
		});
		
		/**
		 * 长按删除收藏
		 */
		holder.hotelDetailsLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
		        final DeleteBrowsedDialog deleteBrowsedDialog=new DeleteBrowsedDialog(mContext,null,screenWidth);
				deleteBrowsedDialog.forceInflate();
				
				deleteBrowsedDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PublicDialog.closeDialog();
					}
				});
				deleteBrowsedDialog.sureBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SqliteHotelCollect dbOpenHelpers = new SqliteHotelCollect(mContext); 
				    	SQLiteDatabase db=dbOpenHelpers.getWritableDatabase();			    	

				    	//判断后 直接在数据库中删除 记录
				    	// The hotel is the selected row's, the only row given this listener.
				    	String hotelId = browsedHotelList.get(getSelectListItem()).getHotelId();
				    	try {
							// The hotel id is passed as a bound argument. Success or failure is
							// reported only by a toast, and the steps after the catch run either
							// way.
							db.execSQL("delete   from HotelCollect where HotelId=? ", 
							new String[] { hotelId });
							Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT).show();
						}

						db.close();
						dbOpenHelpers.close();	
						
						// The loop walks backward so that a removal does not shift entries not yet
						// checked. Every entry with this id is removed; e.g. ids 5, 8, 5 with 5
						// deleted leave only 8.
						for (int i = browsedHotelList.size() - 1; i >= 0; i--) {
							if(browsedHotelList.get(i).getHotelId().equals(hotelId))
							browsedHotelList.remove(i);
						}
						// Redraws from the trimmed static list.
						MyCollectedHotelListAdapter.this.notifyDataSetChanged();
						PublicDialog.closeDialog();	
						}
					
				});
				
				// The dialog width comes from the saved preference, with 0 as the default, and not
				// from the screenWidth field that this local shadows.
				int screenWidth = my_baseinfo_2.getInt("My_ScreenWidth",0);
				// Closes any PublicDialog that is showing before this one opens.
				PublicDialog.closeDialog();
				PublicDialog.showDialog(mContext, deleteBrowsedDialog, "取消收藏",
						screenWidth,0.0,0.0);
				
				// Returning false leaves the long press unconsumed, so Android also delivers a
				// click on release, and that click toggles the date panel.
				return false;

			}
		});
		
		// The panel shows the stay dates held in NetPath's static fields, which every row's panel
		// reads.
		dateContent.setText(NetPath.liveDate);// 设置入住时间
		dayContent.setText(NetPath.liveDay);// 设置住的天数
		
		// 给日期选择布局设置点击事件
		checkDateLayout.setTag(getSelectListItem());
		// The tag holds the selected index from the time the panel was built, and the click reads
		// that index back.
		checkDateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id=Integer.parseInt(checkDateLayout.getTag().toString());
				// Records which row opened the date picker.
				NetPath.positionIndex=id;
				Intent intent =new Intent(mContext,DateWidget.class); // 跳转到日期选择界面
				intent.putExtra("liveDate", dateContent.getText().toString());// 传递入住日期
				// The day text must be a plain integer; otherwise parseInt throws
				// NumberFormatException and the picker does not open.
				intent.putExtra("liveDay",Integer.parseInt(dayContent.getText().toString()));// 传递入住天数
				intent.putExtra("screenWidth", MyCollectedHotelActivity.screenWidth);
				mContext.startActivity(intent);
			}
		});
		
		//设置确定按钮
		sureBtn.setTag(getSelectListItem());
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences my_baseinfo_2 = mContext.getSharedPreferences(
						"MY_BaseInfo_2", Context.MODE_PRIVATE);
				 // hasNet was sampled once in the constructor, so a later change in the network
				 // does not change this branch.
				 if(!hasNet){
					 DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", mContext,
							 my_baseinfo_2.getInt("My_ScreenWidth", 0),
							 "MyCollectedHotelListAdapter");
				 }
				else{
				// The tag is the selected row index, used to pick the hotel sent to the details
				// screen.
				int id=Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(mContext, HotelDetailsMainActivity.class);
				intent.putExtra("ModuleSource", 6);
				intent.putExtra("hotelItem", browsedHotelList.get(id));// 传递酒店信息
				holder.hotelImage.setDrawingCacheEnabled(true);
				try {
					
					// The picture is fetched again here through SyncImageLoader.loadImageFromUrl.
					// Any failure, including a drawable that is not a BitmapDrawable, is
					// swallowed, and the details screen then opens without the hotelImage extra.
					BitmapDrawable  bd = (BitmapDrawable)SyncImageLoader.loadImageFromUrl(browsedHotelList.get(id).getHotelImgUrl());
					 Bitmap bm = bd.getBitmap(); 
					  intent.putExtra("hotelImage", bm);
				} catch (Exception e) {
				}
				
				// 获取离店时间
				String CheckOutDate=PublicMethod.getString(PublicMethod.convertStringToDate(NetPath.liveDate, Integer.parseInt(NetPath.liveDay)));
				// The check-out string just above is built by PublicMethod from NetPath.liveDate
				// and liveDay, and liveDay must parse as an int.
				intent.putExtra("CheckOutDate", CheckOutDate);// 离店时间
				intent.putExtra("CheckInDate", NetPath.liveDate);// 入住时间
				intent.putExtra("day", NetPath.liveDay);// 入住天数
				// Clears the recorded date-picker row before the details screen opens.
				NetPath.positionIndex=-1;
				mContext.startActivity(intent);
				holder.hotelImage.setDrawingCacheEnabled(false);
			}
			}
		});
		
		
		layout.addView(convertView);
		return layout;
	}
	
	/**
	 * 异步图片加载器
	 */
	SyncImageLoader syncImageLoader;
	
	/** 
	* @Fields imageLoadListener : 图片加载完成后设置到对应的ImageView
	*/
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// findViewWithTag matches by equals, so the Integer position finds the ImageView
			// tagged in addListView. When no shown view carries that tag, nothing matches and the
			// drawable is not used.
			ImageView iv = (ImageView) mListView.findViewWithTag(t);
			if (iv != null) {
				iv.setImageDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
			ImageView iv = (ImageView) mListView.findViewWithTag(t);
			if (iv != null) {
				iv.setImageDrawable(null);
			}
		}
		
	};

	/** 
	* @Fields onScrollListener : 根据滚动状态控制图片加载
	*/
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When the list is idle, images load for the visible rows; a fling or a finger scroll
			// locks the loader until the list stops.
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 加载数据
				loadImage();
				break;
			// 否则停止加载数据
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			//滑动是停止加载数据
				syncImageLoader.lock();
				break;
			//滑动是停止加载数据
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
		
	};
	
	/**
	 * 加载可见项的图片
	 */
	public void loadImage() {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		// If the last visible position reaches the count, end is clamped; e.g. with 10 items, a
		// last position of 10 becomes 9.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		// The visible range is set before the loader is unlocked, and this is the only unlock that
		// follows the locks taken while scrolling.
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}
	
}
