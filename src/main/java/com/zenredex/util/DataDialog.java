/*
 * Shows and dismisses two app-wide dialogs held in static fields: a loading indicator with an
 * animation and a no-data notice with close and dial buttons. beginIndicator creates and shows
 * mpDialog, and endIndicator dismisses it and clears the field, so only the most recently opened
 * indicator is reachable. NoDataDialog builds dialog and shows it only while the given activity is
 * on top of the task, and closeDialog dismisses it.
 */
package com.zenredex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.zenredex.ui.R;

/**
 * 对话框
 */
public class DataDialog {
	/**
	 * 加载画面
	 */
	public static Dialog mpDialog;
	/**
	 * Dialog
	 */
	public static Dialog dialog;
	/**
	 * 显示转圈图片动画
	 */
	static AnimationDrawable ad;
	
	/**						这个方法在外界被调用，对无数据对话框进行操作
	 * @param str 对话框的内容
	 * @param c 对话框所要获得的context环境
	 * @param screenWidth 当前屏幕的宽度
	 * @param activityName 
	 */
	public static void NoDataDialog(String str,final Context c,int screenWidth,String activityName){
		// Any failure, including a context that is not an Activity, is caught and only logged.
		try {
			// 创建view由xml布局文件解析而来
			View dialog_view = LayoutInflater.from(c).inflate(
					R.layout.nodata_dialog_view, null);
			final TextView dialogContent = (TextView) dialog_view
					.findViewById(R.id.content);// 获取对话框内容控件
			dialogContent.setText(str);// 设置对话框内容

			dialog = new Dialog(c, R.style.mystyle);// 设置对话框样式
			Button close = (Button) dialog_view
					.findViewById(R.id.imgbtn_closepop);// 获取关闭控件
			close.setOnClickListener(new OnClickListener() {// 设置关闭监听器

				@Override
				public void onClick(View arg0) {
					try {
						dialog.dismiss();
						// Closing finishes the activity unless its local class name is one of the
						// four listed, which stay open; an exception here is swallowed.
						if (((Activity) c).getLocalClassName().equals(
								"MainActivity")) {// 判断点击关闭的画面为首页画面时
							return;
						} else if (((Activity) c).getLocalClassName().equals(
								"AddOrderActivity")) {// 判断点击关闭的画面为订单确认画面时
							return;
						} else if (((Activity) c).getLocalClassName().equals(
								"AddOrderSecondActivity")) {// 判断点击关闭的画面为订单详情画面时
							return;
						} else if (((Activity) c).getLocalClassName().equals(
								"LotteryActivity")) {// 判断点击关闭的画面为抽奖画面时
							return;
						} else {
							((Activity) c).finish();
						}

					} catch (Exception e) {
					}

				}
			});
			Button phoneBook = (Button) dialog_view
					.findViewById(R.id.phoneBook);// 获取电话簿控件
			phoneBook.setOnClickListener(new OnClickListener() {// 设置电话簿监听器

				@Override
				public void onClick(View arg0) {
					// Opens the dialer with NetPath.phoneNum filled in; the user still has to
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + NetPath.phoneNum));// 设定拨号号码
					((Activity) c).startActivity(intent);// 启动
				}
			});
			// On the lottery check screen, or when activityName is "Lottery", the close button
			// reads OK and the dial button is hidden.
			if (((Activity) c).getLocalClassName().equals("LotteryCheckActivity")) {// 判断是否是抽奖页面
				close.setText("确定");// 设置关闭控件文字内容
				phoneBook.setVisibility(View.GONE);//电话簿隐藏
			}
			if(activityName.equals("Lottery")){
				close.setText("确定");	
				phoneBook.setVisibility(View.GONE);//电话簿隐藏
			}
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置没有标题
			dialog.setContentView(dialog_view);// 设置显示内容为自定义view
			
			
			// Only the first running task is checked; getShortClassName starts with a dot for
			// classes in the app package, so substring(1) turns ".LotteryActivity" into
			// "LotteryActivity" for comparison with getLocalClassName. If the activity is not on
			// top, the dialog is built but not shown.
			ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE); 
	    	// 得到正在运行的任务
	        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1) .get(0); 
	    	// 去掉开头的点,得到当前在最前端的Activity类名
	        String topActivityName=(cinfo.topActivity.getShortClassName().
	    		 substring(1,cinfo.topActivity.getShortClassName().length()));
	    	// 判断当前改变画面是否在最前端
	        if(topActivityName.equals(((Activity) c).getLocalClassName())){
	            
			    dialog.show();//显示
				// Width is set after show; for example screenWidth 1080 with size_12 resolving to
				// 24 px gives 1056.
				LayoutParams lp = dialog.getWindow().getAttributes(); //设置属性
				lp.width = screenWidth - Math.round(c.getResources().getDimension(R.dimen.size_12));//减去边距
				dialog.getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("noDataDialog出错了");// 提示信息
		}
	}
	/**
	 * 显示用户加载画面
	 * @param str 要显示的内容
	 * @param c 上下问环境
	 * @param screenWidth 当前屏幕的宽度
	 */
	public static void beginIndicator(String str, Context c,int screenWidth){
		//创建view由xml布局文件解析而来
		View dialog_view = LayoutInflater.from(c).inflate(
				R.layout.dialog_view, null);
		// 获取加载习惯的动画
		ad = (AnimationDrawable) c.getResources().getDrawable(
				R.anim.load_movie);
		// 获取加载画面动画显示控件
		ImageView loadingImage = (ImageView) dialog_view
				.findViewById(R.id.loadingImage);
		// 设置加载画面中要显示的动画
		loadingImage.setBackgroundDrawable(ad);
		// 加载画面动画循环显示内部类
		loadingImage.getViewTreeObserver().addOnPreDrawListener(opdl);
		
		// 获取加载画面内容文本
		TextView loadingContent = (TextView) dialog_view
				.findViewById(R.id.loadingContent);
		// 设置加载画面文本内容
		loadingContent.setText(str);
		// 设置加载画面样式
		mpDialog = new Dialog(c, R.style.mystyle);
		// 设置加载画面无标题
		mpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置加载画面内容为自定义view
		mpDialog.setContentView(dialog_view);
		// 显示加载画面
		mpDialog.show();
	}
	/**
	 * 关闭加载画面
	 */
	public static void endIndicator() {
		// With no open indicator this does nothing, and clearing the field makes a repeated call
		// do nothing too.
		try {
		if (mpDialog != null) {
			mpDialog.dismiss();
			mpDialog = null;
			
		}
		} catch (Exception ex) {
			ex.printStackTrace();
	}
	}
	/**
	 * 关闭无数据画面
	 */
	public static void closeDialog() {
		// Same pattern as endIndicator, applied to the no-data dialog.
		try {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			
		}
		} catch (Exception ex) {
			ex.printStackTrace();
	}
	}
	
	/**
	 * 
	 * 加载画面动画循环显示内部类
	 */
	public static ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
		// 绘制前启动动画并继续绘制
		public boolean onPreDraw() {
			// Runs on every pre-draw pass of the loading image; returning true lets the frame
			// draw. ad is static, so this starts the animation from the latest beginIndicator
			// call.
			ad.start();
			return true;
		}
	};
}
