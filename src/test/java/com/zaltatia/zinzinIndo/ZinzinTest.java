/*
 * Tests Zinzin and UtilityHelper against Robolectric shadows, from the wiring done at start
 * through dialogs, links, device info, old-app removal, file cleanup, local notifications and push
 * registration. The first logged call is always the nativeSetDeviceInfo made while the activity
 * started, which is why many checks read calls.subList(1, ...). Robolectric only records requested
 * activities and services, so runStartedService builds and runs a requested service by hand.
 */
package com.zaltatia.zinzinIndo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.zaltatia.notification.NotifyService;
import com.zaltatia.social.FacebookMgr;
import com.zaltatia.social.SmsMgr;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

public class ZinzinTest extends AppTest {

	@Test
	public void startWiresTheEngineViewAndFocus() {
		assertSame(zinzin, UtilityHelper.mActivity);
		assertSame(zinzin.getGLSurfaceView(), UtilityHelper.mGLSurfaceView);
		assertEquals(0, FacebookMgr.checkSessionValid());
		// At start no line number, account or device id is set, so all three fields are empty.
		assertEquals(List.of("nativeSetDeviceInfo[, , ]"), calls);
		zinzin.onWindowFocusChanged(false);
		assertFalse(UtilityHelper.isFocus());
		zinzin.onWindowFocusChanged(true);
		assertTrue(UtilityHelper.isFocus());
	}

	@Test
	public void dialogButtonsReachTheEngine() throws Exception {
		UtilityHelper.showOkDialog("Info", "Saved", "OK", 4L);
		click(awaitDialog(), AlertDialog.BUTTON_NEUTRAL);
		UtilityHelper.showYesNoDialog("Quit", "Sure?", "Yes", "No", 7L);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		UtilityHelper.showYesNoDialog("Quit", "Sure?", "Yes", "No", 7L);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Each dialog reports its tag and a last field that is 1 for OK and yes and 0 for no: tag
		// 4 gives 1, tag 7 gives 1 and then 0.
		assertEquals(List.of("nativeOnFinishDialog[1, 4, 1]", "nativeOnFinishDialog[1, 7, 1]",
				"nativeOnFinishDialog[1, 7, 0]"), calls.subList(1, calls.size()));
	}

