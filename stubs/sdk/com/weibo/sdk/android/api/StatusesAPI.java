// Stand-in for the Sina Weibo SDK's StatusesAPI: posts a status for the signed-in user. There is no Weibo service
// here: the posted texts are kept in StatusesAPI.posted, and the answer is the posted status as JSON.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
	/** The texts posted so far, oldest first. */
	public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/** On a new thread: onError("expired_token") without a valid session, else keeps the text and calls onComplete. */
	public void update(final String content, final String lat, final String lon, final RequestListener listener) {
		// onIOException is never called here, as nothing is sent over the network; the Weibo SDK
		// calls it when the request cannot be sent.
		new Thread() {
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onError(new WeiboException("expired_token"));
					return;
				}
				int id;
				synchronized (posted) {
					posted.add(content);
					id = posted.size();
				}
				StringBuilder json = new StringBuilder("{\"id\":").append(id).append(",\"text\":").append(JSONObject.quote(content));
				if (lat != null && lon != null) {
					json.append(",\"geo\":{\"latitude\":").append(JSONObject.quote(lat)).append(",\"longitude\":").append(JSONObject.quote(lon)).append('}');
				}
				listener.onComplete(json.append('}').toString());
			}
		}.start();
	}
}
