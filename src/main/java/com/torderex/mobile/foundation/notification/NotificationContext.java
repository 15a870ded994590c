/*
 * Lazily built singleton that posts system notifications through NotificationManager, filled from
 * a NotificationVO's title, ticker, text and intent. Every notification uses the same id, so each
 * new one replaces the previous one, and cancelAllNotification removes only that id. Posting and
 * cancelling are synchronized on the instance.
 */
package com.torderex.mobile.foundation.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torderex.mobile.foundation.context.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.R;

/**
 * 功能：
 * 消息通知上下文,创建系统通知的主要类
 * 
 *
 */
@SuppressLint("NewApi")
public class NotificationContext {

	private static NotificationContext notificationUtil;
	/**
	 * Shared id for every notification posted here; notify with an id already shown updates that
	 * notification rather than adding another.
	 */
	private static final int DEFAULT_ID = 100;
	private Context context;
	private NotificationManager manager;

	private NotificationContext() {
	}

	/**
	 * The first call builds the instance and fetches the notification service from the application
	 * context; later calls return the same instance.
	 */
	public static NotificationContext getInstance() {
		if (null == notificationUtil) {
			synchronized (NotificationContext.class) {
				notificationUtil = new NotificationContext();
				notificationUtil.context = ApplicationContext.getInstance();
				notificationUtil.manager = (NotificationManager) notificationUtil.context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
		}
		return notificationUtil;
	}

	/**
	 * 取消所有的通知
	 */
	public synchronized void cancelAllNotification() {
		this.manager.cancel(DEFAULT_ID);
	}

	/**
	 * 创建一个通知
	 * 
	 * @param notificationVO
	 */
	public synchronized void createNotification(NotificationVO notificationVO) {
		Notification.Builder builder = new Notification.Builder(this.context);
		// 自动消失
		builder.setAutoCancel(true);
		// 通知标题
		builder.setContentTitle(notificationVO.getTitle());
		// 内容
		builder.setTicker(notificationVO.getTicker());
		builder.setContentText(notificationVO.getContent());
		// 小图标
		builder.setSmallIcon(R.drawable.addfriend_btn);
		// 大图标
		Bitmap largeIconBitmap = BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.addfriend_btn);
		builder.setLargeIcon(largeIconBitmap);
		// 界面跳转
		Intent intent = notificationVO.getIntent();
		// The activity is launched from a non-activity context, which requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context,
				0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(pendingIntent);
		// 时间
		builder.setWhen(System.currentTimeMillis());
		// 设置声音和震动
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		manager.notify(DEFAULT_ID, notification);
	}

}
