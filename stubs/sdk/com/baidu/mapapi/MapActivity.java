// Stand-in for the Baidu map SDK's MapActivity: the Activity base class of screens that show a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Ties this screen's maps to the manager; true when there is one to use. */
	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
