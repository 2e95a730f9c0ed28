// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the answer to a walking route search; the app never runs one, so it carries nothing.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
