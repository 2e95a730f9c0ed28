/*
 * Fills one row per map, using the layout resource that was passed in. The title is taken from the
 * "title" entry, and the content text is set only when the "content" entry is non-empty.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenredex.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelIntroductionAdapterForLinearLayout extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, Object>> listItem;
	private int resource;
	
	public HotelIntroductionAdapterForLinearLayout(Context context,
			int resource, ArrayList<HashMap<String, Object>> listItem, String[] from, int[] to)
	{
		this.listItem = listItem;
		this.resource = resource;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return listItem.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, and the resource layout must contain the
		// introductionTitle and introductionContent views.
		convertView = layoutInflater.inflate(resource, null);
        HashMap<String, Object> introduction = listItem.get(position);
        // 标题
        TextView title = (TextView)convertView.findViewById(R.id.introductionTitle);
        // Both the "title" and "content" keys must be present, since a missing entry returns null
        // and toString then throws.
        title.setText(introduction.get("title").toString());
        // 内容
        TextView content = (TextView)convertView.findViewById(R.id.introductionContent);
        // An empty content string leaves whatever text the layout itself defines.
        if(!introduction.get("content").toString().equals("")) content.setText(introduction.get("content").toString());
       
        // The row is tagged with its position as an Integer.
        convertView.setTag(Integer.valueOf(position));
        return convertView;
	}

}
