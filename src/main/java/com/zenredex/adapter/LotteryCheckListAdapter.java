/*
 * Builds the rows of a list of lottery bets. Each row shows the bet state, period, total note
 * count, a winning badge, and a nested note list bound through
 * LotteryCheckChildLinearLayoutForListAdapter. getView wraps a freshly built row in a new vertical
 * LinearLayout, and addListView does all the binding. The nested list is visible only for the row
 * whose position equals id, so at most one bet is expanded at a time.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.holder.CheckLotteryItemHolder;
import com.zenredex.model.LotteryBetInfo;
import com.zenredex.model.LotteryNoteInfo;
import com.zenredex.net.NetPath;
import com.zenredex.ui.R;

import java.util.List;

public class LotteryCheckListAdapter extends BaseAdapter {

	private Context context;
	private List<LotteryBetInfo> lotteryBetList;
	private static LayoutInflater inflater = null;
	private boolean isSelectListItem = false;
	/**
	 * Starts at -1 and changes only through setSelectListItem; neither this field nor
	 * isSelectListItem affects the rows built here.
	 */
	private int SelectListItem = -1;
	private CheckLotteryItemHolder holder;
	/**
	 * Position whose note list is shown expanded.
	 */
	private int id;

	public boolean getIsSelectListItem() {
		return isSelectListItem;
	}

	public void setIsSelectListItem(boolean isSelectListItem) {
		this.isSelectListItem = isSelectListItem;
	}

	public LotteryCheckListAdapter(Context mContext,
			List<LotteryBetInfo> lotteryBetList,
			LayoutInflater inflater, int id) {
		this.context = mContext;
		this.lotteryBetList = lotteryBetList;
		this.inflater = inflater;
		this.id = id;
	}

	public int getCount() {
		return lotteryBetList.size();
	}

	public Object getItem(int position) {
		return lotteryBetList.get(position);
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
		// A negative position or an empty bet list returns null.
		if (position >= 0 && lotteryBetList.size() > 0) {
			View tmpLayout = convertView;
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(addListView(position, tmpLayout));
			View listView = addListView(position, tmpLayout);

			holder = (CheckLotteryItemHolder) listView.getTag();
		}
		return layout;
	}

	private View addListView(int position, View convertView) {
		View tmpLayout = convertView;
		if (tmpLayout != null) {
			if (tmpLayout instanceof TextView) {

			}
		}
		View row = inflater.inflate(R.layout.lottery_check_list_item, null);
		holder = new CheckLotteryItemHolder();
		holder.childLayout = (LinearLayout) row.findViewById(R.id.childLayout);
		holder.lotteryListView = (LotteryCheckChildLinearLayoutForListAdapter) row
				.findViewById(R.id.lotteryListView);

		holder.id = (TextView) row.findViewById(R.id.id);
		holder.id.setText(String.valueOf(position));
		
		holder.layout_3 = (LinearLayout) row.findViewById(R.id.layout_3);
		holder.lottery_txt = (TextView) row.findViewById(R.id.lottery_txt);
		holder.select_date = (TextView) row.findViewById(R.id.select_date);
		holder.numCount = (TextView) row
				.findViewById(R.id.numCount);
		holder.winningImg = (ImageView) row
				.findViewById(R.id.winningImg);
		String lotteryText = "";
		// States "1", "2" and "3" each set a label and a color; any other state leaves the label
		// empty and keeps the layout's color.
		if (lotteryBetList.get(position).getBetState().equals("1")) {
			lotteryText = "处理中";
			holder.lottery_txt.setTextColor(Color.parseColor("#535050"));
		}
		if (lotteryBetList.get(position).getBetState().equals("2")) {
			lotteryText = "已投注";
			holder.lottery_txt.setTextColor(Color.parseColor("#535050"));
		}
		if (lotteryBetList.get(position).getBetState().equals("3")) {
			lotteryText = "已开奖";
			holder.lottery_txt.setTextColor(Color.parseColor("#f67548"));
		}
		holder.lottery_txt.setText(lotteryText);
		holder.select_date.setText(lotteryBetList.get(position).getBetPeriod());
		// For a sum count of 5 the summary reads "(共投5注)".
		holder.numCount.setText("(共投"+lotteryBetList.get(position).getSumCount()+"注)");
		
		holder.layout_3.setTag(position);
		
		final List<LotteryNoteInfo> noteInfoList = lotteryBetList.get(position).getNoteInfo();
		// The child layout only appends rows when bound, so its previous children are removed
		// before the new adapter is attached.
		holder.lotteryListView.removeAllViews();
		holder.lotteryListView.setAdapter(new LotteryCheckChildListAdapter(inflater,noteInfoList));
		new LotteryCheckChildListAdapter(inflater,noteInfoList).notifyDataSetChanged();
		// Only the row matching id shows its notes; every other row hides the panel with GONE, so
		// it takes no space.
		if(id == position){
			holder.childLayout.setVisibility(View.VISIBLE);
		} else {
			holder.childLayout.setVisibility(View.GONE);
		}
		
		// The winning badge follows the bet's award flag and is hidden otherwise.
		if(lotteryBetList.get(position).isIsAward()){
			holder.winningImg.setVisibility(View.VISIBLE);
		} else {
			holder.winningImg.setVisibility(View.GONE);
		}
		
		row.setTag(holder);
		return row;
	}

}
