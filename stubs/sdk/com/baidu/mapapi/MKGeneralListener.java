// Stand-in for the Baidu map SDK's MKGeneralListener: told of network and key-permission trouble of the map engine.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
