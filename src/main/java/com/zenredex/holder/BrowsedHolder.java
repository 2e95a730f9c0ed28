/*
 * Plain container of public view references for one hotel entry, matching HotelListHolder's fields
 * plus a distance icon and a details layout; callers read and write the fields directly.
 */
package com.zenredex.holder;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BrowsedHolder {

	public TextView price;
	
	public TextView score;
	
	public TextView hotelName;

	public TextView hotelId;
	
	public TextView distance;

	public ImageView hotelImage;
	
	public RatingBar ratingBar;
	
	public ImageView distanceIcon;
	
	public RelativeLayout hotelDetailsLayout;
}
