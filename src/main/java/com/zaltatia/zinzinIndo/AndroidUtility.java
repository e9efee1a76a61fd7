/*
 * Reads identity data for the device through system services: the device ID, the line-1 phone
 * number and an email-like account name. Each method uses its Activity only to reach those
 * services.
 */
package com.zaltatia.zinzinIndo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.util.regex.Pattern;

public class AndroidUtility {

	public static String getIMEI(Activity activity) {
		 TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		 return telephonyManager.getDeviceId(); 
	}
	
	public static String getPhoneNumber(Activity activity) {
		TelephonyManager tMgr =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}
	
	public static String getMailAccount(Activity activity) {
	    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	    AccountManager manager = AccountManager.get(activity.getApplicationContext());
	    Account[] accounts = manager.getAccounts();
	    // Returns the first account name matching the email pattern, in the order getAccounts
	    // gives them; with no match the result is an empty string, never null.
	    for (Account account : accounts) {
	        if (emailPattern.matcher(account.name).matches()) {
	            return account.name;
	        }
	    }
	    return "";
	}
}
