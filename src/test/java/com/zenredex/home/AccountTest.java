/*
 * Robolectric tests for the side panel's account area. Each test types into fields, clicks, and
 * then uses waitFor to poll until the asynchronous server round trip shows up in a view, the
 * latest toast or the ServerRule's recorded state. Home.reset(false) runs before every test,
 * emptying the static User fields and making mobile data the active network, so the tests do not
 * depend on their order. The remembered login lives in the "fontColor" preferences, so a second
 * Home.main() shows what a restart would show. The four private helpers only shorten the
 * find-by-id calls the tests share.
 */
package com.zenredex.home;

import static com.zenredex.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredex.ServerRule;
import com.zenredex.model.User;
import com.zenredex.ui.MainActivity;
import com.zenredex.ui.PasswordEditDialog;
import com.zenredex.ui.R;
import com.zenredex.util.SoapUtil;
import com.zenredex.web.SinaWBUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The side panel's account: log in, register, remember me, log out, the lottery entry, the password and the Weibo binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The rule's state records every request by method name; the tests read it through
	 * lastRequest, count and find.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void reset() {
		// Clears the static user and network state an earlier test may have left, with Wi-Fi off.
		Home.reset(false);
	}

	private static void type(MainActivity main, int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	private static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
	}

	private static boolean shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aMemberLogsInIsRememberedAndLogsOut() throws Exception {
		MainActivity main = Home.main();
		type(main, R.id.userNameEditText, "13800138000");
		type(main, R.id.passwordEditText, "654321");
		tap(main, R.id.loginBtn);
		// Login answers asynchronously, so the test polls for the error toast rather than
		// asserting straight after the click.
		waitFor(() -> "用户名或密码错误!".equals(toast()));
		assertFalse(shown(main, R.id.userCenterLayout));

		type(main, R.id.passwordEditText, "123456");
		tap(main, R.id.loginBtn);
		waitFor(() -> shown(main, R.id.userCenterLayout));
		// Only an MD5 hash of the password is stored. The "" default makes the assertion fail if
		// nothing was written at all.
		assertEquals(SoapUtil.getMD5("123456"), main.getSharedPreferences("fontColor", 0).getString("userpassword", ""));
		// The first three and the last three digits of the mobile stay visible, and five asterisks
		// replace the middle.
		assertEquals(" 账户 138*****000", ((TextView) main.findViewById(R.id.login_phone)).getText().toString());
		assertEquals("1001", User.User_memberId);
		// The lottery row appears only after a second request, GetUserInfo; the next line shows
		// that this request carried the member id returned by the login.
		waitFor(() -> shown(main, R.id.lotteryLayout));// the member has bets to use
		assertEquals("1001", server.state.lastRequest("GetUserInfo").get("MemberId"));

		MainActivity again = Home.main();// remember me is on by default
		assertTrue(shown(again, R.id.userCenterLayout));

		tap(again, R.id.login_exit);
		assertTrue(shown(again, R.id.userLayout));
		// A fresh home page no longer restores the user centre, so logging out also cleared what
		// remember me had stored.
		assertFalse(shown(Home.main(), R.id.userCenterLayout));
	}

	@Test
	public void withoutRememberMeTheNextStartIsLoggedOut() throws Exception {
		MainActivity main = Home.main();
		((CheckBox) main.findViewById(R.id.load_autoLoadCheckBox)).setChecked(false);
		type(main, R.id.userNameEditText, "13800138000");
		type(main, R.id.passwordEditText, "123456");
		tap(main, R.id.loginBtn);
		waitFor(() -> shown(main, R.id.userCenterLayout));
		// Emptying the static fields stands for a new process. Because the checkbox was off,
		// nothing was stored, and the new home page shows the login form.
		User.User_name = User.User_password = User.User_memberId = "";// a new process
		assertFalse(shown(Home.main(), R.id.userCenterLayout));
	}

	@Test
	public void aNewMobileRegistersOnceAndIsLoggedIn() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);// a finger: the login field has the focus
		MainActivity main = Home.main();
		View menu = main.findViewById(R.id.scrollView);
		tap(main, R.id.user_info);
		// The panel is open when its scroll offset reaches 0. The button animates it there, so the
		// test polls.
		waitFor(() -> menu.getScrollX() == 0);
		tap(main, R.id.registerBtn);
		assertTrue(shown(main, R.id.registerLayout));
		// Running the looper's queued tasks makes sure no delayed task closes the panel once the
		// form is showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, menu.getScrollX());// the panel stays open on the form
		type(main, R.id.phoneEditText, "17912345678");
		type(main, R.id.passWordEditText, "ab+c&123");
		type(main, R.id.secondPwdEditText, "ab+c&124");
		tap(main, R.id.sureBtn);
		// This toast is asserted straight after the click, without waitFor, so mismatched
		// passwords are refused before any request.
		assertEquals("两次密码输入不一致!", toast());

		type(main, R.id.secondPwdEditText, "ab+c&123");
		tap(main, R.id.sureBtn);
		waitFor(() -> shown(main, R.id.userCenterLayout));
		JSONObject member = server.state.find("users", "UserMobile", "17912345678");
		// The password comes back exactly as typed, + and & included, which shows those characters
		// survive the request encoding.
		assertEquals("ab+c&123", member.getString("UserPassword"));
		assertEquals(String.valueOf(member.getInt("MemberId")), User.User_memberId);
		assertFalse(shown(main, R.id.registerLayout));
		// Registering also logs the member in, and that triggers exactly one GetUserInfo.
		waitFor(() -> server.state.count("GetUserInfo") == 1);
		waitFor(() -> !shown(main, R.id.lotteryLayout));// no bets yet

		tap(main, R.id.res_load_btn);
		tap(main, R.id.sureBtn);// the same mobile again
		waitFor(() -> "该手机号已注册".equals(toast()));
		// Both submissions reached the server: the duplicate mobile is refused by the server, not
		// by a check in the form.
		assertEquals(2, server.state.count("Register"));
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
		MainActivity main = Home.main();
		tap(main, R.id.updatePwdLayout);
		// The row only starts PasswordEditDialog. Robolectric records the intent but does not
		// launch the screen, so the test builds the dialog itself below.
		assertEquals(PasswordEditDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Set before the dialog is built, because the dialog identifies the account by the static
		// User_name.
		User.User_name = "13800138000";
		PasswordEditDialog dialog = Robolectric.buildActivity(PasswordEditDialog.class).setup().get();
		EditText old = dialog.findViewById(R.id.oldPwd), pwd = dialog.findViewById(R.id.newPwd), sure = dialog.findViewById(R.id.surePwd);
		old.setText("12345");
		dialog.findViewById(R.id.sureBtn).performClick();
		// A 5-character old password is refused for its length before anything else is checked.
		assertEquals("密码不能少于6位!", toast());
		old.setText("000000");
		pwd.setText("76+54&321");
		sure.setText("7654320");
		dialog.findViewById(R.id.sureBtn).performClick();
		assertEquals("新密码与确认密码不一致!", toast());
		sure.setText("76+54&321");
		dialog.findViewById(R.id.sureBtn).performClick();
		// Only the server can tell that the old password is wrong, so the test polls; the stored
		// password is left unchanged.
		waitFor(() -> "旧密码输入不正确!".equals(toast()));
		assertEquals("123456", server.state.find("users", "UserMobile", "13800138000").getString("UserPassword"));

		old.setText("123456");
		dialog.findViewById(R.id.sureBtn).performClick();
		// On success the dialog finishes itself. After that the server record, the static field
		// and the stored hash all hold the new password.
		waitFor(dialog::isFinishing);
		assertEquals("密码已修改", toast());
		assertEquals("76+54&321", server.state.find("users", "UserMobile", "13800138000").getString("UserPassword"));
		assertEquals("76+54&321", User.User_password);
		assertEquals(SoapUtil.getMD5("76+54&321"), dialog.getSharedPreferences("fontColor", 0).getString("userpassword", ""));
	}

	@Test
	public void theWeiboAccountBindsAndUnbinds() throws Exception {
		MainActivity main = Home.main();
		tap(main, R.id.sinaWeiboLayout);
		// Binding completes asynchronously. A fresh home page also shows the bound marker, because
		// the token is read from storage.
		waitFor(() -> shown(main, R.id.binded));
		assertEquals("绑定成功", toast());
		assertTrue(SinaWBUtils.readToken(main).isSessionValid());
		assertTrue(shown(Home.main(), R.id.binded));

		// A second tap on the same row unbinds at once, with no waiting, and the stored token is
		// no longer valid.
		tap(main, R.id.sinaWeiboLayout);
		assertFalse(shown(main, R.id.binded));
		assertFalse(SinaWBUtils.readToken(main).isSessionValid());
	}
}
