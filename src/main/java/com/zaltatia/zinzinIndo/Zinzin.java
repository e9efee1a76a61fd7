/*
 * Main game activity on the Cocos2d-x base. After super.onCreate it hands itself and its GL view
 * to UtilityHelper and FacebookMgr, creates the Facebook and SMS managers, and reports the device
 * info; focus changes are copied into UtilityHelper.isFocus.
 */
package com.zaltatia.zinzinIndo;

import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.zaltatia.social.FacebookMgr;
import com.zaltatia.social.SmsMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Zinzin extends Cocos2dxActivity {
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilityHelper.setActivity(this);
		new FacebookMgr(this, savedInstanceState);
		new SmsMgr(this);
		UtilityHelper.setGLSurfaceView(getGLSurfaceView());
		FacebookMgr.setGLSurfaceView(getGLSurfaceView());
		UtilityHelper.setDeviceInfos(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		UtilityHelper.isFocus = hasFocus;
	}

	public void registerOnlinePushNotification() {
		String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means not registered yet, so registration starts and GCMIntentService sends
		// the id later; otherwise the stored id is sent at once.
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			UtilityHelper.sendRegisterPNId(regId);
		}
	}

	public void onGCMDestroy() {
		GCMRegistrar.onDestroy(this);
	}
}
