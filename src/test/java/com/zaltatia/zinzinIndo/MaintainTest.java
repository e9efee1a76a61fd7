/*
 * Tests UtilityHelper's start check by serving edited copies of the sample config and then reading
 * the resultMaintain call, the dialogs shown and the activities started. It also covers the
 * force-update rule, WebViewActivity and the payment page. checkMaintain reads the file
 * server.config names, applies the edit, writes a new temp file and points server.config at it, so
 * edits made within one test add up.
 */
package com.zaltatia.zinzinIndo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class MaintainTest extends AppTest {

	/**
	 * Lets a lambda edit the parsed config; org.json put throws the checked JSONException, which
	 * the throws clause allows.
	 */
	interface Change {
		void apply(JSONObject config) throws Exception;
	}

	/** Serves the sample config with the change, and runs the game's start check at version 1.0. */
	private void checkMaintain(Change change) throws Exception {
		JSONObject config = new JSONObject(Files.readString(server.config));
		change.apply(config);
		server.config = Files.writeString(Files.createTempFile("config", ".json"), config.toString());
		// The installed version is set to 1.0 before each check, so every version in the config is
		// compared with 1.0.
		UtilityHelper.SetCurrentVersion(1.0f);
		UtilityHelper.checkMaintain();
	}

	private static JSONObject game(JSONObject config) {
		// optJSONObject gives null when gameinfo is absent, and the edit lambdas would then throw
		// on it.
		return config.optJSONObject("gameinfo");
	}

	@Test
	public void sameVersionTakesTheServerByEnvironmentAndTheServiceUrls() throws Exception {
		checkMaintain(c -> {});
		assertEquals("resultMaintain[127.0.0.1, 10001]", awaitCall("resultMaintain"));
		// The check also keeps the session URL from the config, pointing at the served host.
		assertEquals(server.url + "/session?service_name=getSessionKey&gameId=105&", UtilityHelper.urlSession);
		calls.clear();
		checkMaintain(c -> c.optJSONObject("environment").put("isGameLive", false));
		assertEquals("resultMaintain[127.0.0.1, 10002]", awaitCall("resultMaintain"));
	}

	@Test
	public void maintenanceClosesTheGameWithReasonAndTime() throws Exception {
		checkMaintain(c -> game(c).optJSONObject("maintain").put("isMaintain", true));
		// Under maintenance the engine gets 0 and 0 instead of a server, then a dialog shows the
		// reason and the start time.
		assertEquals("resultMaintain[0, 0]", awaitCall("resultMaintain"));
		AlertDialog dialog = awaitDialog();
		assertEquals("Server sedang dalam perbaikan, từ 10:00", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button reports the same call that an OK dialog with tag 4 sends (see
		// ZinzinTest).
		assertEquals("nativeOnFinishDialog[1, 4, 1]", awaitCall("nativeOnFinishDialog"));
	}

	@Test
	public void forcedUpdateOpensTheLinkAndLeaves() throws Exception {
		// A last forced version of 1.5, above the current 1.0, forces the update.
		checkMaintain(c -> game(c).put("lastForceUpdateVer", 1.5));
		click(awaitDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Uri.parse("market://details?id=com.zaltatia.zinzinIndo"), nextActivity().getData());
		assertTrue(zinzin.isFinishing());
		// Only the start-up entry is logged, so a forced update sends no resultMaintain before the
		// activity finishes.
		assertEquals(1, calls.size());
	}

	@Test
	public void optionalUpdateCanBeIgnored() throws Exception {
		// A newer version 1.2 with no forced version offers an optional update; its negative
		// button carries on to the normal result.
		checkMaintain(c -> game(c).put("ver", 1.2));
		AlertDialog dialog = awaitDialog();
		assertEquals("Versi baru tersedia", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("resultMaintain[127.0.0.1, 10001]", awaitCall("resultMaintain"));
		assertFalse(zinzin.isFinishing());
	}

	@Test
	public void noNetworkOffersRetryAndClose() throws Exception {
		shadowOf((ConnectivityManager) zinzin.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		checkMaintain(c -> {});
		AlertDialog dialog = awaitDialog();
		assertEquals("Không có mạng, kiểm tra lại wifi, 3G !", shadowOf(dialog).getMessage());
		// reset forgets this dialog, so the next awaitDialog waits for the one the retry opens
		// instead of returning this one at once.
		ShadowAlertDialog.reset();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		click(awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
		// The retry still finds no network and shows the dialog again; its negative button then
		// sends 0 and 0, logged exactly once after the start-up entry.
		assertEquals(List.of("resultMaintain[0, 0]"), calls.subList(1, calls.size()));
	}

	@Test
	public void badReplyOffersRetryAndClose() throws Exception {
		// Without the server object the reply counts as bad, which brings up the no-connection
		// dialog instead of a result.
		checkMaintain(c -> c.remove("server"));
		AlertDialog dialog = awaitDialog();
		assertEquals("No connection!", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("resultMaintain[0, 0]", awaitCall("resultMaintain"));
	}

	@Test
	public void updateIsForcedByTheLastForcedOrARequiredNewerVersion() {
		// Taking the arguments as current, offered, last forced and a required flag, as the cases
		// show: a last forced 1.1 above 1.0 forces whatever the flag; an offered 1.2 above 1.0
		// forces only with flag 1; at 1.2 everywhere nothing is forced even with the flag.
		assertTrue(UtilityHelper.isForceUpdate(1.0f, 1.0f, 1.1f, 0));
		assertTrue(UtilityHelper.isForceUpdate(1.0f, 1.2f, 0.5f, 1));
		assertFalse(UtilityHelper.isForceUpdate(1.0f, 1.2f, 0.5f, 0));
		assertFalse(UtilityHelper.isForceUpdate(1.2f, 1.2f, 1.2f, 1));
	}

	/** Opens the web view screen that the app asked for. */
	private WebViewActivity openedWebView() {
		Intent intent = nextActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// The app only asked for the screen, so the test builds WebViewActivity itself from the
		// intent that was recorded.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void webViewLoadsTitlesRefreshesAndCloses() {
		UtilityHelper.openWebview("http://127.0.0.1/event");
		WebViewActivity screen = openedWebView();
		WebView web = screen.findViewById(R.id.webview);
		TextView title = screen.findViewById(R.id.lbTitle);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://127.0.0.1/event", shadow.getLastLoadedUrl());
		// A link followed inside the page loads in the same view, and the title reads Loading ...
		// until onPageFinished puts in the page title.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/news");
		assertEquals("Loading ...", title.getText().toString());
		assertEquals("http://127.0.0.1/news", shadow.getLastLoadedUrl());
		shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/news");
		assertEquals(web.getTitle(), title.getText().toString());
		web.loadUrl("http://127.0.0.1/other");
		screen.findViewById(R.id.btnRefresh).performClick();
		// Refresh reloads the last URL the client handled, not the one loaded directly through
		// loadUrl.
		assertEquals("http://127.0.0.1/news", shadow.getLastLoadedUrl());
		screen.openLink("http://127.0.0.1/shop");
		assertEquals("http://127.0.0.1/shop", shadow.getLastLoadedUrl());
		screen.findViewById(R.id.btnBack).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void webViewWithoutUrlShowsTheHomePage() {
		ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class).setup();
		// Without a web_url extra the screen loads its fixed home page.
		assertEquals("http://me.zing.vn", shadowOf((WebView) screen.get().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void paymentPageCarriesTheUserFromTheConfigUrl() throws Exception {
		// The check runs first so that the payment URL from the served config is known.
		checkMaintain(c -> {});
		awaitCall("resultMaintain");
		UtilityHelper.openPaymentIndo("ani", "1001");
		// Idling lets the work that openPaymentIndo posted run, so the screen starts with the user
		// name and id as path segments in web_url.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(server.url + "/payment/ani/1001", nextActivity().getStringExtra("web_url"));
	}
}
