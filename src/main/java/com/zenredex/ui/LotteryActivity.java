/*
 * Shows how many promotional lottery bets the logged-in member has available, used and received in
 * total. onCreate reads the stored member id and, if the network is up and an id exists, shows a
 * progress indicator and calls getUserLotteryInfo. That method fetches user info on a worker
 * thread and fills promotionInfo. It then posts a Message whose arg1 is 1 for success, 2 for no
 * reply or any exception, or 4 for a server error, with the error text in obj. The main-thread
 * handler closes the indicator, and on success getData writes the counters. Button clicks open the
 * bet selection screen (passing promotionInfo), open the bet history screen, or close this screen.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.model.User;
import com.zenredex.model.UserPromotionInfo;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;

import org.json.JSONObject;

public class LotteryActivity extends Activity implements View.OnClickListener {

	/**
	 * Preferences file "fontColor": the worker thread reads the stored IMEI code from it, and the
	 * username and password are blanked in it when the login is not valid.
	 */
	private SharedPreferences my_baseinfo;

	private int screenWidth;

	private Button selectBtn, checkLotteryBtn;
	private TextView enableNum, usedNum, totalNum;
	/**
	 * Assigned on the worker thread and read on the main thread only after message code 1. It
	 * stays null until a successful reply, so a selection click before then passes null to
	 * LotterySelectActivity.
	 */
	private UserPromotionInfo promotionInfo;
	/**
	 * Shared by the worker thread for failure messages; the success branch uses a local Message
	 * instead.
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lottery_activity);
		my_baseinfo = this.getSharedPreferences("fontColor",
				Activity.MODE_PRIVATE);
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		my_baseinfo = this.getSharedPreferences("fontColor",
				Activity.MODE_PRIVATE);
		screenWidth = dm.widthPixels;
		this.findViewById();
		// 获取用户登录检测是否有效

		SharedPreferences my_user = this.getSharedPreferences("UserMemberId",
				Activity.MODE_PRIVATE);
		// Defaults to an empty string when no id is stored, which the check below treats as an
		// expired login.
		User.User_memberId = my_user.getString("memberId", "");
		if (NetUtil.checkNet(this.getApplicationContext())) {
			if (User.User_memberId == null || User.User_memberId.equals("")) {
				// Clears the stored credentials, the stored member id and the static User fields
				// together, so other screens also see a logged-out state before the expiry dialog
				// appears.
				my_baseinfo.edit().putString("username", "").commit();
				my_baseinfo.edit().putString("userpassword", "").commit();
				SharedPreferences.Editor preference = my_user.edit();
				preference.putString("memberId", "");
				preference.commit();
				User.User_name = "";
				User.User_password = "";
				User.User_memberId = "";
				DataDialog.NoDataDialog("您的登录已经过期，请重新登录~", this,
						screenWidth, "Lottery");
			} else {
				DataDialog.dialog = null;
				DataDialog.beginIndicator("努力搜寻中，请稍候", this, screenWidth);
				this.getUserLotteryInfo();
			}
		} else {
			DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", this, screenWidth, "Lottery");
		}
	}

	private void findViewById() {
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_lottery_select);
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);
		user_info.setOnClickListener(this);
		selectBtn = (Button) this.findViewById(R.id.selectBtn);
		checkLotteryBtn = (Button) this.findViewById(R.id.checkLotteryBtn);
		enableNum = (TextView) this.findViewById(R.id.enableNum);
		usedNum = (TextView) this.findViewById(R.id.usedNum);
		totalNum = (TextView) this.findViewById(R.id.totalNum);
		selectBtn.setOnClickListener(this);
		checkLotteryBtn.setOnClickListener(this);
	}

	private void getUserLotteryInfo() {
		Thread localThread = new Thread() {
			@Override
			public void run() {
				String ClientVersion = PublicMethod
						.getAppVersionCode(LotteryActivity.this);
				String ImeiCode = my_baseinfo
						.getString("My_imeiCode", "");
				// Appended directly to NetPath.GetUserInfo, so it starts with '&'. The member id
				// comes from the static User field set in onCreate.
				String param = "&MemberId=" + User.User_memberId
						+ "&ClientType=" + NetPath.ClientType + "&ChannelType="
						+ NetPath.ChannelType + "&ClientVersion="
						+ ClientVersion + "&AutoCode="
						+ PublicMethod.getAutoCode(getApplicationContext())
						+ "&ImeiCode=" + ImeiCode + "&ChannelId="
						+ NetPath.channelId;
				try {

					URL url = new URL(NetPath.GetHotelUrlTest);
					// 调用获取soap返回json
					String result = SoapUtil.getSoapResult(
							NetPath.GetUserInfo + param, url);
					// A null or empty reply is reported as network failure code 2.
					if (result == null || result.equals("")) {
						msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					} else {
						JSONObject obj = new JSONObject(result);
						if (obj.getBoolean("IsError") == false) {
							// The value is discarded, but getInt throws if TotalCount is missing,
							// which sends the reply to the catch block as code 2.
							obj.getInt("TotalCount");
							JSONObject promotionObj = (JSONObject) obj
									.get("UserPromotionInfo");
							promotionInfo = new UserPromotionInfo();
							// Any missing or mistyped field in UserPromotionInfo throws here and
							// also ends as code 2, leaving promotionInfo only partly filled.
							promotionInfo
									.setConvertBet(promotionObj.getInt("ConvertBet"));
							promotionInfo.setConvertCash(promotionObj
									.getString("ConvertCash"));
							promotionInfo.setMemberIntegral(promotionObj
									.getInt("Integral"));
							promotionInfo.setUnreemedBet(promotionObj
									.getInt("UnreemedBet"));
							promotionInfo.setUnreemedCash(promotionObj
									.getString("UnreemedCash"));
							Message msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						} else {
							msg = new Message();
							msg.obj = obj.getString("ErrorMessage");
							msg.arg1 = 4;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON, a bad URL or a failed call all arrive here and are shown as
					// the same network-failure dialog.
					msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		};
		localThread.start();
	}

	// 处理网络线程返回的结果
	Handler handler = new Handler() {
		// Runs on the main thread because the Handler is created when the activity is constructed,
		// so the views can be touched here.
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				getData();
				break;
			case 2:
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("网络不给力，稍后请重试！", LotteryActivity.this,
						screenWidth, "Lottery");
				break;
			case 4:
				DataDialog.endIndicator();
				// An empty ErrorMessage only closes the indicator, with no toast.
				String errorMessage = msg.obj.toString();
				if (!errorMessage.equals(""))
					Toast.makeText(getApplicationContext(), errorMessage,
							Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The total is derived rather than read from the reply. For example, UnreemedBet 3 and
	 * ConvertBet 2 give "共赠送 5 注", "可投注 3 注" and "已投注 2 注".
	 */
	private void getData() {
		if (promotionInfo != null) {
			int available = promotionInfo.getUnreemedBet();
			int used = promotionInfo.getConvertBet();
			int total = available + used;
			totalNum.setText("共赠送 " + total + " 注");
			enableNum.setText("可投注 " + available + " 注");
			usedNum.setText("已投注 " + used + " 注");
			// With no bets left, selection is disabled; nothing in this class enables the button
			// again.
			if (available==0) {
				selectBtn.setEnabled(false);
			}
		} else {
			Toast.makeText(getApplicationContext(), "您的登录已经过期，请重新登录~",
					Toast.LENGTH_SHORT).show();
			my_baseinfo.edit().putString("username", "").commit();
			my_baseinfo.edit().putString("userpassword", "").commit();
			User.User_name = "";
			User.User_password = "";
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectBtn:
			Intent selectIntent = new Intent(this,
					LotterySelectActivity.class);
			selectIntent.putExtra("promotionInfo", promotionInfo);
			startActivity(selectIntent);
			break;
		case R.id.checkLotteryBtn:
			Intent checkIntent = new Intent(this,
					LotteryCheckActivity.class);
			startActivity(checkIntent);
			break;
		// The user_info image acts as a back button.
		case R.id.user_info:
			finish();
			break;
		default:
			break;
		}
	}
}
