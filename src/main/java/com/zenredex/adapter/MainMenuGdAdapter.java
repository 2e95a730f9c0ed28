/*
 * Supplies the main-menu grid cells. Each text in menuGVText is paired with the image resource at
 * the same index in menuImg, and each cell is sized from the screen width and height passed in.
 */
package com.zenredex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.ui.R;

public class MainMenuGdAdapter extends BaseAdapter{
	/** 
	* @Fields context : 上下文
	*/
	private Context context;
	/** 
	* @Fields menuImg : 菜单图片
	*/
	private int[] menuImg;
	/** 
	* @Fields menuGVText : 菜单文字
	*/
	private String[] menuGVText;

	/** 
	* @Fields screenWidth : 屏幕宽度
	*/
	private int screenWidth;
	
	/** 
	* @Fields screenHeight : 屏幕高度
	*/
	private int screenHeight;

	public MainMenuGdAdapter(Context context,String[] menuGVText,int[] menuImg,int screenWidth,int screenHeight) {
		this.context=context;
		this.menuGVText=menuGVText;
		this.menuImg=menuImg;
		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;
	}

	@Override
	public int getCount() {
		// The count follows menuGVText, so menuImg must be at least as long, or getView throws
		// ArrayIndexOutOfBoundsException.
		return menuGVText.length;
	}

	@Override
	public Object getItem(int position) {
		return menuGVText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.main_menu_item, null);
		TextView txt = (TextView) view.findViewById(R.id.title);
		txt.setText(menuGVText[position]);
		ImageView img = (ImageView) view.findViewById(R.id.image);
		img.setImageResource(menuImg[position]);
		
		// The image box is a square scaled against a 720-pixel-wide design; e.g. a 1080-pixel
		// screen gives 1080 * 174 / 720 = 261 pixels. Multiplying before dividing leaves integer
		// truncation to the last step only.
		LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.imageLayout);
		//设置gridView中控件大小
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(screenWidth*174/720, screenWidth*174/720);
		ll.gravity=Gravity.CENTER;
		imageLayout.setLayoutParams(ll);
		//设置文字布局
		LinearLayout.LayoutParams txtll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title's top margin scales against a 1280-pixel height; e.g. a 1920-pixel screen
		// gives 1920 * 18 / 1280 = 27 pixels.
		txtll.setMargins(0, screenHeight*18/1280, 0, 0);
		txtll.gravity=Gravity.CENTER;
		txt.setLayoutParams(txtll);
		return view;
	}
	
}