	@Test
	public void toastsShowTheText() {
		UtilityHelper.showShortToast("short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		UtilityHelper.showLongToast("long");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void linksOpenTheFacebookAppOnlyWhenInstalled() {
		UtilityHelper.openLink("http://example.com/news");
		assertEquals(Uri.parse("http://example.com/news"), nextActivity().getData());
		SmsMgr.callHttpRequest("http://example.com/pay");
		assertEquals(Uri.parse("http://example.com/pay"), nextActivity().getData());
		UtilityHelper.openFacebookLink("https://facebook.com/zinzin", "fb://page/1");
		// Without the Facebook app installed, the web URL opens.
		assertEquals(Uri.parse("https://facebook.com/zinzin"), nextActivity().getData());
		install("com.facebook.katana");
		UtilityHelper.openFacebookLink("https://facebook.com/zinzin", "fb://page/1");
		Intent intent = nextActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Once the Facebook app package is installed, the app URI opens instead of the web URL.
		assertEquals(Uri.parse("fb://page/1"), intent.getData());
	}

	@Test
	public void smsOpensTheMessagingApp() {
		SmsMgr.sendSms("9123", "REG ZINZIN");
		Intent intent = nextActivity();
		// The SMS goes to the messaging app's MIME type, with the number in address and the text
		// in sms_body.
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		assertEquals("9123", intent.getStringExtra("address"));
		assertEquals("REG ZINZIN", intent.getStringExtra("sms_body"));
	}

	@Test
	public void deviceInfoReachesTheEngine() {
		shadowOf((TelephonyManager) zinzin.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("0812");
		shadowOf((TelephonyManager) zinzin.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("3550");
		shadowOf(AccountManager.get(zinzin)).addAccount(new Account("player", "game"));
		// Of the two accounts, only the com.google one reaches the engine as the e-mail.
		shadowOf(AccountManager.get(zinzin)).addAccount(new Account("ani@mail.id", "com.google"));
		UtilityHelper.setDeviceInfos(zinzin);
		// ANDROID_ID is set only after setDeviceInfos, and SetDeviceId reads it and reports it in
		// its own call.
		Settings.Secure.putString(zinzin.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		UtilityHelper.SetDeviceId();
		assertEquals(List.of("nativeSetDeviceInfo[0812, ani@mail.id, 3550]", "nativaSetDeviceId[a1b2]"),
				calls.subList(1, calls.size()));
	}

	@Test
	public void oldVersionIsOfferedForUninstallOnce() throws Exception {
		UtilityHelper.checkAndRemoveOldApp();
		shadowOf(Looper.getMainLooper()).idle();
		// With no old package installed, nothing is offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		install("com.zaltatia.farm");
		UtilityHelper.checkAndRemoveOldApp();
		click(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent intent = nextActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		// With the old package installed, the dialog's positive button starts its removal through
		// ACTION_DELETE.
		assertEquals(Uri.parse("package:com.zaltatia.farm"), intent.getData());
		ShadowAlertDialog.reset();
		UtilityHelper.checkAndRemoveOldApp();
		shadowOf(Looper.getMainLooper()).idle();
		// The package is still installed, since the delete intent is only recorded, yet the offer
		// is not shown a second time.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cleanFileDataEmptiesTheWritableFolder() throws Exception {
		new File(zinzin.getFilesDir(), "save.dat").createNewFile();
		new File(zinzin.getFilesDir(), "cache.dat").createNewFile();
		UtilityHelper.cleanFileData();
		// Both created files are gone, so the folder ends up empty.
		assertEquals(0, zinzin.getFilesDir().list().length);
	}

	@Test
	public void notificationsAreShownAtTheirTimeAndCancelled() throws Exception {
		AlarmManager alarms = (AlarmManager) zinzin.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) zinzin.getSystemService(Context.NOTIFICATION_SERVICE);
		UtilityHelper.addNotify("Panen siap", 3600);
		// The delays are in seconds, so the 60 s item is the earlier and its alarm lands at now +
		// 60000 ms within the 1000 ms tolerance.
		UtilityHelper.addNotify("Hadiah harian", 60);
		UtilityHelper.showNotify();
		// showNotify asked for NotifyService; running it arms the alarm for the earliest row.
		runStartedService(NotifyService.class);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// After 61 s the alarm's broadcast has led to another NotifyService start, and that run
		// posts the due item, deletes it and arms the alarm for the other one.
		runStartedService(NotifyService.class);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Hadiah harian", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// 3600 s - 61 s leaves 3539000 ms, within 1000 of the expected 3540000.
		assertEquals(ShadowSystem.currentTimeMillis() + 3540000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, 1000);

		UtilityHelper.cancelAllNotification();
		// Cancelling clears both the alarm and the posted notifications.
		runStartedService(NotifyService.class);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		UtilityHelper.showNotify();
		runStartedService(NotifyService.class);
		// With any row left, NotifyService would arm an alarm for it, so an empty alarm list shows
		// that the cancel also deleted the stored rows.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void pushIdIsRegisteredOnceAndItsResultStored() {
		UtilityHelper.getRegisterPNId();
		// There is no id at first, so GCMRegistrar registers and the GCMIntentService run reports
		// the id.
		runStartedService(GCMIntentService.class);
		String regId = GCMRegistrar.getRegistrationId(zinzin);
		assertTrue(regId.startsWith(Zinzin.SENDER_ID + ":"));
		UtilityHelper.getRegisterPNId();
		assertEquals(List.of("nativeSendRegisterPNId[" + regId + "]", "nativeSendRegisterPNId[" + regId + "]"),
				calls.subList(1, calls.size()));
		// The second call finds the stored id, sends it directly and starts no service.
		assertNull(shadowOf(zinzin.getApplication()).getNextStartedService());
		UtilityHelper.onRegisterIdPNResult(1);
		assertTrue(zinzin.getSharedPreferences("com.google.android.gcm", 0).getBoolean("onServer", false));
		UtilityHelper.onRegisterIdPNResult(0);
		// The server result is kept as the onServer flag in the GCM preferences: 1 sets it true
		// and 0 sets it false.
		assertFalse(zinzin.getSharedPreferences("com.google.android.gcm", 0).getBoolean("onServer", true));
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// A bare PackageInfo in the shadow package manager is enough for the app's
		// installed-package checks to see the package.
		shadowOf(zinzin.getPackageManager()).installPackage(info);
	}

	/** Runs the service start that the app sent, as Android would. */
	private <T extends Service> void runStartedService(Class<T> type) {
		Intent intent = shadowOf(zinzin.getApplication()).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Fails unless the next requested service has the expected type; startCommand(0, 1) passes
		// flags 0 and startId 1 to onStartCommand.
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}
}
