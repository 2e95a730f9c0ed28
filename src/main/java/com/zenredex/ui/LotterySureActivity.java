/*
 * Shows the lottery bets saved in the local Lottery SQLite table as editable table rows. The user
 * can change each bet's multiplier, delete one bet or all of them, go back to pick more numbers,
 * or submit the list for a drawing period. onCreate finds the views, loads the rows through
 * showTable, starts a timer that sizes the scroll area once the table is laid out, and fetches the
 * open periods on a background thread. Background threads report to handler through arg1 codes: 1
 * means periods loaded, 2 means failure, 3 means the bet was accepted and 4 means a server error.
 * Edits change only lotteryLocateList until updateLottery writes the multipliers back.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.db.SqliteLottery;
import com.zenredex.model.LotteryInfoLocate;
import com.zenredex.model.LotteryPeriodInfo;
import com.zenredex.model.User;
import com.zenredex.model.UserPromotionInfo;
import com.zenredex.net.NetPath;
import com.zenredex.net.NetUtil;
import com.zenredex.util.DataDialog;
import com.zenredex.util.PublicMethod;
import com.zenredex.util.SoapUtil;
import com.zenredex.view.PersonalScrollView;
import com.zenredex.view.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 彩票投注确认页面
 */
public class LotterySureActivity extends Activity implements OnClickListener {

	/**
	 * The bottom-bar Buttons. The deleteBtn field clears the whole list; each row in showTable has
	 * its own local ImageView of the same name.
	 */
	private Button deleteBtn, continueBtn, sureBtn;
	private int current_id;
	/**
	 * Screen size in pixels. The width sets each row's width and every dialog's width; the height
	 * scales the scroll-area limits in myHandler.
	 */
	private int screenWidth, screenHeigth;
	/**
	 * Read from the starting Intent. getUnreemedBet caps the total bets checked by the add button,
	 * sure and continue. The same object is handed on to LotterySelectActivity.
	 */
	private UserPromotionInfo promotionInfo;

	private Timer timer;
	/**
	 * getLotteryPeriod checks this flag, and this class only ever holds it true.
	 */
	private boolean runGetLotteryPeriod = true;
	/**
	 * Preference file read for My_imeiCode, which is sent with both server requests.
	 */
	private SharedPreferences my_baseinfo;
	/**
	 * In-memory copy of the Lottery rows. Its index matches the table row position and the tag
	 * stored on each row's few field.
	 */
	private List<LotteryInfoLocate> lotteryLocateList;
	/**
	 * Filled on the period thread; the handler and periodAdapter read it only after message code
	 * 1.
	 */
	private List<LotteryPeriodInfo> lotteryPeriodList;
	private LinearLayout numSpinner;
	private TextView periodDefault;
	private ListView periodListView;
	/**
	 * Drop-down under numSpinner that holds periodListView.
	 */
	private PopupWindow menu;
	private ImageView openStates;
	/**
	 * Tracks whether the popup is showing, kept in step with the arrow image in openStates.
	 */
	private boolean open = false;
	private PersonalScrollView personalScrollView;
	private LinearLayout iv_personal_top_layout;
	private ImageView iv_personal_bg, iv_personal_top;
	private TableLayout tl_main;

