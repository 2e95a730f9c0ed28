/*
 * Opens the splash screen and checks the whole start: a single activation call, the version taken
 * from the server's app data, the city, and the tap that opens the home page.
 */
package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.ui.MainActivity;
import com.zenredex.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the launcher screen, run by its host against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void splashActivatesTheAppLocatesTheUserAndOpensTheHomePage() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ServerRule.waitFor(() -> NetPath.activeInfo != null);
		assertEquals(1, server.state.count("AppActive"));
		assertEquals("0", server.state.lastRequest("AppActive").get("ReqType"));
		assertEquals(server.state.app().getInt("VersionNumber"), NetPath.activeInfo.getVersioncode());

		// Runs the main-thread work still queued after activation before the city is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", User.User_city);

		splash.findViewById(com.zenredex.ui.R.id.splash).performClick();
		// The started activity is only recorded, not run, so the test checks just its target
		// class.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
