// Stand-in for the Sina Weibo SDK's Weibo: starts the OAuth sign-in for the app key. There is no Weibo account
// service here, so the sign-in is granted at once with a new random token valid for a day.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {
	private final String appKey;
	private final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey, redirectUrl);
	}

	/** Answers listener.onComplete on the main thread with "access_token" and "expires_in" (seconds). */
	public void authorize(Context context, final WeiboAuthListener listener) {
		// Context is unused and onCancel, onError never come; the Weibo SDK shows its sign-in
		// dialog in context.
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
