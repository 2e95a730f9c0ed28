/*
 * Runs the main screen of a hotel-booking app: a horizontally sliding layout that holds a hotel
 * menu grid and, to its left, a user panel for login, registration and account actions. On
 * creation it starts location tracking, a repeating notice-service alarm, a version and activation
 * check, and a one-shot lottery banner animation. Network calls (login, register, feedback,
 * promotion info, activation, city position refresh, APK download) run on background threads and
 * report back by posting Messages whose arg1 picks a branch in handler, lotteryhandler or
 * feedBackHandler, which then update views on the main thread. Login state is shared through
 * static User fields and the SharedPreferences files "fontColor", "UserMemberId" and "User_Set_3".
 * onCreate must call getData before setViewById and setWidgetSize, because both size views from
 * screenWidth and screenHeight.
 */
package com.zenredex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenredex.adapter.MainMenuGdAdapter;
import com.zenredex.callback.SizeCallBackForMenu;
import com.zenredex.db.PositonDBManager;
import com.zenredex.db.SqliteLottery;
import com.zenredex.model.ActiveInfo;
import com.zenredex.model.User;
import com.zenredex.model.UserInfo;
import com.zenredex.model.UserPromotionInfo;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.notice.NoticeService;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.view.MenuHorizontalScrollView;
import com.zenredex.view.PublicDialog;
import com.zenredex.web.SinaWBUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MainActivity
 * @Description: 主界面
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Custom horizontal scroller that holds a transparent blank view followed by mainPage; the
	 * user panel is shown or hidden by changing its scroll offset.
	 */
	private MenuHorizontalScrollView scrollView;
	/**
	 * Inflated from main_page_test rather than set as the content view, so its children must be
	 * looked up through mainPage.findViewById.
	 */
	private View mainPage;

	private ScrollView mainScrollView;// 主页面
	private RelativeLayout topLayout;// 上面布局
	private RelativeLayout centerLayout;// 中间布局
	private LinearLayout specailLayout;// 底部布局

	private GridView menuGridView;
	private MainMenuGdAdapter menuAdapter;

	private Context thisContext;
	private MainActivity thisActivity;

	private Button hideLayout;
	private CheckBox cityCheck;

	private FrameLayout sinaWeiboLayout;// 新浪微博位容器
	private ImageView bindedImage;// 绑定

	private RelativeLayout lotteryAdLayout;// 抽奖容器
	private ImageView lotteryAdImg;// 抽奖

	private LinearLayout loginLayout;
	private ScrollView userSetMainLayout;
	private LinearLayout registerLayout;// 注册容器

	/**
	 * Labels for the menu grid; index i pairs with menuImg[i] and with case i of the grid's
	 * item-click switch, so all three must stay in the same order.
	 */
	private String[] menuText = new String[] { "附近酒店", "查询酒店", "我的订单",
			"电话预订", "我的收藏", "更多" };
	private int[] menuImg = new int[] { R.drawable.icon_main_nearby,
			R.drawable.icon_main_search, R.drawable.icon_main_order,
			R.drawable.icon_main_phone, R.drawable.icon_main_collection,
			R.drawable.icon_main_more };

	/**
	 * The "fontColor" preferences, which hold the saved username and hashed password plus device
	 * data such as My_Mac, My_imeiCode and My_OpenDate.
	 */
	private SharedPreferences my_baseinfo;

	/**
	 * Read back from preferences in getData; stays 0 until getData has run, so any layout math
	 * that comes earlier would produce zero sizes.
	 */
	private int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高

	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits the app.
	 */
	private long mExitTime; // 上一次退出时间

	/**
	 * Static, so the most recent onCreate replaces the instance for every class that reads it.
	 */
	public static Tencent mTencent;// 腾讯专用
	private ImageView menuBtn;// 菜单按钮

	private CheckBox load_autoLoadCheckBox;// 自动登录checkBox

	/**
	 * Progress bar inside the download dialog; its maximum is the response Content-Length and its
	 * progress is the running byte count.
	 */
	private ProgressBar pd;
	private Dialog mProgressDialog;
	private Dialog pdDialog;

	/**
	 * Fires once, 3 seconds after creation, to open the lottery banner animation.
	 */
	private Timer timer;

	private LocationClient mLocClient;// BD_地图
	private Vibrator mVibrator;//震动

	private LinearLayout userLayout;
	private RelativeLayout userInfoLayout;// 用户设置总布局
	private LinearLayout userCenterLayout;
	private RelativeLayout userOrderSearchLayout;
	private RelativeLayout lotteryLayout;
	private RelativeLayout returnCashLayout;

	private RelativeLayout updatePwdLayout;// 更新密码
	private RelativeLayout noUserOrderSearchLayout;// 我的订单

	// 设置是否运行线程
	private boolean locationThread = true;

	/**
	 * App version code held as a string; case 12 of handler parses it with Integer.parseInt, so it
	 * must stay numeric.
	 */
	private String Version;
	/**
	 * Device line number, or eleven zeros when the SIM reports none.
	 */
	private String phoneNum;
	private String softCode;
	private String OsVersion;
	private String imeiCode;
	private String channelId;

	/**
	 * MD5 of imeiCode, Version and a fixed salt; only GetActiveInfo sends this value, while the
	 * other requests call PublicMethod.getAutoCode.
	 */
	private String AutoCode;

	/**
	 * Request type sent to the activation call: "0" when the device's MAC differs from the stored
	 * one, "1" for the first launch of a new day.
	 */
	private String ReqType = "0";
	/**
	 * Activation and version data, filled by GetActiveInfo or taken over from NetPath.activeInfo
	 * by getUpdateData; cases 10 and 12 of handler, the update dialog and the position refresh all
	 * read it.
	 */
	private ActiveInfo activeInfo;

	/**
	 * Which frame animation the banner last played; the banner click toggles it and timerHander
	 * sets it to true.
	 */
	private boolean isOpenLottery = false;

	/**
	 * Filled by the getUserLotteryInfo thread before it posts arg1 1, so getLotteryData sees the
	 * new values.
	 */
	private UserPromotionInfo promotionInfo;
	/**
	 * Written by the login thread before it posts arg1 4; case 4 of handler reads its member id,
	 * so it must not be cleared in between.
	 */
	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_scroll_view);
		// Registers this activity in the shared list that the double-back exit walks to finish
		// every open screen.
		NetPath.activityList.add(this);
		thisContext = this;
		thisActivity = this;
		NetPath.mainActivity = thisActivity;

		my_baseinfo = getSharedPreferences("fontColor",
				android.content.Context.MODE_PRIVATE);

		mLocClient = ((LocationApp) getApplication()).mLocationClient;

		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		((LocationApp) getApplication()).mVibrator = mVibrator;

		SharedPreferences my_baseinfo_2 = getSharedPreferences("MY_BaseInfo_2",
				android.content.Context.MODE_PRIVATE);

		// Checks for the notice service by its class name; the alarm is scheduled only when the
		// service is not already running.
		boolean serviceStart = PublicMethod.isServiceExisted(this,
				"com.zenredex.notice.NoticeService");
		if (!serviceStart) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			long now = SystemClock.elapsedRealtime();
			Intent iService = new Intent(this, NoticeService.class);
			// Request code 0 and flags 0 give the same PendingIntent on every launch, so a later
			// setRepeating replaces the earlier alarm instead of adding another.
			PendingIntent pi = PendingIntent.getService(this, 0, iService,
					0);
			long interval = AlarmManager.INTERVAL_HALF_HOUR;// 时间间隔
			// ELAPSED_REALTIME_WAKEUP with a first trigger of now starts the service at once and
			// then every half hour, waking the device if needed.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now, interval, pi);

			my_baseinfo_2.edit().putBoolean("Service_Start", true).commit();
		}

		// Starts the location client; getLocationInfoThread then polls until a city has been
		// resolved.
		location();
		getLocationInfoThread();

		// Must come before setViewById and setWidgetSize, which size the grid, panels and strips
		// from screenWidth and screenHeight.
		getData();

		setViewById();

		setWidgetSize();
		weiboBindStatus();

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		mHandler = new Handler();

		// Needs imeiCode, phoneNum and softCode, which getData has just filled.
		getSoftInfo();

		// TimerTask runs on the Timer's own thread, so it only posts what = 1 to timerHander,
		// which touches the banner view on the main thread.
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHander.sendMessage(message);
			}
		};
		timer = new Timer();
		try {
			// A 3000 ms delay with a period of Integer.MAX_VALUE ms (about 24.8 days) means that,
			// in practice, the task runs once per activity lifetime.
			timer.schedule(task, 3000, Integer.MAX_VALUE);
		} catch (Exception E) {
		}

	}

	/**
	 * Fetches the member's promotion counts on a background thread and reports to lotteryhandler:
	 * arg1 1 on success, 4 with the server's ErrorMessage, 2 on an empty reply or any exception.
	 */
	private void getUserLotteryInfo() {
		new Thread() {

			public void run() {
				String ClientVersion = PublicMethod.getAppVersionCode(MainActivity.this);
				String ImeiCode = my_baseinfo.getString("My_imeiCode",
						"");

				// Parameters are appended to the method name as a query-style string; none of
				// these values is URL-encoded.
				String params = "&MemberId="
						+ User.User_memberId + "&ClientType="
						+ NetPath.ClientType + "&ChannelType="
						+ NetPath.ChannelType + "&ClientVersion="
						+ ClientVersion + "&AutoCode="
						+ PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode="
						+ ImeiCode + "&ChannelId=" + NetPath.channelId;
				try {

					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil
							.getSoapResult(
									NetPath.GetUserInfo + params, url);
					if (result != null && !result.equals("")) {
						JSONObject obj = new JSONObject(result);
						boolean IsError = obj.getBoolean("IsError");
						if (!IsError) {
							// The value is discarded, but getInt still throws when TotalCount is
							// missing, which sends the flow to the catch block and arg1 2.
							obj.getInt("TotalCount");
							// A missing or non-object UserPromotionInfo throws here, so a partial
							// promotionInfo is never announced with arg1 1.
							JSONObject promotionJO = (JSONObject) obj.get("UserPromotionInfo");
							promotionInfo = new UserPromotionInfo();
							promotionInfo.setConvertBet(promotionJO.getInt("ConvertBet"));
							promotionInfo.setConvertCash(promotionJO.getString("ConvertCash"));
							promotionInfo.setMemberIntegral(promotionJO.getInt("Integral"));
							promotionInfo.setUnreemedBet(promotionJO.getInt("UnreemedBet"));
							promotionInfo.setUnreemedCash(promotionJO.getString("UnreemedCash"));
							Message msg = new Message();
							msg.arg1 = 1;
							lotteryhandler.sendMessage(msg);

						} else {
							Message msg = new Message();
							msg.obj = obj.getString("ErrorMessage");
							msg.arg1 = 4;
							lotteryhandler.sendMessage(msg);

						}
					} else {
						Message msg = new Message();
						msg.arg1 = 2;
						lotteryhandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.arg1 = 2;
					lotteryhandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Each branch ends the busy indicator that the login flow started; arg1 1 then re-evaluates
	 * the lottery entry.
	 */
	Handler lotteryhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				getLotteryData();
				break;

			case 2:
				DataDialog.endIndicator();
				break;
			case 4:
				DataDialog.endIndicator();
				// obj holds the server's ErrorMessage string; an empty message ends the indicator
				// without showing a toast.
				String error = msg.obj.toString();
				if(!error.equals("")){
					Toast.makeText(getApplicationContext(), error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Hides the lottery entry and its divider line_1 only when both counts are zero; for example
	 * UnreemedBet 0 and ConvertBet 2 keep it visible. A null promotionInfo leaves visibility
	 * unchanged.
	 */
	private void getLotteryData() {
		if (promotionInfo != null) {
			int UnreemedBet = promotionInfo.getUnreemedBet();
			int ConvertBet = promotionInfo.getConvertBet();
			ImageView line_1 = (ImageView) findViewById(R.id.line_1);
			if (UnreemedBet == 0 && ConvertBet == 0) {
				lotteryLayout.setVisibility(View.GONE);
				line_1.setVisibility(View.GONE);
			} else {
				lotteryLayout.setVisibility(View.VISIBLE);
				line_1.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * ***********************************************************************
	 * 
	 * 百度定位相关
	 * 
	 * ***********************************************************************
	 */
	private void location() {
		// Takes the client the application object owns, so stopping it here stops it for the whole
		// app.
		mLocClient = ((LocationApp) getApplication()).mLocationClient;

		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		((LocationApp) getApplication()).mVibrator = mVibrator;

		// 设置定位参数
		setLocationOption();

		// 启动定位
		mLocClient.start();
	}

	/**
	 * 设置定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the location library's latitude/longitude coordinate system, so any
		// coordinates read from it are in that system.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// Requests a new fix every 3000 ms until locationRunnable stops the client.
		option.setScanSpan(3000);
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPoiNumber(10);
		// Cached fixes are not used, so each callback reflects a fresh request.
		option.disableCache(true);
		/** 给定位客户端对象设置定位参数 */
		mLocClient.setLocOption(option);
	}

	/**
	 * 当前所在城市线程与主线程通信
	 */
	private void getLocationInfoThread() {
		// Posts to handler, which runs on the main thread; despite the name, no new thread is
		// started.
		handler.post(locationRunnable);
	}

	/**
	 * Checks once a second until User.User_address is non-empty, then shows User.User_city and
	 * stops the location client; there is no retry limit, so polling continues for as long as no
	 * address arrives.
	 */
	private Runnable locationRunnable = new Runnable() {
		public void run() {
			if (User.User_address != null && !User.User_address.equals("")) {
				cityCheck.setText(User.User_city);
				mLocClient.stop();
				// Clears any repost that may still be queued, so the city label is not rewritten
				// after the client stops.
				handler.removeCallbacks(locationRunnable);
			} else {
				handler.postDelayed(locationRunnable, 1 * 1000);
			}
		}
	};
	/**
	 * Sets the city label when it receives arg1 1.
	 */
	Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				cityCheck.setText(User.User_city);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * View命名ID
	 */
	private void setViewById() {
		// mainPage
		mainPage = LayoutInflater.from(this).inflate(R.layout.main_page_test,
				null);
		// The main page is not attached yet, so its views must come from mainPage; the user panel
		// views further down come from the activity's own content layout.
		mainScrollView = (ScrollView) mainPage.findViewById(R.id.mainScrollView);
		specailLayout = (LinearLayout) mainPage.findViewById(R.id.specailLayout);

		menuGridView = (GridView) mainPage.findViewById(R.id.menuGridView);
		// A transparent selector removes the grid's default press highlight.
		menuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuAdapter = new MainMenuGdAdapter(this, menuText, menuImg,
				screenWidth, screenHeight);
		menuGridView.setAdapter(menuAdapter);

		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow menuText: 0 nearby map, 1 search, 2 orders, 3 phone booking, 4
				// favourites, 5 more.
				switch (position) {
				case 0:
					// Only the map and search entries require a network; the others open even when
					// offline.
					if (NetUtil.checkNet(thisContext)) {
						Intent intentNearby = new Intent(thisContext,
								NearbyHotelMapActivity.class);
						thisContext.startActivity(intentNearby);
					} else {

						DataDialog.NoDataDialog(
								"网络好像有问题，稍后请重试！", thisContext,
								screenWidth, "Main");

					}
					break;
				case 1:
					if (NetUtil.checkNet(thisContext)) {
						Intent intentSearch = new Intent(thisContext,
								SearchHotelActivity.class);
						thisContext.startActivity(intentSearch);
					} else {

						DataDialog.NoDataDialog(
								"网络好像有问题，稍后请重试！", thisContext,
								screenWidth, "Main");
					}
					break;
				case 2:
					Intent intentMyOrder = new Intent(thisContext,
							MyOrderListActivity.class);
					// false opens the order list for guests; userOrderSearchLayout passes true for
					// members.
					intentMyOrder.putExtra("userOrder", false);
					thisContext.startActivity(intentMyOrder);
					break;
				case 3:
					String phone = NetPath.phoneNum;
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed.
					Intent intent = new Intent(
							"android.intent.action.DIAL", Uri.parse("tel:"
									+ phone));
					thisContext.startActivity(intent);
					break;
				case 4:
					Intent itentCollection = new Intent(thisContext,
							MyCollectedHotelActivity.class);
					thisContext.startActivity(itentCollection);
					break;
				case 5:
					Intent moreIntent = new Intent(thisContext,
							MoreActivity.class);
					thisContext.startActivity(moreIntent);
					break;
				default:
					break;
				}
			}
		});

		topLayout = (RelativeLayout) mainPage.findViewById(R.id.topLayout);
		centerLayout = (RelativeLayout) mainPage.findViewById(R.id.centerLayout);

		lotteryAdLayout = (RelativeLayout) mainPage.findViewById(R.id.lotteryAdLayout);
		lotteryAdImg = (ImageView) mainPage.findViewById(R.id.lotteryAdImg);
		// Each tap swaps the background to the opposite animation-list and starts it; the cast
		// needs both lottery_open and lottery_close to be frame animations.
		lotteryAdImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpenLottery) {
					lotteryAdImg
							.setBackgroundResource(R.anim.lottery_close);
					AnimationDrawable frameAnimation = (AnimationDrawable) lotteryAdImg
							.getBackground();
					frameAnimation.start();
					isOpenLottery = false;
				} else {
					lotteryAdImg.setBackgroundResource(R.anim.lottery_open);
					AnimationDrawable frameAnimation = (AnimationDrawable) lotteryAdImg
							.getBackground();
					frameAnimation.start();
					isOpenLottery = true;
				}
			}
		});

		cityCheck = (CheckBox) mainPage.findViewById(R.id.cityCheck);

		hideLayout = (Button) mainPage.findViewById(R.id.hideLayout);

		/**
		 * 添加用户背景图片
		 */
		menuBtn = (ImageView) mainPage.findViewById(R.id.user_info);
		menuBtn.setImageResource(R.drawable.btn_user);
		menuBtn.setOnClickListener(onClickListener);

		scrollView = (MenuHorizontalScrollView) findViewById(R.id.scrollView);
		userSetMainLayout = (ScrollView) findViewById(R.id.userSetMainLayout);// 用户设置主布局
		userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);// 用户设置默认布局

		View blankView = new View(this);
		blankView.setBackgroundColor(Color.TRANSPARENT);

		// The blank view is placed before the main page so that the page can slide aside and
		// expose the user panel underneath.
		View[] children = new View[] { blankView, mainPage };

		// 初始化数据
		scrollView.initViews(children, new SizeCallBackForMenu(menuBtn,
				screenWidth), userInfoLayout);
		// 设置标题栏按钮
		scrollView.setMenuBtn(menuBtn);
		scrollView.getScreenWidth(screenWidth);
		scrollView.setMenuLayout(mainScrollView);
		scrollView.setLeftMenuLayout(userSetMainLayout);
		scrollView.setHideLayout(hideLayout);
		// Posted so the scroll runs after layout; an offset of screenWidth/6*5 (600 on a 720-px
		// screen) matches the panel width and hides it.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(screenWidth / 6 * 5, 0);
			}
		});

		/**
		 * 整个界面滚动布局
		 */
		registerLayout = (LinearLayout) findViewById(R.id.registerLayout);// 注册布局
		userLayout = (LinearLayout) findViewById(R.id.userLayout);// 登录
		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		load_autoLoadCheckBox = (CheckBox) findViewById(R.id.load_autoLoadCheckBox);
		// Auto-login defaults to checked when no choice has been saved yet.
		SharedPreferences prefs = getSharedPreferences("User_Set_3",
				android.content.Context.MODE_PRIVATE);
		boolean IsCheck = prefs.getBoolean("autoLoginCheck", true);
		load_autoLoadCheckBox.setChecked(IsCheck);
		load_autoLoadCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change is saved immediately, so the choice survives even if no
						// login follows.
						SharedPreferences setting = getSharedPreferences(
								"User_Set_3", android.content.Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = setting.edit();
						editor.putBoolean("autoLoginCheck",
								load_autoLoadCheckBox.isChecked());
						editor.commit();
					}
				});

		userCenterLayout = (LinearLayout) findViewById(R.id.userCenterLayout);// 登录后
		userOrderSearchLayout = (RelativeLayout) findViewById(R.id.userOrderSearchLayout);// 今日订单
		lotteryLayout = (RelativeLayout) findViewById(R.id.lotteryLayout);// 抽奖
		returnCashLayout = (RelativeLayout) findViewById(R.id.returnCashLayout);// 返现

		updatePwdLayout = (RelativeLayout) findViewById(R.id.updatePwdLayout);// 修改密码
		noUserOrderSearchLayout = (RelativeLayout) findViewById(R.id.noUserOrderSearchLayout);// 非今日订单

		userOrderSearchLayout.setOnClickListener(this);
		lotteryLayout.setOnClickListener(this);
		returnCashLayout.setOnClickListener(this);

		updatePwdLayout.setOnClickListener(this);
		noUserOrderSearchLayout.setOnClickListener(this);

		String loginName = my_baseinfo.getString("username", "");
		String loginPwd = my_baseinfo.getString("userpassword", "");

		SharedPreferences settimg2 = getSharedPreferences("UserMemberId",
				android.content.Context.MODE_PRIVATE);
		// The user counts as signed in only when username, password and member id are all saved;
		// in that case the account center replaces the login form.
		if (!loginName.equals("") && !loginPwd.equals("")
				&& !settimg2.getString("memberId", "").equals("")) {
			userLayout.setVisibility(View.GONE);
			userCenterLayout.setVisibility(View.VISIBLE);
			load_autoLoadCheckBox.setChecked(true);
			User.User_name = my_baseinfo.getString(
					"username", "");

			User.User_password = my_baseinfo.getString("userpassword",
					"");
			SharedPreferences settimg = getSharedPreferences(
					"UserMemberId", android.content.Context.MODE_PRIVATE);
			User.User_memberId = settimg.getString("memberId", "");
			TextView loginname = (TextView) findViewById(R.id.login_phone);
			String userPhone = User.User_name;
			// Keeps the first three characters and everything from index 8 on, so "13812345678"
			// becomes "138*****678"; a saved name shorter than 8 characters would throw here.
			userPhone = userPhone.substring(0, 3) + "*****"
					+ userPhone.substring(8, userPhone.length());

			loginname.setText(" 账户 " + userPhone);
		}

		Button login_exit = (Button) findViewById(R.id.login_exit);
		login_exit.setOnClickListener(this);

		sinaWeiboLayout = (FrameLayout) findViewById(R.id.sinaWeiboLayout);
		bindedImage = (ImageView) findViewById(R.id.binded);
		sinaWeiboLayout.setOnClickListener(this);

		// Keeps the soft keyboard closed when the screen opens, even though the panel contains
		// edit fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setClickListener();
	}

	private void setClickListener() {
		specailLayout.setOnClickListener(this);
	}

	/**
	 * 根据屏幕尺寸设置组件合适的大小
	 */
	private void setWidgetSize() {
		// GridView
		RelativeLayout.LayoutParams lpGridView = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Sizes are scaled from a 1280-px reference height: on an 800-px screen the top margin is
		// 40*800/1280 = 25 and the row spacing is 30*800/1280 = 18.
		lpGridView.setMargins(0, (40 * screenHeight) / 1280, 0, 0);
		menuGridView.setLayoutParams(lpGridView);
		menuGridView.setVerticalSpacing((30 * screenHeight) / 1280);

		// Posted so the window's visible frame is known; its top is the status bar height used
		// below.
		scrollView.post(new Runnable() {
			@Override
			public void run() {

				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				int statusBarHeight = rect.top;

				// The band is screenHeight/40*3; with height 1280 and a 50-px status bar that is
				// 96, the top area is (1280-96-50)/2 = 567 and the center area is 567+96 = 663.
				LinearLayout.LayoutParams lpCenter = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (screenHeight - screenHeight
								/ 40 * 3 - statusBarHeight)
								/ 2
								+ screenHeight / 40 * 3);
				FrameLayout.LayoutParams lpTop = new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (screenHeight - screenHeight
								/ 40 * 3 - statusBarHeight)
								/ 2);
				topLayout.setLayoutParams(lpTop);
				centerLayout.setLayoutParams(lpCenter);

				// 中间房间布局
				RelativeLayout phoneLayout = (RelativeLayout) mainPage
						.findViewById(R.id.phoneLayout);
				LinearLayout.LayoutParams lpCity = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, screenHeight / 40 * 3);
			}
		});

		// The panel width of 5/6 of the screen must match the scroll offset used in setViewById,
		// or part of the panel would stay visible.
		RelativeLayout userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
		userInfoLayout.setLayoutParams(new FrameLayout.LayoutParams(
				screenWidth / 6 * 5, LayoutParams.FILL_PARENT));

		LinearLayout registerLayout = (LinearLayout) findViewById(R.id.registerLayout);
		registerLayout.setLayoutParams(new FrameLayout.LayoutParams(
				screenWidth / 6 * 5, LayoutParams.FILL_PARENT));
		Button sureBtn = (Button) findViewById(R.id.sureBtn);
		Button register_cancelBtn = (Button) findViewById(R.id.register_cancelBtn);
		sureBtn.setOnClickListener(this);
		register_cancelBtn.setOnClickListener(this);

		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				screenWidth / 6 * 5 / 2 - 29, LayoutParams.WRAP_CONTENT);
		lps.setMargins(9, 0, 0, 0);
		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		Button registerBtn = (Button) findViewById(R.id.registerBtn);

		Button regLoadBtn = (Button) findViewById(R.id.res_load_btn);
		Button loadRegBtn = (Button) findViewById(R.id.load_res_btn);

		regLoadBtn.setOnClickListener(this);
		loadRegBtn.setOnClickListener(this);

		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);

		// The transparent overlay spans the full width with a 50 dp top padding.
		hideLayout.setWidth(screenWidth);
		hideLayout.setPadding(0, PublicMethod.Dp2Px(thisContext, 50f), 0, 0);

		// The bottom strip uses the same screenHeight/40*3 band as the center calculation, for
		// example 96 px on a 1280-px screen.
		RelativeLayout.LayoutParams specailLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, screenHeight / 40 * 3);
		specailLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		specailLayout.setLayoutParams(specailLp);
	}

	private void getData() {
		SharedPreferences my_baseinfo_2 = getSharedPreferences("MY_BaseInfo_2",
				android.content.Context.MODE_PRIVATE);
		// The metrics are written to preferences and then read back; the keys "My_ScreenWidth" and
		// "my_ScreenHeight" differ in case and must match those in getScreenWidthAndHeight
		// exactly.
		getScreenWidthAndHeight(my_baseinfo_2);
		screenHeight = my_baseinfo_2
				.getInt("my_ScreenHeight", 0);
		screenWidth = my_baseinfo_2.getInt("My_ScreenWidth",
				0);

		Version = PublicMethod.getAppVersionCode(this);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId returns null on devices without telephony, which leaves imeiCode empty.
		if (tm.getDeviceId() != null) {
			imeiCode = tm.getDeviceId();
		} else {
			imeiCode = "";
		}

		phoneNum = tm.getLine1Number();
		if (phoneNum == null || (phoneNum.length() == 0)) {
			// Requests always send a non-empty MobileCode, using eleven zeros when the SIM reports
			// no number.
			phoneNum = "00000000000";
		}

		softCode = Build.MODEL;
		Version = PublicMethod.getAppVersionCode(this);
		channelId = NetPath.channelId;
		AutoCode = SoapUtil.getMD5(imeiCode + Version + "YOUR_AUTO_CODE_SALT");
	}

	/**
	 * Loop counter shared with getUpdateData's thread; it is never reset, so once a poll has
	 * ended, later calls to getUpdateData skip the loop.
	 */
	int count = 0;

	/**
	 * A MAC that differs from the stored one, including the empty value on first run, is treated
	 * as a new install: the guide is shown, device data is stored, and activation is requested
	 * with ReqType "0". Otherwise the guide and a ReqType "1" request happen only on the first
	 * open of a day, and the pending activation result is picked up through getUpdateData.
	 */
	private void getSoftInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		SharedPreferences getdata = getSharedPreferences("User_Set_2",
				android.content.Context.MODE_PRIVATE);
		boolean autoUpdate = getdata.getBoolean("autoUpdateCheck", true);
		my_baseinfo = getSharedPreferences("fontColor",
				android.content.Context.MODE_PRIVATE);
		if (!my_baseinfo.getString("My_Mac", "")
				.equals(wifiinfo.getMacAddress())) {
			NetPath.isShowLead = true;
			// Each put is committed separately, so a failure partway through leaves the earlier
			// keys written.
			my_baseinfo.edit().putString("My_Mac", wifiinfo.getMacAddress())
					.commit();

			my_baseinfo.edit().putString("My_imeiCode", imeiCode).commit();
			my_baseinfo.edit().putString("My_mobileCode", phoneNum).commit();
			my_baseinfo.edit().putString("My_OsVerson", OsVersion).commit();
			my_baseinfo.edit().putString("My_DeviceId", softCode).commit();
			my_baseinfo.edit().putString("My_OpenDate", PublicMethod.getTime())
					.commit();
			// 根据网络状态判断
			if (NetUtil.checkNet(getApplicationContext())
					&& autoUpdate) {
				ReqType = "0";
				GetActiveInfo();
			}

		} else {
			NetPath.isShowLead = false;

			// My_OpenDate holds the last PublicMethod.getTime() value; any mismatch, including an
			// empty stored date, counts as a new day.
			if (!my_baseinfo.getString("My_OpenDate", "")
					.equals(PublicMethod.getTime())) {
				NetPath.isShowLead = true;
			}

			if (NetUtil.checkNet(getApplicationContext())) {
				if (!my_baseinfo.getString("My_OpenDate", "")
						.equals(PublicMethod.getTime())
						&& autoUpdate) {
					// The date is saved before the request, so the same day never issues a second
					// ReqType "1" call even if this one fails.
					my_baseinfo.edit()
							.putString("My_OpenDate", PublicMethod.getTime())
							.commit();
					ReqType = "1";
					GetActiveInfo();
				}
			}

			// Written unconditionally, so the next launch today sees a matching date and skips
			// both the guide and the request.
			my_baseinfo.edit().putString("My_OpenDate", PublicMethod.getTime())
					.commit();
			getUpdateData();// the AppActive that SplashActivity sent today
		}
	}

	/**
	 * Sends the activation call on a background thread, using the stored changeId as LandUpdate,
	 * and posts arg1 12 once the full reply has been parsed into activeInfo.
	 */
	private void GetActiveInfo() {

		new Thread() {
			public void run() {
				String LandUpdate = "0";
				String CouponUpdate = "3";
				String ExtendOne = "111";
				String ExtendTwo = "222";

				PositonDBManager dbm = new PositonDBManager(MainActivity.this);
				dbm.openDatabase();
				SQLiteDatabase db = dbm.getDatabase();
				Cursor cursor = null;
				try {
					// Reads the first row only; an empty table makes getString throw, so the catch
					// keeps LandUpdate at "0".
					String sql = "select  changeId from Position ";
					cursor = db.rawQuery(sql, null);
					cursor.moveToFirst();
					LandUpdate = cursor.getString(0);
					cursor.close();
					db.close();
					dbm.closeDatabase();
				} catch (Exception e) {
					if (cursor != null)
						cursor.close();
					dbm.closeDatabase();
				}

				String params = "&MobileCode=" + phoneNum + "&MobileType="
						+ softCode + "&ReqType=" + ReqType + "&LandUpdate="
						+ LandUpdate + "&CouponUpdate=" + CouponUpdate
						+ "&Version=" + Version + "&ExtendOne=" + ExtendOne
						+ "&ExtendTwo=" + ExtendTwo + "&ClientType="
						+ NetPath.ClientType + "&ChannelType="
						+ NetPath.ChannelType + "&ClientVersion=" + Version
						+ "&AutoCode=" + AutoCode + "&ImeiCode=" + imeiCode
						+ "&ChannelId=" + channelId;
				try {
					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(NetPath.AppActive
							+ params, url);
					// Any missing key makes a getter throw into the empty catch below, so no arg1
					// 12 is sent and no update prompt appears.
					if (result != null) {
						JSONObject item = new JSONObject(result);
						activeInfo = new ActiveInfo();
						activeInfo.setApkurl(item.getString("AppLoadUrl"));
						activeInfo
								.setErrormessage(item.getString("ErrorMessage"));
						activeInfo.setExtendOne(item.getString("ExtendOne"));
						activeInfo.setExtendTwo(item.getString("ExtendTwo"));
						activeInfo.setIserror(item.getString("IsError"));
						activeInfo
								.setIsUpdateCoupon(item
										.getString("IsUpdateCoupon"));
						activeInfo.setIsUpdateLand(item
								.getString("IsUpdateLand"));
						activeInfo.setPublicdate(item.getString("PublicDate"));
						activeInfo.setUpdateCity(item.getString("UpdateCity"));
						activeInfo.setUpdateCoupon(item
								.getString("UpdateCoupon"));
						activeInfo.setVersioncode(item
								.getInt("VersionNumber"));
						activeInfo
								.setVersioninfo(item.getString("VersionInfo"));
						activeInfo
								.setVersionname(item.getString("VersionCode"));

						Message msg = new Message();
						msg.arg1 = 12;
						handler.sendMessage(msg);

					}

				} catch (Exception e) {

				}
			}
		}.start();

	}

	/**
	 * 获得屏幕长宽
	 *
	 * @param my_baseinfo_2
	 *            共享信息
	 */
	private void getScreenWidthAndHeight(SharedPreferences my_baseinfo_2) {
		// Stores the display size in pixels; the values include no status bar or title adjustment.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度
		my_baseinfo_2.edit().putInt("My_ScreenWidth", dm.widthPixels).commit();

		// 屏幕高度
		my_baseinfo_2.edit().putInt("my_ScreenHeight", dm.heightPixels)
				.commit();

	}

	/**
	 * Checks NetPath.activeInfo once a second, up to 10 times. When it is found, the value is
	 * taken over and cleared so it is handled once, and count is set to 15 so the loop ends after
	 * the next sleep. For example, a value found on the third check posts arg1 12, and the loop
	 * then exits with count 16.
	 */
	private void getUpdateData() {

		new Thread() {
			public void run() {

				while (count < 10) {
					if (NetPath.activeInfo != null) {
						count = 15;
						activeInfo = NetPath.activeInfo;
						NetPath.activeInfo = null;
						Message msg = new Message();
						msg.arg1 = 12;
						handler.sendMessage(msg);
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					count++;
				}
			}
		}.start();
	}

	/**
	 * Uses runOnUiThread so it can be called from any thread; the Sure button starts downloadApk
	 * with the activation APK URL.
	 */
	public void set_AlertUpdatatip() {
		super.runOnUiThread(new Runnable() {
			public void run() {
				View dialog_view = LayoutInflater.from(thisContext).inflate(
						R.layout.update_dialog, null);

				final Dialog mDialog = new Dialog(MainActivity.this,
						R.style.mystyle);
				Button sure = (Button) dialog_view.findViewById(R.id.sureBtn);
				sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						downLoadApk(activeInfo.getApkurl());
					}
				});

				Button cancelBtn = (Button) dialog_view
						.findViewById(R.id.cancelBtn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();

					}
				});
				TextView updateContent = (TextView) dialog_view
						.findViewById(R.id.update_content);

				// Html.fromHtml followed by toString strips markup, so only plain text of the
				// version notes is shown.
				updateContent
						.setText(Html.fromHtml(activeInfo.getVersioninfo())
								.toString());

				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(dialog_view);
				mDialog.show();

				WindowManager.LayoutParams lp = mDialog.getWindow()
						.getAttributes();
				// 设置宽高

				int size_12 = Math.round(getResources().getDimension(
						R.dimen.size_12));

				// The dialog width is the screen width minus the size_12 dimension, rounded to
				// whole pixels.
				lp.width = (screenWidth - size_12);


				mDialog.getWindow().setAttributes(lp);

			}
		});

	}

	/**
	 * UpdateCity has the form "id|city1|city2": element 0 becomes the new changeId for every row,
	 * and each later element names a city whose rows are deleted and then reloaded from the
	 * server. Work stops early on a null reply (return) or on any exception (break); arg1 1 is
	 * posted to handler only in the break or completed cases.
	 */
	public void set_UpdatePosition() {
		new Thread() {
			public void run() {
				String[] updateCityCode = activeInfo.getUpdateCity().split(
						"\\|");

				PositonDBManager dbm = new PositonDBManager(MainActivity.this);
				dbm.openDatabase();
				SQLiteDatabase db = dbm.getDatabase();
				// Starts at 1 because index 0 holds the changeId, not a city.
				for (int i = 1; i < updateCityCode.length; i++) {
					String sql = "delete   from Position where CityName=?";
					try {
						db.execSQL(sql, new Object[] { updateCityCode[i] });
						sql = "update Position set changeId=?";
						db.execSQL(sql, new Object[] { updateCityCode[0] });
						URL url = new URL(NetPath.GetHotelUrl);
						String params = "&CityCode=" + updateCityCode[i]
								+ "&ClientType=" + NetPath.ClientType
								+ "&ChannelType=" + NetPath.ChannelType
								+ "&ClientVersion=" + Version + "&AutoCode="
								+ PublicMethod.getAutoCode(MainActivity.this) + "&ImeiCode="
								+ imeiCode + "&ChannelId=" + NetPath.channelId;
						String result = SoapUtil.getSoapResult(
								NetPath.GetLocationType + params, url);
						if (result != null) {
							JSONObject obj = new JSONObject(result);
							JSONArray arr = new JSONArray();
							try {
								// A missing LocationList leaves the array empty, so the city's old
								// rows are deleted and none are inserted.
								arr = (JSONArray) obj.get("LocationList");
							} catch (Exception e) {

							}
							for (int j = 0; j < arr.length(); j++) {
								JSONObject itemLocation = (JSONObject) arr
										.get(j);
								String Lat = "";
								String Lon = "";
								String TypeName = "";
								// getString returns "null" for a JSON null, so that text marks an
								// absent parent; the parent category name is used when present,
								// otherwise the location's own category.
								if (itemLocation.getString("ParentCategoryName")
										.equals("null")) {
									TypeName = itemLocation
											.getString("CategoryName");
								} else {
									TypeName = itemLocation
											.getString("ParentCategoryName");
								}
								// Coordinates are stored only when Lat is present; otherwise both
								// Lat and Lng are saved as empty strings.
								if (!itemLocation.getString("Lat")
										.equals("null")) {
									Lat = itemLocation.getString("Lat");
									Lon = itemLocation.getString("Lon");
								}
								String TagName = itemLocation
										.getString("CategoryName");
								db.execSQL(
										"insert into Position(CityName,TypeName,TagName,DataName,Lat,Lng,UpdateTime) values(?,?,?,?,?,?,?)",
										new String[] {
												updateCityCode[i],
												TypeName,
												TagName,
												itemLocation
														.getString("LocationName"),
												Lat, Lon, "2012-12-10 00:00:00" });

							}
						} else {
							// 无返回结果时直接结束线程
							return;
						}
					} catch (Exception e) {
						break;
					}
				}

				db.close();
				dbm.closeDatabase();

				Message msg = new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Builds the progress dialog before any download. Without mounted external storage the dialog
	 * is closed and a message shown instead, since the APK is written there.
	 */
	protected void downLoadApk(String url) {
		View progress_view = LayoutInflater.from(thisContext).inflate(
				R.layout.progress_dialog_view, null);
		pd = (ProgressBar) progress_view.findViewById(R.id.progress);
		pdDialog = new Dialog(thisContext, R.style.mystyle);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setContentView(progress_view);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downFile(url);
		} else {
			down();
			DataDialog.NoDataDialog("缺少SD卡，请插卡后再试！",
					thisContext, screenWidth, "Main");
		}

	}

	/**
	 * Shows the dialog at the screen width minus 13 dp, then streams the APK on a background
	 * thread in 1024-byte chunks, adding each chunk to the progress. Success posts arg1 10, which
	 * closes the dialog and starts installation.
	 */
	public void downFile(final String url) {

		pdDialog.show();
		WindowManager.LayoutParams lp = pdDialog.getWindow()
				.getAttributes();
		// 设置宽高
		lp.width = (screenWidth - PublicMethod.Dp2Px(thisContext,
				13f));

		pdDialog.getWindow().setAttributes(lp);

		new Thread() {
			public void run() {
				try {
					InputStream is = getInputStreamUrl(url);

					// The file name includes the server's version number, and update() rebuilds
					// the same name, so both must use the same activeInfo.
					File file = new File(Environment
							.getExternalStorageDirectory(), "jdbl"
							+ activeInfo.getVersioncode() + ".apk");
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						pd.setProgress(total);
					}
					fos.close();
					bis.close();
					is.close();

					Message msg = new Message();
					msg.arg1 = 10;
					handler.sendMessage(msg);

				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		}.start();

	}

	/**
	 * Opens the connection and sets the progress maximum from Content-Length, which is -1 when the
	 * server does not send it.
	 */
	public InputStream getInputStreamUrl(String urlString)
			throws MalformedURLException, IOException {
		URL url = new URL(urlString);
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlCon.getInputStream();

		pd.setMax(urlCon.getContentLength());
		return inputStream;
	}

	/**
	 * Checks for null because it can run before any dialog has been built.
	 */
	public void down() {
		if (pdDialog != null) {
			pdDialog.cancel();
			pdDialog.dismiss();
		}

	}

	/**
	 * Only an APK whose signatures match this app is handed to the installer; any other file is
	 * deleted.
	 */
	public void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), "jdbl"
				+ activeInfo.getVersioncode() + ".apk");
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive has the same package name as this app and exactly the
	 * same set of signatures as the installed copy. Comparing sets ignores the order of
	 * signatures. Any exception, such as an unreadable file, counts as a mismatch.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * ***********************************************************************
	 * 
	 * 新浪微博相关
	 * 
	 * ***********************************************************************
	 */
	private void weiboBindStatus() {
		// The bound mark is visible exactly when a saved Weibo token is still valid.
		Oauth2AccessToken token = SinaWBUtils.readToken(thisContext);
		if (token.isSessionValid()) {
			bindedImage.setVisibility(View.VISIBLE);
		} else {
			bindedImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 菜单按钮监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens or closes the user panel by letting the scroller animate to the other end.
			scrollView.clickMenuBtn();
		}
	};

	@SuppressLint("HandlerLeak")
	final Handler timerHander = new Handler() {
		// Plays the open animation on the banner and records it as open, so the next tap plays the
		// close animation.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				lotteryAdImg.setBackgroundResource(R.anim.lottery_open);
				AnimationDrawable frameAnimation = (AnimationDrawable) lotteryAdImg
						.getBackground();
				frameAnimation.start();
				isOpenLottery = true;
			}
		}
	};

	/*
	 * ***********************************************************************
	 * 
	 * Handler处理更新数据
	 * 
	 * ***********************************************************************
	 */

	Handler handler = new Handler() {
		// arg1 selects the result: 4 login success, 5 and 8 server error text, 6 and 11 network
		// failure, 7 wrong credentials, 9 registration success, 10 download finished, 12
		// activation data ready.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 4:
				// obj is "name|password", split at the first '|'; "13800000000|ab|c" gives the
				// name "13800000000" and the password "ab|c". Names contain no '|' because they
				// pass the phone-number check.
				User.User_name = msg.obj.toString().substring(0,
						msg.obj.toString().indexOf("|"));
				User.User_password = msg.obj.toString().substring(
						msg.obj.toString().indexOf("|") + 1,
						msg.obj.toString().length());

				// userInfo was set by the login thread before this message was sent.
				User.User_memberId = String.valueOf(userInfo.getMemberId());
				SharedPreferences settimg = getSharedPreferences(
						"UserMemberId", android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settimg.edit();
				editor.putString("memberId", User.User_memberId);
				editor.commit();

				// With auto-login checked, the name and the MD5 of the password are stored, so a
				// later onResume loads the hash, not the typed password, into User.User_password.
				// Unchecked clears both but keeps the member id.
				if (load_autoLoadCheckBox.isChecked()) {
					my_baseinfo.edit()
							.putString("username", User.User_name).commit();
					my_baseinfo.edit()
							.putString("userpassword",
									SoapUtil.getMD5(User.User_password)).commit();
				} else {
					my_baseinfo.edit().putString("username", "")
							.commit();
					my_baseinfo.edit()
							.putString("userpassword", "").commit();
					settimg = getSharedPreferences("UserMemberId",
							android.content.Context.MODE_PRIVATE);
					editor = settimg.edit();
					editor.putString("memberId", User.User_memberId);
					editor.commit();
				}

				DataDialog.endIndicator();
				userLayout.setVisibility(View.GONE);
				userCenterLayout.setVisibility(View.VISIBLE);
				Button loginname = (Button) findViewById(R.id.login_phone);
				String userPhone = User.User_name;
				userPhone = userPhone.substring(0, 3) + "*****"
						+ userPhone.substring(8, userPhone.length());

				loginname.setText(" 账户 " + userPhone);
				getUserLotteryInfo();// the lottery entry of this member
				// Scrolling to 0 keeps the user panel in view, so the newly shown account center
				// is visible.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, 0);
					}
				});

				break;
			case 5:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(),
						"现在网络不佳，一会儿再试试吧", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "用户名或密码错误!",
						Toast.LENGTH_SHORT).show();
				break;
			case 8:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// After registering, the same phone number and password are copied into the login
			// fields and a login starts at once under a new busy indicator.
			case 9:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(), "注册成功",
						Toast.LENGTH_SHORT).show();
				userSetMainLayout.setVisibility(View.VISIBLE);
				registerLayout.setVisibility(View.GONE);

				EditText phoneEditText = (EditText) thisActivity
						.findViewById(R.id.phoneEditText);
				EditText passWordEditText = (EditText) thisActivity
						.findViewById(R.id.passWordEditText);
				String userName = phoneEditText.getText().toString();
				String passWord = passWordEditText.getText().toString();

				EditText userNameEditText = (EditText) thisActivity
						.findViewById(R.id.userNameEditText);
				EditText passwordEditText = (EditText) thisActivity
						.findViewById(R.id.passwordEditText);
				userNameEditText.setText(userName);
				passwordEditText.setText(passWord);
				DataDialog.beginIndicator("正在登录,请稍候", thisContext,
						screenWidth);
				userName = PublicMethod.SBC2DBC(userName); // 转换成半角长度
				userLogin(userName, passWord);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, 0);
					}
				});

				break;
			// Hands the APK to the installer, then refreshes city positions when Wi-Fi is on and
			// the server asked for a land update.
			case 10:
				down();
				update();
				if (PublicMethod
						.isWifiActive(thisContext)
						&& activeInfo.getIsUpdateLand().equals(
								"true")) {
					set_UpdatePosition();
				}
				break;

			case 11:
				DataDialog.endIndicator();
				Toast.makeText(getApplicationContext(),
						"现在网络不佳，一会儿再试试吧", Toast.LENGTH_SHORT).show();
				break;

			// The update prompt appears only when the server's version is non-zero and above the
			// local one; for example, server 15 against local "12" prompts, while 0 or 12 fall
			// through to the position refresh. When the prompt is shown, the refresh is left to
			// case 10 after the download.
			case 12:
				// 更新提示控制
				if (activeInfo.getVersioncode() != 0
						&& activeInfo.getVersioncode() > Integer
						.parseInt(Version)) {

					if (NetUtil.checkNet(getApplicationContext())) {
						set_AlertUpdatatip();
						NetPath.updateTime = PublicMethod.getTime();

					} else {

						DataDialog.NoDataDialog("网络好像有问题，稍后请重试！",
								thisContext, screenWidth, "Main");
					}
				} else {
					if (PublicMethod
							.isWifiActive(thisContext)
							&& activeInfo.getIsUpdateLand().equals(
									"true")) {
						set_UpdatePosition();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * userLogin returns this field at once, before its thread finishes; the real outcome reaches
	 * the caller only through handler.
	 */
	boolean loginResult = true;

	/*
	 * ***********************************************************************
	 * 
	 * 用户登录
	 * 
	 * ***********************************************************************
	 */
	private boolean userLogin(final String userName, final String password) {
		// Sends the login on a background thread; only the password is URL-encoded. IsError posts
		// 5 with the message, IsLoginSuccess posts 4 with "name|password" after filling userInfo,
		// otherwise 7. An empty reply or any exception, including a missing key, posts 6.
		new Thread() {
			@Override
			public void run() {
				try {
					String params = "&UserMobile=" + userName + "&UserPassword="
							+ URLEncoder.encode(password, "UTF-8") + "&Extend=&ClientType="
							+ NetPath.ClientType + "&ChannelType="
							+ NetPath.ChannelType + "&ClientVersion=" + Version
							+ "&AutoCode=" + PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode="
							+ imeiCode + "&ChannelId=" + NetPath.channelId;

					URL url = new URL(
							NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(NetPath.Login
							+ params, url);
					if (result != null && !result.equals("")) {
						JSONObject obj = new JSONObject(result);
						boolean isError = obj.getBoolean("IsError");
						if (isError) {
							String errorMessage = obj.getString("ErrorMessage");
							Message msg = new Message();
							msg.arg1 = 5;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						} else {
							boolean isSuccess = obj.getBoolean("IsLoginSuccess");
							if (isSuccess) {
								JSONObject userJO = obj.getJSONObject("UserInfo");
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

								Message msg = new Message();
								msg.arg1 = 4;
								msg.obj = userName + "|" + password;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.arg1 = 7;
								handler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.arg1 = 6;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.arg1 = 6;
					handler.sendMessage(msg);
				}
			}
		}.start();
		return loginResult;
	}

	/*
	 * ***********************************************************************
	 * 
	 * 用户注册
	 * 
	 * ***********************************************************************
	 */
	private void register(final String password, final String moble) {
		// Registers on a background thread with a fixed Username and empty profile fields. IsError
		// posts 8 with the message and success posts 9; an empty reply or any exception posts 11.
		new Thread() {
			@Override
			public void run() {
				try {
					String params = "&UserMobile=" + moble + "&UserPassword="
							+ URLEncoder.encode(password, "UTF-8") + "&Username=sl&NickName=&RealName=&Email="
							+ "&Gender=&IdNumber=&Extend=&ClientType="
							+ NetPath.ClientType + "&ChannelType="
							+ NetPath.ChannelType + "&ClientVersion=" + Version
							+ "&AutoCode=" + PublicMethod.getAutoCode(getApplicationContext())
							+ "&ImeiCode=" + imeiCode + "&ChannelId="
							+ NetPath.channelId;

					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(
							NetPath.Register + params, url);
					if (result != null && !result.equals("")) {
						JSONObject obj = new JSONObject(result);
						boolean isError = obj.getBoolean("IsError");
						if (isError) {
							String errorMessage = obj.getString("ErrorMessage");
							Message msg = new Message();
							msg.arg1 = 8;
							msg.obj = errorMessage;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg1 = 9;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.arg1 = 11;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 11;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/*
	 * ***********************************************************************
	 * 
	 * 意见反馈
	 * 
	 * ***********************************************************************
	 */
	private void feedBackMethod(final String email, final String content,
			final String phone) {
		// Submits feedback on a background thread with the content URL-encoded; feedBackHandler
		// receives 1 on success, 2 with the server message, and 3 on any exception.
		new Thread() {
			@Override
			public void run() {
				JSONObject obj;
				try {
					String params = "&Username=&ContactPhone=" + phone
							+ "&Email=" + email + "&AdviceItem="
							+ URLEncoder.encode(content, "utf-8")
							+ "&ClientType=" + NetPath.ChannelType
							+ "&ClientVersion=" + Version + "&AutoCode="
							+ PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode="
							+ imeiCode + "&ChannelId=" + NetPath.channelId
							+ "&ChannelType=" + NetPath.ChannelType;

					URL url = new URL(NetPath.GetHotelUrl);
					String result = SoapUtil.getSoapResult(
							NetPath.FeedBack + params, url);

					try {
						obj = new JSONObject(result);
					} catch (Exception e) {
						result = SoapUtil.getSoapResult(params, url);
						obj = new JSONObject(result);
					}

					boolean isError = obj.getBoolean("IsError");
					if (isError) {
						String errorMessage = obj.getString("ErrorMessage");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.obj = errorMessage;
						feedBackHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						feedBackHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.arg1 = 3;
					feedBackHandler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Only a successful submission closes the PublicDialog; error results show a toast and leave
	 * the dialog open so the user can retry.
	 */
	Handler feedBackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				PublicDialog.closeDialog();
				Toast.makeText(thisContext, "我们已接收到您的反馈意见，谢谢！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(thisContext, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(thisContext, "抱歉，您的反馈未能提交，稍候请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Back first closes the registration form if it is open. Otherwise two presses within 2000 ms
	 * exit: a press at 10000 ms then 11500 ms exits, while a second press at 12500 ms only shows
	 * the toast again. The key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (registerLayout.getVisibility() == View.VISIBLE) {
				userSetMainLayout.setVisibility(View.VISIBLE);
				registerLayout.setVisibility(View.GONE);
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					// 结束定位
					if (mLocClient != null) {
						mLocClient.stop();
					}
					// With auto-login unchecked, the session is cleared from both the static
					// fields and preferences before exit.
					if (!load_autoLoadCheckBox.isChecked()) {
						User.User_name = "";
						User.User_password = "";
						User.User_memberId = "";
						my_baseinfo.edit()
								.putString("username", User.User_name).commit();
						my_baseinfo.edit()
								.putString("userpassword",
										User.User_password).commit();
						SharedPreferences settimg = getSharedPreferences(
								"UserMemberId",
								android.content.Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settimg.edit();
						editor.putString("memberId", User.User_memberId);
						editor.commit();

					}

					// 结束所有Activity
					for (int i = 0; i < NetPath.activityList.size(); i++) {
						if (NetPath.activityList.get(i) != null) {
							NetPath.activityList.get(i).finish();
						}
					}

					LocationApp app = new LocationApp();

					app.onTerminate();
				}
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			scrollView.onTouchEvent(ev);
			super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
	}

	@Override
	protected void onDestroy() {
		// Stops the shared location client so it does not keep requesting fixes after this screen
		// is gone.
		mLocClient.stop();
		LocationApp app = (LocationApp) this.getApplication();
		app.onTerminate();

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// Restores the signed-in view from saved credentials; unlike setViewById, this check does
		// not require a saved member id. With a network, a known name and a member id refresh the
		// lottery data, while a name without a member id is treated as an expired session and
		// cleared.
		super.onResume();
		MobclickAgent.onResume(thisContext);
		// 读取保存的用户名密码
		String loginName = my_baseinfo.getString("username", "");
		String loginPwd = my_baseinfo.getString("userpassword", "");
		if (!loginName.equals("") && !loginPwd.equals("")) {
			userLayout.setVisibility(View.GONE);
			userCenterLayout.setVisibility(View.VISIBLE);
			load_autoLoadCheckBox.setChecked(true);
			User.User_name = my_baseinfo.getString(
					"username", "");

			User.User_password = my_baseinfo.getString("userpassword",
					"");
			SharedPreferences settimg = getSharedPreferences(
					"UserMemberId", android.content.Context.MODE_PRIVATE);
			User.User_memberId = settimg.getString("memberId", "");
			TextView loginname = (TextView) findViewById(R.id.login_phone);
			String userPhone = User.User_name;
			userPhone = userPhone.substring(0, 3) + "*****"
					+ userPhone.substring(8, userPhone.length());

			loginname.setText(" 账户 " + userPhone);
		}

		if (NetUtil.checkNet(getApplicationContext())) {
			if (User.User_name != null && !User.User_name.equals("")) {
				if (User.User_memberId != null
						&& !User.User_memberId.equals("")) {
					getUserLotteryInfo();
				} else {
					Toast.makeText(getApplicationContext(), "您的登录已经过期，请重新登录~",
							Toast.LENGTH_SHORT).show();
					User.User_name = "";
					User.User_password = "";
					User.User_memberId = "";
				}
			}

		}


	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(thisContext);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Empties the local Lottery table before opening the lottery screen; a failed delete is
		// ignored and the screen still opens.
		case R.id.lotteryLayout:
			SqliteLottery dbOpenHelpers = new SqliteLottery(
					getApplicationContext());
			SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
			try {
				String sql1 = "delete   from Lottery";
				db.execSQL(sql1);
			} catch (Exception e) {
			}
			db.close();
			dbOpenHelpers.close();
			intent = new Intent(this, LotteryActivity.class);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			EditText userNameEditText = (EditText) thisActivity
					.findViewById(R.id.userNameEditText);
			EditText passwordEditText = (EditText) thisActivity
					.findViewById(R.id.passwordEditText);

			String userName = userNameEditText.getText().toString();
			String passWord = passwordEditText.getText().toString();
			if (userName.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Accepts 11 digits starting with 1 and then one of 3, 4, 5, 7, 8 or 9:
				// "13812345678" passes and "12812345678" fails. The login fields are not trimmed,
				// unlike the registration ones.
				if (userName.matches("1[345789]\\d{9}")) {
					if (passWord.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入您的密码!",
								Toast.LENGTH_SHORT).show();
					} else {
						DataDialog.beginIndicator("正在登录,请稍候", thisContext,
								screenWidth);
						userName = PublicMethod.SBC2DBC(userName); // 转换成半角长度
						userLogin(userName, passWord);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号!",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.res_load_btn:
			userSetMainLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
			break;
		case R.id.sureBtn:
			EditText phoneEditText = (EditText) thisActivity
					.findViewById(R.id.phoneEditText);
			EditText passWordEditText = (EditText) thisActivity
					.findViewById(R.id.passWordEditText);
			EditText secondPwdEditText = (EditText) thisActivity
					.findViewById(R.id.secondPwdEditText);

			// Trimming means a password made only of spaces counts as empty and is rejected.
			String moble = phoneEditText.getText().toString().trim();
			String password = passWordEditText.getText().toString().trim();
			String secondPwd = secondPwdEditText.getText().toString().trim();
			if (moble.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (moble.matches("1[345789]\\d{9}")) {
					if (password.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入您的密码!",
								Toast.LENGTH_SHORT).show();
					} else {
						if (secondPwd.equals("")) {
							Toast.makeText(getApplicationContext(),
									"请输入您的确认密码!", Toast.LENGTH_SHORT).show();
						} else {
							if (secondPwd.equals(password)) {
								DataDialog.beginIndicator("正在注册,请稍候",
										thisContext, screenWidth);
								register(password, moble); // 注册一个账号
							} else {
								Toast.makeText(getApplicationContext(),
										"两次密码输入不一致!", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号!",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.load_res_btn:// 注册界面点击登录按钮
			userSetMainLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			break;
		case R.id.registerBtn:
			userSetMainLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.specailLayout:
			if (NetUtil.checkNet(getApplicationContext())) {
				Intent specailIntent = new Intent(thisContext,
						SpecialPriceHotelListActivity.class);
				specailIntent.putExtra("specailCity", User.User_city);
				thisContext.startActivity(specailIntent);
			} else {
				DataDialog.NoDataDialog(
						"网络好像有问题，稍后请重试！", thisContext,
						screenWidth, "Main");
			}

			break;
		case R.id.register_cancelBtn:
			userSetMainLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			break;
		case R.id.sinaWeiboLayout:
			// The bound mark's visibility decides the action: hidden starts a Weibo login and
			// shows the mark when it succeeds, visible clears the saved token.
			if (bindedImage.getVisibility() == View.GONE) {
				SinaWBUtils.wbLogin(thisActivity, new SinaWBUtils.SinaWBLoginCallback() {
					@Override
					public void loginCallback() {
						Toast.makeText(getApplicationContext(), "绑定成功",
								Toast.LENGTH_SHORT).show();
						bindedImage.setVisibility(View.VISIBLE);
					}
				}, null);
			} else {
				SinaWBUtils.clearToken(getApplicationContext());
				Toast.makeText(getApplicationContext(), "注销成功",
						Toast.LENGTH_SHORT).show();
				bindedImage.setVisibility(View.GONE);
			}
			break;

		case R.id.userOrderSearchLayout:
			Intent userOrder = new Intent(thisContext, MyOrderListActivity.class);
			userOrder.putExtra("userOrder", true);
			thisContext.startActivity(userOrder);
			break;

		case R.id.updatePwdLayout:
			Intent intent1 = new Intent(thisContext, PasswordEditDialog.class);
			// Focus and touch on the scroller are disabled before the password dialog opens.
			scrollView.setFocusableInTouchMode(false);
			scrollView.setFocusable(false);
			scrollView.setEnabled(false);
			thisContext.startActivity(intent1);

			break;

		case R.id.noUserOrderSearchLayout:// 非注册用户
			Intent myOrder = new Intent(thisContext, MyOrderListActivity.class);
			myOrder.putExtra("userOrder", false);
			thisContext.startActivity(myOrder);
			break;
		// Logging out clears the static user fields and all saved credentials, then shows the
		// login form again.
		case R.id.login_exit:
			User.User_name = "";
			User.User_password = "";
			User.User_memberId = "";
			my_baseinfo.edit().putString("username", User.User_name)
					.commit();
			my_baseinfo.edit().putString("userpassword",
					User.User_password).commit();
			SharedPreferences settimg = getSharedPreferences(
					"UserMemberId", android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settimg.edit();
			editor.putString("memberId", User.User_memberId);
			editor.commit();
			userLayout.setVisibility(View.VISIBLE);
			userCenterLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 腾讯
	 */
	private Handler mHandler;

	/**
	 * The pattern "[0-9]*" also matches an empty string, so "" and "123" return true and "12a"
	 * returns false.
	 */
	protected boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

}
