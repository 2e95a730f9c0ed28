/*
 * Builds the rows of a hotel's room-type list. Each row shows the room name, the rounded average
 * price, and a book button that is enabled or disabled by availability. getView wraps each row in
 * a fresh vertical LinearLayout. For the one position equal to id, it also appends an expansion
 * panel whose grid lists the amenities of the room type at SelectListItem. addListView stores the
 * row's holder in the shared holder field and addButtonView reads it, so the two must run in that
 * order for the same position. Booking clicks launch either a login-then-order screen or the order
 * screen depending on the saved username, and the expand toggle writes static selection state in
 * NetPath.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.holder.RoomStyleHolder;
import com.zenredex.model.AdditionInfoList;
import com.zenredex.model.HotelDetails;
import com.zenredex.model.HotelItem;
import com.zenredex.model.RoomType;
import com.zenredex.net.NetPath;
import com.zenredex.ui.AddOrderActivity;
import com.zenredex.ui.AddOrderLoginActivity;
import com.zenredex.ui.R;
import com.zenredex.util.PublicMethod;

import java.util.List;

public class HotelRoomStyleAdapterForLinearLayout extends BaseAdapter {

	private Context mContext;
	private static LayoutInflater inflater = null;
	private List<RoomType> hotelRoomTypeList;
	private String CheckInDate;
	private String CheckOutDate;
	private HotelDetails hotelDetails;
	private HotelItem hotelItem;
	private int ModuleSource;
	private RoomStyleHolder holder = null;
	/**
	 * Index whose amenities fill the expansion panel. It is seeded from the static
	 * NetPath.roomStyleIndex when the adapter is built and changes only through setSelectListItem.
	 */
	private int SelectListItem = NetPath.roomStyleIndex;
	/**
	 * Instance flag exposed through its getter and setter; the expand toggle updates
	 * NetPath.isSelectListItem, not this field.
	 */
	private boolean isSelectListItem = false;
	/**
	 * Position that gets the expansion panel appended below its row; a value matching no position
	 * leaves every row unexpanded.
	 */
	private int id;
	/**
	 * Opened from the "fontColor" preferences file; the booking handler reads its "username" key
	 * and treats an empty value differently from a stored one.
	 */
	private SharedPreferences my_baseinfo;

	public boolean getIsSelectListItem() {
		return isSelectListItem;
	}

	public void setIsSelectListItem(boolean isSelectListItem) {
		this.isSelectListItem = isSelectListItem;
	}

	public HotelRoomStyleAdapterForLinearLayout(Context mContext,
			List<RoomType> hotelRoomTypeList, String CheckInDate,
			String CheckOutDate, HotelDetails hotelDetails,
			LayoutInflater inflater, int ModuleSource, HotelItem hotelItem, int id) {
		this.mContext = mContext;
		this.hotelRoomTypeList = hotelRoomTypeList;
		this.CheckInDate = CheckInDate;
		this.CheckOutDate = CheckOutDate;
		this.hotelDetails = hotelDetails;
		this.inflater = inflater;
		this.ModuleSource = ModuleSource;
		this.hotelItem = hotelItem;
		this.id = id;
		my_baseinfo = mContext.getSharedPreferences("fontColor",
				Context.MODE_PRIVATE);
	}

	public int getCount() {
		return hotelRoomTypeList.size();
	}

	public Object getItem(int position) {
		return hotelRoomTypeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectListItem(int position) {
		this.SelectListItem = position;
	}

	public int getSelectListItem() {
		return SelectListItem;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		// A negative position or an empty list yields null instead of a view.
		if (position >= 0 && hotelRoomTypeList.size() > 0) {
			View tmpLayout = convertView;
			layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			View listView = addListView(position, tmpLayout);
			layout.addView(listView);
			holder = (RoomStyleHolder) listView.getTag();

			if (id == position) {
				// 点击扩展的时候listView添加的内容
				layout.addView(addButtonView());
			}
		}
		return layout;
	}

	private View addListView(int position, View convertView) {
		View tmpLayout = convertView;
		if (tmpLayout != null) {
			if (tmpLayout instanceof TextView) {
			}
		}
		// A new row is inflated on every call, so convertView plays no part in the result.
		View row = inflater.inflate(R.layout.hotel_room_style_item, null);
		holder = new RoomStyleHolder();
		holder.id = (TextView) row.findViewById(R.id.hotelID);
		holder.id.setText(String.valueOf(position));
		holder.hotelRoomStyleLayout = (RelativeLayout) row
				.findViewById(R.id.hotelRoomStyleLayout);
		holder.typeName = (TextView) row.findViewById(R.id.roomStyleName);
		holder.typeName.setText(hotelRoomTypeList.get(position)
				.getRoomTypeName());
		holder.price = (TextView) row.findViewById(R.id.price);
		// Math.round takes the average to the nearest whole unit, e.g. an average of 299.5 shows
		// as ￥300.
		holder.price.setText("￥" + String.valueOf(Math.round(hotelRoomTypeList.get(position).getAveragePrice())));

		holder.state = (Button) row.findViewById(R.id.roomState);
		holder.full = (TextView) row.findViewById(R.id.roomFull);

		// Available rooms get a blank full label and an enabled book button; others show the full
		// label and a disabled button, so clicks reach the handler only for available rooms.
		if (hotelRoomTypeList.get(position).isIsAvailable() == true) {
			holder.full.setText("      ");
			holder.state.setBackgroundResource(R.drawable.btn_book_now);
			// Padding is set after the background because a new background drawable can replace
			// the button's padding.
			holder.state.setPadding(
					PublicMethod.Dp2Px(mContext, 10),
					0,
					PublicMethod.Dp2Px(mContext, 10),
					0);
			
			holder.state.setEnabled(true);
		} else {
			holder.full.setText("满房");
			holder.state.setBackgroundResource(R.drawable.btn_book_full);
			holder.state.setPadding(
					PublicMethod.Dp2Px(mContext, 10),
					0,
					PublicMethod.Dp2Px(mContext, 10),
					0);
			
			holder.state.setEnabled(false);
		}

		// The position is stored as the button's tag and parsed back in the handler to pick the
		// room type.
		holder.state.setTag(position);
		holder.state.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 未登录且总价超过 100 时先进入登录下单页面
				String username = my_baseinfo.getString("username", "");
				double price = hotelRoomTypeList.get(
						Integer.parseInt(v.getTag().toString()))
						.getTotalPrice();
				// The test is strict: an empty username with a total price of exactly 100 still
				// goes straight to AddOrderActivity.
				if (username.equals("") && price > 100) {
					Intent intent = new Intent(mContext,
							AddOrderLoginActivity.class);
					intent.putExtra("CheckInDate", CheckInDate);
					intent.putExtra("CheckOutDate", CheckOutDate);
					intent.putExtra("hotelDetails", hotelDetails);
					intent.putExtra("hotelItem", hotelItem);
					intent.putExtra("roomType",
							hotelRoomTypeList.get(Integer
									.parseInt(v.getTag().toString())));
					intent.putExtra("ModuleSource", ModuleSource);
					// Only the login path carries this extra; otherwise both paths pass the same
					// six extras.
					intent.putExtra("intoActivity", "HotelDetailsMainActivity");
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							AddOrderActivity.class);
					intent.putExtra("CheckInDate", CheckInDate);
					intent.putExtra("CheckOutDate", CheckOutDate);
					intent.putExtra("hotelDetails", hotelDetails);
					intent.putExtra("hotelItem", hotelItem);
					intent.putExtra("roomType",
							hotelRoomTypeList.get(Integer
									.parseInt(v.getTag().toString())));
					intent.putExtra("ModuleSource", ModuleSource);
					mContext.startActivity(intent);
				}

			}
		});

		// The holder is attached so getView can read it back from the returned row.
		row.setTag(holder);
		return row;
	}

	/**
	 * Depends on holder having just been set by addListView for the same row, since the toggle
	 * listener is attached to that row's hotelRoomStyleLayout.
	 */
	private View addButtonView() { // 要展开adapter
		View tmpLayout = inflater.inflate(
				R.layout.hotel_room_style_list_child_item, null);

		final LinearLayout childLayout = (LinearLayout) tmpLayout
				.findViewById(R.id.childLayout);

		final GridView roomStyleGridView = (GridView) tmpLayout
				.findViewById(R.id.roomStyleGridView);

		// The tag records the static index at build time; the listener below reads childLayout and
		// NetPath, not this tag.
		holder.hotelRoomStyleLayout.setTag(NetPath.roomStyleIndex);
		holder.hotelRoomStyleLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("点击了item>>>>>>>>>");

				// Collapsing resets NetPath.roomStyleIndex to -1 and clears the static flag;
				// expanding sets the flag but leaves the index as it is.
				if (childLayout.getVisibility() == View.VISIBLE) {
					childLayout.setVisibility(View.GONE);
					NetPath.roomStyleIndex = -1;
					NetPath.isSelectListItem = false;
				} else {
					childLayout.setVisibility(View.VISIBLE);
					NetPath.isSelectListItem = true;
				}

			}
		});

		// Amenities come from SelectListItem, not from the expanded position. SelectListItem must
		// therefore be a valid index whenever some position equals id, since -1 would throw here.
		final List<AdditionInfoList> additionInfoArrayList = hotelRoomTypeList
				.get(SelectListItem).getAdditionInfoList();

		roomStyleGridView.setAdapter(new BaseAdapter() {

			public int getCount() {
				return additionInfoArrayList.size();
			}

			public Object getItem(int position) {
				return additionInfoArrayList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = inflater.inflate(
						R.layout.hotel_room_style_list_child_item_child_item,
						null);
				ImageView iconImage = (ImageView) view.findViewById(R.id.iconImage);
				// Each description is compared with five fixed labels; at most one matches, and
				// any other keeps the icon the layout defines.
				if (additionInfoArrayList.get(position).getDesp().equals("早餐")) {
					iconImage.setImageResource(R.drawable.icon_dining);
				}
				if (additionInfoArrayList.get(position).getDesp().equals("床型")) {
					iconImage.setImageResource(R.drawable.icon_bed);
				}
				if (additionInfoArrayList.get(position).getDesp()
						.equals("上网方式")) {
					iconImage.setImageResource(R.drawable.icon_internet);
				}
				if (additionInfoArrayList.get(position).getDesp()
						.equals("房间面积")) {
					iconImage.setImageResource(R.drawable.icon_square);
				}
				if (additionInfoArrayList.get(position).getDesp().equals("楼层")) {
					iconImage.setImageResource(R.drawable.icon_floor);
				}
				TextView text = (TextView) view.findViewById(R.id.iconText);
				// The label text is the item's content whether or not an icon matched.
				text.setText(additionInfoArrayList.get(position).getContent());
				return view;
			}
		});

		return tmpLayout;
	}
}
