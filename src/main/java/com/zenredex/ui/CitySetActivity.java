/*
 * Lets the user pick a city from the bundled city database and hands it back to the caller.
 * onCreate chooses the table by the caller's activityName extra, reads every name and code into
 * cityList on the main thread and shows only the names. A tap returns the matching map entry,
 * since cityList and the list rows share positions.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenredex.db.CityDBManager;
import com.zenredex.net.NetPath;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：列出城市库(jdblcity1)里的城市，返回resultCode 600和cityname/citycode。
 * 特价酒店(activityName为SpecialPriceHotelListActivity)只列出有特价的城市(SpecailCity)。
 */
public class CitySetActivity extends Activity {

	private List<Map<String, String>> cityList = new ArrayList<Map<String, String>>();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_set);
		NetPath.activityList.add(this);
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setBackgroundResource(R.drawable.txt_city_set);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		user_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by this button sets no result, so the caller receives RESULT_CANCELED
				// rather than 600.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Both queries return the name and then the code, so columns 0 and 1 are read the same
		// way; rows are ordered by their first pinyin letter.
		String sql = "select AllCityName,AllCityCode from AllCity order by AllCitFirstPinYin";
		if ("SpecialPriceHotelListActivity".equals(getIntent().getStringExtra("activityName"))) {
			sql = "select SpecailCityName,SpecailCityCode from SpecailCity order by SpecailCitFirstPinYin";
			findViewById(R.id.specailTapInfo).setVisibility(View.VISIBLE);
		}
		CityDBManager dbm = new CityDBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// If the database could not be opened the list is simply empty; closeDatabase still runs.
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cityname", cursor.getString(0));
				map.put("citycode", cursor.getString(1));
				cityList.add(map);
			}
			cursor.close();
		}
		dbm.closeDatabase();

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new SimpleAdapter(this, cityList, R.layout.city_set_hotcity_list_item,
				new String[] { "cityname" }, new int[] { R.id.cityName }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes cityList directly because SimpleAdapter keeps the same
				// order.
				data.putExtra("cityname", cityList.get(position).get("cityname"));
				data.putExtra("citycode", cityList.get(position).get("citycode"));
				// 600 is the result code the caller tests; data carries both cityname and
				// citycode.
				setResult(600, data);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
