/*
 * Test fixture that puts the static app state and Robolectric's connectivity service into a known
 * state, then builds the home page. reset empties the User fields, NetPath.activeInfo and
 * NetPath.activityList, and registers a mobile network that is always connected plus a Wi-Fi
 * network connected only when asked. The active network is Wi-Fi or mobile to match. main builds
 * MainActivity and then runs the main looper until it is idle, so work posted during creation has
 * finished before a test asserts.
 */
package com.zenredex.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;


/** A fresh phone (no user, mobile data, Wi-Fi as asked), the home page. */
final class Home {
	static void reset(boolean wifi) {
		User.User_name = User.User_password = User.User_memberId = "";
		// UpdateTest waits for activeInfo to become non-null as the sign of activation, so it must
		// start out null.
		NetPath.activeInfo = null;
		NetPath.activityList.clear();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true), w = network(ConnectivityManager.TYPE_WIFI, "WIFI", wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		// With wifi false, the active network is the connected mobile one and Wi-Fi is present but
		// disconnected.
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile);
	}

	/** Robolectric's network infos have no type name, which PublicMethod.isWifiActive reads. */
	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks the activity posted while it was being created.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

}
