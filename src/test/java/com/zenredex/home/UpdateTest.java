/*
 * Robolectric tests for what the start-up AppActive reply triggers. Each test first edits the
 * server state, then runs start, which builds SplashActivity, waits until NetPath.activeInfo is
 * set, clicks through and builds the home page. Home.reset(true) makes Wi-Fi the active network,
 * and the position refresh needs that. The results are read from dialogs, the recorded intents and
 * the Position table, which count queries.
 */
package com.zenredex.home;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.db.PositonDBManager;
import com.zenredex.net.NetPath;
import com.zenredex.ui.MainActivity;
import com.zenredex.ui.R;
import com.zenredex.ui.SplashActivity;
import com.zenredex.util.PublicMethod;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** What the start's AppActive reports: a newer version (prompt, download) and changed city positions (refresh on Wi-Fi). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void reset() {
		Home.reset(true);
	}

	/** The start: Splash activates the app, then opens the home page. */
	private MainActivity start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// activeInfo becomes non-null once the activation reply has been handled, which is the
		// signal to go on.
		waitFor(() -> NetPath.activeInfo != null);
		splash.findViewById(R.id.splash).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		return Home.main();
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedButInstalledOnlyIfSignedLikeThisApp() throws Exception {
		// Making the server's version 2 makes the reply newer than the app, and that triggers the
		// update prompt.
		server.state.app().put("VersionNumber", 2);
		// Mounted external storage gives the download somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = start();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) prompt.findViewById(R.id.update_content)).getText().toString().contains("1. 新增特价酒店"));
		// Only one AppActive was sent, even though both the splash and the home page were built.
		assertEquals(1, server.state.count("AppActive"));

		// Clears earlier starts, so the final check only sees what the download led to.
		shadowOf(main).clearNextStartedActivities();
		prompt.findViewById(R.id.sureBtn).performClick();
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
		// Waits until the bar has a maximum, has reached it, and the progress dialog has closed.
		waitFor(() -> bar.getMax() > 0 && bar.getProgress() == bar.getMax() && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "jdbl2.apk").exists());// the placeholder is not signed
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void changedPositionsOfACityAreRefreshedOnWifi() throws Exception {
		server.state.data.getJSONObject("positions").getJSONArray("上海")
				.put(new JSONArray("['商业区','商业区','新天地','31.2196','121.4752','0201C9']"));
		// Marks the city's positions as changed, so the activation reply reports it.
		server.state.changePositions("上海");
		start();
		waitFor(() -> count("DataName=?", "新天地") == 1);
		assertEquals("3", server.state.lastRequest("AppActive").get("LandUpdate"));
		// The refresh asks GetLocationType for the changed city only.
		assertEquals("上海", server.state.lastRequest("GetLocationType").get("CityCode"));
		assertEquals(14, count("CityName=?", "上海"));
		assertEquals(13, count("CityName=? and changeId=?", "北京", "4"));
		// Hotel rows show their zone through the same table, looked up by code.
		assertEquals("hotel rows' zone", "南京东路", PublicMethod.getPositionNameByCode("0201C1", RuntimeEnvironment.getApplication()));
	}

	/**
	 * Opens and closes its own manager and cursor on every call, so the repeated polling in
	 * waitFor does not keep the database open. The values are bound through args.
	 */
	private static int count(String where, String... args) {
		PositonDBManager dbm = new PositonDBManager(RuntimeEnvironment.getApplication());
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		Cursor c = db.rawQuery("select count(*) from Position where " + where, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		dbm.closeDatabase();
		return n;
	}
}
