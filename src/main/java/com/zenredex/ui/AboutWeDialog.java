/*
 * Shows the about dialog at nearly the screen width, registers itself in NetPath.activityList and
 * turns the contact line into a dial button for NetPath.phoneNum.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: a dialog with the words about the app (aboutWe) and the hotline (contactUs), which
 * dials it when tapped.
 */
public class AboutWeDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Analytics tracking brackets the visible period: it is resumed before super here and
		// paused after super in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_we_dialog);
		NetPath.activityList.add(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int size_12 = Math.round(getResources().getDimension(R.dimen.size_12));
		// Leaves size_12 of margin in total: on a 1080-pixel screen with a 24-pixel dimension the
		// window is 1056 wide.
		lp.width = dm.widthPixels - size_12;
		getWindow().setAttributes(lp);

		TextView contactUs = (TextView) findViewById(R.id.contactUs);
		contactUs.setText("客服电话：" + NetPath.phoneNum);
		contactUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"
				+ NetPath.phoneNum)));
	}
}
