/*
 * Runs a combined login and phone-registration screen inside one activity, switching between two
 * layouts, and is reached on the way to a quick hotel booking. Taps go through onClick, which
 * checks the input and starts userLogin or register. Each of these sends its request on a new
 * thread and reports back by posting a Message whose arg1 code picks a branch in handler on the
 * main thread. A successful login stores the credentials and member id in User's static fields and
 * in preferences, and may then open AddOrderActivity with the booking extras this activity
 * received. A successful registration at once starts a login with the same phone and password.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.model.HotelDetails;
import com.zenredex.model.HotelItem;
import com.zenredex.model.Order;
import com.zenredex.model.RoomType;
import com.zenredex.model.User;
import com.zenredex.model.UserInfo;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 注册登录
 *
 */
public class AddOrderLoginActivity extends Activity implements View.OnClickListener {

	private String activity = "";
	private String CheckInDate;
	private String CheckOutDate;
	private int ModuleSource;
	private String intoActivity = ""; //记录从哪个activity进来的
	private UserInfo userInfo;
	private HotelDetails hotelDetails;
	private HotelItem hotelItem;
	private RoomType roomType;
	private Order order;

	private EditText userNameEditText ; 
	private EditText passwordEditText ;
	private EditText regPhone;
	private EditText regPasswrod;

	private Button cancelBtn;
	private Button loginBtn;
	private Button addOrderBtn; 
	private Button reg_sureBtn;
	private TextView res_load_btn; //登录页面注册
	private TextView res_login_btn; //注册页面登录
	private CheckBox load_autoLoadCheckBox;

