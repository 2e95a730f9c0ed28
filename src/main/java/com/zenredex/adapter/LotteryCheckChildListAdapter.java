/*
 * Renders one line per lottery note: the red balls, the blue ball, and a count line colored by
 * whether the note won. A new view is inflated for every position.
 */
package com.zenredex.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenredex.model.LotteryNoteInfo;
import com.zenredex.ui.R;

import java.util.List;

public class LotteryCheckChildListAdapter extends BaseAdapter {

	private List<LotteryNoteInfo> noteInfoList;
	private static LayoutInflater inflater = null;

	public LotteryCheckChildListAdapter(LayoutInflater inflater,
			List<LotteryNoteInfo> noteInfoList) {
		this.inflater = inflater;
		this.noteInfoList = noteInfoList;
	}

	public int getCount() {
		return noteInfoList.size();
	}

	public Object getItem(int position) {
		return noteInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.lottery_check_list_child_item_child_item, null);
		TextView lotteryRedNum = (TextView) view.findViewById(R.id.lotteryRedNum);
		TextView lotteryBlueNum = (TextView) view.findViewById(R.id.lotteryBlueNum);
		TextView num = (TextView) view.findViewById(R.id.num);
		String redNumStr = "";
		// split takes a regex, so the bar is escaped. Each part gets a leading space, e.g.
		// "01|05|12" becomes " 01 05 12".
		for(int i=0; i<noteInfoList.get(position).getRedBall().split("\\|").length; i++){
			redNumStr += " "+noteInfoList.get(position).getRedBall().split("\\|")[i];
		}
		lotteryRedNum.setText(redNumStr);
		lotteryBlueNum.setText(noteInfoList.get(position).getBlueBall());
		// Winning notes show the award text followed by the count in parentheses in orange, e.g.
		// "(共3注)" after the award text for a count of 3; other notes show only "共3注" in grey.
		if(noteInfoList.get(position).isIsAward()){
			num.setText(noteInfoList.get(position).getAwardInfo()+"(共"+noteInfoList.get(position).getTotalCount()+"注)");
			num.setTextColor(Color.parseColor("#f67548"));
		} else {
			num.setText("共"+noteInfoList.get(position).getTotalCount()+"注");
			num.setTextColor(Color.parseColor("#898787"));
		}
		
		return view;
	}
}
