package com.zaltatia.zinzinIndo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.zaltatia.social.FacebookMgr;
import com.zaltatia.stubs.Start;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends AppTest {

	/** Logs in against the stub and waits until the session key has reached the engine. */
	private void login() throws Exception {
		UtilityHelper.urlSession = server.url + "/session?service_name=getSessionKey&gameId=105&";
		FacebookMgr.login();
		awaitCall("nativeSetFacebookToken");
		awaitCall("nativeLoadDataUserDone");
		calls.clear();
	}

	@Test
	public void loginDisablesTheButtonLoadsTheProfileAndSetsTheSessionKey() throws Exception {
		UtilityHelper.urlSession = server.url + "/session?service_name=getSessionKey&gameId=105&";
		FacebookMgr.login();
		assertEquals("nativeLoadDataUserDone[Ani, 1001, " + server.url + "/picture/1001.jpg]",
				awaitCall("nativeLoadDataUserDone"));
		assertEquals("Connecting...", ShadowToast.getTextOfLatestToast());
		assertEquals("nativeDisableFacebookLogin[]", calls.get(1));
		assertTrue(calls.get(2).matches("nativeSetFacebookToken\\[[0-9a-f]{64}\\]"));
		assertEquals(1, FacebookMgr.checkSessionValid());
		assertEquals(Session.getActiveSession().getAccessToken(), FacebookMgr.getAccessToken());
	}

	@Test
	public void loginAfterLogoutAsksForFriendsAgain() throws Exception {
		login();
		FacebookMgr.logOut();
		shadowOf(Looper.getMainLooper()).idle();
		FacebookMgr.login();
		awaitCall("nativeSetFacebookToken");
		assertEquals("nativeEnableFacebookLogin[]", calls.get(0));
		assertEquals("nativeDisableFacebookLogin[]", calls.get(1));
		assertTrue(Session.getActiveSession().isPermissionGranted("user_friends"));
	}

	@Test
	public void friendsArriveIndexAligned() throws Exception {
		login();
		FacebookMgr.getFriend();
		assertEquals("nativeLoadDataFriendDone[[Budi, Citra], [1002, 1003], [" + server.url + "/picture/1002.jpg, "
				+ server.url + "/picture/1003.jpg]]", awaitCall("nativeLoadDataFriendDone"));
	}

	@Test
	public void failedGraphRequestsReachNoNativeCall() throws Exception {
		login();
		Request.graphUrl = server.url + "/missing/";
		FacebookMgr.getFriend();
		Start.await(1500, () -> false);
		assertEquals(List.of(), calls);
	}

	@Test
	public void inviteToastsSentOrCancelled() throws Exception {
		login();
		FacebookMgr.inviteFriend();
		AlertDialog dialog = awaitDialog();
		assertEquals("Mình chơi ZinZin hay lắm, bạn chơi cùng mình nha !", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Thực hiện thành công", ShadowToast.getTextOfLatestToast());
		FacebookMgr.inviteFriend();
		click(awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Hủy ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClosesTheSessionAndClearsTheStore() throws Exception {
		login();
		zinzin.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
		FacebookMgr.logOut();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Đã đăng xuất khỏi facebook!", ShadowToast.getTextOfLatestToast());
		assertTrue(zinzin.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(0, FacebookMgr.checkSessionValid());
		assertEquals(List.of("nativeEnableFacebookLogin[]"), calls);
	}
}
