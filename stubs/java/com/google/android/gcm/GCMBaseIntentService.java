/*
 * Stand-in for the GCM client library's service base: a delivered registration id is stored and
 * handed to onRegistered.
 */
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Only onRegistered is abstract here; the library's base extends IntentService and also requires
 * onMessage, onError and onUnregistered.
 */
public abstract class GCMBaseIntentService extends Service {

	protected GCMBaseIntentService(String... senderIds) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			GCMRegistrar.prefs(this).edit().putString("regId", regId).commit();
			onRegistered(this, regId);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	protected abstract void onRegistered(Context context, String registrationId);
}
