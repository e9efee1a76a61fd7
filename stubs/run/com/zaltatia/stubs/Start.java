/*
 * The app's start here: launches Zinzin under Robolectric (the Android host) against the stub
 * server, has the native side call SetCurrentVersion and checkMaintain as the game does at start,
 * and prints what the native stand-in received. -Dconfig=FILE and -Dversion=N change the run.
 */
package com.zaltatia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.facebook.Request;
import com.zaltatia.zinzinIndo.UtilityHelper;
import com.zaltatia.zinzinIndo.Zinzin;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Runs the main looper's work until the condition holds, for the given time at most. */
	public static boolean await(long millis, BooleanSupplier condition) throws InterruptedException {
		for (long i = 0; i < millis / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Starts the stub server on the config file and points the game-config and graph settings at it. */
	public static StubServer serve(String config) throws IOException {
		StubServer server = new StubServer(Paths.get(config), Paths.get("stubs/data/graph.json"));
		UtilityHelper.urlMaintain = server.url + "/maintain";
		Request.graphUrl = server.url + "/graph/";
		return server;
	}

	@Test
	public void start() throws Exception {
		StubServer server = serve(System.getProperty("config", "stubs/data/config.json"));
		Robolectric.buildActivity(Zinzin.class).setup();
		UtilityHelper.SetCurrentVersion(Float.parseFloat(System.getProperty("version", "1.0")));
		UtilityHelper.checkMaintain();
		await(10000, () -> ShadowUtilityHelper.calls.stream().anyMatch(c -> c.startsWith("resultMaintain"))
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		for (String call : ShadowUtilityHelper.calls) {
			System.out.println("native <- " + call);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		}
		server.stop();
	}
}
