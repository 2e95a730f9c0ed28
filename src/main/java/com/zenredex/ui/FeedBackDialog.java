/*
 * Collects a feedback message plus an email address or mobile number, checks them on the UI
 * thread, and submits them from a background thread to the hotel web service through SoapUtil. The
 * worker reports one of three outcomes as Message.arg1 to feedBackHandler, which closes the
 * progress indicator and shows a toast; success also closes the screen. onCreate must read
 * screenWidth from preferences before findViewById() runs, because setWeight sizes the content box
 * and the buttons from it.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.view.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 反馈
 * **/
public class FeedBackDialog extends Activity{
	private Message msg;
	public Button cancelBtn,sureBtn;
	public EditText feedBackContent,feedBackEmail;	
	SharedPreferences my_baseinfo_2;
	private int screenWidth;
	private String Version;
	private String imeiCode;
    /**
     * Pause and resume are forwarded to MobclickAgent.
     */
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
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.feed_back_dialog);		
		NetPath.activityList.add(this);
		// A missing My_ScreenWidth entry leaves screenWidth at 0, which gives a zero-height
		// content box in setWeight.
		my_baseinfo_2=getSharedPreferences("MY_BaseInfo_2", Activity.MODE_PRIVATE);
		screenWidth=my_baseinfo_2.getInt("My_ScreenWidth", 0);
		imeiCode=getSharedPreferences("fontColor",Activity.MODE_PRIVATE).getString("My_imeiCode", "");
		Version=PublicMethod.getAppVersionCode(FeedBackDialog.this);
		findViewById();	
		TextView tv_title=(TextView)findViewById(R.id.top_title);
		tv_title.setBackgroundResource(R.drawable.txt_feedback);
		ImageView user_info=(ImageView)findViewById(R.id.user_info);
		user_info.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackDialog.this.finish();
			}
		});
	}	
	
	private void findViewById()	{
		sureBtn=(Button)findViewById(R.id.sureBtn);
		cancelBtn=(Button)findViewById(R.id.cancelBtn);
		feedBackContent=(EditText)findViewById(R.id.feedback);
		feedBackEmail=(EditText)findViewById(R.id.email);
		setWeight();
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackDialog.this.finish();
			}
		});
		sureBtn.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String contentValue=feedBackContent.getText().toString();
				String emailValue=feedBackEmail.getText().toString().trim();
				String  email="";
				String  phone="";			
				// Input containing @ always goes to the email path; otherwise it is treated as a
				// phone number only when PublicMethod.isHaveEnglist returns false. Empty input
				// lands in one branch as an empty string, skips both format checks and stops at
				// the contact prompt below.
				if(emailValue.indexOf("@")==-1&&(!PublicMethod.isHaveEnglist(emailValue)))
				{
					phone=emailValue;
				}else
				{
					email=emailValue;
				}
				if(!email.equals(""))
				{
					if(!PublicMethod.isEmail(email))
					{
						Toast.makeText(FeedBackDialog.this, "邮箱格式有误", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(!phone.equals(""))
				{
					// Accepts exactly 11 digits: a 13, 14, 17 or 19 prefix with any third digit,
					// or 15 or 18 with any third digit except 4, then 8 more digits; 13812345678
					// passes, 15412345678 fails.
					if(!(phone.matches("^(13[0-9]|14[0-9]|15[012356789]|17[0-9]|18[012356789]|19[0-9])\\d{8}$")))
					{
						Toast.makeText(FeedBackDialog.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
						return;
					}
				}
					// Contact checks run before the content check, so a missing contact is
					// reported first.
					if(email.equals("")&&phone.equals(""))
					{
						Toast.makeText(FeedBackDialog.this, "请填写您的联系方式", Toast.LENGTH_SHORT).show();
						return;						
					}
				// The content is not trimmed, so only a completely empty box is rejected; the
				// indicator shown here is closed by feedBackHandler whichever outcome arrives.
				if(!contentValue.equals("")){
					DataDialog.beginIndicator("正在提交反馈，请稍候",FeedBackDialog.this,screenWidth);
					feedBackMethod(email,contentValue,phone);
				}else{
					Toast.makeText(FeedBackDialog.this, "请填写反馈意见，您的意见是我们进步的动力", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}	
	
	
	private void feedBackMethod(final String email,final String content,final String phone)
	{
		Thread thread=new Thread()
		{
			@Override
			public void run() {
				try 
				{
					// Only the advice text is URL-encoded; phone, email and the other values are
					// appended as they stand.
					String param="&Username=&ContactPhone="+phone+"&Email="+email+"&AdviceItem="+URLEncoder.encode(content,"utf-8")+"&ClientType="+NetPath.ChannelType+"&ClientVersion="+Version+"&AutoCode="+PublicMethod.getAutoCode(FeedBackDialog.this.getApplicationContext())+"&ImeiCode="+imeiCode+"&ChannelId="+NetPath.channelId+"&ChannelType="+NetPath.ChannelType;
					URL url=new URL(NetPath.GetHotelUrl);
					String result=SoapUtil.getSoapResult(NetPath.FeedBack+param,url);
					JSONObject jsonObject;
					// If the reply does not parse as JSON, the request is repeated with the
					// parameters alone, and that reply must parse or the outer catch reports code
					// 3.
					try
					{
						jsonObject=new JSONObject(result);
					}
					catch(Exception e)
					{
						result=SoapUtil.getSoapResult(param, url);
						jsonObject=new JSONObject(result);
					}
					// Code 2 carries the server's ErrorMessage in msg.obj; a missing IsError key
					// throws and ends in code 3.
					boolean isError=jsonObject.getBoolean("IsError");
					if(isError)
					{
						String errorMessage=jsonObject.getString("ErrorMessage");
						msg=new Message();
						msg.arg1=2;
						msg.obj=errorMessage;
						feedBackHandler.sendMessage(msg);						
					}else
					{
						msg=new Message();
						msg.arg1=1;
						feedBackHandler.sendMessage(msg);
					}
				} catch (Exception e) 
				{					
					msg=new Message();
					msg.arg1=3;
					feedBackHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}	
	
	/**
	 * With screenWidth 720 the content box is 360 px tall and each button is 331 px wide and 45 dp
	 * high with a 9 px left margin; both buttons share one params object.
	 */
	private void setWeight()
	{
		LinearLayout.LayoutParams contentLps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth/2);
		feedBackContent.setLayoutParams(contentLps);
		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(screenWidth/2-29, PublicMethod.Dp2Px(this, 45));
		lps.setMargins(9, 0, 0, 0);
		sureBtn.setLayoutParams(lps);
		cancelBtn.setLayoutParams(lps);
	}
	
	Handler feedBackHandler=new android.os.Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			DataDialog.endIndicator();
			switch(msg.arg1)
			{
			case 1:
				finish();
				Toast.makeText(FeedBackDialog.this, "我们已接收到您的反馈意见，谢谢！", Toast.LENGTH_SHORT).show();
				
				break;
			case 2:
				Toast.makeText(FeedBackDialog.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(FeedBackDialog.this, "抱歉，您的反馈未能提交，稍候请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
