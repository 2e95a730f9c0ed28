/*
 * Builds one row per order notice message for the LinearLayout containers that do not recycle.
 * Each row shows the HTML-formatted content and send time, and a details button opens either the
 * weather screen or the map of places for the same order. Rows are inflated fresh on every getView
 * call and convertView is ignored, which suits containers that pass null.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenredex.model.Order;
import com.zenredex.model.OrderNoticeMessage;
import com.zenredex.ui.PoiMapView;
import com.zenredex.ui.WeatherDetailsActivity;
import com.zenredex.ui.R;
import com.zenredex.util.MyTagHandler;

import java.io.Serializable;
import java.util.List;

/**
 * 展开的预订消息分组中的消息列表适配器：内容、发送时间、详情（地图上的兴趣点或天气）
 */
public class OrderNoticePoiLinearLayout extends BaseAdapter {
	private Context mContext;
	private List<OrderNoticeMessage> noticeList;
	private Order order;

	public OrderNoticePoiLinearLayout(Context context, List<OrderNoticeMessage> noticeList, Order order,
			SharedPreferences my_baseinfo) {
		this.mContext = context;
		this.noticeList = noticeList;
		this.order = order;
	}

	public int getCount() {
		return noticeList.size();
	}

	public Object getItem(int position) {
		return noticeList.get(position);
	}

	public long getItemId(int position) {
		// Position doubles as the id, so ids follow list order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.order_notice_list_item, null);
		final OrderNoticeMessage message = noticeList.get(position);
		TextView noticeContent = (TextView) v.findViewById(R.id.noticeContent);
		TextView noticeSendTime = (TextView) v.findViewById(R.id.noticeSendTime);
		Button detailsBtn = (Button) v.findViewById(R.id.detailsBtn);
		// Tags that Html.fromHtml does not handle itself are passed to MyTagHandler.
		noticeContent.setText(Html.fromHtml(message.getSendContent(), null, new MyTagHandler()));
		noticeSendTime.setText(message.getSendTime());
		// The type is matched by exact string; any other type counts as a place message.
		final boolean weather = "天气类".equals(message.getMessageType());
		// Only a weather message or one with places has details to show.
		if (!weather && (message.getPoIInfoList() == null || message.getPoIInfoList().size() == 0)) {
			detailsBtn.setVisibility(View.GONE);
		}
		detailsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// weather and message are final so the listener can read them when tapped; a
				// weather intent carries only the order.
				Intent intent = new Intent(mContext, weather ? WeatherDetailsActivity.class : PoiMapView.class);
				intent.putExtra("order", order);
				if (!weather) {
					intent.putExtra("poiInfoList", (Serializable) message.getPoIInfoList());
				}
				mContext.startActivity(intent);
			}
		});
		return v;
	}
}
