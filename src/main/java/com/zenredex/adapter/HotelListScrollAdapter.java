/*
 * Binds hotel items into recycled list rows and loads each row's thumbnail through a
 * SyncImageLoader whose work follows the list's scroll state. The constructor installs this
 * adapter's own scroll listener. While touching or flinging, the loader is locked; on idle,
 * loadImage narrows it to the visible positions and unlocks it. Loaded images come back keyed by
 * position and go to whichever ImageView currently carries that position tag, so results for rows
 * already reused elsewhere are dropped. Scrolling also saves the first visible position in a
 * NetPath field chosen by listType, and for search lists closes floating UI on
 * SearchHotelListActivity.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.model.HotelItem;
import com.zenredex.net.NetPath;
import com.zenredex.ui.R;
import com.zenredex.ui.SearchHotelListActivity;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SyncImageLoader;
import com.zenredex.view.FloatView;

import java.util.List;

public class HotelListScrollAdapter extends BaseAdapter {

	private Context mContext;
	SyncImageLoader syncImageLoader;

	private List<HotelItem> hotelItemList;
	private ListView mListView;

	// 是否根据经纬度计算距离
	private boolean isLocPostition;

	// 自动加载图片
	private boolean autoLoadPic = true;

	// 是否根据距离计算距离
	private boolean isPosition;
	
	/**
	 * "HotelListActivity" and "SpecialPriceHotelListActivity" choose which NetPath field stores
	 * the scroll position, and the second also turns on original-price display. Any other value is
	 * handled as a search list.
	 */
	private String listType = "";
	
	// 悬浮条相关
	private FloatView floatView;

	/**
	 * setOnScrollListener replaces any scroll listener the ListView already had, so image loading
	 * is driven only by this adapter.
	 */
	public HotelListScrollAdapter(Context c, List<HotelItem> hotelItemList,
			boolean moreList, boolean isLocPostition, ListView mListView,
			String listType, boolean isPosition, FloatView floatView) {
		mContext = c;
		this.hotelItemList = hotelItemList;
		this.isLocPostition = isLocPostition;
		this.isPosition = isPosition;
		syncImageLoader = new SyncImageLoader();
		this.mListView = mListView;
		mListView.setOnScrollListener(onScrollListener);
		this.listType = listType;
		this.floatView = floatView;
	}

	@Override
	public int getCount() {
		return hotelItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotelItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row's views are looked up once into a ViewHolder. Reused rows get that holder back
		// from the tag set at the end of getView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hotel_list_item, null);
			holder = new ViewHolder();

			holder.hotelImgBgTest = (RelativeLayout) convertView
					.findViewById(R.id.hotelImgBgTest);
			holder.hotelName = (TextView) convertView
					.findViewById(R.id.hotelName);
			holder.distanceLayout = (LinearLayout) convertView
					.findViewById(R.id.distanceLayout);
			holder.distanceIcon = (ImageView) convertView
					.findViewById(R.id.distanceIcon);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.oldPrice = (TextView) convertView
					.findViewById(R.id.oldPrice);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.bookSorce);
			holder.hotelId = (TextView) convertView.findViewById(R.id.hotelID);
			holder.hotelImage = (ImageView) convertView
					.findViewById(R.id.hotelImg);
			holder.hotelImgBg = (RelativeLayout) convertView
					.findViewById(R.id.hotelImgBg);
			holder.scoreLayout = (LinearLayout) convertView
					.findViewById(R.id.scoreLayout);
			holder.addFloatView = (LinearLayout) convertView
					.findViewById(R.id.addFloatViewLayout);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			// This text is set only when the row is first inflated, so on a recycled row it keeps
			// the position the row was created for.
			holder.id.setText(String.valueOf(position));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves a recycled row showing the previous hotel's data.
		if (hotelItemList.get(position) != null) {
			// a recycled row may come with them hidden, or with the business zone's icon
			holder.distanceIcon.setVisibility(View.VISIBLE);
			holder.distance.setVisibility(View.VISIBLE);
			holder.distanceIcon.setImageResource(R.drawable.icon_distance);
			// HotelName
			holder.hotelName
					.setText(hotelItemList.get(position).getHotelName());
			// 距离
			String distanceValue = String.valueOf(Math.round(hotelItemList.get(
					position).getDistance()))
					+ "米";
			// 商业区
			String businessName = "";
			// Any lookup failure is swallowed and leaves businessName empty, which hides the
			// distance line in the branches below.
			try {
				if (hotelItemList.get(position).getBusinessZoneCode() != null
						&& !hotelItemList.get(position).getBusinessZoneCode()
								.equals("")) {
					businessName = PublicMethod.getPositionNameByCode(
							hotelItemList.get(position).getBusinessZoneCode(),
							mContext);
				}
			} catch (Exception e) {
			}
			// 判断是否存在距离
			if (isLocPostition) {
				// isLocPostition takes precedence over isPosition. Both show the rounded metres: a
				// distance of 1234.6 becomes "距您 1235米".
				holder.distance.setText("距您 " + distanceValue);
			} else if (isPosition) {
				holder.distance.setText("距离 " + distanceValue);
			} else {
				// With neither flag set, the business zone name replaces the distance, or the
				// whole line is hidden when there is no name.
				if (businessName.equals("")) {
					holder.distanceIcon.setVisibility(View.GONE);
					holder.distance.setVisibility(View.GONE);
				} else {
					holder.distanceIcon.setImageResource(R.drawable.icon_surround);
					holder.distance.setText(businessName);
				}
			}
			// 若距离为0则显示商业区
			if (hotelItemList.get(position).getDistance() == 0) {
				// An exact distance of 0 overrides the text set above even in the located modes. A
				// distance of 0.3 is not 0, so it still shows "0米".
				if (businessName.equals("")) {
					holder.distanceIcon.setVisibility(View.GONE);
					holder.distance.setVisibility(View.GONE);
				} else {
					holder.distance.setText(businessName);
					holder.distanceIcon.setImageResource(R.drawable.icon_surround);
				}
			}
			// 最低价
			holder.price
					.setText("￥"
							+ String.valueOf(Math.round(hotelItemList.get(
									position).getMinimumPrice())));
			// Hidden on every bind, so a recycled row only shows the old price when the
			// special-price branch turns it back on.
			holder.oldPrice.setVisibility(View.GONE);
			// 特价活动
			if (listType.equals("SpecialPriceHotelListActivity")) {
				// 原价
				String lmOriPrice = String.valueOf(Math.round(hotelItemList
						.get(position).getLmOriPrice()));
				holder.oldPrice.setVisibility(View.VISIBLE);
				// The original price is rounded first, so 0.4 also becomes "0" and is hidden.
				if (lmOriPrice.equals("0")) {
					holder.oldPrice.setVisibility(View.GONE);
				}
				// 判断是否存在距离
				if (businessName.equals("")) {
					holder.distanceIcon.setVisibility(View.GONE);
					holder.distance.setVisibility(View.GONE);
				} else {
					holder.distance.setText(businessName);
				}

				// 原价
				holder.oldPrice.setText("￥" + lmOriPrice);
				// 直降
				holder.price
						.setText("￥"
								+ String.valueOf(Math.round(hotelItemList.get(
										position).getMinimumPrice())));

				// setFlags replaces all of the paint's flags with strike-through alone, and the
				// red colour is applied to the paint itself.
				holder.oldPrice.getPaint().setColor(Color.RED);
				holder.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

			}

			// 评分
			holder.score
					.setText(hotelItemList.get(position).getGoodCommentRate());
			// 星级
			RelativeLayout.LayoutParams scorePm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A category of 0 hides the stars and puts the score under the hotel name.
			// Otherwise the score goes under the rating bar.
			if (hotelItemList.get(position).getCategory() == 0) {
				holder.ratingBar.setVisibility(View.GONE);
				scorePm.addRule(RelativeLayout.BELOW, R.id.hotelName);
			} else {
				holder.ratingBar.setRating(hotelItemList.get(position)
						.getCategory());
				holder.ratingBar.setVisibility(View.VISIBLE);
				scorePm.addRule(RelativeLayout.BELOW, R.id.bookSorce);
			}
			// In both cases the score sits to the right of the image background. A new params
			// object is made on every bind, so rules from the previous item never pile up.
			scorePm.addRule(RelativeLayout.RIGHT_OF, R.id.hotelImgBg);
			holder.scoreLayout.setLayoutParams(scorePm);
			// 酒店ID
			holder.hotelId.setText(String.valueOf(hotelItemList.get(position)
					.getHotelId()));
			// 图片

			ImageView hotelImage = holder.hotelImage;
			// The position tag lets the load callbacks find this view. Clearing the drawable keeps
			// a recycled row from showing the previous hotel's picture until the new one arrives.
			hotelImage.setTag(Integer.valueOf(position));
			hotelImage.setImageDrawable(null);

			// 判断是否加载微缩图
			autoLoadPic = PublicMethod.getImageShowStatus(mContext);
			if (autoLoadPic) {
				// The request is keyed by position. Whether it loads now depends on the loader's
				// lock and limits, which the scroll listener controls.
				syncImageLoader.loadImage(position, hotelItemList
						.get(position).getHotelImgUrl(), imageLoadListener);
			} else {
				holder.hotelImgBg.setVisibility(View.GONE);
			}
		}

		// Set in both branches, so the tag read back for a reused row is always this row's holder.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		RelativeLayout hotelImgBgTest;
		TextView hotelName;
		LinearLayout distanceLayout;
		ImageView distanceIcon;
		TextView distance;
		TextView price;
		TextView oldPrice;
		TextView score;
		RatingBar ratingBar;
		TextView hotelId;
		ImageView hotelImage;
		RelativeLayout hotelImgBg;
		LinearLayout scoreLayout;
		LinearLayout addFloatView;
		TextView id;

	}

	/**
	 * Runs when a load finishes and looks the target up by its position tag. If that row has
	 * scrolled away or been rebound to another position, no view matches and the result is
	 * discarded.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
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

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch-scrolling and flinging both lock the loader, and only the idle state unlocks
			// it, after narrowing the load range to the visible rows.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				// onScroll fires for every scroll step, so the saved NetPath position always
				// tracks the current first visible row.
				if(listType.equals("HotelListActivity")){
					// 酒店列表
					NetPath.hotelListPosition = firstVisibleItem;
				}else if(listType.equals("SpecialPriceHotelListActivity")){
					// 特价活动
					NetPath.specialHotelListPosition = firstVisibleItem;
				}else{
					// 搜索列表
					// 隐藏浮动界面
					if (floatView != null) {
						floatView.closeView();
					}
					// 控制关闭动画与关闭浮动菜单
					try {
						SearchHotelListActivity.floatBtn.setBackgroundResource(R.anim.float_menu_open);
						AnimationDrawable frameAnimation = (AnimationDrawable) SearchHotelListActivity.floatBtn
								.getBackground();
						frameAnimation.start();
					} catch (Exception e) {
					}
					if (SearchHotelListActivity.menu != null
							&& SearchHotelListActivity.menu.isShowing())
						SearchHotelListActivity.menu.dismiss();
					if (SearchHotelListActivity.outNumMenu != null
							&& SearchHotelListActivity.outNumMenu.isShowing()) 
						SearchHotelListActivity.outNumMenu.dismiss();
					// Both menus are dismissed only when they exist and are showing, before the
					// position is saved.
					NetPath.searchHotelList = firstVisibleItem;
				}
				
			

		}

	};

	/**
	 * Clamps the last position to the data range: with 20 items and a reported last visible
	 * position of 20, end becomes 19.
	 */
	public void loadImage() {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

}