	private LinearLayout loginLayout;
	private LinearLayout registerLayout;
	private Message msg;
	/**
	 * Preferences file "fontColor": it supplies the stored imei code and, after login, keeps or
	 * clears the remembered username and password.
	 */
	private SharedPreferences my_baseinfo;
	/**
	 * Read once in onCreate with a default of ""; both requests send it as ImeiCode.
	 */
	private String imeiCode;
	private String Version;
	/**
	 * Screen width in pixels; it is only passed to DataDialog.beginIndicator.
	 */
	private int screenWidth;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_order_login_layout);
		// Registers this activity in the shared NetPath.activityList.
		NetPath.activityList.add(this);
		
		// 获得保存信息的文件
		my_baseinfo = getSharedPreferences("fontColor",
				Context.MODE_PRIVATE);
		imeiCode = my_baseinfo.getString("My_imeiCode", "");
		Version = PublicMethod.getAppVersionCode(AddOrderLoginActivity.this);
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;

		res_load_btn = (TextView)findViewById(R.id.res_load_btn);
		res_login_btn = (TextView)findViewById(R.id.res_login_btn);

		addOrderBtn = (Button)findViewById(R.id.addOrderBtn); //登录页面的快速预定
		loginLayout = (LinearLayout)findViewById(R.id.loginLayout); //登录页面
		registerLayout = (LinearLayout)findViewById(R.id.registerLayout); //注册页面

		userNameEditText = (EditText)findViewById(R.id.userNameEditText);
		passwordEditText = (EditText)findViewById(R.id.passwordEditText);

		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		loginBtn = (Button)findViewById(R.id.loginBtn);
		load_autoLoadCheckBox = (CheckBox)findViewById(R.id.load_autoLoadCheckBox);
		cancelBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		addOrderBtn.setOnClickListener(this);

		regPhone = (EditText)findViewById(R.id.reg_phone);
		regPasswrod = (EditText)findViewById(R.id.reg_passWord);
		reg_sureBtn = (Button)findViewById(R.id.reg_sureBtn);
		reg_sureBtn.setOnClickListener(this);
		res_load_btn.setOnClickListener(this);
		res_login_btn.setOnClickListener(this);


		// Booking extras from the caller are kept as they arrive and are only forwarded by
		// orderHotel; ModuleSource falls back to 0 and the other extras to null when absent.
		Intent intent = this.getIntent();
		CheckInDate = intent.getStringExtra("CheckInDate");
		CheckOutDate = intent.getStringExtra("CheckOutDate");
		hotelDetails = (HotelDetails)intent.getSerializableExtra("hotelDetails");
		hotelItem = (HotelItem)intent.getSerializableExtra("hotelItem");
		roomType = (RoomType)intent.getSerializableExtra("roomType");
		ModuleSource = intent.getIntExtra("ModuleSource",0);
		intoActivity = intent.getStringExtra("intoActivity"); 

		TextView top_title = (TextView)findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_fast_order);
		ImageView user_info = (ImageView)findViewById(R.id.user_info);
		// The image in the top bar closes the screen without setting a result.
		user_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void orderHotel() //从详情页面进来的，在确定登录之后，跳转至快速预定
	{
		// Rebuilds the booking request from the extras saved in onCreate, so AddOrderActivity gets
		// the same dates, hotel, room type and ModuleSource that this screen got.
		Intent addOrderIntent = new Intent(AddOrderLoginActivity.this,AddOrderActivity.class);
		addOrderIntent.putExtra("CheckInDate", CheckInDate);
		addOrderIntent.putExtra("CheckOutDate", CheckOutDate);
		addOrderIntent.putExtra("hotelDetails", hotelDetails);
		addOrderIntent.putExtra("hotelItem", hotelItem);
		addOrderIntent.putExtra("roomType", roomType);
		addOrderIntent.putExtra("ModuleSource", ModuleSource);
		startActivity(addOrderIntent); //进入快速预定界面
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addOrderBtn:
			orderHotel();
			// Finishing after starting the booking screen keeps this screen out of the back stack.
			finish();
			break;
		case R.id.cancelBtn: 
			Intent cacelintent = new Intent();
			// Reports result code 500 with an empty intent to the caller before closing.
			setResult(500, cacelintent);
			finish();
			break;
		case R.id.loginBtn:
			String userName = userNameEditText.getText().toString(); 
			String passWord = passwordEditText.getText().toString(); 
			// Checks run in order (empty phone, phone format, empty password), and only the first
			// failure is shown; the login text is not trimmed, so a leading space fails the format
			// check.
			if(userName.equals(""))
			{
				Toast.makeText(getApplicationContext(), "请输入您的手机号!", Toast.LENGTH_SHORT).show();
			}else if(!userName.matches("1[345789]\\d{9}")){
				Toast.makeText(getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
			}
			else{
				if(passWord.equals(""))
				{
					Toast.makeText(getApplicationContext(), "请输入您的密码!", Toast.LENGTH_SHORT).show();
				}else{
					// The indicator stays up until handler gets a result code and calls
					// endIndicator.
					DataDialog.beginIndicator("正在登录,请稍候", this,screenWidth);
					// The format check runs on the raw text; the value is passed through
					// PublicMethod.SBC2DBC only just before sending.
					userName = PublicMethod.SBC2DBC(userName);
					userLogin(userName,passWord);
				}
			}
			break;
		case R.id.res_load_btn: //登录页面注册按钮
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.reg_sureBtn:  // 手机号注册
			// Unlike login, both registration fields are trimmed before the same empty and format
			// checks.
			String moble = regPhone.getText().toString().trim();

			String password = regPasswrod.getText().toString().trim();
			if(!moble.equals("")){
				if(moble.matches("1[345789]\\d{9}")){
					if(!password.equals("")){
						DataDialog.beginIndicator("正在注册,请稍候", this,screenWidth);
						register(password,moble);
					}else{
						Toast.makeText(getApplicationContext(), "请输入您的密码!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "请输入您的手机号!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.res_login_btn: //注册页面中的登录
			loginLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			break;
		case R.id.reg_cancelBtn://注册界面取消
			finish();	
			break;
		default:
			break; 
		}
	}

	/**
	 * The network call runs off the main thread, and every outcome is posted to handler: 4
	 * success, 5 server error text, 7 login refused, 6 empty reply or any exception.
	 */
	private void userLogin(final String userName,final String password)
	{
		new Thread(){
			public void run() {
				try{
						// Only the password is URL-encoded; the remaining values are joined into
						// the query string as they are and appended to NetPath.Login.
						String param = "&UserMobile="+userName+"&UserPassword="+URLEncoder.encode(password, "UTF-8")+"&Extend="+
								"&ClientType="+NetPath.ClientType+"&ChannelType="+NetPath.ChannelType+"&ClientVersion="+Version+"&AutoCode="+PublicMethod.getAutoCode(AddOrderLoginActivity.this.getApplicationContext())+"&ImeiCode="+imeiCode+"&ChannelId="+NetPath.channelId;
						URL url = new URL(NetPath.GetHotelUrl);
						String result = SoapUtil.getSoapResult(NetPath.Login+param,url);

						// A null or empty reply counts as a network failure, the same code 6 used
						// for exceptions.
						if(result!=null&&!result.equals("")){
							JSONObject item = new JSONObject(result);
							if(item.getBoolean("IsError"))
							{
								String errorMessage = item.getString("ErrorMessage");
								msg = new Message();
								msg.arg1 = 5;
								msg.obj = errorMessage;
								handler.sendMessage(msg);
							}
							else{
								// 判断是否登陆成功
								if(item.getBoolean("IsLoginSuccess"))
								{
									// Every key is read with a get method, so a missing or
									// mistyped field throws and the attempt ends as code 6 instead
									// of a partial UserInfo.
									JSONObject userJO = item.getJSONObject("UserInfo");
									userInfo = new UserInfo();
									userInfo.setConvertBet(userJO.getInt("ConvertBet"));
									userInfo.setConvertCash(userJO.getInt("ConvertCash"));
									userInfo.setEmail(userJO.getString("Email"));
									userInfo.setExtend(userJO.getString("Extend"));
									userInfo.setGender(userJO.getString("Gender"));
									userInfo.setIdNumber(userJO.getString("IdNumber"));
									userInfo.setIMEICode(userJO.getString("IMEICode"));
									userInfo.setIsBet(userJO.getBoolean("IsBet"));
									userInfo.setIsCash(userJO.getBoolean("IsCash"));
									userInfo.setMemberId(userJO.getInt("MemberId"));
									userInfo.setMobileCode(userJO.getString("MobileCode"));
									userInfo.setNickname(userJO.getString("Nickname"));
									userInfo.setRealName(userJO.getString("RealName"));
									userInfo.setRegisterTime(userJO.getString("RegisterTime"));
									userInfo.setUnreemedBet(userJO.getInt("UnreemedBet"));
									userInfo.setUnreemedCash(userJO.getInt("UnreemedCash"));
									userInfo.setUpdateDate(userJO.getString("UpdateDate"));
									userInfo.setUsername(userJO.getString("Username"));
									userInfo.setUseTime(userJO.getString("UseTime"));
									userInfo.setVersionNumber(userJO.getInt("VersionNumber"));

									// userInfo is filled in before this message is sent, which is
									// what lets case 4 of handler read its member id.
									msg = new Message();
									msg.arg1 = 4;
									// Phone and password travel as one string split at the first
									// "|"; for "13912345678|ab|c" handler gets phone 13912345678
									// and password "ab|c".
									msg.obj = userName+"|"+password;
									handler.sendMessage(msg);
								}else{
									msg = new Message();
									msg.arg1 = 7;
									handler.sendMessage(msg);
								}
							}
						}else{
							msg = new Message();
							msg.arg1 = 6;
							handler.sendMessage(msg);
						}
				}catch(Exception e){
					e.printStackTrace();
					msg = new Message();
					msg.arg1 = 6;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Same pattern as userLogin with its own codes: 8 server error text, 9 success, 11 empty reply
	 * or exception; the registered Username is always the fixed value "sl".
	 */
	private void register(final String password,final String moble){
		new Thread(){
			public void run() {
				try{
						String param = "&UserMobile="+moble+"&UserPassword="+URLEncoder.encode(password, "UTF-8")+
								"&Username=sl&NickName=&RealName=&Email=&Gender=&IdNumber=&Extend=&ClientType="+NetPath.ClientType+"&ChannelType="+NetPath.ChannelType+"&ClientVersion="+Version+"&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())+"&ImeiCode="+imeiCode+"&ChannelId="+NetPath.channelId;
					    URL url = new URL(NetPath.GetHotelUrl);
						String result = SoapUtil.getSoapResult(NetPath.Register+param,url);
						if(result!=null&&!result.equals("")){
							JSONObject item = new JSONObject(result);
							if(item.getBoolean("IsError"))
							{
								String errorMessage = item.getString("ErrorMessage");
								msg = new Message();
								msg.arg1 = 8;
								msg.obj = errorMessage;
								handler.sendMessage(msg);
							}else{
								msg = new Message();
								msg.arg1 = 9;
								handler.sendMessage(msg);
							}
						}else{
							msg = new Message();
							msg.arg1 = 11;
							handler.sendMessage(msg);
						}	
				}catch(Exception e){
					e.printStackTrace();
					msg = new Message();
					msg.arg1 = 11;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs on the main thread that created it, so all dialog, toast and layout changes from the
	 * worker threads happen here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 4:
				//登陆成功
				User.User_name = msg.obj.toString().substring(0,msg.obj.toString().indexOf("|"));
				User.User_password = msg.obj.toString().substring(msg.obj.toString().indexOf("|")+1,msg.obj.toString().length());
				// Reads the userInfo set by the login thread just before it posted code 4.
				User.User_memberId = String.valueOf(userInfo.getMemberId());

				// The member id is saved to the "UserMemberId" preferences every time, whether or
				// not auto-login is ticked.
				SharedPreferences sharedPreferences = getSharedPreferences("UserMemberId", Context.MODE_PRIVATE);  
				SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器  
				editor.putString("memberId",User.User_memberId);  
				editor.commit();

				// With the box ticked, the phone and the SoapUtil.getMD5 value of the password are
				// kept; otherwise both are overwritten with "".
				if(load_autoLoadCheckBox.isChecked()){
					my_baseinfo.edit().putString("username",User.User_name).commit();
					my_baseinfo.edit().putString("userpassword",SoapUtil.getMD5(User.User_password)).commit();
				}else{
					my_baseinfo.edit().putString("username","").commit();
					my_baseinfo.edit().putString("userpassword","").commit();
				}
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show(); 
				// Only a caller that passed "HotelDetailsMainActivity" as intoActivity goes on to
				// the booking screen; any other caller just gets the screen closed.
				if(intoActivity.equals("HotelDetailsMainActivity")) //从酒店详情进来的
				{
					orderHotel();
				}

				finish();
				break;
			case 5: //登录返回的错误信息
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "现在网络不佳，一会儿再试试吧", Toast.LENGTH_SHORT).show(); 
				break;
			case 7:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "用户名或密码错误!", Toast.LENGTH_SHORT).show(); 
				break;
			case 8://注册返回的错误信息
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 9:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show(); 

				// After registering, the screen goes back to the login layout and logs in at once
				// with the same phone and password, so a new user lands in the same success path
				// as a manual login.
				loginLayout.setVisibility(View.VISIBLE);
				registerLayout.setVisibility(View.GONE);

				DataDialog.beginIndicator("正在登录,请稍候", AddOrderLoginActivity.this,screenWidth);
				// The phone is read again from the registration field and goes through SBC2DBC as
				// in a manual login, while the password is trimmed as it was for registration.
				String userName = regPhone.getText().toString().trim();
				userName = PublicMethod.SBC2DBC(userName);
				String passWord = regPasswrod.getText().toString().trim();
				userLogin(userName, passWord);
				break;
			case 11: //注册请求失败
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(),"现在网络不佳，一会儿再试试吧", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
