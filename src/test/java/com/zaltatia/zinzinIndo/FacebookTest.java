/*
 * Drives FacebookMgr and FacebookConnector through the Session and Request classes against the
 * stub server, and checks the native calls, toasts, dialogs and session state. The login helper
 * waits until both the token and the profile have reached the engine, then clears the log, so each
 * later step sees only its own calls. Session callbacks are posted to the main looper, which is
 * why the tests idle it after logout.
 */
package com.zaltatia.zinzinIndo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.zaltatia.social.FacebookConnector;
import com.zaltatia.social.FacebookMgr;
import com.zaltatia.stubs.ShadowUtilityHelper;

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
		// Index 0 still holds the nativeSetDeviceInfo entry from the activity start, so the first
		// call from login sits at index 1.
		assertEquals("nativeDisableFacebookLogin[]", calls.get(1));
		assertTrue(awaitCall("nativeSetFacebookToken").matches("nativeSetFacebookToken\\[[0-9a-f]{64}\\]"));
		// The shadow records tokenThread, and it must differ from the main thread, so the session
		// key reaches the engine off the main thread.
		assertNotEquals(Looper.getMainLooper().getThread(), ShadowUtilityHelper.tokenThread);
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
		// Session grants every permission it is asked for, so this holds only if the second login
		// asked for user_friends again.
		assertTrue(Session.getActiveSession().isPermissionGranted("user_friends"));
	}

	@Test
	public void declinedFriendsPermissionIsNotAskedAgain() {
		Session session = Session.openActiveSession(zinzin, true, null);
		// Calls the status callback by hand with an error, as after a declined permission request.
		// If the connector asked for the permission again, Session would grant user_friends at
		// once and the next assertion would fail.
		FacebookMgr.facebookConnector.new SessionStatusCallback().call(session, SessionState.OPENED_TOKEN_UPDATED,
				new FacebookException("declined"));
		assertFalse(session.isPermissionGranted("user_friends"));
		// The last entry is read because the start-up call is still in the log.
		assertEquals("nativeEnableFacebookLogin[]", calls.get(calls.size() - 1));
	}

	@Test
	public void friendsArriveIndexAligned() throws Exception {
		login();
		FacebookMgr.getFriend();
		// Names, ids and picture URLs arrive as three lists in the same order: the first name goes
		// with 1002 and its picture, the second with 1003.
		assertEquals("nativeLoadDataFriendDone[[Budi, Citra], [1002, 1003], [" + server.url + "/picture/1002.jpg, "
				+ server.url + "/picture/1003.jpg]]", awaitCall("nativeLoadDataFriendDone"));
	}

	@Test
	public void failedGraphRequestsTellNativeCode() throws Exception {
		login();
		// graphUrl is static on Request; the expected calls below show that every graph request
		// sent to this path fails and returns no graph object.
		Request.graphUrl = server.url + "/missing/";
		FacebookMgr.getFriend();
		awaitCall("nativeLoadDataFriendDone");
		FacebookConnector.getInfoProfile();
		awaitCall("nativeEnableFacebookLogin");
		// A failed friend request sends three empty lists, a failed profile request re-enables the
		// login button, and nothing else reaches the engine.
		assertEquals(List.of("nativeLoadDataFriendDone[[], [], []]", "nativeEnableFacebookLogin[]"), calls);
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
		// A value is stored first, so the emptiness check below proves that logout cleared this
		// file, as SessionStore.clear does.
		zinzin.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
		FacebookMgr.logOut();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Đã đăng xuất khỏi facebook!", ShadowToast.getTextOfLatestToast());
		assertTrue(zinzin.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getAll().isEmpty());
		// 0 means no open session, against the 1 that the login test gets.
		assertEquals(0, FacebookMgr.checkSessionValid());
		assertEquals(List.of("nativeEnableFacebookLogin[]"), calls);
	}
}
