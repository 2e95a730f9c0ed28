/*
 * Plain container of public view references for a hotel entry's text, image and rating widgets; it
 * holds no logic, and its fields stay null until assigned.
 */
package com.zenredex.holder;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class HotelListHolder {

	public TextView price;
	
	public TextView score;
	
	public TextView hotelName;

	public TextView hotelId;
	
	public TextView distance;

	public ImageView hotelImage;
	
	public RatingBar ratingBar;
}
