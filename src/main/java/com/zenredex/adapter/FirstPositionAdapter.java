/*
 * Shows a list of maps as equal-sized cells, and each cell is labelled with the value stored under
 * one key: TypeName, TagName or DataName. The key given to the constructor picks which entry is
 * read and also limits how many rows appear. Each cell is a quarter of the screen wide and as tall
 * as the size_40 dimension. The row at the list's final index hides its divider line.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.ui.R;

import java.util.List;
import java.util.Map;

// 第一级位置列表adapter
public class FirstPositionAdapter extends BaseAdapter
{
    private Context c;
    // Lv position数据
    private List<Map<String, String>> positionMap;
    // map key
    private Object key;
    // 屏幕宽度
    private int screenWidth;

    // 初始化
    public FirstPositionAdapter(Context c, List<Map<String, String>> positionMap, Object key, int level, int screenWidth)
    {
        this.c = c;
        this.positionMap = positionMap;
        this.key = key;
        this.screenWidth = screenWidth;
    }

    /**
     * With the key TypeName the count is capped at 4, so 6 maps give 4 rows and 3 maps give 3
     * rows. Any other key shows every map.
     */
    @Override
    public int getCount()
    {
        // 等于TypeName时最多显示4项
        return this.key.equals("TypeName") ? (this.positionMap.size() <= 4 ? this.positionMap.size() : 4)
                : this.positionMap.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.positionMap.get(position);
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater mInfalter = LayoutInflater.from(c);
        // A row is inflated only when no recycled view is passed in. The size, divider and text
        // are all set again below, so a reused row carries nothing over from the row it last
        // showed.
        if (view == null)
        {
            view = mInfalter.inflate(R.layout.position_first_item, null);
        }
        RelativeLayout positionLayout = (RelativeLayout) view.findViewById(R.id.positionLayout);
        ImageView line = (ImageView) view.findViewById(R.id.line);
        TextView position_txt = (TextView) view.findViewById(R.id.positionText);
        int size_40 = Math.round(c.getResources().getDimension(R.dimen.size_40));
        // A quarter of the screen width fits four cells across: a 1080 px screen gives 270 px
        // cells. The height is the size_40 dimension rounded to whole pixels.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth / 4, size_40);
        positionLayout.setLayoutParams(lp);
        // 设置分隔线
        if (position == this.positionMap.size() - 1)
        {
            // 隐藏
            line.setVisibility(View.GONE);
        }
        else
        {
            // The divider must be made visible explicitly, because a recycled view may come from
            // the last row, where it was hidden.
            line.setVisibility(View.VISIBLE);
        }
        // 商业区/地标
        if (this.key.equals("TypeName"))
        {
            // TypeName数据
            String typeName = this.positionMap.get(position).get("TypeName");
            // 设置Text
            position_txt.setText(typeName);
        }
        // These are separate checks, so only the one matching the key sets the text, using the map
        // entry with the same name.
        if (this.key.equals("TagName"))
        {
            // TagName数据
            position_txt.setText(this.positionMap.get(position).get("TagName"));
        }
        if (this.key.equals("DataName"))
        {
            // DataName数据
            position_txt.setText(this.positionMap.get(position).get("DataName"));
        }
        return view;
    }
}