	@Override
	protected void onDestroy() {
		// The timer is always created in onCreate. Cancelling it stops the polling task from
		// posting to myHandler after the page is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can close the page session.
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
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_sure_activity);
		// Adds this activity to the shared static list in NetPath.
		NetPath.activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		my_baseinfo = getSharedPreferences("fontColor", Activity.MODE_PRIVATE);
		screenWidth = dm.widthPixels;
		screenHeigth = dm.heightPixels;
		openStates = (ImageView) findViewById(R.id.openStates);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setBackgroundResource(R.drawable.txt_lottery_sure);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		user_info.setOnClickListener(this);
		personalScrollView = (PersonalScrollView) findViewById(R.id.personalScrollView);
		iv_personal_top_layout = (LinearLayout) findViewById(R.id.iv_personal_top_layout);
		iv_personal_bg = (ImageView) findViewById(R.id.iv_personal_bg);
		iv_personal_top = (ImageView) findViewById(R.id.iv_personal_top);
		numSpinner = (LinearLayout) findViewById(R.id.numSpinner);
		personalScrollView.setImageView(iv_personal_bg);
		tl_main = (TableLayout) findViewById(R.id.tl_main);
		periodDefault = (TextView) findViewById(R.id.periodDefault);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		continueBtn = (Button) findViewById(R.id.continueBtn);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		deleteBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		// promotionInfo is later dereferenced with no null check, so every caller must supply this
		// extra.
		promotionInfo = (UserPromotionInfo) getIntent().getSerializableExtra("promotionInfo");
		// showTable uses tl_main, personalScrollView, iv_personal_bg and the buttons, so it has to
		// run after all the findViewById calls above.
		showTable();
		// Polls every second, first after 10 ms, until tl_main has a measured height or the page
		// is destroyed. The TimerTask runs on the timer thread and only posts to myHandler, which
		// touches views on the main thread.
		timer = new Timer();
		try {
			timer.schedule(task, 10, 1000);
		} catch (Exception e) {
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(ContextThemeWrapper.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.lottery_period_list, null);
		periodListView = (ListView) layout.findViewById(
				R.id.periodListView);
		// The popup is sized to its content and is shown only when numSpinner is tapped.
		menu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numSpinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!menu.isShowing()) {
					menu.showAsDropDown(numSpinner);
					open = true;
					openStates.setImageResource(R.drawable.arrow_lottery_up);
				} else {
					menu.dismiss();
					open = false;
					openStates.setImageResource(R.drawable.arrow_lottery_down);
				}

			}
		});
		// When offline, no period is ever loaded, so periodDefault never gains a "(" and sure only
		// asks for a period.
		if (NetUtil.checkNet(getApplicationContext())) {
			getLotteryPeriod();
		} else {
			DataDialog.NoDataDialog("网络好像有问题，稍后请重试！", this, screenWidth, "Lottery");
		}

	}

	public void showTable() {
		// Rebuilt from the database on every call, so after a single delete the stored rows decide
		// what is shown.
		lotteryLocateList = new ArrayList<LotteryInfoLocate>();
		SqliteLottery dbOpenHelper = new SqliteLottery(getApplicationContext());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Reads every stored bet. Each row's text columns become one LotteryInfoLocate.
		Cursor cursor = db.rawQuery("select   * from Lottery", null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				LotteryInfoLocate lottery = new LotteryInfoLocate();
				lottery.setLotteryBlueNum(cursor.getString(cursor.getColumnIndex("LotteryBlueNum")));
				lottery.setLotteryCount(cursor.getString(cursor.getColumnIndex("LotteryCount")));
				lottery.setLotteryFew(cursor.getString(cursor.getColumnIndex("LotteryFew")));
				lottery.setLotteryPeriod(cursor.getString(cursor.getColumnIndex("LotteryPeriod")));
				lottery.setLotteryRedNum(cursor.getString(cursor.getColumnIndex("LotteryRedNum")));
				lottery.setLotteryTime(cursor.getString(cursor.getColumnIndex("LotteryTime")));
				lotteryLocateList.add(lottery);
				cursor.moveToNext();
			}
		}
		// The cursor, database and helper are all closed before any views are built.
		cursor.close();
		db.close();
		dbOpenHelper.close();
		// One LayoutParams instance is shared by every row added below.
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With no bets, the table is hidden, the scroll view and background shrink to wrap their
		// content, and delete and sure are disabled. continueBtn stays enabled.
		if (lotteryLocateList.size() == 0) {
			tl_main.setVisibility(View.INVISIBLE);
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			personalScrollView.setLayoutParams(ll);
			iv_personal_bg.setLayoutParams(ll);
			deleteBtn.setEnabled(false);
			sureBtn.setEnabled(false);
		} else {
			for (int i = 0; i < lotteryLocateList.size(); i++) {
				TableRow tableRow = new TableRow(this);
				LayoutInflater mInfalter = LayoutInflater.from(this);
				View view = mInfalter.inflate(R.layout.lottery_list_item, null);

				LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
				// Each row is forced to the full screen width in pixels.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(ll);
				final TextView lotteryRedNum = (TextView) view.findViewById(R.id.lotteryRedNum);
				final TextView lotteryBlueNum = (TextView) view.findViewById(R.id.lotteryBlueNum);
				final TextView num = (TextView) view.findViewById(R.id.num);
				final EditText few = (EditText) view.findViewById(R.id.few);
				final ImageView numAdd = (ImageView) view.findViewById(R.id.numAdd);
				final ImageView numReduce = (ImageView) view.findViewById(R.id.numReduce);
				// Captured index for this row's listeners. It stays valid only while the list is
				// unchanged, which is why a single delete rebuilds every row.
				final int position = i;
				ImageView deleteBtn = (ImageView) view.findViewById(R.id.deleteBtn);

				// 删除单条投注
				deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// forceInflate is called first so that aboutWe, cancelBtn and sureBtn
						// exist before they are used.
						DeleteBrowsedDialog deleteBrowsedDialog = new DeleteBrowsedDialog(LotterySureActivity.this,
								null, screenWidth);
						deleteBrowsedDialog.forceInflate();
						deleteBrowsedDialog.aboutWe.setText("是否删除投注?");
						deleteBrowsedDialog.cancelBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								PublicDialog.closeDialog();
							}
						});
						deleteBrowsedDialog.sureBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// LotteryTime serves as the row key in the Lottery table.
								// The other rows' multipliers are saved, then showTable reloads the
								// list from the database and rebuilds every row, so positions
								// captured by the old rows are discarded.
								deleteLotteryById(lotteryLocateList.get(position).getLotteryTime());
								lotteryLocateList.remove(position);
								updateLottery();
								tl_main.removeAllViews();
								showTable();
								try {
									timer.schedule(task, 10, 1000);
								} catch (Exception e) {
								}
								PublicDialog.closeDialog();
							}
						});

						// Any open dialog is closed first, so only one dialog is shown at a time.
						PublicDialog.closeDialog();
						PublicDialog.showDialog(LotterySureActivity.this, deleteBrowsedDialog, "删除投注", screenWidth, 0,
								0);

					}
				});
				// The number of bets one multiple of this row covers. The displayed num is
				// lotteryCount times few; for example, a count of 6 with few 3 shows 18.
				final int lotteryCount = Integer.parseInt(lotteryLocateList.get(i).getLotteryCount());
				numAdd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the multiplier from the model, not from the text field, and adds
						// one.
						int fewValue = Integer.parseInt(lotteryLocateList.get(position).getLotteryFew()) + 1;
						lotteryLocateList.get(position).setLotteryFew(String.valueOf(fewValue));
						int totalCount = getTotalCount();
						// The row's few is raised before totalCount is summed, so the check covers
						// the proposed bet. When it is over the limit, the previous few is put back.
						if (totalCount > promotionInfo.getUnreemedBet()) {
							Toast.makeText(getApplicationContext(), "您目前的彩票可用注数为" + promotionInfo.getUnreemedBet() + "注",
									Toast.LENGTH_SHORT).show();
							numAdd.setFocusable(true);
							numAdd.setFocusableInTouchMode(true);
							numAdd.requestFocus();
							lotteryLocateList.get(position).setLotteryFew(String.valueOf(fewValue - 1));
						} else {
							// Example: a count of 6 raised from few 2 to 3 shows few 3 and num 18.
							// The few.setText call also updates the model through the watcher.
							int numValue = fewValue * lotteryCount;
							few.setText(String.valueOf(fewValue));
							num.setText(String.valueOf(numValue));
						}

					}
				});
				numReduce.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The multiplier never goes below 1. No cap check is needed here because
						// lowering few can only shrink the total.
						int fewValue = Integer.parseInt(lotteryLocateList.get(position).getLotteryFew());
						if (fewValue > 1) {
							int numValue = (fewValue - 1) * lotteryCount;
							few.setText(String.valueOf(fewValue - 1));
							num.setText(String.valueOf(numValue));
						}
					}
				});
				// Red numbers are stored joined by "|" and shown space-separated with a leading
				// space; for example, "01|05|12" becomes " 01 05 12".
				String redNumValue = "";
				for (int j = 0; j < lotteryLocateList.get(i).getLotteryRedNum()
						.split("\\|").length; j++) {
					redNumValue += " "
							+ lotteryLocateList.get(i).getLotteryRedNum()
									.split("\\|")[j];
				}
				// The tag holds the list index that the TextWatcher uses to find this row's model.
				few.setTag(i);
				// Writes every edit of few back into this row's LotteryInfoLocate, using the index
				// kept in the tag. setText calls from the add and reduce buttons land here too, so
				// the model follows the displayed value. A blank field counts as 1.
				few.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						lotteryLocateList.get(Integer.parseInt(few.getTag().toString()))
								.setLotteryFew(s.length() == 0 ? "1" : s.toString());
					}
				});
				lotteryRedNum.setText(redNumValue);
				lotteryBlueNum.setText(lotteryLocateList.get(i).getLotteryBlueNum());
				// num is set before few, and setting few fires the watcher, which writes the same
				// value back into the model.
				num.setText(String.valueOf(lotteryCount * Integer.parseInt(lotteryLocateList.get(i).getLotteryFew())));
				few.setText(lotteryLocateList.get(i).getLotteryFew());
				tableRow.addView(view, layoutParams);
				tl_main.addView(tableRow);
			}
		}
	}

	/**
	 * Sums count times few over all bets. For example, rows (6, 2) and (1, 5) give 12 + 5 = 17.
	 * Only the add button uses this; onClick repeats the same loop inline.
	 */
	private int getTotalCount() {
		int totalCount = 0;
		for (int i = 0; i < lotteryLocateList.size(); i++) {
			int lotteryCount = Integer.parseInt(lotteryLocateList.get(i).getLotteryCount());
			totalCount = totalCount + lotteryCount * Integer.parseInt(lotteryLocateList.get(i).getLotteryFew());
		}
		return totalCount;
	}

	/**
	 * Runs the period request off the main thread and reports through handler. The reply must be
	 * JSON with IsError, plus PeriodList on success or ErrorMessage on failure.
	 */
	private void getLotteryPeriod() {
		new Thread() {
			@Override
			public void run() {
				if (runGetLotteryPeriod) {
					// A new list is assigned before the request, and the adapter is attached only
					// after code 1, so the popup never shows a half-built list.
					lotteryPeriodList = new ArrayList<LotteryPeriodInfo>();
					String ClientVersion = PublicMethod.getAppVersionCode(LotterySureActivity.this);
					String ImeiCode = my_baseinfo.getString("My_imeiCode", "");
					String ChannelId = NetPath.channelId;
					String param = "&Checkdate=" + PublicMethod.getTime() + "&ClientType=" + NetPath.ClientType
							+ "&ChannelType=" + NetPath.ChannelType + "&ClientVersion=" + ClientVersion + "&AutoCode="
							+ PublicMethod.getAutoCode(getApplicationContext()) + "&ImeiCode=" + ImeiCode
							+ "&ChannelId=" + ChannelId;
					try {
						URL url = new URL(NetPath.GetHotelUrlTest);
						String result = SoapUtil.getSoapResult(NetPath.GetLotteryPeriod + param, url);
						// A null or blank reply becomes code 2, which only ends the indicator
						// without telling the user.
						if (result != null && result != "") {
							JSONObject obj = new JSONObject(result);
							boolean isError = obj.getBoolean("IsError");
							if (!isError) {
								// The value is not kept, but a missing TotalCount key throws and
								// ends in the catch as code 2.
								obj.getInt("TotalCount");
								// Each PeriodList item must carry LotteryDate and Period.
								JSONArray arr = (JSONArray) obj.get("PeriodList");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject item = (JSONObject) arr.get(i);
									LotteryPeriodInfo lp = new LotteryPeriodInfo();
									lp.setLotteryDate(item.getString("LotteryDate"));
									lp.setLotteryPeriod(item.getString("Period"));
									lotteryPeriodList.add(lp);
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

						} else {
							msg = new Message();
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureBtn:
			DataDialog.dialog = null;
			// Same total as getTotalCount: the sum of count times few over every bet.
			int totalCount = 0;
			for (int i = 0; i < lotteryLocateList.size(); i++) {
				int lotteryCount = Integer.parseInt(lotteryLocateList.get(i).getLotteryCount());
				totalCount = totalCount + lotteryCount * Integer.parseInt(lotteryLocateList.get(i).getLotteryFew());
			}
			// A total equal to the available bet count is accepted here.
			if (promotionInfo.getUnreemedBet() < totalCount) {
				Toast.makeText(getApplicationContext(), "您目前的彩票可用注数为" + promotionInfo.getUnreemedBet() + "注",
						Toast.LENGTH_SHORT).show();
			} else if (periodDefault.getText().toString().indexOf("(") < 0) {
				// No period was loaded, so there is none to bet on.
				Toast.makeText(getApplicationContext(), "请选择投注期号", Toast.LENGTH_SHORT).show();
			} else {
				// The indicator is ended by handler for every result code that submitLottery
				// sends.
				DataDialog.beginIndicator("正在投注，请稍候", this, screenWidth);
				// The total is sent to the server and comes back in message 3 for
				// LotteryOkActivity.
				submitLottery(totalCount);
			}

			break;
		case R.id.deleteBtn:
			DeleteBrowsedDialog deleteBrowsedDialog = new DeleteBrowsedDialog(this, null, screenWidth);
			deleteBrowsedDialog.forceInflate();
			deleteBrowsedDialog.aboutWe.setText("是否删除投注列表?");
			deleteBrowsedDialog.cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PublicDialog.closeDialog();
				}
			});
			deleteBrowsedDialog.sureBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the table and the list, then hides tl_main. Its old rows stay
					// attached but invisible.
					deleteLottery();
					lotteryLocateList.clear();
					tl_main.setVisibility(View.INVISIBLE);
					FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					personalScrollView.setLayoutParams(ll);
					iv_personal_bg.setLayoutParams(ll);
					// Here deleteBtn is the activity's Button field, because no local variable
					// shadows it in this scope.
					deleteBtn.setEnabled(false);
					sureBtn.setEnabled(false);
					PublicDialog.closeDialog();
				}
			});

			PublicDialog.closeDialog();
			PublicDialog.showDialog(this, deleteBrowsedDialog, "删除投注列表", screenWidth, 0, 0);

			break;
		case R.id.continueBtn:
			// Same count-times-few total as the sure branch.
			int totalCounts = 0;
			for (int i = 0; i < lotteryLocateList.size(); i++) {
				int lotteryCount = Integer.parseInt(lotteryLocateList.get(i).getLotteryCount());
				totalCounts = totalCounts + lotteryCount * Integer.parseInt(lotteryLocateList.get(i).getLotteryFew());
			}
			// Continue needs strictly fewer bets than are available, since the user is about to
			// add more; sure also accepts a total equal to the available count.
			if (promotionInfo.getUnreemedBet() <= totalCounts) {
				Toast.makeText(getApplicationContext(), "您目前的彩票可用注数为" + promotionInfo.getUnreemedBet() + "注",
						Toast.LENGTH_SHORT).show();
			} else {
				// Saves the edited multipliers so the database matches the screen before moving to
				// the selection page.
				updateLottery();
				Intent continueIntent = new Intent(this, LotterySelectActivity.class);
				continueIntent.putExtra("promotionInfo", promotionInfo);
				startActivity(continueIntent);
			}
			break;
		case R.id.user_info:
			// The user_info image acts as a back button and simply closes this page.
			finish();
			break;
		}
	}

	/**
	 * Removes every stored bet and reports success or failure in a toast. Callers clear the
	 * in-memory list themselves.
	 */
	private void deleteLottery() {
		SqliteLottery dbOpenHelpers = new SqliteLottery(getApplicationContext());
		SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
		try {
			db.execSQL("delete   from Lottery");
			Toast.makeText(this, "删除列表成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "删除列表失败", Toast.LENGTH_SHORT).show();
		}
		db.close();
		dbOpenHelpers.close();
	}

	/**
	 * Deletes by LotteryTime through a bound argument. All rows sharing that LotteryTime are
	 * removed together.
	 */
	private void deleteLotteryById(String id) {
		SqliteLottery dbOpenHelpers = new SqliteLottery(getApplicationContext());
		SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
		try {
			db.execSQL("delete   from Lottery where LotteryTime=?", new Object[] { id });
		} catch (Exception e) {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
		}
		db.close();
		dbOpenHelpers.close();
	}

	/**
	 * Writes each in-memory few to the row with the same LotteryTime. An exception stops the
	 * remaining updates with no message.
	 */
	private void updateLottery() {
		SqliteLottery dbOpenHelpers = new SqliteLottery(getApplicationContext());
		SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
		try {
			for (int i = 0; i < lotteryLocateList.size(); i++) {
				String sql = "update Lottery set LotteryFew=? where LotteryTime=?";
				db.execSQL(sql, new Object[] { lotteryLocateList.get(i).getLotteryFew(),
						lotteryLocateList.get(i).getLotteryTime() });
			}
		} catch (Exception e) {
		}
		db.close();
		dbOpenHelpers.close();
	}

	/**
	 * Handles ticks from task, where what is 1. Nothing happens until tl_main has been laid out
	 * and has a height other than zero.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (tl_main.getHeight() != 0) {
					// The limit scales with screen height before Dp2Px: on a 1280-pixel-tall
					// screen, screenHeigth * 300 / 1280 passes 300. Taller tables get a capped
					// scroll view; shorter ones get a background sized to the table plus 5 pixels.
					if (tl_main.getHeight() > PublicMethod.Dp2Px(getApplicationContext(), screenHeigth * 300 / 1280)) {
						FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								PublicMethod.Dp2Px(getApplicationContext(), screenHeigth * 298 / 1280 + 5));
						personalScrollView.setLayoutParams(ll);
						iv_personal_bg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								PublicMethod.Dp2Px(getApplicationContext(), screenHeigth * 300 / 1280 + 5)));
					} else {
						iv_personal_bg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								tl_main.getHeight() + 5));
					}
					// The table is shown only after sizing, and cancelling the timer ends the
					// polling.
					tl_main.setVisibility(View.VISIBLE);
					timer.cancel();
				}
			}
		}
	};
	/**
	 * Runs on the Timer thread, so it only posts a message; myHandler does the view work.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}
	};
	Message msg;
	/**
	 * Runs on the main thread and routes on arg1, the codes sent by getLotteryPeriod and
	 * submitLottery.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				DataDialog.endIndicator();
				// The first period becomes the default label. Its "(" is what sure and
				// submitLottery later search for.
				if (lotteryPeriodList != null && lotteryPeriodList.size() > 0) {
					periodListView.setAdapter(new periodAdapter());
					periodDefault.setText(lotteryPeriodList.get(0).getLotteryPeriod() + "("
							+ (lotteryPeriodList.get(0).getLotteryDate().substring(0,
									lotteryPeriodList.get(0).getLotteryDate().length() - 8)
							+ ")"));
				}
				break;
			case 2:
				DataDialog.endIndicator();
				break;
			case 3:
				DataDialog.endIndicator();
				// On success, all local bets are removed, then LotteryOkActivity opens and this
				// page finishes.
				SqliteLottery dbOpenHelpers = new SqliteLottery(getApplicationContext());
				SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
				try {
					db.execSQL("delete   from Lottery");
				} catch (Exception e) {

				}
				db.close();
				dbOpenHelpers.close();
				Intent intent = new Intent(LotterySureActivity.this, LotteryOkActivity.class);
				// msg.obj holds the boxed total set in submitLottery, turned back into an int.
				intent.putExtra("totalCount", Integer.parseInt(msg.obj.toString()));
				// The period is the label text before "(", matching the BetPeriod value that was
				// submitted.
				intent.putExtra("period", periodDefault.getText().toString().substring(0,
						periodDefault.getText().toString().indexOf("(")));
				startActivity(intent);
				finish();
				break;
			case 4:
				DataDialog.endIndicator();
				String errorMessage = msg.obj.toString();
				// An empty ErrorMessage ends the indicator with no toast.
				if (!errorMessage.equals("")) {
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Builds one BetInfo JSON object per bet and sends them with the total on a background thread.
	 * The outcome arrives as code 3, 4 or 2.
	 */
	private void submitLottery(final int totalCount) {
		new Thread() {
			@Override
			public void run() {
				String ClientVersion = PublicMethod.getAppVersionCode(LotterySureActivity.this);
				String ImeiCode = my_baseinfo.getString("My_imeiCode", "");
				String ChannelId = NetPath.channelId;
				JSONArray betInfoArray = new JSONArray();
				// The period for every bet is cut from periodDefault's label, which sure has
				// already checked contains "(".
				for (int i = 0; i < lotteryLocateList.size(); i++) {
					JSONObject betInfo = new JSONObject();
					try {
						betInfo.put("BetPeriod", periodDefault.getText().toString().substring(0,
								periodDefault.getText().toString().indexOf("(")));
						// BetNumber is this row's count times few, sent as a string; for example,
						// 6 and 3 give "18".
						betInfo.put("BetNumber",
								String.valueOf(Integer.parseInt(lotteryLocateList.get(i).getLotteryCount())
										* Integer.parseInt(lotteryLocateList.get(i).getLotteryFew())));
						betInfo.put("RedBall", lotteryLocateList.get(i).getLotteryRedNum());
						betInfo.put("BlueBall", lotteryLocateList.get(i).getLotteryBlueNum());
					} catch (Exception e) {
					}
					// The object is added even if one of the puts threw, so it may lack later
					// keys.
					betInfoArray.put(betInfo);
				}
				// Member id is loaded from preferences into the static User field before it is
				// sent.
				SharedPreferences memberIdPrefs = getSharedPreferences("UserMemberId", Activity.MODE_PRIVATE);
				User.User_memberId = memberIdPrefs.getString("memberId", "");
				// The BetInfo JSON array text is appended to the parameter string as it is.
				String param = "&MemberId=" + User.User_memberId + "&TotalCount=" + totalCount + "&ClientType="
						+ NetPath.ClientType + "&ChannelType=" + NetPath.ChannelType + "&ClientVersion="
						+ ClientVersion + "&AutoCode=" + PublicMethod.getAutoCode(getApplicationContext())
						+ "&ImeiCode=" + ImeiCode + "&ChannelId=" + ChannelId + "&BetInfo=" + betInfoArray.toString();
				try {
					URL url = new URL(NetPath.GetHotelUrlTest);
					String result = SoapUtil.getSoapResult(NetPath.SubmitBet + param, url);
					if (result != null && result != "") {
						JSONObject obj = new JSONObject(result);
						boolean isError = obj.getBoolean("IsError");
						if (!isError) {
							Message msg = new Message();
							msg.obj = totalCount;
							msg.arg1 = 3;
							handler.sendMessage(msg);
						} else {
							msg = new Message();
							msg.obj = obj.getString("ErrorMessage");
							msg.arg1 = 4;
							handler.sendMessage(msg);
						}

					} else {
						msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Lists lotteryPeriodList in the popup. getView inflates a fresh item view every time instead
	 * of reusing convertView.
	 */
	class periodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lotteryPeriodList.size();
		}

		@Override
		public Object getItem(int position) {
			return lotteryPeriodList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(LotterySureActivity.this).inflate(R.layout.lottery_period_item, null);
			LinearLayout txtLayout = (LinearLayout) view.findViewById(R.id.txtLayout);
			TextView txt = (TextView) view.findViewById(R.id.txt);
			// The label is the period followed by the date without its last eight characters, in
			// parentheses. For example, an 18-character date keeps its first 10 characters.
			txt.setText(lotteryPeriodList.get(position).getLotteryPeriod() + "("
					+ (lotteryPeriodList.get(position).getLotteryDate().substring(0,
							lotteryPeriodList.get(position).getLotteryDate().length() - 8)
					+ ")"));
			txtLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a period rewrites the label in the same format, closes the popup and
					// resets the arrow to match.
					periodDefault.setText(lotteryPeriodList.get(position).getLotteryPeriod() + "("
							+ (lotteryPeriodList.get(position).getLotteryDate().substring(0,
									lotteryPeriodList.get(position).getLotteryDate().length() - 8)
							+ ")"));
					open = false;
					openStates.setImageResource(R.drawable.arrow_lottery_down);
					menu.dismiss();
				}
			});
			return view;
		}

	}
}
