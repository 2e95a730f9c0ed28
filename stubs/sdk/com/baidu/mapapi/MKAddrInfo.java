// Stand-in for the Baidu map SDK's MKAddrInfo: the answer to an address lookup, with the address, its parts and its point.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
	public GeoPoint geoPt;
}
