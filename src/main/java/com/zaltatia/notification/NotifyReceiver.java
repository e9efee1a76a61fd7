/*
 * On each broadcast, turns the screen on with a bright wake lock, then starts NotifyService with
 * the "show_notification" action so it runs while the device is awake.
 */
package com.zaltatia.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class NotifyReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "NotifyReceiver");
        // 2 * 60 * 1000 = 120000 ms; the timed acquire releases the lock itself, since nothing
        // here calls release.
        wakeLock.acquire(2 * 60 * 1000L);
        
        Intent notifyIntent = new Intent(context, NotifyService.class);
        notifyIntent.setAction("show_notification");
        context.startService(notifyIntent);
	}
}
