/*
 * Acts as the static bridge between the game's native engine and Android, covering dialogs,
 * toasts, links, web views, local notifications, device identifiers and a startup server check.
 * setActivity must run first: almost every method reaches the shared mActivity, and the
 * notification methods use the adapter it opens, so earlier calls fail or throw. Dialog button
 * results go back to native code through mGLSurfaceView.queueEvent, so they run on the GL thread
 * rather than the UI thread. checkMaintain fetches a JSON config on a worker thread, then either
 * reports maintenance, asks for an update, or passes a server address to the native
 * resultMaintain.
 */
package com.zaltatia.zinzinIndo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.zaltatia.notification.NotifyAdapter;
import com.zaltatia.notification.NotifyItem;
import com.zaltatia.notification.NotifyService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UtilityHelper {

	private static final String TAG = "UtilityHelper";
	public static final String PREF_FILE_NAME = "UtilityPrefs";
	private static final int NOTIFY_ME_ID = 1987;
	/**
	 * Shared by every static method and set only by setActivity; it also serves as the Context for
	 * dialogs, services and preferences.
	 */
	static Activity mActivity = null;
	/**
	 * Used to queue native callbacks onto the GL thread; it must be set before any dialog button
	 * is pressed or setDeviceInfos is called.
	 */
	static GLSurfaceView mGLSurfaceView = null;
	private static long zingMeSessionCallback = 0;
	private static int id = 0;
	private static NotifyAdapter mDbAdapter = null;
	public static boolean isFocus = false;
	/**
	 * Stays 0 until SetCurrentVersion runs, so in that case any positive lastForceUpdateVer from
	 * the server forces an update.
	 */
	public static float curVersion = 0;
	/**
	 * Holds the literal tokens "username" and "userid", which openPaymentIndo replaces;
	 * checkMaintain may overwrite it with a server-supplied URL.
	 */
	public static String urlPaymentIndo = "http://payment.example/home/index/30114/username/userid/coc/source/zinzin";
	public static String urlSession = "http://203.0.113.10:443/?service_name=getSessionKey&gameId=105&";
	public static String urlMaintain = "http://play.example/zpp/minigames/zinzinindo.php";

	public static void setActivity(Activity pActivity) {
		mActivity = pActivity;
		// The adapter is opened only once, so calling setActivity again with a new Activity keeps
		// the adapter opened with the first one.
		if (mDbAdapter == null) {
			mDbAdapter = new NotifyAdapter(mActivity);
			mDbAdapter.open();
		}
	}

	public static void setGLSurfaceView(GLSurfaceView pGLSurfaceView) {
		mGLSurfaceView = pGLSurfaceView;
	}

	public static void addNotify(String msg, long time) {
		Log.i("showNotify time", msg + ":" + time);
		// The delay is given in seconds and stored as an absolute epoch time in milliseconds; for
		// example, a delay of 60 stores the current time plus 60000.
		long at = System.currentTimeMillis() + time * 1000;
		Log.i("showNotify", msg + ":" + at);

		try {
			NotifyItem item = mDbAdapter.getNewAlarm();
			item.set("_content", msg);
			item.set("_time", at);
			Log.i("showNotify", "ID: " + item.getInt("_id") + "time: "
					+ item.getTimeString() + ", " + item.getContentText());
			mDbAdapter.saveNotification(item);
			if (item != null) {
				mDbAdapter.saveNotification(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The "_keyCheckOldVersion" flag is written before the dialog appears, so the prompt shows at
	 * most once per preferences file, even if the user picks the negative button.
	 */
	public static void checkAndRemoveOldApp() {
		// Check version
		boolean isRemoved = mActivity.getSharedPreferences(PREF_FILE_NAME,
				Activity.MODE_PRIVATE).getBoolean("_keyCheckOldVersion", false);
		if (!isRemoved && checkExistApp("com.zaltatia.farm")) {
			final SharedPreferences.Editor spe = mActivity
					.getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE)
					.edit();
			// saving
			spe.putBoolean("_keyCheckOldVersion", true);
			spe.commit();

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The dialog is built inside runOnUiThread because this method may be called
					// from a non-UI thread, and a dialog must be created and shown on the UI
					// thread.
					AlertDialog alert = new AlertDialog.Builder(mActivity)
							.setTitle("Gỡ bỏ phiên bản cũ")
							.setMessage(
									"Đang có phiên bản mới, bạn có muốn gỡ bỏ phiên bản cũ không? ")
							.setPositiveButton("Gỡ phiên bản cũ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											removeApp("com.zaltatia.farm");
										}
									})
							.setNegativeButton("Bỏ qua",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {// CANCEL
										}
									}).create();

					alert.show();
				}
			});
		}
	}

	public static void removeApp(String oldPackage) {
		// Starting ACTION_DELETE with a "package:" URI opens the system uninstall confirmation;
		// the user still decides whether the package is removed.
		Uri packageURI = Uri.parse("package:" + oldPackage);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		mActivity.startActivity(uninstallIntent);
	}

	/**
	 * Returns true only when getApplicationInfo finds the package; NameNotFoundException is caught
	 * and leaves the result false.
	 */
	public static boolean checkExistApp(String appPackage) {
		boolean app_installed = false;
		PackageManager pm = mActivity.getApplicationContext()
				.getPackageManager();
		try {
			pm.getApplicationInfo(appPackage, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return app_installed;
	}

	public static void showShortToast(final String msg) {
		Log.i("showShortToast", msg);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity.getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLongToast(final String msg) {
		Log.i("showLongToast", msg);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Only sends the "change_notification" action to NotifyService; the rows it acts on are those
	 * saved by addNotify.
	 */
	public static void showNotify() {
		Intent intent = new Intent(mActivity, NotifyService.class);
		intent.setAction("change_notification");
		mActivity.startService(intent);
	}

	public static void onGCMDestroy() {
		((Zinzin) mActivity).onGCMDestroy();
	}

	/**
	 * Deletes every stored row before sending "stop_notification", and any exception is swallowed,
	 * so a failure here reports nothing to the caller.
	 */
	public static void cancelAllNotification() {
		try {
			Log.i("cancelAllNotification", "cancelAllNotification");
			mDbAdapter.deleteAllNotification();
			Intent intent = new Intent(mActivity, NotifyService.class);
			intent.setAction("stop_notification");
			mActivity.startService(intent);
		} catch (Exception er) {

		}
	}

	public static void onClose() {
		try {
			mDbAdapter.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * The value of type is passed back as the dialog id, with index 1 for the single button;
	 * checkMaintain uses type 4 for its maintenance notice.
	 */
	public static void showOkDialog(final String title, final String message,
			final String ok, final long type) {
		Log.i("showOkDialog", title + "," + message);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(mActivity)
						.setTitle(title)
						.setMessage(message)
						.setNeutralButton(ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
											    // The long type is narrowed to int, so values
											    // outside the int range wrap around.
											    nativeOnFinishDialog(1L, (int)type, 1);
											}
										});
									}
								}).create();

				alert.show();
			}
		});
	}

	public static void forceUpdateDialog(final String title,
			final String message, final String update, final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(mActivity)
						.setTitle(title)
						.setMessage(message)
						.setNeutralButton(update,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent in = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(url));
										mActivity.startActivity(in);
										// The activity finishes right after the update link opens,
										// so the game cannot go on past a forced update.
										mActivity.finish();
									}
								}).create();

				alert.show();
			}
		});
	}

	public static void canIgnoreForceUpdateDialog(final String title,
			final String message, final String update, final String ignore,
			final String url, final String ip, final int port) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("showYesNoDialog", "run");
				AlertDialog alert = new AlertDialog.Builder(mActivity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(update,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent in = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(url));
										mActivity.startActivity(in);
										mActivity.finish();
									}
								})
						.setNegativeButton(ignore,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Choosing to skip an optional update still connects,
										// using the server address that checkMaintain resolved.
										resultMaintain(ip, port);
									}
								}).create();

				alert.show();
			}
		});
	}

	public static void canConnectToSeverDialog(final String title,
			final String message, final String reply, final String quit) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("showYesNoDialog", "run");
				AlertDialog alert = new AlertDialog.Builder(mActivity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(reply,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Retrying runs the whole check again, so the dialog can
										// keep coming back as long as there is no network or the
										// request fails.
										checkMaintain();
									}
								})
						.setNegativeButton(quit,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Quitting reports the address "0" and port 0 to native
										// code, the same pair used when the server is under
										// maintenance.
										resultMaintain("0", 0);
									}
								}).create();

				alert.show();
			}
		});
	}

	public static void showYesNoDialog(final String title,
			final String message, final String yes, final String no,
			final long type) {
		Log.i("showYesNoDialog", title + "," + message);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("showYesNoDialog", "run");
				AlertDialog alert = new AlertDialog.Builder(mActivity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Positive answers report index 1 and negative answers
										// report index 0, both with the same menu id 1L and the
										// caller's dialog type.
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
											    nativeOnFinishDialog(1L, (int)type, 1);
											}
										});
									}
								})
						.setNegativeButton(no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
											    nativeOnFinishDialog(1L, (int)type, 0);
											}
										});
									}
								}).create();

				alert.show();
			}
		});
	}

	public static void openLink(String link) {
		Log.i("openLink", link);
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(link)));
		} catch (Exception er) {

		}
	}

	/**
	 * getPackageInfo throws when the named package is absent, and control then falls back to the
	 * web link; an error while opening appLink also falls back.
	 */
	public static void openFacebookLink(String link, String appLink) {
		try {
			mActivity
					.getPackageManager()
					.getPackageInfo(
							"com.facebook.katana",
							0); // No need to get any signatures
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(appLink)));
		} catch (Exception e) {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(link)));
		}
	}

	public static void setDeviceInfos(final Activity activity) {
		// The identifiers are gathered inside the GL-thread event, and each null value becomes an
		// empty string before the native call.
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				String pPhoneNumber = AndroidUtility.getPhoneNumber(activity);
				if (pPhoneNumber == null)
					pPhoneNumber = "";
				String pMailAccount = AndroidUtility.getMailAccount(activity);
				if (pMailAccount == null)
					pMailAccount = "";
				String pIMEI = AndroidUtility.getIMEI(activity);
				if (pIMEI == null)
					pIMEI = "";
				nativeSetDeviceInfo(pPhoneNumber, pMailAccount, pIMEI);
			}
		});
	}

	public static void checkMaintain() {
		Log.i(TAG, "Android checkMaintain");
		// The connectivity test runs on the calling thread before any request is made; with no
		// active network, only the retry dialog is shown.
		if (!checkInternetConnection()) {
			canConnectToSeverDialog("", "Không có mạng, kiểm tra lại wifi, 3G !",
					"Thử lại", "Đóng lại");
			return;
		}

		Thread checkMaintainThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient httpclient = new DefaultHttpClient(
						new BasicHttpParams());
				HttpPost httppost = new HttpPost(urlMaintain);
				httppost.setHeader("Content-type", "application/json");
				InputStream inputStream = null;
				Log.i(TAG, "Android checkMaintain run");
				// Any failure in the request, the read, or a missing JSON key reaches the catch
				// below and brings up the retry dialog.
				try {
					// Get HttpResponse Object from server
					HttpResponse response = httpclient.execute(httppost);

					HttpEntity entity = response.getEntity();

					inputStream = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					String result = sb.toString();
					// try parse the string to a JSON object
					JSONObject jObject = new JSONObject(result);
					boolean isMaintain = jObject.getJSONObject("gameinfo")
							.getJSONObject("maintain").getBoolean("isMaintain");
					if (isMaintain) {
						String reason = jObject.getJSONObject("gameinfo")
								.getJSONObject("maintain").getString("reason");
						String timeMaintain = jObject.getJSONObject("gameinfo")
								.getJSONObject("maintain").getString("time");
						// During maintenance native code gets address "0" and port 0 first, and
						// then the reason and time are shown in an OK dialog with type 4.
						resultMaintain("0", 0);
						showOkDialog("", reason + ", từ " + timeMaintain, "OK",
								4L);
					} else {
						// get server infos
						float newVersion = (float) jObject.getJSONObject(
								"gameinfo").getDouble("ver");
						int require = jObject.getJSONObject("gameinfo")
								.getInt("require");
						String reason = jObject.getJSONObject("gameinfo")
								.getString("reason");
						float lastForceUpdateVer = (float) jObject.getJSONObject(
								"gameinfo").getDouble("lastForceUpdateVer");
						String link = jObject.getJSONObject("gameinfo")
								.getString("link");
						// For example, with current 1.1, new 1.2, last forced 1.0 and require 0,
						// this gives false, and the branch below offers an update the user can
						// skip.
						boolean isForceUpdate = isForceUpdate(curVersion, newVersion, lastForceUpdateVer, require);
						String serverIp = "";
						int serverPort = 0;
						boolean isGameLive = jObject.getJSONObject("environment")
								.getBoolean("isGameLive");
						// The isGameLive flag in "environment" decides whether the "public" or
						// "private" server entry supplies the address.
						if (isGameLive) {
							serverIp = jObject.getJSONObject("server")
									.getJSONObject("public")
									.getString("serverIp");
							serverPort = jObject.getJSONObject("server")
									.getJSONObject("public")
									.getInt("serverPort");
						} else {
							serverIp = jObject.getJSONObject("server")
									.getJSONObject("private")
									.getString("serverIp");
							serverPort = jObject.getJSONObject("server")
									.getJSONObject("private")
									.getInt("serverPort");
						}

						if (isForceUpdate) { // force to update new
														// version
							forceUpdateDialog("", reason, "Cập nhật",
									link);
						} else {
							if (curVersion < newVersion) {
								// user can choose ignore the update
								canIgnoreForceUpdateDialog("", reason,
										"Cập nhật", "Bỏ qua", link, serverIp,
										serverPort);
							} else { // version equal
								// The service URLs are replaced only when no update dialog is
								// shown, that is, when curVersion is equal to or newer than the
								// server's version.
								urlPaymentIndo = jObject.getJSONObject("service").getString("payment_url");
								urlSession = jObject.getJSONObject("service").getString("session_url");
								resultMaintain(serverIp, serverPort);
								Log.i(TAG, "server ip = " + serverIp
										+ ", server port = " + serverPort);
							}
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "Exception check maintain");
					canConnectToSeverDialog("", "No connection!", "Coba lagi",
							"Tutup");
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (Exception squish) {
					}
				}
			}
		});
		checkMaintainThread.start();
	}

	/**
	 * Counts as connected only when an active network exists and reports both available and
	 * connected.
	 */
	private static boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected()) {
			return false;
		}
		return true;
	}

	public static void cleanFileData() {
		try {
			// Deletes only the entries directly inside the writable path; a non-empty subfolder is
			// not removed by File.delete, and a null listFiles result throws and is swallowed.
			File folder = new File(Cocos2dxHelper.getCocos2dxWritablePath());
			File[] arrFile = folder.listFiles();
			for (int i = 0; i < arrFile.length; i++) {
				File file = arrFile[i];
				file.delete();
			}
		} catch (Exception e) {}
	}
	
	public static void getRegisterPNId() {
		((Zinzin)mActivity).registerOnlinePushNotification();
	}
	public static void sendRegisterPNId(String pRegisterPNId){
		nativeSendRegisterPNId(pRegisterPNId);
	}

	public static void onRegisterIdPNResult(int result) {
		// Any result other than 1 marks the GCM registration as not stored on the server.
		if (result == 1) {
			GCMRegistrar.setRegisteredOnServer(mActivity, true);
		} else {
			GCMRegistrar.setRegisteredOnServer(mActivity, false);
		}
	}

	public static void SetDeviceId() {
		// ANDROID_ID is read on the calling thread and passed straight to native code, without
		// queueing on the GL thread.
		String id = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		nativaSetDeviceId(id);
	}
	
	public static void SetCurrentVersion(float pCurVer) {
		curVersion = pCurVer;
		Log.i(TAG, "Current version = " + pCurVer);
	}

	public static boolean isFocus() {
		return isFocus;
	}
	
	/**
	 * A device older than lastForceUpdateVer is always forced, whatever require says; otherwise a
	 * newer version forces only when require is 1. For example, current 1.0, new 1.2, last forced
	 * 1.1 gives true.
	 */
	public static boolean isForceUpdate(float curVersion, float newVersion,
			float lastForceUpdateVer, int require) {
		boolean isForceUpdate = false;
		if (lastForceUpdateVer > curVersion) {
			isForceUpdate = true;
		} else if (newVersion > curVersion && require == 1) {
			isForceUpdate = true;
		} else {
			isForceUpdate = false;
		}

		return isForceUpdate;
	}
	
	public static void openWebview(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mActivity.getApplicationContext(), WebViewActivity.class);
				// The empty Bundle adds no extras; the page address reaches WebViewActivity only
				// through the "web_url" extra.
				Bundle b = new Bundle();
				intent.putExtras(b);
				intent.putExtra("web_url", url);
				mActivity.startActivity(intent);
			}
		});
		
	}
	
	public static void openPaymentIndo(String uName, String uId) {
		// String.replace swaps every occurrence of each token, so any other "username" or "userid"
		// text in the URL changes too, and replacing "username" first also changes any occurrence
		// that comes from uName.
		String curURL = urlPaymentIndo.replace("username", uName).replace("userid", uId);
		openWebview(curURL);
	}

	/**
	 * These methods are implemented in the game's native library via JNI and can be called only
	 * after that library has been loaded.
	 */
	static native void resultMaintain(String ip, int port);
	static native void nativeOnFinishDialog(long menuId, int dialogId, int index);
	public static native void nativeSetFacebookToken(String pToken);
	private static native void nativeSendRegisterPNId(String pRegisterPNId);
	public static native void nativaSetDeviceId(String pDeviceId);
	private static native void nativeSetDeviceInfo(String pPhoneNumber,String pMailAccount,String pIMEI);
}
