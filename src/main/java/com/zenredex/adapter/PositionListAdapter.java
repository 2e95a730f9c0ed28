/*
 * Lists maps as single text rows, showing the value under whichever field name key holds:
 * TypeName, TagName or DataName.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenredex.ui.R;

import java.util.List;
import java.util.Map;

public class PositionListAdapter extends BaseAdapter {
	
	private Context c;
	private List<Map<String,String>> positionMap;
	private Object key;
	public PositionListAdapter(Context c,List<Map<String,String>> positionMap,Object key,int level){
		this.c = c;
		this.positionMap = positionMap;
		this.key = key;
	}
	
	@Override
	public int getCount() {
		int size;
		// For TypeName the count is capped at four, so seven maps show only four rows; other keys
		// show every map.
		if(key.equals("TypeName")){
			size = positionMap.size()<=4?positionMap.size():4;
		}else{
			size = positionMap.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return positionMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInfalter = LayoutInflater.from(c);
		// Rows are recycled. For a key other than the three handled names no text is set, so a
		// reused row keeps its earlier text.
		if (convertView == null) {

			convertView = mInfalter.inflate(R.layout.select_key_first_list_item, null);
			
		} 
		
		TextView position_txt = (TextView) convertView.findViewById(R.id.key_text);
		
		if(key.equals("TypeName")){
			String TypeName = positionMap.get(position).get("TypeName");
			position_txt.setText(TypeName);
		}
		if(key.equals("TagName")){
			String TagName = positionMap.get(position).get("TagName");
			position_txt.setText(TagName);
		}
		if(key.equals("DataName")){
			String DataName = positionMap.get(position).get("DataName");
			position_txt.setText(DataName);
		}
		
		return convertView;
	}

}
