/*
 * Shows the details of one promotional activity passed in through the launching Intent, loads its
 * banner image on a background thread, and lets the user post the activity's text to Sina Weibo.
 * onCreate binds the views, then getIntentData fills in the date range, rules and winner list and
 * starts getImage. The worker thread stores the drawable in a shared field and posts a message.
 * The handler then swaps the loading layout for the image or for a retry layout. Tapping send
 * checks the end date, then either sends with a valid stored token or starts a Weibo login, and
 * send results come back as codes handled on the UI thread.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.model.ActivityInfo;
import com.zenredex.net.NetPath;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SyncImageLoader;
import com.zenredex.web.SinaWBUtils;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles clicks for the title's user_info image, which closes the screen, and for the send
 * button.
 */
public class ActivityDetailsActivity extends Activity implements
		OnClickListener {
	private SharedPreferences my_baseinfo_2;
	private Button activityImage; //顶部图片
	private ImageView loading; //顶部图片加载图标
	private TextView loadingContent;
	private Drawable imageDrawable; //图片
	private AnimationDrawable detailAd;
	private Button loadingOutTime;
	private LinearLayout loadingHotCityLayout; //loading布局
	private LinearLayout loadingOutTimeLayout; //加载超时布局
	private TextView activityValidity; //活动时效
	private TextView activityRule; //活动规则
	private TextView awardInventoryList; //中奖用户信息
	private EditText weiboContent; //微博正文
	private Button sendWeiboBtn; //发送微博按钮
	private ActivityInfo activityInfo; //活动信息集合
	private int screenWidth; //屏幕宽度
	/**
	 * Cleared in onDestroy so that an image thread that has not yet reached its check skips the
	 * download.
	 */
	private boolean runGetImage = true;

	/**
	 * 图片加载动画
	 */
	ViewTreeObserver.OnPreDrawListener detailopdl = new ViewTreeObserver.OnPreDrawListener() {

		// Stays registered, so the animation is started again before every draw pass; returning
		// true lets each draw go ahead.
		@Override
		public boolean onPreDraw() {
			detailAd.start();
			return true;
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only arg1 == 1 is acted on; any other message is ignored.
			switch (msg.arg1) {
			case 1: // 加载图片
				// A null drawable means the loader returned nothing, so the retry layout is shown
				// instead of the image.
				if (imageDrawable != null) {
					activityImage.setBackgroundDrawable(imageDrawable);
					activityImage.setVisibility(View.VISIBLE);
					loadingHotCityLayout.setVisibility(View.GONE);
					loadingOutTimeLayout.setVisibility(View.GONE);
				} else {
					loadingHotCityLayout.setVisibility(View.GONE);
					loadingOutTimeLayout.setVisibility(View.VISIBLE);
					// The retry button puts the loading layout back and starts a fresh image
					// thread; this listener is set again each time a load fails.
					loadingOutTime.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							loadingOutTimeLayout.setVisibility(View.GONE);
							loadingContent.setText("正在加载活动图片");
							loadingHotCityLayout.setVisibility(View.VISIBLE);
							getImage();
						}
					});
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that image threads started later do not load anything.
		runGetImage = false;
		super.onDestroy();
	}
	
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
		setContentView(R.layout.activity_details);
		// Adds this screen to the list kept in NetPath.activityList.
		NetPath.activityList.add(this);
		this.my_baseinfo_2 = getSharedPreferences("MY_BaseInfo_2", Activity.MODE_PRIVATE);
		// Defaults to 0 if no width was saved; the value is only passed on to
		// DataDialog.beginIndicator.
		screenWidth = my_baseinfo_2.getInt("My_ScreenWidth", 0);
		setTitle(); // 设置标题
		setViewById(); // 绑定资源
		// Must run after setViewById, because it writes into the bound views and getImage's
		// handler updates them.
		getIntentData(); // 获取传递过来的数据
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		ImageButton phone_book = (ImageButton) findViewById(R.id.phone_book);
		phone_book.setVisibility(View.GONE);
		user_info.setOnClickListener(this);
	}

	/**
	 * 绑定资源
	 */
	private void setViewById() {
		activityImage = (Button) findViewById(R.id.activityImage);
		loadingHotCityLayout = (LinearLayout) findViewById(R.id.loadingHotCityLayout);
		loading = (ImageView) findViewById(R.id.loading);
		loadingContent = (TextView) findViewById(R.id.loadingContent);
		loadingOutTime = (Button) findViewById(R.id.loadingOutTime);
		loadingOutTimeLayout = (LinearLayout) findViewById(R.id.loadingOutTimeLayout);
		sendWeiboBtn = (Button) findViewById(R.id.sendWeiboBtn);
		activityValidity = (TextView) findViewById(R.id.activityValidity);
		activityRule = (TextView) findViewById(R.id.activityRule);
		awardInventoryList = (TextView) findViewById(R.id.awardInventoryList);
		weiboContent = (EditText) findViewById(R.id.weiboContent);
		sendWeiboBtn.setOnClickListener(this);
		// 顶部加载动画
		detailAd = (AnimationDrawable) this.getResources().getDrawable(
				R.anim.load_movie);
		loading.setBackgroundDrawable(detailAd);
		loading.getViewTreeObserver().addOnPreDrawListener(detailopdl);
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getIntentData() {
		// The launching Intent must carry a serialized ActivityInfo under the key "activityInfo";
		// every later step reads this field.
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra(
				"activityInfo");
		getImage();
		// Keeps the first ten characters of each date string, which is the yyyy-MM-dd part of the
		// yyyy-MM-dd HH:mm:ss format parsed in onClick; both strings need at least ten characters.
		activityValidity.setText(activityInfo.getStartDate().substring(0, 10)
				+ "~" + activityInfo.getEndDate().substring(0, 10));
		activityRule.setText(Html.fromHtml(activityInfo.getARule()));
		weiboContent.setText(activityInfo.getAContent());
		String awardInventoryListString = "";
		// The null check is part of the loop condition, so a missing or empty list leaves the
		// winner text empty.
		for (int i = 0; activityInfo.getAwardInventoryList() != null && i < activityInfo.getAwardInventoryList().size(); i++) {
			if (!activityInfo.getAwardInventoryList().get(i)
					.getPhoneNumber().equals("")) {
				String phoneNum = activityInfo
						.getAwardInventoryList().get(i).getPhoneNumber();
				// Keeps the first three and last four characters of an 11-character number, so
				// "abcdefghijk" becomes "abc****hijk"; the number needs at least 11 characters.
				phoneNum = "手机用户" + phoneNum.substring(0, 3) + "****"
						+ phoneNum.substring(7, 11);
				// Each entry is prepended, so the winners are shown in reverse list order, one per
				// line.
				awardInventoryListString = phoneNum + "\n"
						+ awardInventoryListString;
			} else {
				String userName = activityInfo
						.getAwardInventoryList().get(i).getUsername();
				// An entry with an empty phone number is shown by its username instead.
				userName = "微博用户" + userName;
				awardInventoryListString = userName + "\n"
						+ awardInventoryListString;
			}
		}
		awardInventoryList.setText(awardInventoryListString);
	}

	/**
	 * 加载顶部活动图片
	 */
	private void getImage() {
		// Each call starts a new thread, so every retry tap adds another loader.
		new Thread() {
			@Override
			public void run() {
				if (runGetImage) {
					try {
						imageDrawable = SyncImageLoader
								.loadImageFromUrl(activityInfo.getAImage());
						// Delays the result by two seconds after the download; any exception,
						// including an interrupt, skips the message and leaves the loading layout
						// showing.
						sleep(2000);
						Message msg = new Message();
						msg.arg1 = 1;
						// handler was created on the main thread, so handleMessage runs there and
						// may touch the views.
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info:
			finish();
			break;
		case R.id.sendWeiboBtn:
			// 1 验证时间是否过期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date endDate = sdf.parse(activityInfo.getEndDate());
				// Both times are parsed with the same pattern; if either fails to parse, the catch
				// shows the wrong-clock toast.
				Date nowDate = sdf.parse(PublicMethod.getTimes());
				// Integer division by one day truncates toward zero, so only an end
				// time at least a full day past gives a negative count. For example, 12 hours past
				// gives 0 and the send still goes ahead.
				long days = (endDate.getTime() - nowDate.getTime()) / DateUtils.DAY_IN_MILLIS;
				if (days < 0) {
					Toast.makeText(getApplicationContext(),
							"亲，本期活动结束了，请关注下期活动吧。", Toast.LENGTH_LONG)
							.show();
				} else {
					// 尝试读取保存授权数据
					weiboBindStatus();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "亲，您手机当前时间好像不对哦。",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查看微博绑定状态
	 */
	private void weiboBindStatus() {
		// 尝试读取保存授权数据
		Oauth2AccessToken token = SinaWBUtils.readToken(this);
		// With a valid stored token, the indicator is shown before sending; sendSinaWb closes it
		// on each outcome it handles. Without one, login starts, and its callback only shows a
		// toast, so the user must tap send again.
		if (token.isSessionValid()) {
			DataDialog.beginIndicator("发送中,请稍候", this, screenWidth);
			sendSinaWb();
		} else {
			SinaWBUtils.wbLogin(this, new SinaWBUtils.SinaWBLoginCallback() {
				@Override
				public void loginCallback() {
					Toast.makeText(getApplicationContext(), "绑定成功",
							Toast.LENGTH_SHORT).show();

				}
			}, null);
		}
	}

	/**
	 * 发送微博
	 */
	private void sendSinaWb() {
		// Blank text after trimming closes the indicator that weiboBindStatus just opened and asks
		// for content.
		if (!weiboContent.getText().toString().trim().equals("")) {
			SinaWBUtils.sendMsg(getApplicationContext(), weiboContent
					.getText().toString().trim(),
					new SinaWBUtils.SinaWBSendMsgCallback() {
						@Override
						public void sendMsgCallback(final int code) {
							// runOnUiThread moves the result handling onto the main thread, where
							// the Toasts and dialog calls must run.
							ActivityDetailsActivity.this
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Code 0 is success, 1 an IOException, 2 an API error
											// code shown as too-frequent posting, and 3 a need to
											// reauthorise.
											switch (code) {
											case 0:
												DataDialog.endIndicator();
												Toast.makeText(
														getApplicationContext(),
														"恭喜您，参加活动成功！",
														Toast.LENGTH_SHORT)
														.show();
												break;
											case 1: // IOException
												DataDialog.endIndicator();
												Toast.makeText(
														getApplicationContext(),
														"io", Toast.LENGTH_SHORT)
														.show();
												break;
											case 2: // Error_code 暂时不显示
												DataDialog.endIndicator();
												Toast.makeText(
														getApplicationContext(),
														"可能您操作太频繁",
														Toast.LENGTH_SHORT)
														.show();
												break;
											case 3: // 重新授权
												DataDialog.endIndicator();
												// Code 3 starts a new login, and the post is not
												// resent once it completes.
												SinaWBUtils
														.wbLogin(
																ActivityDetailsActivity.this,
																new SinaWBUtils.SinaWBLoginCallback() {
																	@Override
																	public void loginCallback() {
																		Toast.makeText(
																				getApplicationContext(),
																				"绑定成功",
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}, null);
												break;
											}
										}
									});
						}
					});
		} else {
			DataDialog.endIndicator();
			Toast.makeText(getApplicationContext(), "请填写微博内容",
					Toast.LENGTH_SHORT).show();
		}
	}

}
