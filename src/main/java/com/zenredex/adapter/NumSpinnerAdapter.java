/*
 * Supplies a spinner with two fixed count labels, returning the label string as each item and its
 * position as its id.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenredex.ui.R;

public class NumSpinnerAdapter extends BaseAdapter {

	
	private String[] numValueText = new String[]{"6个","7个"};
	
	private Context c;
	public NumSpinnerAdapter(Context c){
		this.c = c;
	}
	
	
	@Override
	public int getCount() {
		return numValueText.length;
	}

	@Override
	public Object getItem(int position) {
		return numValueText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh lottery_spinner_num_item row and ignores convertView; the
		// label shown is the array entry at the same position.
		View v = LayoutInflater.from(c).inflate(R.layout.lottery_spinner_num_item, null);
		TextView txt = (TextView) v.findViewById(R.id.numText);
		txt.setText(numValueText[position]);
		
		return v;
	}

}
