// Stand-in for the Baidu map SDK's BMapManager: the app-wide map engine that is given the key, then started and stopped.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean started;

	public BMapManager(Context context) {
	}

	/** The stand-in draws no tiles from a service, so any key is taken; true unless there is none. */
	public boolean init(String key, MKGeneralListener listener) {
		return key != null;
	}

	public boolean start() {
		started = true;
		return true;
	}

	/** True when the engine was running. */
	public boolean stop() {
		boolean was = started;
		started = false;
		return was;
	}
}
