/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves. register
 * also stands in for the push server: it issues a new registration id and delivers it to the
 * app's GCMIntentService, as the server's reply does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	/**
	 * Starts the app's GCMIntentService at once with a made-up id, whereas the library asks
	 * Google's service, which answers later by broadcast.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = String.join(",", senderIds) + ":" + UUID.randomUUID();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	/** The stand-in registers no receiver, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}
}
