/*
 * Receives GCM callbacks for Zinzin.SENDER_ID and passes each new registration id to
 * UtilityHelper.sendRegisterPNId.
 */
package com.zaltatia.zinzinIndo;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Zinzin.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		UtilityHelper.sendRegisterPNId(registrationId);
	}
}
