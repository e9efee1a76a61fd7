/*
 * Stand-in for the cocos2d-x engine's helper: the engine's writable folder is the activity's
 * files folder.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	private static String sWritablePath;

	static void init(Context context) {
		sWritablePath = context.getFilesDir().getAbsolutePath();
	}

	public static String getCocos2dxWritablePath() {
		return sWritablePath;
	}
}
