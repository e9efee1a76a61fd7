/*
 * Base class of the Robolectric tests. Before each test it empties the shared call log, drops the
 * active Facebook session and UtilityHelper's database adapter, serves the sample config from a
 * StubServer and starts Zinzin. After each test it closes UtilityHelper and stops the server.
 * Subclasses read the native calls logged in calls, wait for calls and dialogs with the await
 * helpers, and take started activities from the activity's shadow.
 */
package com.zaltatia.zinzinIndo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.Session;
import com.zaltatia.stubs.ShadowUtilityHelper;
import com.zaltatia.stubs.Start;
import com.zaltatia.stubs.StubServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts Zinzin against the stub server, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The same list object as ShadowUtilityHelper.calls, so clearing it here empties the log that
	 * the shadow fills.
	 */
	final List<String> calls = ShadowUtilityHelper.calls;
	StubServer server;
	Zinzin zinzin;

	@Before
	public void startApp() throws Exception {
		// The app's statics outlive each test's application.
		calls.clear();
		Session.setActiveSession(null);
		// mDbAdapter is a private static, so it is reached by reflection and set to null.
		Field store = UtilityHelper.class.getDeclaredField("mDbAdapter");
		store.setAccessible(true);
		store.set(null, null);
		server = Start.serve("stubs/data/config.json");
		zinzin = Robolectric.buildActivity(Zinzin.class).setup().get();
	}

	@After
	public void stop() {
		UtilityHelper.onClose();
		server.stop();
	}

	/** Waits for the native call that starts with the prefix. */
	String awaitCall(String prefix) throws InterruptedException {
		Start.await(10000, () -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
		// Gives the first match in log order, or null when no entry matches.
		return calls.stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null);
	}

	AlertDialog awaitDialog() throws InterruptedException {
		Start.await(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted to the main looper, such as follow-up callbacks
		// and toasts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	Intent nextActivity() {
		return shadowOf(zinzin).getNextStartedActivity();
	}
}
