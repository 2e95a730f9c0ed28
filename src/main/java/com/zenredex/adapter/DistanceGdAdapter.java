/*
 * Supplies a GridView with one text cell per string in the array it is given, and each cell's
 * TextView shows that string.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenredex.ui.R;

// 距离选择列表GridView adapter
public class DistanceGdAdapter extends BaseAdapter
{
    //Context
    private Context c;
    // 距离选择GridView显示文本数组
    private String[] distanceGVText;
    
    public DistanceGdAdapter(Context c, String[] distanceGVText)
    {
        this.c = c;
        this.distanceGVText = distanceGVText;
    }

    @Override
    public int getCount()
    {
        return distanceGVText.length;
    }

    @Override
    public Object getItem(int position)
    {
        return this.distanceGVText[position];
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Every call inflates a new cell and overwrites the recycled view passed in, so no cell is
        // ever reused.
        view = LayoutInflater.from(this.c).inflate(R.layout.nearby_map_distance_gv_item, null);
        TextView txt = (TextView)view.findViewById(R.id.distanceText);
        txt.setText(this.distanceGVText[position]);
        return view;
    }

}
