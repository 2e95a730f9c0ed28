/*
 * Plain container of public view references for a room-type row, made up of text views, a state
 * Button and a layout; its fields stay null until a caller assigns them.
 */
package com.zenredex.holder;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RoomStyleHolder {

	public TextView price;
	
	public TextView full;
	
	public Button state;

	public TextView typeName;

	public RelativeLayout hotelRoomStyleLayout;

	public TextView id;
	
}
