/*
 * Shows the screen that confirms a lottery purchase and lets the user either pick numbers again or
 * go to the check screen. onCreate builds the confirmation text from the launching intent's
 * extras. The continue button starts a worker thread that fetches the user's promotion data over a
 * SOAP call. The thread stores the parsed result in promotionInfo and posts a Message whose arg1
 * says what happened. The main-thread handler reads arg1 to open LotterySelectActivity, disable
 * the button, or show an error.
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
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;

import org.json.JSONObject;

//投注购买成功页面
public class LotteryOkActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept as a field so the handler can disable it once the user has no unredeemed bets left.
	 */
	private Button continueBtn;
	private Button returnBtn;
	/**
	 * Holds the Message that the worker thread builds on its failure paths before posting it to
	 * the handler.
	 */
	private Message msg;
	/**
	 * Opened in onCreate so that the worker thread started from onClick can later read
	 * "My_imeiCode" from it.
	 */
	private SharedPreferences my_baseinfo;
	/**
	 * Written by the worker thread before it posts arg1 = 1, and read by handler case 1. It must
	 * be assigned before sendMessage, or the handler would find it null.
	 */
	private UserPromotionInfo promotionInfo; //用户积分信息
	/**
	 * Passed to DataDialog to size the progress indicator and the error dialog.
	 */
	private int screenWidth;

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
		this.setContentView(R.layout.lottery_ok_activity);
		NetPath.activityList.add(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		screenWidth = dm.widthPixels;

		// Must be opened before any click can start getUserLotteryInfo, which reads the IMEI
		// string from it.
		my_baseinfo = getSharedPreferences("fontColor",Activity.MODE_PRIVATE);
		// Views are bound first because setData writes into successText.
		findViewById();
		setData();
	}

	/**
	 * Wires the two buttons and the top-bar icon to this activity's onClick. The title is a
	 * background image, not text.
	 */
	private void findViewById()
	{
		TextView top_title = (TextView) this.findViewById(R.id.top_title);   
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);    
		continueBtn = (Button) this.findViewById(R.id.continueBtn);   
		returnBtn = (Button) this.findViewById(R.id.returnBtn);
		continueBtn.setOnClickListener(this);      
		returnBtn.setOnClickListener(this);
		top_title.setBackgroundResource(R.drawable.txt_lottery_ok);  
		user_info.setOnClickListener(this);
	}
	
	/**
	 * Builds the message by string concatenation. A missing totalCount extra shows 0 and a missing
	 * period shows "null". With period "088" and totalCount 3, the text reads "您在088期共进行3注投注".
	 */
	private void setData()
	{
		TextView successText = (TextView) this.findViewById(R.id.successText);   
		Intent intent = this.getIntent();
		int totalCount = intent.getIntExtra("totalCount", 0);
		String period = intent.getStringExtra("period");
		successText.setText("投注成功！\n您在"+period+"期共进行"+totalCount+"注投注，我们将给您短信确认！如有中奖我们将尽快通知您！");
	}
	
	/**
	 * Runs the request off the main thread and reports back through the handler. arg1 1 means
	 * success, 4 means a server-side error with its text in obj, and 2 means an empty response or
	 * any exception.
	 */
	private void getUserLotteryInfo()
	{
		new Thread()
		{
			public void run()
			{
				String ClientVersion = PublicMethod.getAppVersionCode(LotteryOkActivity.this);
				String ImeiCode = my_baseinfo.getString("My_imeiCode", "");
				SharedPreferences my_userinfo = getSharedPreferences("UserMemberId",Activity.MODE_PRIVATE);
				// Stores the member id in the static User field; it is an empty string if it was
				// never saved.
				User.User_memberId = my_userinfo.getString("memberId","");
				// The query begins with "&" because it is appended directly after
				// NetPath.GetUserInfo.
				String param = "&MemberId="+User.User_memberId+
						"&ClientType="+NetPath.ClientType+ 
					    "&ChannelType="+NetPath.ChannelType+ 
					    "&ClientVersion="+ClientVersion+
					    "&AutoCode="+PublicMethod.getAutoCode(getApplicationContext())+
					    "&ImeiCode="+ImeiCode+
					    "&ChannelId="+NetPath.channelId;
				try
				{ 
			    	URL url = new URL(NetPath.GetHotelUrlTest);
			    	  
			    	String result = SoapUtil.getSoapResult(NetPath.GetUserInfo+param,url); 
			    	// A null or empty response is handled the same as a network failure (arg1 =
			    	// 2).
			    	if(result != null && !result.equals(""))
			    	{
			    		JSONObject obj =	new JSONObject(result);
				    	if(!obj.getBoolean("IsError"))
				    	{
				    		// The value is discarded, but if the key is missing getInt still
				    		// throws, which sends the flow to the catch block.
				    		obj.getInt("TotalCount");
				    		JSONObject promotionObj = (JSONObject)obj.get("UserPromotionInfo");
				    			// Every getInt/getString below throws JSONException on a missing
				    			// key, so partial data ends up reported as arg1 = 2.
				    			promotionInfo = new UserPromotionInfo();
				    			promotionInfo.setConvertBet(promotionObj.getInt("ConvertBet"));
				    			promotionInfo.setConvertCash(promotionObj.getString("ConvertCash"));
				    			promotionInfo.setMemberIntegral(promotionObj.getInt("Integral"));
				    			promotionInfo.setUnreemedBet(promotionObj.getInt("UnreemedBet"));
				    			promotionInfo.setUnreemedCash(promotionObj.getString("UnreemedCash"));
				    			Message msg = new Message();
				    			msg.arg1 = 1;
				    			handler.sendMessage(msg);
				    	}else
				    	{
							msg = new Message(); 
							msg.obj = obj.getString("ErrorMessage");
							msg.arg1=4;
							handler.sendMessage(msg); 	
				    	}
			    	}else
			    	{
				    		msg = new Message();
				    		msg.arg1=2;
							handler.sendMessage(msg);
			    	}
				}catch(Exception ex)
				{
					ex.printStackTrace();
		    		msg = new Message();
		    		msg.arg1=2;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * Created with the no-argument constructor during construction on the UI thread, so it uses
	 * the main Looper and handleMessage may touch views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{ 
			switch (msg.arg1)
			{
			case 1:
				// Every handled case first closes the indicator that onClick opened before
				// starting the thread.
				DataDialog.endIndicator();
  	          	int unreemedBet = promotionInfo.getUnreemedBet();
  	          	// Zero unredeemed bets disables continuing. Any other value opens the number
  	          	// picker and passes promotionInfo as a serializable extra.
  	          	if(unreemedBet == 0)
  	          	{
					continueBtn.setEnabled(false);
					Toast.makeText(getApplicationContext(), "您获赠的彩票用完了，预订酒店并入住可以获赠更多~", Toast.LENGTH_SHORT).show();
  	          	}else
  	          	{
  	          		Intent continueIntent = new Intent(LotteryOkActivity.this, LotterySelectActivity.class);
  	          		continueIntent.putExtra("promotionInfo", promotionInfo);
  	          		startActivity(continueIntent); 
  	          	}
				break;
			case 2:
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("网络不给力，稍后请重试！", LotteryOkActivity.this, screenWidth, "Lottery");
				break;
			case 4:
				DataDialog.endIndicator();
				// obj carries the server's ErrorMessage. An empty message closes the indicator
				// without a toast.
				String errorMessage = msg.obj.toString();
				if(!errorMessage.equals(""))
				{
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			} 
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{ 
		case R.id.user_info:
			finish();
			break;
		case R.id.continueBtn:
			// The indicator is shown before the thread starts. Each of handler cases 1, 2 and 4
			// dismisses it.
			DataDialog.beginIndicator("努力搜寻中，请稍候", this, screenWidth);
			getUserLotteryInfo();
			break;
		case R.id.returnBtn:
			// Opens the check screen without finishing this one.
			Intent returnIntent = new Intent(this, LotteryCheckActivity.class);
			startActivity(returnIntent); 
			break;
		} 
	}
	
	
}
