// Stand-in for the Sina Weibo SDK's RequestListener: receives the answer to a Weibo API request (on a worker thread).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
