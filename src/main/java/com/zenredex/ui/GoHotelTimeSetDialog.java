/*
 * Shows the arrival times passed in the GoToTime string-array extra as a list in a dialog-styled
 * window and returns the tapped one. The caller must supply that extra, because the ArrayAdapter
 * is built straight from the array. A tap sets result 400 with the chosen string under the same
 * key and closes the window.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenredex.net.NetPath;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * 到店时间选择页面：列出可选的到店时间段，选中后以 400 返回 "GoToTime"
 */
public class GoHotelTimeSetDialog extends Activity {

	private ListView timeList;
	/**
	 * Kept in a field so the click listener can map a position back to its string.
	 */
	private String[] goToTime;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.go_hotel_time_set);
		NetPath.activityList.add(GoHotelTimeSetDialog.this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int size_12 = Math.round(getResources().getDimension(R.dimen.size_12));
		// Window width is the screen width minus the size_12 dimension, as in the other dialogs.
		lp.width = dm.widthPixels - size_12;
		getWindow().setAttributes(lp);

		goToTime = getIntent().getStringArrayExtra("GoToTime");
		timeList = (ListView) findViewById(R.id.time_list);
		timeList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.go_hotel_time_item, R.id.time, goToTime));
		timeList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position matches the array index, since the adapter wraps goToTime directly.
				intent.putExtra("GoToTime", goToTime[position]);
				setResult(400, intent);
				finish();
			}
		});
	}
}
