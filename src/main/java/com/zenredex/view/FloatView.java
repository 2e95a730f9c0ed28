/*
 * A LinearLayout inflated from float_view that shows how many rows the MapHotel table holds,
 * counted once in the constructor. mode chooses the buttons: "list" shows a back-to-list button
 * with the menu always open and no delete, while any other mode shows a collapsible menu whose map
 * button opens FloatMapView. Nothing re-reads the table afterwards, so deleteMapHotel resets the
 * public count view itself.
 */
package com.zenredex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.db.SqliteMapHotel;
import com.zenredex.ui.FloatMapView;
import com.zenredex.ui.R;

/**
 * 悬浮的地图展示栏：显示地图展示(MapHotel)里的酒店数，可清空；
 * "map"模式打开地图(FloatMapView)，"list"模式从地图回到列表
 */
public class FloatView extends LinearLayout implements View.OnClickListener {

	public TextView count;
	private LinearLayout menuLayout;
	private Context context;
	private String mode;

	/**
	 * mode must not be null, and context must be an Activity for list mode, because that button
	 * casts it in order to finish the screen.
	 */
	public FloatView(Context context, String mode) {
		super(context);
		this.context = context;
		this.mode = mode;
		LayoutInflater.from(context).inflate(R.layout.float_view, this);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		count = (TextView) findViewById(R.id.count);
		findViewById(R.id.deleteLayout).setOnClickListener(this);
		findViewById(R.id.mapDisplayLayout).setOnClickListener(this);
		if (mode.equals("list")) {
			// 地图上：回到列表的按钮，展示栏一直打开，不再清空
			TextView mapBtn = (TextView) findViewById(R.id.mapBtn);
			mapBtn.setText("列表");
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.float_list_icon, 0, 0);
			findViewById(R.id.deleteLayout).setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
		} else {
			menuLayout.setVisibility(View.GONE);
		}
		SqliteMapHotel dbOpenHelpers = new SqliteMapHotel(context);
		SQLiteDatabase db = dbOpenHelpers.getReadableDatabase();
		// The count is the number of rows that the full select returns. The cursor, the database
		// and the helper are all closed before the constructor ends.
		Cursor cursor = db.rawQuery("select * from MapHotel", null);
		count.setText(String.valueOf(cursor.getCount()));
		cursor.close();
		db.close();
		dbOpenHelpers.close();
	}

	/** 清空地图展示的酒店 */
	public void deleteMapHotel() {
		SqliteMapHotel dbOpenHelpers = new SqliteMapHotel(context);
		SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
		db.execSQL("delete from MapHotel");
		db.close();
		dbOpenHelpers.close();
		// The table is now empty, so the count is set directly instead of being queried again.
		count.setText("0");
	}

	public void openView() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	public void closeView() {
		menuLayout.setVisibility(View.GONE);
	}

	public boolean getfloatVisibility() {
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteLayout:
			deleteMapHotel();
			break;
		case R.id.mapDisplayLayout:
			if (mode.equals("list")) {
				((Activity) context).finish();
			} else {
				context.startActivity(new Intent(context, FloatMapView.class));
			}
			break;
		}
	}
}
