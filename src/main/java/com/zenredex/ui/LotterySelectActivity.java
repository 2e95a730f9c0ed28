/*
 * Lets the user pick 6 or 7 of 33 red numbers and one of 16 blue numbers, either by hand on two
 * grids or by a random quick pick. The selection lives in redstate and bluestate, which map a grid
 * index to "true" or "false". Those maps are shared with the LotteryNumGdAdapter instances and
 * read back when the user moves on. A popup switches between 6 and 7 reds and clears everything.
 * The next step checks the counts, writes one row to the SQLite Lottery table and opens
 * LotterySureActivity with the promotion data.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.adapter.LotteryNumGdAdapter;
import com.zenredex.db.SqliteLottery;
import com.zenredex.model.UserPromotionInfo;
import com.zenredex.net.NetPath;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

//购彩页面 选号码
public class LotterySelectActivity extends Activity implements View.OnClickListener {

	/**
	 * Index i shows number i + 1. The same index is the key in redstate, so quick pick stores a
	 * drawn number n under key n - 1.
	 */
	private String[] redNum = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31","32","33"};
	private String[] blueNum = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16"};
	private GridView red_num_grid;
	private GridView blue_num_grid;
	private LotteryNumGdAdapter lotteryRedNumAdapter;
	private LotteryNumGdAdapter lotteryBlueNumAdapter;
	/**
	 * The red limit, either 6 or 7. It is passed to both adapters, set by the popup options, and
	 * re-derived from numText before a quick pick.
	 */
	private int enableSelectRed = 6;
	private int screenWidth;
	/**
	 * Holds keys 0 to 32 with string values that are tested with equals("true"), not booleans.
	 */
	private Map<Integer, String> redstate; //状态 true 选中  或者 false 未选中
	private Map<Integer, String> bluestate; //蓝色状态
	private UserPromotionInfo promotionInfo; //用户积分信息
	private TextView enable_count;
	private LinearLayout numSpinner;
	private TextView numText;
	private ImageView openState;
	/**
	 * The dropdown holding the six and seven options. It is shown under numListLayout.
	 */
	private PopupWindow menu;
	private LinearLayout sixNumLayout;
	private LinearLayout sevenNumLayout;
	private boolean open = false;
	
	/**
	 * Calls initialize, so every selection is cleared whenever the activity comes back from the
	 * stopped state.
	 */
	@Override
	protected void onRestart() {
		initialize();
		super.onRestart();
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
		this.setContentView(R.layout.lottery_select_activity);
		NetPath.activityList.add(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		screenWidth = dm.widthPixels;
		findViewById();
		// initialize needs the maps and grids created in findViewById. getData comes last because
		// it writes to enable_count and sevenNumLayout.
		initialize();
		getData(); //获得用户积分
	}

	private void findViewById()
	{
		Button fast_select_btn = (Button) this.findViewById(R.id.fast_select_btn);   
		TextView top_title = (TextView) this.findViewById(R.id.top_title);   
		top_title.setBackgroundResource(R.drawable.txt_lottery_select_num); 
		ImageView user_info = (ImageView) this.findViewById(R.id.user_info);    
		user_info.setOnClickListener(this);
		
		red_num_grid = (GridView) this.findViewById(R.id.red_num_grid);   
		blue_num_grid = (GridView) this.findViewById(R.id.blue_num_grid);   
		
		// The maps are created empty here; initialize fills in every key.
		redstate = new HashMap<Integer, String>();
		bluestate = new HashMap<Integer, String>();
		
		enable_count = (TextView) this.findViewById(R.id.enable_count);   
		
		Button nextStepBtn = (Button) this.findViewById(R.id.nextStepBtn);   
		nextStepBtn.setOnClickListener(this);
		
		fast_select_btn.setOnClickListener(this);
		
		numSpinner = (LinearLayout) this.findViewById(R.id.numSpinner);
		numText = (TextView) this.findViewById(R.id.numText);
		openState = (ImageView) this.findViewById(R.id.openState);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// The popup content is inflated without a parent, and its two options are bound before
		// being wrapped in menu.
		View layout = inflater.inflate(R.layout.lottery_spinner_num_item, null);  
		sixNumLayout = (LinearLayout) layout.findViewById(R.id.sixNumLayout);
		sevenNumLayout = (LinearLayout) layout.findViewById(R.id.sevenNumLayout);
		
		// Clears both maps and rebuilds only the red adapter with limit 6. The blue adapter is
		// just refreshed over the bluestate map it already holds.
		sixNumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				numText.setText("6个");
				enableSelectRed = 6;
				int i = 0;
				for(i=0;i<redNum.length;i++)
				{
					redstate.put(i, "false");
				}
				for(i=0;i<blueNum.length;i++)
				{
					bluestate.put(i, "false");
				}
				lotteryRedNumAdapter = new LotteryNumGdAdapter(LotterySelectActivity.this, redNum, "red", screenWidth, redstate, enableSelectRed); 
				red_num_grid.setAdapter(lotteryRedNumAdapter);  
				lotteryRedNumAdapter.notifyDataSetChanged();
				lotteryBlueNumAdapter.notifyDataSetChanged();
				menu.dismiss();
				openState.setImageResource(R.drawable.icon_lottery_down);
			}
		});
		
		// Does the same as the six option, but with a limit of 7 and the label "7个".
		sevenNumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				numText.setText("7个");
				enableSelectRed = 7;
				int i = 0;
				for(i=0;i<redNum.length;i++)
				{
					redstate.put(i, "false");
				}
				for(i=0;i<blueNum.length;i++)
				{
					bluestate.put(i, "false");
				}
				lotteryRedNumAdapter = new LotteryNumGdAdapter(LotterySelectActivity.this, redNum, "red", screenWidth, redstate, enableSelectRed); 
				red_num_grid.setAdapter(lotteryRedNumAdapter);  
				lotteryRedNumAdapter.notifyDataSetChanged();
				lotteryBlueNumAdapter.notifyDataSetChanged();
				menu.dismiss();
				openState.setImageResource(R.drawable.icon_lottery_down);
			}
		}); 
		
		// Sized by WRAP_CONTENT in both dimensions, so the popup is as large as the inflated row
		// layout.
		menu = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		numSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the popup and swaps the arrow icon to match.
				if(!menu.isShowing())
				{
					menu.showAsDropDown(LotterySelectActivity.this.findViewById(R.id.numListLayout));
					open = true;
					openState.setImageResource(R.drawable.icon_lottery_up);
				}else
				{
					menu.dismiss();
					open = false;
					openState.setImageResource(R.drawable.icon_lottery_down);
				}
			}
		});
	}  
	
	/**
	 * Puts every red and blue index in the maps as "false", then builds fresh adapters with the
	 * current limit. Because every key is present, the get(i) loops in onClick never return null.
	 */
	private void initialize()
	{
		int i = 0;
		for(i=0;i<redNum.length;i++)
		{
			redstate.put(i, "false");
		}
		for(i=0;i<blueNum.length;i++)
		{
			bluestate.put(i, "false");
		}
		
		lotteryRedNumAdapter = new LotteryNumGdAdapter(this, redNum, "red", screenWidth, redstate, enableSelectRed);
		red_num_grid.setAdapter(lotteryRedNumAdapter);
		lotteryBlueNumAdapter = new LotteryNumGdAdapter(this, blueNum, "blue", screenWidth, bluestate, enableSelectRed);
		blue_num_grid.setAdapter(lotteryBlueNumAdapter);
	}
	  
	//获得用户积分
	private void getData() {
		Intent intent = this.getIntent();
		try
		{
			promotionInfo = (UserPromotionInfo) intent.getSerializableExtra("promotionInfo");  
			enable_count.setText(String.valueOf(promotionInfo.getUnreemedBet()));
			if(promotionInfo.getUnreemedBet() >= 7)
			{
				sevenNumLayout.setVisibility(View.VISIBLE);
			}else
			{
				sevenNumLayout.setVisibility(View.GONE);
			}
		}catch(Exception ex)
		{
			
		}
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.user_info:
			finish();
			break; 
		case R.id.nextStepBtn:
			Intent nextIntent = new Intent(this, LotterySureActivity.class);
			String selectRedNum = "";
			String selectBlueNum = "";
			int redCount = 0;
			int blueCount = 0;     
			// Assumes keys 0 to size - 1 are contiguous. The loop builds a string with a leading
			// separator, for example "|03|07|12|18|25|33".
			for(int i=0;i<redstate.size();i++)
			{ 
				if(redstate.get(i).equals("true"))
				{
					selectRedNum += "|"+redNum[i];
					redCount++; 
				}
			}
			for(int i=0;i<bluestate.size();i++)
			{
				if(bluestate.get(i).equals("true"))
				{
					// Only the last selected blue index is kept as the string, while blueCount
					// counts all of them.
					selectBlueNum = blueNum[i];
					blueCount++;  
				}
			}
			// Rejects three cases: too few reds and no blue, no blue with six or more reds, and
			// fewer than six reds with exactly one blue. Every other combination is saved and
			// forwarded.
			if(redCount < 6 && blueCount < 1)
			{
				Toast.makeText(getApplicationContext(), "请至少选择6个红球及1个蓝球", Toast.LENGTH_SHORT).show();
			}else if(redCount >= 6 && blueCount < 1)
			{
				Toast.makeText(getApplicationContext(), "请至少选择1个蓝球", Toast.LENGTH_SHORT).show();
			}else if(redCount < 6 && blueCount == 1)
			{
				Toast.makeText(getApplicationContext(), "请至少选择6个红球", Toast.LENGTH_SHORT).show();
			}else 
			{
				addLottery(selectRedNum,selectBlueNum);
				nextIntent.putExtra("promotionInfo", promotionInfo);
				startActivity(nextIntent);
			}
			break;   
		case R.id.fast_select_btn:
			// The limit is re-read from the popup label so that the quick pick follows the current
			// mode.
			if(numText.getText().toString().equals("6个"))
			{
				enableSelectRed = 6;
			}   
			if(numText.getText().toString().equals("7个"))
			{
				enableSelectRed = 7;
			} 
			// Fresh maps replace those held by the old adapters, which is why both adapters are
			// rebuilt below.
			redstate = new HashMap<Integer, String>();
			bluestate = new HashMap<Integer, String>();
			int i = 0;
			for(i=0;i<redNum.length;i++)
			{
				redstate.put(i, "false");
			}
			for(i=0;i<blueNum.length;i++)
			{
				bluestate.put(i, "false");
			}
			// The array starts as all zeros, and zero is never a drawn value, so unfilled slots
			// never count as duplicates.
			int[] radomRedNum = new int[enableSelectRed];
			for(i= 0 ;i<radomRedNum.length;i++)
			{
				// Math.random()*33 lies in [0, 33); adding 1 and truncating gives 1 to 33.
				int rednum = (int)(Math.random()*33+1);
				// on a duplicate, draw again and recheck from the first entry
				for(int j = 0; j<radomRedNum.length;j++)
				{
					while (rednum == radomRedNum[j])
					{
						rednum = (int)(Math.random()*33+1);
						j = 0;
					}
				}
				radomRedNum[i] = rednum;
			}
			
			for(i=0;i<radomRedNum.length;i++)
			{
				// A drawn 33 is stored under key 32, and a drawn 1 under key 0.
				redstate.put(radomRedNum[i]-1, "true");
			}
			
			// Only six-red mode marks a blue number: 1 to 16, stored under keys 0 to 15.
			if(enableSelectRed == 6)
			{
				int random = (int)(Math.random()*16+1);
				bluestate.put(random-1, "true");
			}
			lotteryRedNumAdapter = new LotteryNumGdAdapter(this,redNum,"red",screenWidth,redstate,enableSelectRed); 
			red_num_grid.setAdapter(lotteryRedNumAdapter);  
			lotteryRedNumAdapter.notifyDataSetChanged();
			
			lotteryBlueNumAdapter = new LotteryNumGdAdapter(this,blueNum,"blue",screenWidth,bluestate,enableSelectRed);
			blue_num_grid.setAdapter(lotteryBlueNumAdapter);
			lotteryBlueNumAdapter.notifyDataSetChanged();
			break;
		} 
	}
	
	/**
	 * Strips the leading "|", counts the reds, and inserts a single row. Seven reds store
	 * LotteryCount "7"; anything else stores "1".
	 */
	private void addLottery(String selectRedNum,String selectBlueNum)
	{
		// For "|01|05|09|12|20|33", substring gives "01|05|09|12|20|33" and split gives 6 items,
		// so the count stays "1".
		String [] arr = selectRedNum.substring(1, selectRedNum.length()).split("\\|");
		String LotteryCount = "1";
		selectRedNum = selectRedNum.substring(1, selectRedNum.length());
		if(arr.length == 7)//如果选中红色号为7个
		{
			LotteryCount = "7";
		}
		SqliteLottery dbOpenHelpers = new SqliteLottery(getApplicationContext());
		SQLiteDatabase db = dbOpenHelpers.getWritableDatabase();
		try
		{
			// Uses a parameterized insert with LotteryFew "1", the current time string and an
			// empty period. Exceptions are swallowed, so onClick still starts LotterySureActivity
			// if the insert fails.
			db.execSQL("insert into Lottery(LotteryRedNum,LotteryBlueNum,LotteryCount,LotteryFew,LotteryTime,LotteryPeriod) values(?,?,?,?,?,?)",
		 			new String[]{selectRedNum,selectBlueNum,LotteryCount,"1",PublicMethod.getTimes(),""});
		 }catch(Exception ex)
		 {
			  
		 }
		 // Runs after the try block, so the database is closed whether or not the insert
		 // succeeded.
		 db.close();
		 dbOpenHelpers.close();
	}
	
}
