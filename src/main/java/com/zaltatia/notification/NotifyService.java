/*
 * Each start command reads every stored row in time order from NotifyAdapter and then stops the
 * service. Rows that are due are posted as notifications whose id is the row's _id, and then
 * deleted. The first row still in the future arms one RTC wakeup alarm that broadcasts to
 * NotifyReceiver. Every command builds an equal PendingIntent, so a new alarm replaces the one set
 * before, and the stop command cancels whichever alarm is set.
 */
package com.zaltatia.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaltatia.zinzinIndo.R;
import com.zaltatia.zinzinIndo.Zinzin;

/**
 * "change_notification" sets the alarm at the earliest stored time; "show_notification" posts
 * the stored notifications whose time has come, removes them and sets the alarm for the next;
 * "stop_notification" cancels the alarm and the posted notifications.
 */
public class NotifyService extends Service {
	private static final String CHANNEL = "notify";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown action takes the else branch, which only arms the alarm for
		// the earliest row.
		String action = intent == null ? null : intent.getAction();
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0,
				new Intent(this, NotifyReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		if ("stop_notification".equals(action)) {
			alarmManager.cancel(alarm);
			notificationManager.cancelAll();
		} else {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			NotifyAdapter adapter = new NotifyAdapter(this).open();
			long now = System.currentTimeMillis();
			for (NotifyItem item : adapter.getNotifications()) {
				// Rows come earliest first, so the first row not shown ends the walk: with rows at
				// now - 1 s and now + 59 s, the first is posted and the alarm is armed for the
				// second. The change command never shows anything, so its first row always arms
				// the alarm.
				if ("show_notification".equals(action) && item.getTime() <= now) {
					notificationManager.notify(item.getInt("_id"), new Notification.Builder(this, CHANNEL)
							.setSmallIcon(R.drawable.icon)
							.setContentTitle(getString(R.string.app_name))
							.setContentText(item.getContentText())
							.setAutoCancel(true)
							.setContentIntent(PendingIntent.getActivity(this, 0,
									new Intent(this, Zinzin.class), PendingIntent.FLAG_IMMUTABLE))
							.build());
					adapter.deleteNotification(item);
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP, item.getTime(), alarm);
					break;
				}
			}
			adapter.close();
		}
		// stopSelf(startId) does not stop the service if a later start command has already
		// arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
