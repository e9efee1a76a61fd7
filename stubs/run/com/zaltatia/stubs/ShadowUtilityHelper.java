/*
 * Stand-in for the game's native library: replaces the native methods of UtilityHelper and records
 * each call with its arguments, so that a run can print them and a test can read them.
 */
package com.zaltatia.stubs;

import com.zaltatia.zinzinIndo.UtilityHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UtilityHelper.class)
public class ShadowUtilityHelper {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** The thread that the last session key arrived on. */
	public static volatile Thread tokenThread;

	static void record(String name, Object... args) {
		calls.add(name + Arrays.deepToString(args));
	}

	@Implementation
	protected static void resultMaintain(String ip, int port) {
		record("resultMaintain", ip, port);
	}

	@Implementation
	protected static void nativeOnFinishDialog(long menuId, int dialogId, int index) {
		record("nativeOnFinishDialog", menuId, dialogId, index);
	}

	@Implementation
	protected static void nativeSetFacebookToken(String pToken) {
		tokenThread = Thread.currentThread();
		record("nativeSetFacebookToken", pToken);
	}

	@Implementation
	protected static void nativeSendRegisterPNId(String pRegisterPNId) {
		record("nativeSendRegisterPNId", pRegisterPNId);
	}

	@Implementation
	protected static void nativaSetDeviceId(String pDeviceId) {
		record("nativaSetDeviceId", pDeviceId);
	}

	@Implementation
	protected static void nativeSetDeviceInfo(String pPhoneNumber, String pMailAccount, String pIMEI) {
		record("nativeSetDeviceInfo", pPhoneNumber, pMailAccount, pIMEI);
	}
}
