/*
 * Shows the member's lottery bet history as a list where one row at a time can be selected.
 * onCreate checks the network, shows a progress indicator and calls getLotterBet. On a worker
 * thread, that method parses the reply's BetInfo array, and each bet's NoteInfo array, into
 * allLotteryBetList, then posts an arg1 code (1 success, 2 failure, 4 server error) to the
 * handler. On success the handler binds a LotteryCheckListAdapter with no row selected, or shows
 * the nodata view when the list is empty. Tapping a row rebuilds the adapter with that row
 * selected; tapping the same row again clears the selection.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.adapter.LotteryCheckLinearLayoutForListAdapter;
import com.zenredex.adapter.LotteryCheckListAdapter;
import com.zenredex.model.LotteryBetInfo;
import com.zenredex.model.LotteryNoteInfo;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryCheckActivity extends Activity implements View.OnClickListener {

	/**
	 * Custom container that takes an adapter and a row click listener; it is repopulated every
	 * time the selection changes.
	 */
	private LotteryCheckLinearLayoutForListAdapter lotteryListView;
	/**
	 * Replaced and filled on the worker thread, and read on the main thread only after message
	 * code 1.
	 */
	private List<LotteryBetInfo> allLotteryBetList;
	private int screenHeigth;
	//全局send包
	private Message msg;
	/**
	 * Null until the first non-empty list is bound. It holds the currently selected row index,
	 * where -1 means none.
	 */
	private LotteryCheckListAdapter lotteryAdapter;
	private SharedPreferences my_baseinfo;
	private int screenWidth;
	private RelativeLayout nodata;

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
		this.setContentView(R.layout.lottery_check_activity);
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		my_baseinfo = this.getSharedPreferences("fontColor",
				Activity.MODE_PRIVATE);
		screenWidth = dm.widthPixels;
		screenHeigth = dm.heightPixels;

		this.findViewById();
		if (NetUtil.checkNet(this.getApplicationContext())) {
			DataDialog.dialog = null;
			DataDialog.beginIndicator("努力搜寻中，请稍候", this, screenWidth);
			this.getLotterBet();
		}else {
			DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", this, screenWidth,
					"Lottery");
		}
	}

	// 初始化
	private void findViewById() {
		nodata = (RelativeLayout) this.findViewById(R.id.nodata);
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);
		TextView top_title = (TextView) this.findViewById(R.id.top_title);

		user_info.setOnClickListener(this);
		top_title.setBackgroundResource(R.drawable.txt_lottery_check);

		lotteryListView = (LotteryCheckLinearLayoutForListAdapter) this
				.findViewById(R.id.lotteryListView);
		// v is the tapped row, whose hidden id TextView holds its index as an integer. For
		// example, tapping row 2 selects it, and tapping row 2 again sets selectId to -1 and
		// collapses it. This relies on lotteryAdapter already being set by the handler.
		lotteryListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView id = (TextView) v.findViewById(R.id.id);
				int selectId = Integer.parseInt(id.getText().toString());
				if (selectId == lotteryAdapter.getSelectListItem()) {
					selectId = -1;
				}
				// A fresh adapter is built with the new selection. The old rows are removed before
				// the container is filled from the new adapter.
				lotteryAdapter = new LotteryCheckListAdapter(getApplicationContext(),
						allLotteryBetList,getLayoutInflater(),selectId);
				lotteryAdapter.setSelectListItem(selectId);
				lotteryListView.removeAllViews();
				lotteryListView.setAdapter(lotteryAdapter);
			}
		});
	}

	// 加载网络数据
	private void getLotterBet() {
		Thread localThread = new Thread() {
			@Override
			public void run() {
				// A new list on each fetch keeps a repeated call from appending to earlier
				// results.
				allLotteryBetList = new ArrayList<LotteryBetInfo>();
				String ClientVersion = PublicMethod
						.getAppVersionCode(LotteryCheckActivity.this);
				String ImeiCode = my_baseinfo
						.getString("My_imeiCode", "");
				String ChannelId = NetPath.channelId;
				SharedPreferences my_user = getSharedPreferences(
						"UserMemberId", Activity.MODE_PRIVATE);
				// The member id is re-read from storage on the worker thread. An empty id is still
				// sent, because this screen does no login check.
				User.User_memberId = my_user.getString("memberId", "");
				String param = "&MemberId=" + User.User_memberId
						+ "&ClientType=" + NetPath.ClientType + "&ChannelType="
						+ NetPath.ChannelType + "&ClientVersion="
						+ ClientVersion + "&AutoCode="
						+ PublicMethod.getAutoCode(getApplicationContext())
						+ "&ImeiCode=" + ImeiCode + "&ChannelId=" + ChannelId;
				try {

					URL url = new URL(NetPath.GetHotelUrlTest);
					String result = SoapUtil.getSoapResult(
							NetPath.GetLotterBet + param, url);

					// A null reply is reported as network failure code 2.
					if (result == null || result == "") {
						// 没有可接收数据
						msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					} else {
						JSONObject obj = new JSONObject(result);
						if (obj.getBoolean("IsError") == false) {
							// Read only to make sure the field exists; a missing TotalCount throws
							// and becomes code 2.
							obj.getInt("TotalCount");
							JSONArray arr = (JSONArray) obj.get("BetInfo");
							// Each BetInfo element becomes one LotteryBetInfo, with its NoteInfo
							// elements as child notes. For example, two bets with 3 and 1 notes
							// give two list entries holding 3 and 1 LotteryNoteInfo.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject betObj = (JSONObject) arr.get(i);
								LotteryBetInfo betInfo = new LotteryBetInfo();
								betInfo.setBetPeriod(betObj
										.getString("BetPeriod"));
								betInfo.setBetState(betObj
										.getString("BetState"));
								betInfo.setIsAward(betObj.getBoolean("IsAward"));
								betInfo.setSumCount(betObj.getInt("SumCount"));
								JSONArray noteArr = betObj
										.getJSONArray("NoteInfo");
								List<LotteryNoteInfo> lotteryNoteList = new ArrayList<LotteryNoteInfo>();
								for (int j = 0; j < noteArr.length(); j++) {
									LotteryNoteInfo noteInfo = new LotteryNoteInfo();
									JSONObject noteObj = (JSONObject) noteArr
											.get(j);
									noteInfo.setAwardInfo(noteObj.getString("AwardInfo"));
									noteInfo.setBlueBall(noteObj.getString("BlueBall"));
									noteInfo.setIsAward(noteObj.getBoolean("IsAward"));
									noteInfo.setRedBall(noteObj.getString("RedBall"));
									noteInfo.setTotalCount(noteObj.getInt("TotalCount"));
									lotteryNoteList.add(noteInfo);
								}
								betInfo.setNoteInfo(lotteryNoteList);
								allLotteryBetList.add(betInfo);
							}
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
					// Any parse or network exception becomes code 2. Entries parsed before the
					// failure stay in allLotteryBetList but are never shown, because code 1 is not
					// sent.
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		};
		localThread.start();

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// A null or empty list hides the list view and shows the nodata layout in its
				// place.
				if (allLotteryBetList != null) {
					if (allLotteryBetList.size()>0) {
						lotteryAdapter = new LotteryCheckListAdapter(
								getApplicationContext(), allLotteryBetList,
								getLayoutInflater(),-1);
						lotteryListView.setAdapter(lotteryAdapter);
					}else {
						lotteryListView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					}
				} else {
					lotteryListView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				DataDialog.endIndicator();
				DataDialog.NoDataDialog("网络不给力，稍后请重试！",
						LotteryCheckActivity.this, screenWidth, "Lottery");
				break;
			case 4:
				DataDialog.endIndicator();
				// Server error text arrives in obj; if it is empty, only the indicator is closed.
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

	@Override
	public void onClick(View v) {
		// Only the back image is handled here; row taps go through the listener set on
		// lotteryListView.
		switch (v.getId()) {
		case R.id.user_info:
			finish();
			break;
		default:
			break;
		}
	}
}
