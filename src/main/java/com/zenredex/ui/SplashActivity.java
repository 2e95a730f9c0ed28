/*
 * Shows a splash image that fades in over six seconds and then opens MainActivity, or opens it at
 * once if tapped after setup finishes. On create it schedules a repeating half-hour alarm for
 * NoticeService when that service is not running, gathers device identifiers, starts the
 * application's shared location client, and polls each second until User.User_address is filled,
 * then stops the client. getSoftInfo stores device details in preferences. When network and
 * auto-update allow, it starts a background request whose parsed reply is published in
 * NetPath.activeInfo.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenredex.db.PositonDBManager;
import com.zenredex.model.ActiveInfo;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.notice.NoticeService;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SplashActivity extends Activity {
	private ImageView mSplash = null;
	/**
	 * Request type sent by GetActiveInfo: "0" when the Wi-Fi MAC differs from the stored one, "1"
	 * for the later repeat check. It is set just before the thread starts, which reads it.
	 */
	private String ReqType="0";
	private String phoneNum;
	private String imeiCode;
	private String OsVersion;
	private String Version;
	private String softCode;
	private String ChannelId;
	private ActiveInfo activeInfo;
	/**
	 * MD5 of the IMEI, the app version code and a fixed suffix, sent as AutoCode with the
	 * activation request.
	 */
	private String AutoCode;

	private LocationClient mLocClient;
	private Vibrator mVibrator = null;
	private Thread getLocationThread;
	SharedPreferences my_baseinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splash);
		SharedPreferences my_baseinfo_2 = getSharedPreferences(
				"MY_BaseInfo_2", Activity.MODE_PRIVATE);
		// The alarm is scheduled only when the service is not already running. Its first trigger
		// is "now", so the service fires right away and then every half hour of elapsed realtime,
		// waking the device.
		if (!PublicMethod.isServiceExisted(this,
				"com.zenredex.notice.NoticeService")) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			long now = SystemClock.elapsedRealtime();
			PendingIntent pi = PendingIntent.getService(this, 0, new Intent(
					this, NoticeService.class), 0);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now,
					AlarmManager.INTERVAL_HALF_HOUR, pi);
			my_baseinfo_2.edit().putBoolean("Service_Start", true).commit();
		}
		// Order matters: setData fills the identifiers that getSoftInfo stores and sends, findById
		// assigns mSplash used below, and location() must set mLocClient before the polling
		// runnable can stop it.
		setData();
		findById();
		location();
		getLocationInfoThread();
		getSoftInfo();
		// Tapping stays disabled until all setup above has run, so a tap can only cut the
		// animation short.
		mSplash.setClickable(true);

	}

	private void setData() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// A null device id becomes "", so the MD5 input never contains the text "null".
		if ( tm.getDeviceId()!= null) {
			imeiCode = tm.getDeviceId();
		} else {
			imeiCode = "";
		}
		phoneNum = tm.getLine1Number();

		// An unavailable number is replaced by eleven zeros, so the request always carries a
		// MobileCode.
		if (phoneNum == null || phoneNum.length() == 0) {
			phoneNum = "00000000000";
		}
		OsVersion = Build.VERSION.RELEASE;
		softCode = Build.MODEL;
		Version = PublicMethod.getAppVersionCode(this);
		ChannelId = NetPath.channelId;
		AutoCode = SoapUtil.getMD5(imeiCode+Version+"jiudianbanlu");

	}

	private void findById() {
		mSplash = (ImageView) findViewById(R.id.splash);
		mSplash.setClickable(false);
		mSplash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIt = new Intent();
				ComponentName mCn = new ComponentName(SplashActivity.this,
						MainActivity.class);
				mIt.setComponent(mCn);
				SplashActivity.this.startActivity(mIt);
				SplashActivity.this.finish();
			}
		});
		// Both the tap path and the animation-end path call finish(), so back from MainActivity
		// does not return here.
		bootView();
	}

	private void bootView() {
		// Opacity runs from 0.1 to 1.0 over 6000 ms, and MainActivity opens when it ends.
		AlphaAnimation mAnim = new AlphaAnimation(0.1F, 1.0F);
		mAnim.setDuration(6000);
		mSplash.startAnimation(mAnim);
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent mIt = new Intent();
				ComponentName mCn = new ComponentName(SplashActivity.this,
						MainActivity.class);
				mIt.setComponent(mCn);
				SplashActivity.this.startActivity(mIt);
				SplashActivity.this.finish();
			}
		});
	}

	private void getSoftInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		my_baseinfo = getSharedPreferences("fontColor",
				Activity.MODE_PRIVATE);
		SharedPreferences my_baseinfo_2 = getSharedPreferences(
				"MY_BaseInfo_2", Activity.MODE_PRIVATE);
		boolean autoUpdate = getSharedPreferences("User_Set_2", Activity.MODE_PRIVATE)
		.getBoolean("autoUpdateCheck", true);
		// Cleared first so the value from an earlier run is not seen. It stays null until a full
		// reply is parsed.
		NetPath.activeInfo = null;
		// On first run the stored MAC is "", so any real MAC differs. The device is then treated
		// as new: identifiers, screen size and open time are saved and a type "0" request is sent.
		if (!my_baseinfo.getString("My_Mac", "").equals(
				wifiinfo.getMacAddress())) {

			my_baseinfo.edit().putString("My_Mac", wifiinfo.getMacAddress())
					.commit();

			my_baseinfo.edit().putString("My_imeiCode", imeiCode).commit();
			my_baseinfo.edit().putString("My_mobileCode", phoneNum).commit();
			my_baseinfo.edit().putString("My_OsVerson", OsVersion).commit();
			my_baseinfo.edit().putString("My_DeviceId", softCode).commit();
			getScreenWidthAndHeight(my_baseinfo_2);
			my_baseinfo.edit().putString("My_OpenDate", PublicMethod.getTime())
					.commit();
			// update
			if (NetUtil.checkNet(getApplicationContext()) && autoUpdate) {
				ReqType = "0";
				GetActiveInfo();
			}
		} else {
			// The same device asks again only when the stored open time differs from the current
			// PublicMethod.getTime() value, so repeat launches that return the same value send
			// nothing.
			if (NetUtil.checkNet(getApplicationContext())
					&& !my_baseinfo.getString("My_OpenDate", "")
							.equals(PublicMethod.getTime()) && autoUpdate) {

				my_baseinfo.edit()
						.putString("My_OpenDate", PublicMethod.getTime())
						.commit();
				ReqType = "1";
				GetActiveInfo();
			}
			// Always rewritten, so the next launch compares against this launch's value whether or
			// not a request went out.
			my_baseinfo.edit().putString("My_OpenDate", PublicMethod.getTime())
			.commit();
		}
	}

	private void location() {
		// The client and the vibrator live on the LocationApp application object, so other screens
		// share this same client.
		mLocClient = ((LocationApp) this.getApplication()).mLocationClient;
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		((LocationApp) getApplication()).mVibrator = mVibrator;
		setLocationOption();
		mLocClient.start();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// The client reports every 3000 ms with network first, bd09ll coordinates, full address,
		// up to 10 POIs and no cache.
		option.setScanSpan(3000);
		option.setPriority(LocationClientOption.NetWorkFirst);// 设置网络优先
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}

	/**
	 * Runs on the main thread. A message with arg1 1 rewrites My_OpenDate; any other value is
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				my_baseinfo.edit()
						.putString("My_OpenDate", PublicMethod.getTime())
						.commit();

				break;
			}
		}
	};

	private void getLocationInfoThread() {
		handler.post(locationRunnable);
	}

	/**
	 * Re-posts itself every 1000 ms while User.User_address is null or empty. Once it has text, it
	 * stops the location client and ends the loop.
	 */
	private Runnable locationRunnable = new Runnable() {

		@Override
		public void run() {
			if (null == User.User_address || User.User_address.equals("")) {
				handler.postDelayed(locationRunnable, 1000);
			} else {
				mLocClient.stop();
				handler.removeCallbacks(locationRunnable);

			}
		}
	};

	private void getScreenWidthAndHeight(SharedPreferences my_baseinfo_2) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		my_baseinfo_2.edit().putInt("My_ScreenWidth", dm.widthPixels).commit();
		my_baseinfo_2.edit().putInt("my_ScreenHeight", dm.heightPixels)
				.commit();
	}

	/**
	 * Runs on a new thread so the database read and the network call stay off the main thread.
	 * LandUpdate keeps "0" if the query fails.
	 */
	private void GetActiveInfo() {
		Thread thread = new Thread() {
			@Override
			public void run() {

				String LandUpdate = "0";
				String CouponUpdate = "3";
				String ExtendOne="111";
				String ExtendTwo="222";
				PositonDBManager dbm = new PositonDBManager(SplashActivity.this);
				dbm.openDatabase();
				SQLiteDatabase db = dbm.getDatabase();

				Cursor cursor = null;
				try{
					String sql = "select  changeId " + " from Position "
					;
				cursor = db.rawQuery(sql, null);
				// Only the first row's changeId is used. On an empty table getString throws, the
				// catch closes the cursor, and the default stays.
				cursor.moveToFirst();
				LandUpdate = cursor.getString(0);
				cursor.close();
				db.close();
				dbm.closeDatabase();
				}catch(Exception ex){
					if (cursor != null)
						cursor.close();
					dbm.closeDatabase();
				}
				// Every value is appended raw after NetPath.AppActive. Each pair starts with "&",
				// so AppActive must end where parameters may follow.
				String param ="&MobileCode="+ phoneNum+
				"&MobileType="+ softCode +
				"&ReqType="+ ReqType +
				"&LandUpdate="+ LandUpdate +
				"&CouponUpdate="+ CouponUpdate +
				"&Version="+Version+
				"&ExtendOne="+ ExtendOne +
				"&ExtendTwo="+ ExtendTwo +
				"&ClientType="+ NetPath.ClientType +
				"&ChannelType="+NetPath.ChannelType+
				"&ClientVersion="+Version+
				"&AutoCode="+AutoCode+
				"&ImeiCode="+imeiCode+
				"&ChannelId="+ChannelId;

				try {
					URL url = new URL(NetPath.GetHotelUrl);

					String result = SoapUtil.getSoapResult(NetPath.AppActive
							+ param,url);
					// A null reply leaves NetPath.activeInfo null. A missing key, or a
					// VersionNumber that is not an integer, throws, and the empty catch also
					// leaves it null.
					if (result != null) {
						JSONObject item = new JSONObject(result);
						activeInfo = new ActiveInfo();
						activeInfo.setApkurl(item.getString("AppLoadUrl"));
						activeInfo.setErrormessage(item
								.getString("ErrorMessage"));
						activeInfo.setExtendOne(item.getString("ExtendOne"));
						activeInfo.setExtendTwo(item.getString("ExtendTwo"));
						activeInfo.setIserror(item.getString("IsError"));
						activeInfo
								.setIsUpdateCoupon(item
										.getString("IsUpdateCoupon"));
						activeInfo.setIsUpdateLand(item
								.getString("IsUpdateLand"));
						activeInfo.setPublicdate(item.getString("PublicDate"));
						activeInfo.setUpdateCity(item.getString("UpdateCity"));
						activeInfo.setUpdateCoupon(item
								.getString("UpdateCoupon"));
						activeInfo.setVersioncode(item.getInt("VersionNumber"));
						activeInfo.setVersioninfo(item.getString("VersionInfo"));
						activeInfo
								.setVersionname(item.getString("VersionCode"));
						// Published only after every field is set, so readers see a complete
						// object or null.
						NetPath.activeInfo = activeInfo;
					}

				} catch (Exception e) {
				}
			}
		};
		thread.start();
	}



	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired so each visit to this screen is timed.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	private void getPostionCount() {

	}


	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			if (null != getLocationThread) {
				getLocationThread.interrupt();
				getLocationThread = null;
			}
		}
		// Drops a pending poll so the runnable does not run again after the activity is gone.
		handler.removeCallbacks(locationRunnable);
		super.onDestroy();
	}
}
