/*
 * Static helpers that build and show a styled dialog with a title and a caller-supplied content
 * view. create inflates the dialog layout, puts the view into the content area and sizes the
 * window, either as fractions of the display or as a given width minus a margin. The last created
 * dialog is kept in a static field so that closeDialog can dismiss it without a reference.
 * showDialog wraps create, makes a tap outside cancel the dialog and shows it.
 */
package com.zenredex.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.ui.R;

/**
 * 对话框
 * 
 */
public class PublicDialog {
	/**
	 * Remembered from the last explicit create call. The three-argument create reuses it, and
	 * takes the screen's width until then.
	 */
	private static int ScreenWidth;
	/**
	 * Holds only the most recently created dialog; creating another replaces it, so closeDialog
	 * dismisses just that latest one.
	 */
	static Dialog dialog;

	public static Dialog create(Context context, View view, String title) {
		// Passing 0 for both scales selects the fixed-margin sizing in the six-argument create.
		return create(context, view, title, ScreenWidth != 0 ? ScreenWidth
				: context.getResources().getDisplayMetrics().widthPixels, 0, 0);
	}

	public static Dialog create(Context context, View view, String title,
			int screenWidth, double widthScale , double heightScale) {
		// Stored before the dialog is built, so later three-argument calls reuse this width.
		ScreenWidth = screenWidth;
		dialog = null;
		// 对话框对象去继承样式设定的属性
		dialog = new Dialog(context, R.style.mystyle);
		// 加载布局
		dialog.setContentView(R.layout.public_dialog_layout);
		// 标题
		TextView titleText = (TextView) dialog.findViewById(R.id.title);
		titleText.setText(title);
		// 内容区,存放内容
		ViewGroup vg = (ViewGroup) dialog.findViewById(R.id.uniDlgContent);
		vg.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//设置宽度和高度
		if(!(widthScale == 0 || heightScale == 0)){
			// Used only when both scales are non-zero: e.g. a 1080×1920 display with widthScale
			// 0.8 and heightScale 0.5 gives an 864×960 window.
			DisplayMetrics metric = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); 
			p.height = (int) (metric.heightPixels * heightScale); 
	        p.width = (int) (metric.widthPixels * widthScale); 
			dialog.getWindow().setAttributes(p);
		}else{
			// Only the width is set here: e.g. screenWidth 1080 and a size_12 dimension of 36 px
			// give 1044; the height is left as the window already has it.
			DisplayMetrics dm = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			

	        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	       //两边减少多宽距离
			int size_12 = Math.round(context.getResources().getDimension(R.dimen.size_12));
			lp.width = screenWidth - size_12;
			dialog.getWindow().setAttributes(lp);
		}
		
		// 创建对话框
		return dialog;
	}
	/**
	 * 关闭对话框
	 */
	public static void closeDialog(){
		// Clearing the field after dismissing makes a second call do nothing.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * 显示对话框-按默认宽度处理
	 * 
	 * @param context
	 * @param view
	 * @param title
	 */
	public static void showDialog(Context context, View view, String title) {
		// 创建
		Dialog dlg = create(context, view, title);
		// Touching outside the dialog cancels it.
		dlg.setCanceledOnTouchOutside(true);
		// 显示对话框
		dlg.show();
	}
	
	/**
	 * 显示对话框-手动设定宽度
	 * @param context
	 * @param view
	 * @param title
	 * @param ScreenWidth
	 * @param widthScale
	 * @param heightScale
	 */
	public static void showDialog(Context context, View view, String title,int ScreenWidth,double widthScale,double heightScale) {
		// 创建
		if(view != null){
			// A null view shows nothing; the three-argument showDialog has no such check.
			Dialog dlg = create(context, view, title,ScreenWidth,widthScale,heightScale);
			dlg.setCanceledOnTouchOutside(true);
			// 显示对话框
			dlg.show();
		}
	}
}
