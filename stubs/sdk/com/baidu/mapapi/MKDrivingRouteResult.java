// Stand-in for the Baidu map SDK's MKDrivingRouteResult: the answer to a driving route search; the app never runs one, so it carries nothing.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
