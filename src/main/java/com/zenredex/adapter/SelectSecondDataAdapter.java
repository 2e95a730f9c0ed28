/*
 * Shows a grid of option labels with one check box each. The selected position is kept in a static
 * NetPath field: the star field when type is "star", and the brand field for any other type.
 * Tapping a label or toggling a box stores that row's position and calls notifyDataSetChanged.
 * Every row is then rebuilt, and only the stored position shows checked.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenredex.net.NetPath;
import com.zenredex.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSecondDataAdapter extends BaseAdapter {

	private List<String> data = new ArrayList<String>();
	private Context c;
	private String type;
	
	public SelectSecondDataAdapter(List<String> data,Context c,String type){
		this.data = data;
		this.c = c;
		this.type = type;
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(c).inflate(R.layout.select_star_brand_gv_item, null);
			final Button btn = (Button) view.findViewById(R.id.selectText);
			btn.setText(data.get(position));
			final CheckBox selectRadio = (CheckBox) view.findViewById(R.id.selectRadio);
			// The tag carries the row position into the listeners below, which read it back with
			// parseInt.
			selectRadio.setTag(position);
			// Checked state is set before the listener is attached, so these calls do not trigger
			// it while the row is built.
			selectRadio.setChecked(false);
			if(type.equals("star")){
				if(position==NetPath.selectHotelThirdKeyStarDefalutPostion){
					selectRadio.setChecked(true);
				}
			}else{
				if(position==NetPath.selectHotelThirdKeyBrandDefalutPostion){
					selectRadio.setChecked(true);
				}
			}
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(type.equals("star")){
						NetPath.selectHotelThirdKeyStarDefalutPostion=Integer.parseInt(selectRadio.getTag().toString());
					}else{
						NetPath.selectHotelThirdKeyBrandDefalutPostion=Integer.parseInt(selectRadio.getTag().toString());
						
					}
					notifyDataSetChanged();
					
				}
			});
			
			// This also fires on uncheck. Unchecking the selected box stores the same position, so
			// the refresh shows it checked again.
			selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
					if(type.equals("star")){
						NetPath.selectHotelThirdKeyStarDefalutPostion=Integer.parseInt(selectRadio.getTag().toString());
					}else{
						NetPath.selectHotelThirdKeyBrandDefalutPostion=Integer.parseInt(selectRadio.getTag().toString());
						
					}
					notifyDataSetChanged();
				}
			});
			
			return view;

	}

}
