/*
 * Runs a dialog-styled screen where a user either logs in or registers with a mobile number and
 * password, switching between two layouts inside one window. onClick validates the input, starts a
 * progress indicator and hands off to userLogin or register. Each of those calls the remote
 * service on a new thread and reports back by posting a Message whose arg1 code the handler
 * switches on. The fields msg and userInfo are written on those threads and read on the main
 * thread. A successful registration chains straight into userLogin with the same entered values.
 * On login success the member id and, optionally, the credentials are saved before the screen
 * either returns a result or opens PictureUpload.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.model.Order;
import com.zenredex.model.User;
import com.zenredex.model.UserInfo;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @Description 用户登陆
 */
public class LoginDialog extends Activity implements View.OnClickListener {

	private EditText userNameEditText, passwordEditText;// 账号密码
	private Button cancelBtn, loginBtn, res_load_btn, load_res_btn;// 取消,登陆,注册
	private LinearLayout loginLayout, registerLayout;// 登录,注册

	// 注册资源
	private EditText regPhone, regPasswrod;// 手机号,密码
	private Button reg_cancelBtn, reg_sureBtn;// 取消,确定

	/**
	 * imeiCode is read from the "fontColor" preferences under "My_imeiCode" and is empty if
	 * nothing was stored there; both values are appended to every login and register request.
	 */
	private String imeiCode, Version;// 手机标示,版本号
	/**
	 * Reassigned by the worker threads before each send; handleMessage reads its own parameter of
	 * the same name, not this field.
	 */
	private Message msg;// 消息
	/**
	 * Filled on userLogin's thread before code 4 is sent, and read in the handler's case 4 for the
	 * member id.
	 */
	private UserInfo userInfo;// 用户信息
	/**
	 * Read once in onCreate and reused to size both this window and every DataDialog progress
	 * indicator.
	 */
	private int screenWidth;// 屏幕宽度
	private CheckBox load_autoLoadCheckBox;// 自动登陆
	private Order order;// 订单
	/**
	 * Taken from the "activity" intent extra; only the value "addOrder" changes behaviour, namely
	 * the hint text and what happens after a successful login.
	 */
	private String activity = ""; // 请求页面
	/**
	 * Same preferences file that supplies imeiCode; the handler writes the saved username and
	 * hashed password into it.
	 */
	private SharedPreferences my_baseinfo;// 个人信息

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login_dialog);// 切换Activity显示的xml文件
		NetPath.activityList.add(this); // 添加Activity到List
		my_baseinfo = getSharedPreferences("fontColor", Context.MODE_PRIVATE);

		imeiCode = my_baseinfo.getString("My_imeiCode", "");
		Version = PublicMethod.getAppVersionCode(LoginDialog.this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Narrows the window to the screen width minus the size_12 dimension, e.g. a 1080-pixel
		// screen and a 24-pixel dimension give a 1056-pixel dialog.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int size_12 = Math.round(getResources().getDimension(R.dimen.size_12));
		lp.width = screenWidth - size_12;
		this.getWindow().setAttributes(lp);

		// 切换至注册页面
		res_load_btn = (Button) findViewById(R.id.res_load_btn);
		load_res_btn = (Button) findViewById(R.id.load_res_btn);
		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		registerLayout = (LinearLayout) findViewById(R.id.registerLayout);

		// 登录资源
		userNameEditText = (EditText) findViewById(R.id.userNameEditText);// 用户名
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);// 密码
		cancelBtn = (Button) findViewById(R.id.cancelBtn);// 取消
		loginBtn = (Button) findViewById(R.id.loginBtn);// 登陆
		load_autoLoadCheckBox = (CheckBox) findViewById(R.id.load_autoLoadCheckBox);

		cancelBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);

		// 注册资源
		regPhone = (EditText) findViewById(R.id.reg_phone);// 手机号
		regPasswrod = (EditText) findViewById(R.id.reg_passWord);// 密码
		reg_cancelBtn = (Button) findViewById(R.id.reg_cancelBtn);// 取消
		reg_sureBtn = (Button) findViewById(R.id.reg_sureBtn);// 确定

		reg_cancelBtn.setOnClickListener(this);
		reg_sureBtn.setOnClickListener(this);
		res_load_btn.setOnClickListener(this);
		load_res_btn.setOnClickListener(this);
		// Hint text shown above the form; it is replaced only when the caller is the order flow.
		TextView toastInfo = (TextView) findViewById(R.id.toastInfo); // 提示信息相关

		Intent intent = getIntent();
		// order may be null when the caller sent none; it is only passed on to PictureUpload.
		order = (Order) intent.getSerializableExtra("order");
		activity = intent.getStringExtra("activity");

		// If no "activity" extra was sent, activity is null, equals throws NullPointerException,
		// and the empty catch leaves the default hint in place.
		try {
			if (activity.equals("addOrder")) {
				toastInfo.setText(NetPath.giveLotteryInfo);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:// 登陆取消
			Intent cacelintent = new Intent();
			// The same result code 500 is set after a successful login in the addOrder flow.
			setResult(500, cacelintent);
			finish();
			break;
		case R.id.loginBtn:// 登陆
			String userName = userNameEditText.getText().toString();
			String passWord = passwordEditText.getText().toString();
			// Checks run in order and the first failure shows its toast and returns, so no
			// indicator is started and no request is sent.
			if (userName.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5, 7, 8 or 9;
			// a number whose second digit is 6, or one with 10 digits, is rejected. The login
			// fields are not trimmed, so a trailing space also fails here.
			if (!userName.matches("1[345789]\\d{9}")) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (passWord.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的密码!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Every handler branch for the login codes closes this indicator, so it stays open
			// until the worker thread posts a result.
			DataDialog.beginIndicator("正在登录,请稍候", LoginDialog.this,
					screenWidth);
			// Only the user name goes through SBC2DBC, after validation; the password is sent as
			// typed.
			userName = PublicMethod.SBC2DBC(userName);
			// 登录
			userLogin(userName, passWord);
			break;

		case R.id.res_load_btn:// 切换到注册
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.reg_sureBtn:// 注册
			// Unlike the login branch, both registration fields are trimmed before checking, and
			// case 9 re-reads them trimmed for the follow-up login.
			String moble = regPhone.getText().toString().trim();
			String password = regPasswrod.getText().toString().trim();

			if (moble.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!moble.matches("1[345789]\\d{9}")) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的密码!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			DataDialog.beginIndicator("正在注册,请稍候", LoginDialog.this,
					screenWidth);

			// 注册
			register(password, moble);
			break;
		case R.id.load_res_btn:// 切换到登陆
			loginLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			break;
		case R.id.reg_cancelBtn:// 取消
			// Closes without calling setResult, unlike the login cancel button.
			finish();
			break;

		}
	}

	/**
	 * 登陆
	 */
	private void userLogin(final String userName, final String password) {
		// Sends NetPath.Login plus the query string to NetPath.GetHotelUrl through SoapUtil and
		// maps the JSON reply to a handler code: 6 for an empty reply or any exception, 5 with the
		// server's ErrorMessage when IsError is true, 7 when IsLoginSuccess is false, and 4 after
		// filling userInfo.
		new Thread() {
			public void run() {
				try {
					// Only the password is URL-encoded; the mobile number is digits after
					// validation, and the other values come from NetPath, the version and the
					// stored IMEI.
					String param = "&UserMobile=" + userName + "&UserPassword="
							+ URLEncoder.encode(password, "UTF-8") + "&Extend=" + "&ClientType="
							+ NetPath.ClientType + "&ChannelType="
							+ NetPath.ChannelType + "&ClientVersion=" + Version
							+ "&AutoCode="
							+ PublicMethod.getAutoCode(getApplicationContext())
							+ "&ImeiCode=" + imeiCode + "&ChannelId="
							+ NetPath.channelId;
					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(NetPath.Login
							+ param, url);
					// A null or empty reply is reported with the same code as a network failure.
					if (null == result || result.equals("")) {
						msg = new Message();
						msg.arg1 = 6;
						handler.sendMessage(msg);
					} else {
						JSONObject jsonObject = new JSONObject(result);
						boolean IsError = jsonObject.getBoolean("IsError");

						if (IsError) {
							String errorMessage = jsonObject
									.getString("ErrorMessage");
							msg = new Message();
							msg.arg1 = 5;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						} else {

							boolean IsLoginSuccess = jsonObject
									.getBoolean("IsLoginSuccess");
							if (IsLoginSuccess) {

								JSONObject userJO = jsonObject
										.getJSONObject("UserInfo");

								// Any key missing from UserInfo makes getInt or getString throw,
								// so the reply ends in code 6 rather than 4.
								userInfo = new UserInfo();
								userInfo.setConvertBet(userJO
										.getInt("ConvertBet"));
								userInfo.setConvertCash(userJO
										.getInt("ConvertCash"));
								userInfo.setEmail(userJO.getString("Email"));
								userInfo.setExtend(userJO.getString("Extend"));
								userInfo.setGender(userJO.getString("Gender"));
								userInfo.setIdNumber(userJO
										.getString("IdNumber"));
								userInfo.setIMEICode(userJO
										.getString("IMEICode"));
								userInfo.setIsBet(userJO.getBoolean("IsBet"));
								userInfo.setIsCash(userJO.getBoolean("IsCash"));
								userInfo.setMemberId(userJO.getInt("MemberId"));
								userInfo.setMobileCode(userJO
										.getString("MobileCode"));
								userInfo.setNickname(userJO
										.getString("Nickname"));
								userInfo.setRealName(userJO
										.getString("RealName"));
								userInfo.setRegisterTime(userJO
										.getString("RegisterTime"));
								userInfo.setUnreemedBet(userJO
										.getInt("UnreemedBet"));
								userInfo.setUnreemedCash(userJO
										.getInt("UnreemedCash"));
								userInfo.setUpdateDate(userJO
										.getString("UpdateDate"));
								userInfo.setUsername(userJO
										.getString("Username"));
								userInfo.setUseTime(userJO.getString("UseTime"));
								userInfo.setVersionNumber(userJO
										.getInt("VersionNumber"));

								msg = new Message();
								msg.arg1 = 4;
								// Packs both credentials into one string that the handler splits
								// at the first "|"; because the user name was checked to be
								// digits, a password such as "a|b" comes back intact.
								msg.obj = userName + "|" + password;
								handler.sendMessage(msg);

							} else {
								msg = new Message();
								msg.arg1 = 7;
								handler.sendMessage(msg);
							}
						}

					}

				} catch (Exception e) {
					// Any failure while building, sending or parsing, including a JSON key the
					// reply lacks, lands here and reports code 6.
					e.printStackTrace();
					msg = new Message();
					msg.arg1 = 6;
					handler.sendMessage(msg);
				}

			};

		}.start();

	}

	/**
	 * 注册
	 */
	private void register(final String password, final String moble) {
		// Follows the same request pattern as userLogin but against NetPath.Register, with fixed
		// empty profile fields and Username "sl". It reports 11 for an empty reply or exception, 8
		// with ErrorMessage when IsError is true, and 9 otherwise, without reading any other field
		// of the reply.
		new Thread() {
			public void run() {
				try {
					String param = "&UserMobile=" + moble + "&UserPassword="
							+ URLEncoder.encode(password, "UTF-8") + "&Username=sl&NickName=&RealName=&Email="
							+ "&Gender=&IdNumber=&Extend=&ClientType="
							+ NetPath.ClientType + "&ChannelType="
							+ NetPath.ChannelType + "&ClientVersion=" + Version
							+ "&AutoCode="
							+ PublicMethod.getAutoCode(getApplicationContext())
							+ "&ImeiCode=" + imeiCode + "&ChannelId="
							+ NetPath.channelId;
					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(NetPath.Register
							+ param, url);
					if (null == result || result.equals("")) {
						msg = new Message();
						msg.arg1 = 11;
						handler.sendMessage(msg);
					} else {
						JSONObject jsonObject = new JSONObject(result);
						boolean IsError = jsonObject.getBoolean("IsError");

						if (IsError) {
							String errorMessage = jsonObject
									.getString("ErrorMessage");
							msg = new Message();
							msg.arg1 = 8;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						} else {
							msg = new Message();
							msg.arg1 = 9;
							handler.sendMessage(msg);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					msg = new Message();
					msg.arg1 = 11;
					handler.sendMessage(msg);
				}

			};
		}.start();

	}

	// 处理数据
	Handler handler = new Handler() {

		// The handler is created with the activity on the main thread, so all view and toast work
		// for the worker results happens here.
		@Override
		public void handleMessage(Message msg) {
			// Codes 4 to 7 come from userLogin and 8, 9 and 11 from register; any other code
			// matches no case and does nothing.
			switch (msg.arg1) {
			// 手机号+密码登陆
			case 4:
				// For obj "NAME|p|w" the name becomes "NAME" and the password "p|w", since only
				// the first separator is used.
				User.User_name = msg.obj.toString().substring(0,
						msg.obj.toString().indexOf("|"));
				User.User_password = msg.obj.toString().substring(
						msg.obj.toString().indexOf("|") + 1,
						msg.obj.toString().length());

				User.User_memberId = String.valueOf(userInfo.getMemberId());

				// The member id goes to a separate "UserMemberId" preferences file and is
				// overwritten on every successful login, whatever the auto-login box says.
				SharedPreferences setting = getSharedPreferences(
						"UserMemberId", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = setting.edit();
				editor.putString("memberId", User.User_memberId);
				editor.commit();

				// With auto-login checked, the user name and the MD5 of the password are stored;
				// unchecked, both keys are set to empty strings, so no earlier login remains.
				if (load_autoLoadCheckBox.isChecked()) {
					my_baseinfo.edit().putString("username", User.User_name)
							.commit();
					my_baseinfo.edit()
							.putString("userpassword", SoapUtil.getMD5(User.User_password))
							.commit();
				} else {
					my_baseinfo.edit().putString("username", "").commit();
					my_baseinfo.edit().putString("userpassword", "").commit();
				}
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();

				// From the order flow the screen only sets result 500 and closes. Any other caller
				// is forwarded to PictureUpload with the order and user name, including one with
				// no "activity" extra, where equals throws and the catch runs.
				try {
					if (activity.equals("addOrder")) {
						Intent intent = new Intent();
						setResult(500, intent);
					} else {
						Intent comIntent = new Intent(LoginDialog.this,
								PictureUpload.class);
						comIntent.putExtra("order", order);

						comIntent.putExtra("userName", User.User_name);
						startActivity(comIntent);
					}
				} catch (Exception e) {
					Intent comIntent = new Intent(LoginDialog.this,
							PictureUpload.class);
					comIntent.putExtra("order", order);
					comIntent.putExtra("userName", User.User_name);
					startActivity(comIntent);
				}

				// Runs on every path, so the screen always closes after a successful login.
				finish();
				break;
			// 异常情况
			case 5:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "现在网络不佳，一会儿再试试吧",
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "用户名或密码错误!",
						Toast.LENGTH_SHORT).show();
				break;

			// 注册异常情况
			case 8:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// 注册成功
			case 9:
				// Registration success switches back to the login layout and logs in with the
				// just-registered number and password, so the results then arrive as codes 4 to 7
				// rather than the register codes.
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "注册成功",
						Toast.LENGTH_SHORT).show();
				loginLayout.setVisibility(View.VISIBLE);
				registerLayout.setVisibility(View.GONE);
				DataDialog.beginIndicator("正在登录,请稍候", LoginDialog.this,
						screenWidth); // 登录的进度条
				String userName = regPhone.getText().toString().trim();
				String passWord = regPasswrod.getText().toString().trim();
				userName = PublicMethod.SBC2DBC(userName);

				userLogin(userName, passWord);

				break;
			// 注册请求异常
			case 11:
				// Shows the same network message as code 6, but only register sends this code.
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "现在网络不佳，一会儿再试试吧",
						Toast.LENGTH_SHORT).show();
				break;

			}

		}
	};

}
