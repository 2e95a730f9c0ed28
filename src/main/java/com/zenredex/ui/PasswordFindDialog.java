/*
 * Shows a dialog-styled screen, sized to the display width minus a margin, with phone-number and
 * verification-code fields and cancel and confirm buttons. Confirm runs the input checks in order
 * and shows a toast for the first one that fails. editPassword sends a password-change request on
 * a worker thread and reports the outcome to the main-thread handler through an arg1 code. On
 * success the handler updates User's static fields and the stored login values, then closes the
 * screen.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenredex.model.Order;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PasswordFindDialog extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private EditText userPhone, checkCode;
	private Button cancelBtn, sureBtn;
	private String activity = "";
	private Message msg;
	private int screenWidth;
	private Order order;
	private SharedPreferences my_baseinfo;
	private String imeiCode;
	private String Version;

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

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_password_find_dialog);
		NetPath.activityList.add(this);
		my_baseinfo = this.getSharedPreferences("fontColor", Context.MODE_PRIVATE);
		// The device code comes from the "fontColor" preferences and is an empty string if it was
		// never saved; every request carries it.
		imeiCode = my_baseinfo.getString("My_imeiCode", "");
		Version = PublicMethod.getAppVersionCode(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Math.round turns the float dimension into pixels; for example, a 1080 px screen and a 24
		// px size_12 give a 1056 px wide window.
		int size_12 = Math.round(this.getResources().getDimension(
				R.dimen.size_12));
		lp.width = screenWidth - size_12;
		this.getWindow().setAttributes(lp);

		userPhone = (EditText) findViewById(R.id.userPhone);
		checkCode = (EditText) findViewById(R.id.checkCode);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.sureBtn:
			String userPhone_str = userPhone.getText().toString();
			String checkCode_str = checkCode.getText().toString();
			// Each failed check shows its toast and breaks out of the switch, so only the first
			// problem is reported.
			if (userPhone_str.equals("")) {

				Toast.makeText(getApplicationContext(), "请输入您的手机号!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// matches() must cover the whole string, so the value must be exactly 11 digits,
			// starting with 1 and then one of 3, 4, 5, 7, 8 or 9; "13812345678" passes, while
			// "12812345678" and the ten-digit "1381234567" fail.
			if (!userPhone_str.matches("1[345789]\\d{9}")) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (checkCode_str.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的验证码!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}
	}

	/**
	 * Network work runs on a new thread because Android rejects network calls on the main thread.
	 * arg1 codes: 1 is success with "user|newPassword" in obj; 2 means neither IsError nor
	 * IsSuccess was set; 3 is an empty or null reply or any exception; 4 carries the server's
	 * ErrorMessage.
	 */
	private void editPassword(final String userName, final String password,
			final String newPassword) {
		
		
		new Thread() {
			@Override
			public void run() {

				try {
					// The passwords are URL-encoded as UTF-8 so characters such as & or + cannot
					// split or change the parameters; the user name is appended as it is.
					String strSoap = "&UserMobile=" + userName + "&OldPassword="
							+ URLEncoder.encode(password, "UTF-8") + "&NewPassword=" + URLEncoder.encode(newPassword, "UTF-8")
							+ "&Extend=&ClientType=" + NetPath.ClientType
							+ "&ChannelType=" + NetPath.ChannelType
							+ "&ClientVersion=" + Version + "&AutoCode="
							+ PublicMethod.getAutoCode(getApplicationContext())
							+ "&ImeiCode=" + imeiCode + "&ChannelId="
							+ NetPath.channelId;
					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(
							NetPath.UpdatePwd + strSoap, url);
							if (result == null || result.equals("")) {
								msg = new Message();
								msg.arg1 = 3;
								handler.sendMessage(msg);
								
								
							} else {
								JSONObject responseJson = new JSONObject(result);
								// IsError is checked before IsSuccess, and getBoolean throws if a
								// key is missing, which falls into the catch and reports code 3.
								if (responseJson.getBoolean("IsError")) {
									String ErrorMessage = responseJson
											.getString("ErrorMessage");
									msg = new Message();
									msg.arg1 = 4;
									msg.obj = ErrorMessage;
									handler.sendMessage(msg);
									
								} else if (responseJson.getBoolean("IsSuccess")) {
									msg = new Message();
									msg.arg1 = 1;
									// The name and the new password are joined with "|" so the
									// handler can split them apart again.
									msg.obj = userName + "|" + newPassword;
									handler.sendMessage(msg);								
								} else {
									msg = new Message();
									msg.arg1 = 2;
									handler.sendMessage(msg);
									
								}

							}
				} catch (Exception e) {
					e.printStackTrace();
					msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
					
					
				}
			}

		}.start();

	}

	/**
	 * The handler is created during field initialisation on the main thread, so handleMessage runs
	 * there and may touch views and finish the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// The split happens at the first "|": an obj of "13812345678|ab|c" gives the name
				// "13812345678" and the password "ab|c".
				User.User_name = msg.obj.toString().substring(0,
						msg.obj.toString().indexOf("|"));
				User.User_password = msg.obj.toString()
						.substring(msg.obj.toString().indexOf("|") + 1,
								msg.obj.toString().length());
				// 以下添加程序,存储用户账号及密码的MD5到本地手机当中
				SharedPreferences sp = getSharedPreferences("User_Set_3",Context.MODE_PRIVATE);
				// autoLoginCheck defaults to true when it has never been saved, so the name and
				// the getMD5 value of the password are stored unless the user turned the option
				// off; otherwise both stored values are cleared.
				if (sp.getBoolean("autoLoginCheck", true)) {
					my_baseinfo.edit().putString("username",User.User_name).commit();
					my_baseinfo.edit().putString("userpassword",SoapUtil.getMD5(User.User_password)).commit();
				} else {
					my_baseinfo.edit().putString("username", "").commit();
					my_baseinfo.edit().putString("userpassword", "").commit();	
				}

				Toast.makeText(getApplicationContext(), "密码已修改",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "旧密码输入不正确!",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 3 covers both an empty reply and any exception on the worker thread.
			case 3:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "现在网络不佳，一会儿再试试吧",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

}
