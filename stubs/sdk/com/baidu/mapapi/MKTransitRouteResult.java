// Stand-in for the Baidu map SDK's MKTransitRouteResult: the answer to a public transport route search; the app never runs one, so it carries nothing.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
