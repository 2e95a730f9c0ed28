/*
 * Backs a grid of lottery number buttons for one ball colour, set by type "red" or "blue". Each
 * position's selection is kept as the string "true" or "false" in the caller's numState map, which
 * the adapter shares by reference. Each click updates numState and calls notifyDataSetChanged, so
 * getView redraws the whole grid from the map. Red picks are capped at enableSelectRed, while a
 * blue pick first clears every other pick.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenredex.ui.R;

import java.util.Map;

/**
 * 彩票选号adapter
 * @ClassName: LotteryNumGdAdapter 
 *
 */
public class LotteryNumGdAdapter extends BaseAdapter{
	/** 
	* @Fields context : 上下文
	*/
	private Context context;
	/** 
	* @Fields numValue : 数字集合
	*/
	private String[] numValue;
	/** 
	* @Fields type : 数字类型区分
	*/
	private String type="";

	/** 
	* @Fields screenWidth : 屏幕宽度
	*/
	private int screenWidth;

	/** 
	* @Fields numState : 是否点选状态 true-点选，false-未点选
	*/
	private Map<Integer, String> numState;

	/** 
	* @Fields enableSelectRed : 可以选择红球个数
	*/
	private int enableSelectRed;

	public LotteryNumGdAdapter(Context context,String[] numValue,String type,int screenWidth,Map<Integer, String> numState,int enableSelectRed) {
		this.context=context;
		this.numValue=numValue;
		this.type=type;
		this.screenWidth=screenWidth;
		this.numState=numState;
		this.enableSelectRed=enableSelectRed;
	}

	@Override
	public int getCount() {
		return numValue.length;
	}

	@Override
	public Object getItem(int position) {
		return numValue[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.lottery_num_item, null);
		final Button numBtn = (Button) view.findViewById(R.id.numBtn);
		numBtn.setText(numValue[position]);
		//如果是红色添加选中状态
		if(type.equals("red")){
			numBtn.setBackgroundResource(R.drawable.btn_lottery_red_num);
			//如果点选 ，按钮改变
			if(numState.get(position).equals("true")){
				numBtn.setBackgroundResource(R.drawable.btn_lottery_red_num_click);
			}
		}
		if(type.equals("blue")){
			numBtn.setBackgroundResource(R.drawable.btn_lottery_blue_num);
			//如果点选 ，按钮改变
			if(numState.get(position).equals("true")){
				numBtn.setBackgroundResource(R.drawable.btn_lottery_blue_num_click);
			}
		}
		// Buttons are squares with side (screenWidth - size_90) / 8 in integer division; e.g. a
		// 720-pixel screen with size_90 at 90 pixels gives 630 / 8 = 78.
		int size_90=Math.round(context.getResources().getDimension(R.dimen.size_90));
		
		//设置gridView中控件大小
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((screenWidth-size_90)/8,(screenWidth-size_90)/8);
		//点击点亮
		numBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type.equals("blue")){
					//检测红球点击数
					int redNum=checkSelectRed();
					// Once seven entries are "true", a blue tap neither selects nor deselects; it
					// only shows the toast.
					if(redNum==7){
						Toast.makeText(context, "您最多可投10注", Toast.LENGTH_LONG).show();
					}else{
						//获取点击状态
						if(numState.get(position).equals("true")){
							//重复点击一次取消点亮
							numState.remove(position);
							numState.put(position, "false");
							numBtn.setBackgroundResource(R.drawable.btn_lottery_blue_num_click);
						}else{
							//检测选中个数,选中后 消除之前点选状态
							checkSelectBlue();
							//点选
							numState.remove(position);
							// checkSelectBlue has just set every entry to "false", so this becomes
							// the only selected position.
							numState.put(position, "true");
							numBtn.setBackgroundResource(R.drawable.btn_lottery_blue_num);
						}
					}
				}
				if(type.equals("red")){
					//获取点击状态
					if(numState.get(position).equals("true")){
						//重复点击一次取消点亮
						numState.remove(position);
						numState.put(position, "false");
						numBtn.setBackgroundResource(R.drawable.btn_lottery_red_num_click);						
					}else{
						//检测选中个数，
						if(checkSelectRed()>=enableSelectRed){
							// E.g. with enableSelectRed at 6 and six selected, a seventh tap lands
							// here and changes nothing; deselecting is never limited.
							Toast.makeText(context, "您只可选择"+enableSelectRed+"个红球", Toast.LENGTH_LONG).show();
						}else{
							numState.remove(position);
							numState.put(position, "true");
							numBtn.setBackgroundResource(R.drawable.btn_lottery_red_num);	
						}		
					}
				}
				// getView recomputes each background from numState, so the map, not the background
				// set above, decides what the grid shows.
				notifyDataSetChanged();
			}

		});
		numBtn.setLayoutParams(ll);
		return view;
	}
/**
 * 取消所有已点选的状态
 */
private void checkSelectBlue(){
	// The loop index i is used as a map key, so keys must run from 0 with no gap; otherwise get
	// returns null and equals throws NullPointerException.
	for (int i=0;i<numState.size();i++) {
		if(numState.get(i).equals("true")){
			numState.remove(i);
			numState.put(i, "false");
		}
	}
}
/**
 * 统计已点选的个数
 * @return int
 */
private int checkSelectRed(){
	int num=0;
	// The same key rule applies; e.g. {0:"true", 1:"false", 2:"true"} counts 2.
	for (int i=0;i<numState.size();i++) {
		if(numState.get(i).equals("true")){
			num++;
		}
	}
	return num;
}	
	
}
