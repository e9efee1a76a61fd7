/*
 * Empties the private facebook-session preferences file; commit writes synchronously, so the file
 * is empty when clear returns.
 */
package com.zaltatia.social;

import android.content.Context;

/**
 * The app's saved Facebook session preferences.
 */
public class SessionStore {
	private static final String KEY = "facebook-session";

	public static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
