// Stand-in for the Sina Weibo SDK's WeiboException: an error answered by the Weibo service.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
