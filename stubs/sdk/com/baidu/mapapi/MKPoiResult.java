// Stand-in for the Baidu map SDK's MKPoiResult: the places a place search found in the city asked, or, when there
// are none there, how many other cities have matches.
package com.baidu.mapapi;

import java.util.List;

public class MKPoiResult {
	private final List<MKPoiInfo> pois;
	private final int cityListNum;

	MKPoiResult(List<MKPoiInfo> pois, int cityListNum) {
		this.pois = pois;
		this.cityListNum = cityListNum;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	public int getCityListNum() {
		return cityListNum;
	}
}
