/*
 * Keeps a static handle to the running application and, in onCreate, builds the Baidu
 * LocationClient and registers MyLocationListener on it, so each fix rewrites the shared static
 * fields of User that other code reads. onTerminate stops the client and, when one exists, the map
 * manager, then nulls the manager so a stopped one is not reused. MyGeneralListener reports map
 * errors with a long Toast through that static handle.
 */
package com.zenredex.ui;

import android.app.Application;
import android.os.Vibrator;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zenredex.model.User;

/**
 * The application: holds the location client, whose fixes set the user's position and city, and
 * the map manager that the map screens create.
 */
public class LocationApp extends Application {

	private static LocationApp instance;
	public LocationClient mLocationClient = null;
	public BMapManager mBMapManager = null;
	public Vibrator mVibrator;

	/** The running application, for code that has no context of its own. */
	public static LocationApp getInstance() {
		// Null until onCreate has run, because this field is set nowhere else.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(this);
		// Only registers the listener; nothing here starts the client.
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	@Override
	public void onTerminate() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mBMapManager != null) {
			mBMapManager.stop();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	/** A fix sets the user's coordinates, address and city ("上海市" is kept as "上海"). */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix without an address string is dropped whole, so User keeps all its previous
			// values rather than mixing old and new fields.
			if (location == null || location.getAddrStr() == null) {
				return;
			}
			User.User_Lat = location.getLatitude();
			User.User_Long = location.getLongitude();
			String city = location.getCity() == null ? "" : location.getCity();
			User.User_city = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
			User.User_address = location.getAddrStr();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/** Tells the user when the map can't reach the network or its key is refused. */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			show("您的网络出错啦！");
		}

		@Override
		public void onGetPermissionState(int iError) {
			show("地图授权Key错误！");
		}

		private void show(String text) {
			// The Toast needs a context, so it is skipped when no application instance exists yet.
			if (instance != null) {
				Toast.makeText(instance, text, Toast.LENGTH_LONG).show();
			}
		}
	}
}
