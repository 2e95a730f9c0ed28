// Stand-in for the Sina Weibo SDK's WeiboAuthListener: told how a Weibo sign-in ended.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values holds "access_token" and "expires_in" (seconds). */
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboException e);
}
