/*
 * Robolectric tests for the More screen and the screens it leads to. Each screen is built directly
 * with open. Navigation is checked through the recorded next intent, form checks through the
 * latest toast, and stored results through the server state, the preferences and the PublicMethod
 * readers the rest of the app uses. Home.reset(false) leaves Wi-Fi off, and the picture setting's
 * default depends on that.
 */
package com.zenredex.home;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenredex.ServerRule;
import com.zenredex.net.NetPath;
import com.zenredex.ui.AboutWeDialog;
import com.zenredex.ui.ActivityListActivity;
import com.zenredex.ui.FeedBackDialog;
import com.zenredex.ui.MoreActivity;
import com.zenredex.ui.R;
import com.zenredex.ui.SplashActivity;
import com.zenredex.ui.UserSetActivity;
import com.zenredex.util.PublicMethod;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** More: its rows, About, Feedback and the settings with their readers. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void reset() {
		Home.reset(false);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup takes the activity through create, start and resume, so its views and listeners
		// are ready to use.
		return Robolectric.buildActivity(screen).setup().get();
	}

	@Test
	public void moreOpensActivitiesAboutFeedbackAndSettingsAndAboutDialsTheHotline() {
		MoreActivity more = open(MoreActivity.class);
		int[] rows = {R.id.activity_layout, R.id.about_layout, R.id.feed_back_layout, R.id.user_set_layout};
		// Paired by index with rows: clicking rows[i] must start screens[i].
		Class<?>[] screens = {ActivityListActivity.class, AboutWeDialog.class, FeedBackDialog.class, UserSetActivity.class};
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		AboutWeDialog about = open(AboutWeDialog.class);
		about.findViewById(R.id.contactUs).performClick();
		assertEquals("tel:" + NetPath.phoneNum, shadowOf(about).getNextStartedActivity().getDataString());
		more.findViewById(R.id.user_info).performClick();
		// On More, the user_info button finishes the screen instead of opening the panel.
		assertTrue(more.isFinishing());
	}

	@Test
	public void feedbackNeedsAContactToReplyToAndReachesTheServer() throws Exception {
		FeedBackDialog form = open(FeedBackDialog.class);
		EditText advice = form.findViewById(R.id.feedback), contact = form.findViewById(R.id.email);
		// Each pair holds a contact value and the toast that refuses it. The checks are asserted
		// without waiting, so they run before any request.
		String[][] refused = {{"abc@", "邮箱格式有误"}, {"12345", "手机号码格式有误"}, {"", "请填写您的联系方式"}};
		// The & checks that the advice text survives the request encoding and is stored unchanged.
		advice.setText("早餐品种可以再多一些 & 谢谢");
		for (String[] c : refused) {
			contact.setText(c[0]);
			form.findViewById(R.id.sureBtn).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		contact.setText("guest@example.com");
		form.findViewById(R.id.sureBtn).performClick();
		waitFor(form::isFinishing);
		assertEquals("我们已接收到您的反馈意见，谢谢！", ShadowToast.getTextOfLatestToast());
		// The first entry in the server's feedback array is the one just sent, since nothing else
		// was sent.
		JSONObject kept = server.state.data.getJSONArray("feedback").getJSONObject(0);
		assertEquals("早餐品种可以再多一些 & 谢谢", kept.getString("AdviceItem"));
		assertEquals("guest@example.com", kept.getString("Email"));
	}

	@Test
	public void settingsAreSavedAndReadBackByThePicturesAndTheStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserSetActivity set = open(UserSetActivity.class);
		CheckBox all = set.findViewById(R.id.allShowRadio), wifi = set.findViewById(R.id.wifiShowRadio);
		// The default is Wi-Fi only, and Wi-Fi is off here, so pictures start hidden.
		assertFalse(PublicMethod.getImageShowStatus(app));// Wi-Fi only, and no Wi-Fi
		all.performClick();
		// The picture options behave as a group: checking one clears the others.
		assertFalse(wifi.isChecked());
		assertTrue(PublicMethod.getImageShowStatus(app));
		set.findViewById(R.id.noShowRadio).performClick();
		assertFalse(all.isChecked());
		assertFalse(PublicMethod.getImageShowStatus(app));

		set.findViewById(R.id.orderSetLayout).performClick();
		set.findViewById(R.id.autoUpdateLayout).performClick();
		// A new instance must show the saved choices, which proves they were stored and not just
		// kept on screen.
		UserSetActivity again = open(UserSetActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.noShowRadio)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.orderCheck)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.autoUpdateCheck)).isChecked());
		// The default of true makes this assertion fail unless false was actually saved.
		assertFalse(app.getSharedPreferences("User_Set_2", 0).getBoolean("orderCheck", true));

		open(SplashActivity.class);// no update check at the start
		// An absent request cannot be polled for, so a fixed pause gives the splash time to send
		// one before the count is checked.
		Thread.sleep(500);
		assertEquals(0, server.state.count("AppActive"));
	}
}
