/*
 * Keeps one Weibo token and its expiry in the private sina_weibo preferences; wbLogin writes them
 * after authorization, and sendMsg reads them back before each post. Only a valid token is ever
 * stored, and clearToken drops the binding by wiping that preferences file.
 */
package com.zenredex.web;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/** Binds the user's Sina Weibo account (the token is kept in preferences) and posts to it. */
public class SinaWBUtils {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sina.com";
	private static final String PREFS = "sina_weibo";

	public interface SinaWBLoginCallback {
		void loginCallback();
	}

	/** code: 0 posted, 1 network failure, 2 refused by Weibo, 3 the binding must be renewed. */
	public interface SinaWBSendMsgCallback {
		void sendMsgCallback(int code);
	}

	/**
	 * Builds the token from the stored values and falls back to the defaults when nothing was
	 * saved; callers check isSessionValid themselves.
	 */
	public static Oauth2AccessToken readToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString("token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}

	public static void clearToken(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static void wbLogin(final Activity activity, final SinaWBLoginCallback callback, Object unused) {
		Weibo.getInstance(APP_KEY, REDIRECT_URL).authorize(activity, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token"),
						values.getString("expires_in"));
				// An invalid result is neither stored nor reported; cancel and error also end
				// without storing or calling the callback.
				if (token.isSessionValid()) {
					activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
							.putString("token", token.getToken())
							.putLong("expiresTime", token.getExpiresTime()).commit();
					if (callback != null) {
						callback.loginCallback();
					}
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(WeiboException e) {
			}
		});
	}

	public static void sendMsg(Context context, String text, final SinaWBSendMsgCallback callback) {
		Oauth2AccessToken token = readToken(context);
		// A missing or expired binding answers 3 at once, without sending any request.
		if (!token.isSessionValid()) {
			callback.sendMsgCallback(3);
			return;
		}
		new StatusesAPI(token).update(text, null, null, new RequestListener() {
			@Override
			public void onComplete(String response) {
				callback.sendMsgCallback(0);
			}

			@Override
			public void onIOException(IOException e) {
				callback.sendMsgCallback(1);
			}

			@Override
			public void onError(WeiboException e) {
				// A Weibo error whose message mentions token counts as an expired binding (3); any
				// other refusal is 2.
				callback.sendMsgCallback(e.getMessage() != null && e.getMessage().contains("token") ? 3 : 2);
			}
		});
	}
}
