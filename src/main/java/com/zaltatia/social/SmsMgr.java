/*
 * Opens other activities through intents on the activity stored by the constructor, which must run
 * before either static method. Any exception while starting an activity is caught and printed, so
 * callers get no sign of failure.
 */
package com.zaltatia.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SmsMgr{
	static Activity mActivity;
	public SmsMgr(Activity activity) {
		mActivity = activity;
	}
	
	public static void callHttpRequest(String adress){ 
		try{
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adress)));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendSms(String adress, String sms_body) {
		Log.i("SmsMgr", "Send SMS banking address = " + adress + " sms_body = " + sms_body);
		try{
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			// This type, together with the "address" and "sms_body" extras, hands the recipient
			// and text to whichever activity handles it.
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("address", adress);
			smsIntent.putExtra("sms_body", sms_body);
			mActivity.startActivity(smsIntent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
