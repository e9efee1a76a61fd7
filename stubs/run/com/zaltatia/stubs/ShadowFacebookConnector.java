/*
 * Stand-in for the game's native library: replaces the native methods of FacebookConnector and
 * records each call in ShadowUtilityHelper.calls.
 */
package com.zaltatia.stubs;

import static com.zaltatia.stubs.ShadowUtilityHelper.record;

import com.zaltatia.social.FacebookConnector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each FacebookConnector native method here only appends its name and arguments to
 * ShadowUtilityHelper.calls through record; nothing else runs.
 */
@Implements(FacebookConnector.class)
public class ShadowFacebookConnector {

	@Implementation
	protected static void nativeLoadDataUserDone(String userName, String userUID, String avatar) {
		record("nativeLoadDataUserDone", userName, userUID, avatar);
	}

	@Implementation
	protected static void nativeEnableFacebookLogin() {
		record("nativeEnableFacebookLogin");
	}

	@Implementation
	protected static void nativeDisableFacebookLogin() {
		record("nativeDisableFacebookLogin");
	}

	@Implementation
	protected static void nativeLoadDataFriendDone(String[] namelist, String[] id, String[] piclist) {
		record("nativeLoadDataFriendDone", namelist, id, piclist);
	}
}
