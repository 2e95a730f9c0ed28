// Stand-in for the Umeng analytics SDK's MobclickAgent: counts screen visits for an analytics service that this
// build does not report to, so both calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
