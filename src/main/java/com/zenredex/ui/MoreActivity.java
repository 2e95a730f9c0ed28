/*
 * Shows the "More" menu screen. onCreate binds four menu rows and the top-bar icon to a single
 * onClick that dispatches on the view id. The rows open the activity list, the about dialog, the
 * feedback dialog or the user settings screen, and the icon finishes the screen. The activity also
 * registers itself in NetPath.activityList and reports pause and resume to the analytics agent.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends Activity implements View.OnClickListener {

	/**
	 * The same object as this. It is used only to launch the activity-list screen.
	 */
	private Context thisContext;
	private int screenWidth;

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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more_activity);
		NetPath.activityList.add(this);
		
		thisContext = this;

		SharedPreferences my_baseinfo_2 = getSharedPreferences("MY_BaseInfo_2", Activity.MODE_PRIVATE);
		// Read from preferences instead of measured here. It is 0 if nothing was ever stored under
		// "My_ScreenWidth".
		screenWidth = my_baseinfo_2.getInt("My_ScreenWidth", 0);
		//更多布局
		RelativeLayout activityLayout = (RelativeLayout) this
				.findViewById(R.id.activity_layout);
		RelativeLayout aboutLayout = (RelativeLayout) this
				.findViewById(R.id.about_layout);
		RelativeLayout feedBackLayout = (RelativeLayout) this
				.findViewById(R.id.feed_back_layout); 
		//设置 用户设置布局
		RelativeLayout userSetLayout = (RelativeLayout) this
				.findViewById(R.id.user_set_layout);
		
		// All four rows share this activity's onClick, which tells them apart by view id.
		activityLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		userSetLayout.setOnClickListener(this);
		TextView top_title = (TextView) this.findViewById(R.id.top_title);   
		top_title.setBackgroundResource(R.drawable.txt_more);
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);    
		user_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// None of these launches finishes this screen, so pressing back returns here; only the
		// user_info icon calls finish().
		case R.id.activity_layout:// 最新动态
			Intent intentActivity = new Intent(thisContext,
					ActivityListActivity.class);
			thisContext.startActivity(intentActivity);
			break;
		case R.id.about_layout:// 关于我们
			Intent aboutIntent = new Intent(this,
					AboutWeDialog.class);
			startActivity(aboutIntent);
			break;
		case R.id.feed_back_layout:// 反馈
			Intent feedBackIntent = new Intent(this,
					FeedBackDialog.class);
			startActivity(feedBackIntent);
			break;
		case R.id.user_set_layout:// 用户设置
			Intent userSetIntent = new Intent(this, UserSetActivity.class);
			startActivity(userSetIntent);
			break;
		case R.id.user_info:
			finish();
			break;
		}
	}
}
