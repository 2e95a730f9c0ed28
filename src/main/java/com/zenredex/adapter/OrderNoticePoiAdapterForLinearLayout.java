/*
 * Builds each list row as a vertical LinearLayout holding a notice category header. The row whose
 * position equals id also gets an expanded child list beneath it. Rows are counted from msgList,
 * which is keyed by position, and each header's label and icon come from the first message under
 * that key. The child list is filled from msgList at SelectListItem, which starts at the static
 * NetPath.poiIndex, and tapping the header toggles the child list and writes NetPath.poiIndex
 * back. getView calls addListView before addButtonView because addButtonView uses the inflater and
 * holder that addListView sets.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.holder.NoticePoiHolder;
import com.zenredex.model.Order;
import com.zenredex.model.OrderNoticeMessage;
import com.zenredex.net.NetPath;
import com.zenredex.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 扩展listview  子列表通过线性布局实现
 *
 */
public class OrderNoticePoiAdapterForLinearLayout extends BaseAdapter {
	Context mContext;
	private List<OrderNoticeMessage> orderNoticeMsgList;
	/**
	 * Static, so it is shared by all instances; it is assigned in addListView and read in
	 * addButtonView.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Holds the header of the most recently built row; addButtonView attaches its click listener
	 * to this header.
	 */
	private NoticePoiHolder holder = null;
	private boolean isSelectListItem = false;
	private int SelectListItem = NetPath.poiIndex;     //选中的行数

	private int id;
	private Order order;
	private SharedPreferences my_baseinfo;
  	/**
  	 * Keyed by row position; each value is the message list for that row.
  	 */
  	private HashMap<Integer, List<OrderNoticeMessage>> msgList;
	public OrderNoticePoiAdapterForLinearLayout(Context context,
			List<OrderNoticeMessage> orderNoticeMsgList,int id,Order aorder,HashMap<Integer, List<OrderNoticeMessage>> amsgList) {
		this.mContext = context;
		this.orderNoticeMsgList = orderNoticeMsgList;
		this.id = id;
		this.order = aorder;
		this.msgList = amsgList;
		my_baseinfo = context.getSharedPreferences("fontColor", Context.MODE_PRIVATE);
	}


    public boolean getIsSelectListItem() {
        return isSelectListItem;
    }
    public void setIsSelectListItem( boolean selectListItem) {
        isSelectListItem = selectListItem;
    }
	/**
	 * Row count is the number of keys in msgList, not the size of orderNoticeMsgList. Lookups by
	 * position only find a list when the keys run from 0 to size minus 1.
	 */
	public int getCount() {
		return msgList.size();
	}

	public Object getItem(int position) {
		return msgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

    public void setSelectListItem(int p) {
        SelectListItem=p;
    }
    public int getSelectListItem() {
        return SelectListItem;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout=null;
		// A negative position or an empty orderNoticeMsgList returns null instead of a layout.
		if(position>=0&&orderNoticeMsgList.size()>0){
			View v = convertView;
			layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);

			View listView = addListView(position, v);
			layout.addView(listView);
            // 得到父列表
            holder = (NoticePoiHolder)listView.getTag();
            // Only the row matching id gets the child list appended.
            if (id == position) {
            	
            	layout.addView(addButtonView());
            }
		}
		
		return layout;
	}
	
	private View addListView(int position,View convertView){
		
        if (convertView == null) {

        }else if(!(convertView instanceof TextView)){
			
		}
        // 更新每行item对应的数据
		inflater = LayoutInflater.from(mContext);
		// convertView is not reused; a new header row is inflated on each call.
		View v = inflater.inflate(R.layout.order_notice_poi_list_item, null);
			holder = new NoticePoiHolder();
			holder.line = (ImageView) v.findViewById(R.id.line);
			holder.id = (TextView) v.findViewById(R.id.id);
			holder.id.setText(String.valueOf(position));
			holder.poiName =  (TextView) v.findViewById(R.id.poiName);
			holder.poiLayout = (RelativeLayout) v.findViewById(R.id.poiLayout);
			holder.poiCheck = (CheckBox) v.findViewById(R.id.poiCheck);
			holder.iconImg = (ImageView) v.findViewById(R.id.iconImg);
			// The POI type of the first POI in the first message sets the label and icon; Guide,
			// SubWay and Bus all map to the route label.
			if(msgList.get(position).get(0).getPoIInfoList()!=null&&msgList.get(position).get(0).getPoIInfoList().size()>0){
				String type = msgList.get(position).get(0).getPoIInfoList().get(0).getPoiType();
				if(type.equals("Guide")||type.equals("SubWay")||type.equals("Bus")){
					holder.poiName.setText("到酒店");
					holder.iconImg.setImageResource(R.drawable.icon_poi_go);
				}if(type.equals("Meishi")){
					holder.poiName.setText("美食    ");
					holder.iconImg.setImageResource(R.drawable.icon_poi_food_logo);
				}if(type.equals("Xiuxian")){
					holder.poiName.setText("休闲    ");
					holder.iconImg.setImageResource(R.drawable.icon_poi_game);
				}if(type.equals("Bianli")){
					holder.poiName.setText("便利    ");
					holder.iconImg.setImageResource(R.drawable.icon_poi_bianli_logo);
				} 
			}
			// These message-type checks run after the POI checks and override them. A Meishi POI
			// inside a message typed 天气类 therefore ends up with the weather label and icon.
			if(msgList.get(position).get(0).getMessageType().equals("交通类")){
				holder.poiName.setText("到酒店");
				holder.iconImg.setImageResource(R.drawable.icon_poi_go);
			}if(msgList.get(position).get(0).getMessageType().equals("天气类")){
				holder.poiName.setText("天气    ");
				holder.iconImg.setImageResource(R.drawable.icon_poi_weather);
			}if(msgList.get(position).get(0).getMessageType().equals("关怀类")){
				holder.poiName.setText("小贴士");
				holder.iconImg.setImageResource(R.drawable.icon_poi_tips);
			} 
			
			holder.poiCheck.setChecked(false);
			if(id==position){
				holder.poiCheck.setChecked(true);
			}
			// The divider line is hidden only on the last row, at position getCount() minus 1.
			if(position==getCount()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			
			
			v.setTag(holder);
		return v;	
	}
	
	
	private View addButtonView(){
		
		View v = inflater.inflate(R.layout.order_notice_poi_child_item, null);
		 final LinearLayout childLayout = (LinearLayout) v.findViewById(R.id.childLayout);
		 OrderNoticePoiChildAdapter msgListView = (OrderNoticePoiChildAdapter) v.findViewById(R.id.msgList);
		 // The child list shows msgList at SelectListItem, which can differ from the id that
		 // decided this row expands.
		 msgListView.setAdapter(new OrderNoticePoiLinearLayout(mContext, msgList.get(SelectListItem), order, my_baseinfo));
		 childLayout.setVisibility(View.VISIBLE);
		 holder.poiLayout.setTag(NetPath.poiIndex);
		 // Tapping the header hides a visible child list and sets NetPath.poiIndex to -1, or shows
		 // the list and sets poiIndex to id. Adapters built later take that value as their
		 // starting SelectListItem.
		 holder.poiLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 System.out.println("点击了item>>>>>>>>>");
        	 if(childLayout.getVisibility()==View.VISIBLE){
     			childLayout.setVisibility(View.GONE);
     			NetPath.poiIndex=-1;
     		}else{
     			NetPath.poiIndex=id;
     			childLayout.setVisibility(View.VISIBLE);
     		}
         }
     });
		return v;	
	}
	
}
