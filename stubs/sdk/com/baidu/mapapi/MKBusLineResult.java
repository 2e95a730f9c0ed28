// Stand-in for the Baidu map SDK's MKBusLineResult: the answer to a bus line search; the app never runs one, so it carries nothing.
package com.baidu.mapapi;

public class MKBusLineResult {
}
