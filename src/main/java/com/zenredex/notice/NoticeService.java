package com.zenredex.notice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.zenredex.net.NetPath;

/**
 * 核心服务 用于启动后台线程,读取推送消息数量,触发notify
 *
 */
public class NoticeService extends Service {

	private boolean isHaveService = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Clears the Service_Start flag in MY_BaseInfo_2 when the last client unbinds.
		SharedPreferences my_baseinfo = getSharedPreferences("MY_BaseInfo_2",MODE_PRIVATE);
		my_baseinfo.edit().putBoolean("Service_Start", false).commit();
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		SharedPreferences my_baseinfo = getSharedPreferences("MY_BaseInfo_2",MODE_PRIVATE);
		my_baseinfo.edit().putBoolean("Service_Start", false).commit();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// When NetPath.num is 1 the fetch always starts. Otherwise it needs a gap since the last
		// fetch of at least 25 minutes after rounding: 24.6 minutes rounds to 25 and starts, 24.4
		// does not.
		if(NetPath.num == 1){
			long currentTime = System.currentTimeMillis();
			DeamonFetcher.Contexts = super.getApplicationContext();
			DeamonFetcher.Instance.startAsync();
			NetPath.lastTime = currentTime;
		}else{
			long currentTime = System.currentTimeMillis();
			if(Math.round((currentTime-NetPath.lastTime)/60000.0)>=25L){
				DeamonFetcher.Contexts = super.getApplicationContext();
				DeamonFetcher.Instance.startAsync();
				NetPath.lastTime = currentTime;
			}
		}
	}
}
