/*
 * Posts status-bar notifications through one shared instance that keeps the first Context it was
 * given. Each setNotify call reuses one Notification object, sets its text, sound and auto-cancel
 * flag, and posts it under a counter id. The counter then grows by one, so successive calls appear
 * as separate entries.
 */
package com.eldero.csihelper.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil {
	private static NotificationUtil instance;
	private NotificationManager manager;
	private Notification notification;
	/**
	 * Id of the next notification and request code of its PendingIntent; starts at 0.
	 */
	private int id;
	private Context context;

	public static NotificationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationUtil(context);
		}

		return instance;
	}

	private NotificationUtil(Context context) {
		this.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNotify(int icon, String title, String content, Intent intent) {
		if (notification == null) {
			notification = new Notification(icon, "掌上医生", System.currentTimeMillis());
		}
		// 每条通知各用一个PendingIntent(请求码取通知id)，旧通知不被新的intent覆盖
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_SOUND;
		// This sets the text that is displayed in the expanded notification

		notification.setLatestEventInfo(context, title, content, pendingIntent);

		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;
		// NotificationManager.notify() sends the notification to the
		// status bar
		manager.notify(id++, notification);
	}

}
