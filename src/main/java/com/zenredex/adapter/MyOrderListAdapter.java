/*
 * Binds each Order in the supplied list to a my_order_item row showing hotel name, room type,
 * check-in date, night count and a status button. getView reuses recycled rows through a
 * ViewHolder stored as the view tag. It then takes the date part of the check-in and check-out
 * strings, converts both with PublicMethod and turns their difference into whole nights. The
 * status button's background and label are picked from a one-letter order status code.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenredex.model.Order;
import com.zenredex.ui.R;
import com.zenredex.util.PublicMethod;
import com.zenredex.view.MarqueeTextView;

import java.util.Date;
import java.util.List;

/**
 * 我的订单listview适配器
 */

public class MyOrderListAdapter extends BaseAdapter {
	
	Context mContext;
	List<Order> orderList;

	public MyOrderListAdapter(Context context,List<Order> orderList) {
		this.mContext = context;
		this.orderList = orderList;
		System.out.println("添加数据"+orderList.size());
	}

	public int getCount() {
		 return orderList.size();
	}
	
	public Object getItem(int position) {
			return orderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled. A null convertView is inflated and its child views are cached in a new
	 * ViewHolder; otherwise the cached holder is read back from the tag, so the setText calls
	 * below must overwrite every field each time.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInfalter = LayoutInflater.from(mContext);
		ViewHolder mViewHolder = null;
        if(convertView == null){  
            convertView=mInfalter.inflate(R.layout.my_order_item, null);  
            mViewHolder = new ViewHolder();  
            mViewHolder.hotelname = (MarqueeTextView) convertView.findViewById(R.id.HotelName);
            mViewHolder.hotelroomtype = (TextView) convertView.findViewById(R.id.HotelRoomType);
            mViewHolder.checkindate = (TextView) convertView.findViewById(R.id.checkInDate);
            mViewHolder.day = (TextView) convertView.findViewById(R.id.day);
            convertView.setTag(mViewHolder); 
        }  
        else{ 
      	   mViewHolder=(ViewHolder)convertView.getTag();  
        }  
		
		mViewHolder.hotelname.setText(orderList.get(position).getHotelName());
		// A null room type name, an empty one and the literal text "null" all fall back to the
		// unknown label.
		if(orderList.get(position).getHotelRoomTypeName()!=null&&(!orderList.get(position).getHotelRoomTypeName().equals(""))&&(!orderList.get(position).getHotelRoomTypeName().equals("null"))){
			mViewHolder.hotelroomtype.setText("预订房型："+orderList.get(position).getHotelRoomTypeName());
		}else{
			mViewHolder.hotelroomtype.setText("预订房型：未知");
		}
		String checkin =null,checkout =null;
		// The date part is cut at the first 'T', as in yyyy-MM-ddTHH:mm:ss. When there is no 'T',
		// indexOf gives -1 and substring throws, so the catch cuts at the first space instead.
		try{
			checkin = orderList.get(position).getCheckInDate().substring(0, orderList.get(position).getCheckInDate().indexOf("T"));
			checkout = orderList.get(position).getCheckOutDate().substring(0, orderList.get(position).getCheckOutDate().indexOf("T"));
		}catch(Exception e){
			checkin = orderList.get(position).getCheckInDate().substring(0, orderList.get(position).getCheckInDate().indexOf(" "));
			checkout = orderList.get(position).getCheckOutDate().substring(0, orderList.get(position).getCheckOutDate().indexOf(" "));
		}
		
		Date	datein = PublicMethod.convertStringToDate(checkin, 0);
		Date	dateout = PublicMethod.convertStringToDate(checkout, 0);
		// Integer division by 86400000 ms truncates. A check-out exactly two days after check-in
		// gives 172800000 / 86400000 = 2 nights, and any leftover part of a day is dropped.
		long day = (dateout.getTime() - datein.getTime()) / (1000 * 60 * 60 * 24);   
		mViewHolder.checkindate.setText("入住日期："+checkin);
		mViewHolder.day.setText("    "+day+"晚");
		// The button is not held in the ViewHolder, so it is looked up again on every call.
		Button orderStatusBtn = (Button) convertView.findViewById(R.id.orderStatus);
		
		String status = orderList.get(position).getOrderStatus();
		
		// An empty status, or a code not matched below, hides the button.
		if(status!= null&&status.matches("[NACFEDUOB]")){
			orderStatusBtn.setVisibility(View.VISIBLE);
			
			if(status.equals("N"))
				{ 
				orderStatusBtn.setBackgroundResource(R.drawable.btn_book_order);
				orderStatusBtn.setText(" 已预订 ");
				}
			if(status.equals("A"))
				{ 
				orderStatusBtn.setBackgroundResource(R.drawable.btn_sure_order);
				orderStatusBtn.setText(" 已确认 ");
				}
			if(status.equals("C"))
				{
				orderStatusBtn.setBackgroundResource(R.drawable.btn_yet_order);
				orderStatusBtn.setText(" 已结单 ");
				}
			if(status.equals("F"))
				{ 
				orderStatusBtn.setBackgroundResource(R.drawable.btn_room_order);
				orderStatusBtn.setText(" 已入住 ");
				}
			if(status.equals("E") || status.equals("D"))
				{ 
				orderStatusBtn.setBackgroundResource(R.drawable.btn_cancel_order);
				orderStatusBtn.setText(" 已取消 ");
				}
			if(status.equals("U")||status.equals("O"))
				{
				orderStatusBtn.setBackgroundResource(R.drawable.btn_cancel_order);
				orderStatusBtn.setText(" 已满房 ");
				}
			if(status.equals("B"))
				{
				orderStatusBtn.setBackgroundResource(R.drawable.btn_cancel_order);
				orderStatusBtn.setText(" 不确定 ");
				}
		}else{
			orderStatusBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Holds a row's looked-up child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {  
		TextView day;
		TextView checkindate;
		MarqueeTextView hotelname; 
		TextView hotelroomtype;

	} 
	
}
