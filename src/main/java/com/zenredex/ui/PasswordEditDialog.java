/*
 * Runs a change-password dialog. The user types the old, new and confirm passwords, onClick checks
 * them on the device, and editPassword sends them to the hotel web service on a background thread.
 * That thread reports back to the main-thread Handler through a Message whose arg1 picks the
 * outcome. The Handler ends the DataDialog indicator and shows a toast, and on success it updates
 * the static User credentials and the saved login in the fontColor preferences. onCreate sizes the
 * window to almost the full screen width.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class PasswordEditDialog extends Activity implements
		android.view.View.OnClickListener, View.OnTouchListener {

	private SharedPreferences my_baseinfo;
	private int screenWidth;
	private String activity = "";
	private Order order;
	private Button cancelBtn;
	private Button sureBtn;
	private EditText newPwd;
	private EditText oldPwd;
	private EditText surePwd;
	/**
	 * The device code and app version are read once in onCreate and sent with every request from
	 * the worker thread.
	 */
	private String imeiCode;
	private String Version;
	/**
	 * Shared by the worker thread's branches; each outcome builds a new Message before sending it.
	 */
	private Message msg;
	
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
		setContentView(R.layout.main_password_edit_dialog);
		NetPath.activityList.add(this);
		my_baseinfo = getSharedPreferences("fontColor", Activity.MODE_PRIVATE);
		imeiCode = my_baseinfo.getString("My_imeiCode", "");
		Version = PublicMethod.getAppVersionCode(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog width is the screen width minus the size_12 dimension rounded to whole
		// pixels, so 1080 px minus 24 px gives 1056 px.
		int size_12 = Math.round(getResources().getDimension(R.dimen.size_12));
		lp.width = screenWidth - size_12;
		getWindow().setAttributes(lp);

		oldPwd = ((EditText) findViewById(R.id.oldPwd));
		newPwd = ((EditText) findViewById(R.id.newPwd));
		surePwd = ((EditText) findViewById(R.id.surePwd));
		cancelBtn = ((Button) findViewById(R.id.cancelBtn));
		sureBtn = ((Button) findViewById(R.id.sureBtn));

		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);

		oldPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.sureBtn:
			String oldPassWord = oldPwd.getText().toString();
			String newPassWord = newPwd.getText().toString();
			String surePassWord = surePwd.getText().toString();
			// Fields are checked in order old, new, confirm, each first for empty and then for
			// fewer than 6 characters, and checking stops at the first failure. Only when all
			// three pass are new and confirm compared, so a 5-character old password is reported
			// even if new and confirm differ.
			if (oldPassWord.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的旧密码!",
						Toast.LENGTH_SHORT).show();
			} else if (oldPassWord.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不能少于6位!",
						Toast.LENGTH_SHORT).show();
			} else if (newPassWord.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的新密码!",
						Toast.LENGTH_SHORT).show();
			} else if (newPassWord.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不能少于6位!",
						Toast.LENGTH_SHORT).show();
			} else if (surePassWord.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的确认密码!",
						Toast.LENGTH_SHORT).show();
			} else if (surePassWord.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不能少于6位!",
						Toast.LENGTH_SHORT).show();
			} else if (newPassWord.equals(surePassWord)) {
				// The user name comes from the static User.User_name, not from any field in this
				// dialog.
				editPassword(User.User_name, oldPassWord,
						newPassWord);
			} else {
				Toast.makeText(getApplicationContext(), "新密码与确认密码不一致!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:

			break;
		}
	}

	/**
	 * The Handler is created on the activity's thread, so handleMessage runs there and may show
	 * toasts and finish the activity even though the request runs on another thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 codes: 1 is success, 2 is the service saying not successful, 3 is no reply or
			// any exception, and 4 is a service error whose message is in obj.
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// obj has the form user|newPassword, and splitting at the first '|' gives back
				// both parts, so u|secret123 yields u and secret123.
				User.User_name = msg.obj.toString().substring(0,
						msg.obj.toString().indexOf("|"));
				User.User_password = msg.obj.toString().substring(
						msg.obj.toString().indexOf("|") + 1,
						msg.obj.toString().length());
				SharedPreferences loginSet = getSharedPreferences("User_Set_3", Activity.MODE_PRIVATE);
    			// 读取数据
    			boolean IsAutoLogin = loginSet.getBoolean("autoLoginCheck", true);
    			
    			if(IsAutoLogin){
    				my_baseinfo.edit().putString("username", User.User_name).commit();
    				my_baseinfo.edit().putString("userpassword", SoapUtil.getMD5(User.User_password)).commit();
    			}else{
    				my_baseinfo.edit().putString("username", "").commit();
    				my_baseinfo.edit().putString("userpassword", "").commit();
    			}
				
				Toast.makeText(getApplicationContext(), "密码已修改", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case 2:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "旧密码输入不正确!",
						Toast.LENGTH_SHORT).show();
				break;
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

	private void editPassword(String userName, String password,
			String newPassword) {
		new Thread() {

			public void run() {
				try {
					// The parameter string starts with '&' because it is appended directly to
					// NetPath.UpdatePwd. Both passwords are URL-encoded as UTF-8 before joining.
					String param = "&UserMobile=" + userName + "&OldPassword="
							+ URLEncoder.encode(password, "UTF-8") + "&NewPassword=" + URLEncoder.encode(newPassword, "UTF-8")
							+ "&Extend=&ClientType=" + NetPath.ClientType
							+ "&ChannelType=" + NetPath.ChannelType + "&ClientVersion="
							+ Version + "&AutoCode="
							+ PublicMethod.getAutoCode(getApplicationContext())
							+ "&ImeiCode=" + imeiCode + "&ChannelId="
							+ NetPath.channelId;

					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(
							NetPath.UpdatePwd + param, url);
					// A null or empty reply is treated as a network failure (code 3) and is never
					// parsed.
					if (result != null && !result.equals("")) {
						JSONObject jsonObj = new JSONObject(result);
						// IsError is checked first, and when it is true the ErrorMessage text is
						// shown as it is (code 4). Only otherwise does IsSuccess choose between
						// success and a wrong old password.
						if (!jsonObj.getBoolean("IsError")) {
							if (jsonObj.getBoolean("IsSuccess")) {
								msg = new Message();
								msg.arg1 = 1;
								msg.obj = userName + "|" + newPassword;
								handler.sendMessage(msg);
							} else {
								msg = new Message();
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						} else {
							String errorMessage = jsonObj
									.getString("ErrorMessage");
							msg = new Message();
							msg.arg1 = 4;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						}
					} else {
						msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
