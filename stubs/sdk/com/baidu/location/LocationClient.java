// Stand-in for the Baidu location SDK's LocationClient: locates the device and hands each fix to its listeners.
// The device's position here is a setting: the Java system properties location.latitude, location.longitude,
// location.address and location.city (default: 39.9087, 116.3975, 北京市东城区东长安街, 北京市).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating: one fix goes to every registered listener on the main thread, unless stop() comes first. */
	public void start() {
		started = true;
		// This stub delivers one fix per start(), built from system properties, and never reads
		// the option. The SDK locates the device itself and keeps locating at the option's scan
		// span.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) return;
				BDLocation fix = new BDLocation(
						Double.parseDouble(System.getProperty("location.latitude", "39.9087")),
						Double.parseDouble(System.getProperty("location.longitude", "116.3975")),
						System.getProperty("location.address", "北京市东城区东长安街"),
						System.getProperty("location.city", "北京市"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
