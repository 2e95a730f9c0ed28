// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a sign-in token and the time (ms) it expires at.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresInSeconds counts from now, e.g. "86400" for a day. */
	public Oauth2AccessToken(String token, String expiresInSeconds) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}
}
