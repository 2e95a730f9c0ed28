/*
 * Supplies Gallery cells for a hotel's picture URLs, each cell a new layout whose picture is sized
 * either to a fixed large size or to fractions of the screen width. Every getView resets the
 * loader's range to the visible cells and then requests its own picture, keyed by position.
 * Callbacks find the cell by that position tag and set the drawable on its hotelImg view. Off
 * WiFi, the count is capped at 5 pictures.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenredex.model.HotelDetails;
import com.zenredex.ui.R;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SyncImageLoader;

public class HotelPictureAdapter extends BaseAdapter {

	Context mContext;

	private SyncImageLoader syncImageLoader;

	private Gallery mGallery;

	/**
	 * This default instance is always replaced by the constructor argument.
	 */
	private HotelDetails hotelDetails = new HotelDetails();

	private boolean IsWiFi;

	private int screenWidth;

	private boolean isLarge = false;

	public HotelPictureAdapter(Context mContext, HotelDetails hotelDetails,
			boolean IsWiFi, boolean isLarge, Gallery mGallery, int screenWidth) {
		this.mContext = mContext;
		this.IsWiFi = IsWiFi;
		this.hotelDetails = hotelDetails;
		this.isLarge = isLarge;
		syncImageLoader = new SyncImageLoader();
		this.mGallery = mGallery;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		// On WiFi, 8 URLs give 8 cells; off WiFi they give 5. Three URLs give 3 cells either way.
		int size = hotelDetails.getPicUrls().size();
		// 非wifi时最多显示5张
		return IsWiFi ? size : size < 5 ? size : 5;
	}

	@Override
	public Object getItem(int position) {
		return hotelDetails.getPicUrls().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.hotel_picture_item, null);
		// findViewWithTag tests a view before its children, so a callback finds this cell rather
		// than the inner picture, which carries the same tag. That is why the callbacks then call
		// findViewById.
		view.setTag(position);
		// 真图
		ImageView picture = (ImageView) view.findViewById(R.id.hotelImg);
		// 背景图
		ImageView hotelImgBg = (ImageView) view.findViewById(R.id.hotelImgBg);
		// 是否全尺寸
		if (isLarge) {
			// Large mode uses a fixed 350 by 220 dp, converted to pixels, and resizes only the
			// picture; the background keeps its layout size.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					PublicMethod.Dp2Px(mContext, 350.0F),
					PublicMethod.Dp2Px(mContext, 220.0F));
			picture.setLayoutParams(params);
		} else {
			// 缩略图尺寸按屏幕宽度计算
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(screenWidth / 3) - 5, screenWidth / 4);

			picture.setLayoutParams(params);
			hotelImgBg.setLayoutParams(new FrameLayout.LayoutParams(
					(screenWidth / 3) - 5, screenWidth / 4));
		}

		picture.setImageDrawable(null);
		picture.setTag(Integer.valueOf(position));
		// Before each request, the load range is reset to the gallery's visible positions and the
		// loader is unlocked.
		loadImage();
		syncImageLoader.loadImage(position,
				hotelDetails.getPicUrls().get(position),
				imageLoadListener, "");
		return view;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			// Returns null when the gallery holds no cell with this position, and the result is
			// then dropped.
			View view = mGallery.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.hotelImg);
				iv.setImageDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
			View view = mGallery.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.hotelImg);
				iv.setImageDrawable(null);
			}
		}

	};

	public void loadImage() {
		int start = mGallery.getFirstVisiblePosition();
		int end = mGallery.getLastVisiblePosition();
		// Keeps the last position within the data, for example when more cells are visible than
		// getCount allows after the non-WiFi cap.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

}
