// Stand-in for the Baidu map SDK's MKGeocoderAddressComponent: the parts of an address that the app reads (the city).
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
}
