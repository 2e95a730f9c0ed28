// Stand-in for the Tencent QQ sign-in SDK's Tencent: the entry object made for the app's QQ app id.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		// The context is ignored here.
		return new Tencent(appId);
	}
}
