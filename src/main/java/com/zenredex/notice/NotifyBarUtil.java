/*
 * Builds and posts status-bar notifications for order messages, and clears them. The three shorter
 * overloads set defaults (not ongoing, sound off except in showInNotifyBarWithMusic) and call the
 * full method. The full method makes an intent for the named activity that carries the order, the
 * state and the entry label, and wraps it in a PendingIntent keyed by id. ClearNotifAll cancels
 * every notification of the app.
 */
package com.zenredex.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.zenredex.model.Order;
import com.zenredex.model.OrderNoticeMessage;
import com.zenredex.ui.R;
import com.zenredex.util.MyTagHandler;

/**
 * 启动通知工具 必须直接指定context
 */
public class NotifyBarUtil {

	/**
	 * Reassigned from the given context on every call.
	 */
	static NotificationManager manager;

	/**
	 * Not ongoing and without sound.
	 */
	public static void showInNotifyBar(Context ctx, String title,
			OrderNoticeMessage orderNoticeMessage, String activityName, Order order, String orderState, String intoActivity, int id) {
		showInNotifyBar(ctx, title, orderNoticeMessage, false, activityName, order, orderState, intoActivity, id);
	}

	/**
	 * The only overload that turns sound on.
	 */
	public static void showInNotifyBarWithMusic(Context ctx, String title,
			OrderNoticeMessage orderNoticeMessage, boolean isOnGoingNotification,
			String activityName, Order order, String orderState, String intoActivity, int id) {
		showInNotifyBar(ctx, title, orderNoticeMessage, isOnGoingNotification, activityName, true, order, orderState, intoActivity, id);
	}

	public static void showInNotifyBar(Context ctx, String title,
			OrderNoticeMessage orderNoticeMessage, boolean isOnGoingNotification,
			String activityName, Order order, String orderState, String intoActivity, int id) {
		showInNotifyBar(ctx, title, orderNoticeMessage, isOnGoingNotification, activityName, false, order, orderState, intoActivity, id);
	}

	/**
	 * 在通知栏显示信息
	 * 
	 * @param ctx
	 * @param title
	 * @param orderNoticeMessage
	 * @param isOnGoingNotification
	 * @param activityName
	 *            下拉后 进入的页面
	 * @param hasMusic
	 *            是否乐一乐
	 */
	public static void showInNotifyBar(Context ctx, String title,
			OrderNoticeMessage orderNoticeMessage, boolean isOnGoingNotification,
			String activityName, boolean hasMusic, Order order, String orderState, String intoActivity,int id) {

		// Any failure, such as an activity name that names no class, is printed and no
		// notification is posted.
		try {
			manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.icon,
					title, System.currentTimeMillis());

			// activityName must be a fully qualified class name, since Class.forName resolves it.
			Intent showNowAct = new Intent(ctx, Class.forName(activityName));
			showNowAct.putExtra("order", order);
			System.out.println("orderNoticeMessageList.size()))))))))))))))))))))))))))))))" + orderState);
			showNowAct.putExtra("orderState", orderState);
			showNowAct.putExtra("intoActivity", intoActivity);
		
			// Tapping the notification removes it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// The HTML content is turned into plain text for the body; FLAG_UPDATE_CURRENT with
			// request code id replaces the extras of an earlier intent that used the same id.
			notification.setLatestEventInfo(ctx, title,Html.fromHtml(orderNoticeMessage.getSendContent(), null, new MyTagHandler()).toString(),
					PendingIntent.getActivity(ctx, id, showNowAct, PendingIntent.FLAG_UPDATE_CURRENT));

			// Clears or sets only the DEFAULT_SOUND bit, and leaves the other defaults unchanged.
			if (!hasMusic)
				notification.defaults &= ~Notification.DEFAULT_SOUND;
			else
				notification.defaults |= Notification.DEFAULT_SOUND;
			if (isOnGoingNotification)
				notification.flags |= Notification.FLAG_ONGOING_EVENT;

			// Posting with an id that is already showing replaces that notification.
			manager.notify(id, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 清除通知栏
	 * 
	 * @param suerFlag
	 */
	public static void ClearNotifAll(boolean suerFlag, Context ctx) {
		// Does nothing unless suerFlag is true.
		if (suerFlag == true) {
			manager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
	}
}
