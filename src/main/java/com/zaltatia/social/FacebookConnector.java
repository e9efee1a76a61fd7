/*
 * Connects the Facebook SDK session to native game code. The constructor picks or creates the
 * active session, login opens it asking for user_friends, and SessionStatusCallback reacts to each
 * state change. Once user_friends is granted, the profile is requested, and the access token is
 * traded on a worker thread for a server session key that is handed to native code. Friend and
 * profile results are queued onto the GL thread for native callbacks, while toasts and dialogs run
 * on the activity's UI thread. The activity, GL view and token are static, so all instances share
 * the last values set.
 */
package com.zaltatia.social;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.zaltatia.zinzinIndo.UtilityHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookConnector {
	/**
	 * Native callbacks are queued on this view's GL thread, so it must be set before friend or
	 * profile results arrive; UserProfileCallback reads it directly.
	 */
	static GLSurfaceView mGLSurfaceView = null;
	private static Bundle savedInstanceState;
	/**
	 * Set by every constructor call, so the last constructed instance's activity is the one used
	 * by static methods and callbacks.
	 */
	private static Activity activity;
	/**
	 * Stays "" until a session opens with user_friends granted.
	 */
	private static String accessToken = "";
    private String[] permissions;
    private Context context;
    /**
     * Passed to restoreSession, openForRead and openActiveSession, so every open or restore
     * reports back through SessionStatusCallback.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
	public class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Without user_friends, the permission is requested instead; the resulting session
			// state change comes back through this callback, which then loads the profile and the
			// server session. A callback with an exception (the request was declined or failed)
			// asks no more and re-enables the native login.
			if (session.isOpened()) {
				// The SDK callback may run off the UI thread, and toasts must be shown on it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Connecting...",Toast.LENGTH_LONG).show();
					}
				});
				if (session.isPermissionGranted("user_friends")) {
					// Native login is turned off before the profile and server session requests
					// start; their failure paths turn it back on.
					nativeDisableFacebookLogin();
					getInfoProfile();
					// Kept in the static field so getAccessToken and the worker thread read the
					// same value.
					accessToken = session.getAccessToken();
					// The HTTP request runs off the main thread, which may not use the network.
					new Thread(new Runnable() {
						@Override
						public void run() {
							getSessionZingPlay(accessToken);
						}
					}).start();
				} else if (exception == null) {
					requestReadPermissions(activity, session, Arrays.asList("user_friends"));
				} else {
					nativeEnableFacebookLogin();
				}
			}else {
				nativeEnableFacebookLogin();
			}
		}
	}	
	/**
	 * Reuses an existing active session untouched; only when none exists is one restored from
	 * saved state or created, then made active. The constructor must run before login, which reads
	 * the active session without a null check.
	 */
	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions, Bundle savedInstanceState) {
        this.context = context;
        this.permissions = permissions;
        FacebookConnector.activity = activity;
        FacebookConnector.savedInstanceState = savedInstanceState;
        Session session = Session.getActiveSession();
        if (session == null) {
           if (savedInstanceState != null) {
                session = Session.restoreSession(activity, null, statusCallback, savedInstanceState);
           }
           if (session == null) {
              session = new Session(activity);
           }
           // A session that loaded a cached token is cleared and replaced with a fresh one, so
           // opening it goes through the login request rather than the cached token.
           if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) { 
        	   session.closeAndClearTokenInformation(); 
        	   session = new Session(activity); 
           }
           Session.setActiveSession(session);
        }
    }
	
	
	public void setGLSurfaceView(GLSurfaceView view) {
		mGLSurfaceView = view;
	}
	
	/**
	 * With a null session nothing is requested; otherwise the grant or refusal arrives through the
	 * session's status callback.
	 */
	public static void requestReadPermissions(Activity activity, Session session, List<String> permisson) {
	    if (session != null) {
            Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(activity,permisson);
            session.requestNewReadPermissions(reauthRequest);
	    }
	}

	/**
	 * A session that is neither opened nor closed, such as one just created, is opened for read
	 * with user_friends on the UI thread; an opened or closed session is handled by
	 * openActiveSession with the login UI allowed.
	 */
	public void login() {
		final Session session = Session.getActiveSession();
		 System.out.print("Session State: " + session.getState().toString());
		if (!session.isOpened() && !session.isClosed()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					session.openForRead(new Session.OpenRequest(activity).setPermissions(Arrays.asList("user_friends")).setCallback(statusCallback));
				}
			});
		} else {
			Session.openActiveSession(activity, true, statusCallback);
		}
	}

	/**
	 * Only a session that is not closed is closed and has its token cleared; the toast and
	 * SessionStore.clear then run on the UI thread.
	 */
	public void logout() {
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "Đã đăng xuất khỏi facebook!",Toast.LENGTH_LONG).show();
					SessionStore.clear(context);
				}
			});
		} 
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	/**
	 * Asks the Graph API for the user's name and picture; the result arrives asynchronously in
	 * UserProfileCallback, and nothing is sent when no session is open.
	 */
	public static void getInfoProfile() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			String graphPath = "me";
			Bundle params = new Bundle();
			params.putString("fields", "name,picture");
			new Request(session, graphPath, params, HttpMethod.GET, new UserProfileCallback()).executeAsync();
		}
	}

	/**
	 * Builds the request on the UI thread and reads one response of at most 1000 friends,
	 * delivered to native code as three parallel arrays where index i of each describes the same
	 * friend.
	 */
	public void getFriendList() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					Bundle param = new Bundle();
					param.putString("fields", "picture,name");
					param.putString("limit", "1000");
					new Request(session, "me/friends",param, HttpMethod.GET, new Request.Callback() {
						public void onCompleted(Response response) {
							try {
								GraphObject result = response.getGraphObject();
								// Any missing field throws, and native code gets empty lists
								// instead.
								JSONObject friendsObj = new JSONObject(result.getInnerJSONObject().toString());
								// The "data" field is read as text and parsed again into an array.
								JSONArray array = new JSONArray(friendsObj.getString("data"));

								// A response with an empty data array gives n = 0, so native code
								// receives three empty arrays, the same as on failure.
								final int n = array.length();
								final String[] idList   = new String[n]; 
								final String[] userNameList    = new String[n];
								final String[] avatarList    = new String[n];
								
								for (int i = 0; i < n; i++) {
									JSONObject friend = array.getJSONObject(i);
									//id
									idList[i] = friend.getString("id");
									//name
									userNameList[i] = friend.getString("name");
									//avatar
									avatarList[i] = friend.getJSONObject("picture").getJSONObject("data").getString("url");
								}
								// The native call must run on the GL thread, so it is queued there
								// instead of being made from this SDK callback.
								mGLSurfaceView.queueEvent(new Runnable() {
									@Override
									public void run() {
										nativeLoadDataFriendDone(userNameList, idList, avatarList);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								mGLSurfaceView.queueEvent(new Runnable() {
									@Override
									public void run() {
										nativeLoadDataFriendDone(new String[0], new String[0], new String[0]);
									}
								});
							}
						}
					}).executeAsync();
				}
			}
		});
	}

	/**
	 * Opens the requests dialog with a fixed message when a session is open; the completion
	 * listener only shows a toast.
	 */
	public void inviteFriend() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final String message = "Mình chơi ZinZin hay lắm, bạn chơi cùng mình nha !";
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					Bundle params = new Bundle();
					params.putString("message", message);
					WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, session, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values,FacebookException error) 
						{
							if (error != null) { 
								Toast.makeText(context, "Hủy ", Toast.LENGTH_SHORT).show(); 
							} else {
								// A completion without a "request" value gets the same toast text
								// as an error.
								final String requestId = values.getString("request");
								if (requestId != null) { 
									Toast.makeText(context, "Thực hiện thành công", Toast.LENGTH_SHORT).show(); 
								} else {
									Toast.makeText(context, "Hủy", Toast.LENGTH_SHORT).show(); 
								} 
							}
						}
					} ).build();
					requestsDialog.show();
				}
			}
		});
	}

	public void onStart() {

	}

	public void onStop() {

	}
	
    private static String getAvatarUrl(String address) {
		String newLocation = "";
		try {
			URL url = new URL(address);
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			newLocation = con.getHeaderField("Location");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newLocation == null ? "" : newLocation;
	}
	
	private static void getAvatarUrl(final String address, final String[] list, final int index) {
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				String newLocation = "";
				try {
					URL url = new URL(address);
					HttpURLConnection.setFollowRedirects(false);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					newLocation = con.getHeaderField("Location");
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				list[index] = newLocation == null ? "" : newLocation;
			}
		});
		thr.start();
	}

	/**
	 * Sets the native token only on HTTP 200 with error 0; any other status, code or parse failure
	 * re-enables the native login.
	 */
	public static void getSessionZingPlay(String token) {
		// Blocks on network I/O, so callers must run it off the main thread, as the session
		// callback does.
		String deviceId = android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Log.i("deviceId", deviceId);
		String url =  UtilityHelper.urlSession+"clientInfo=zinzinIndo"+"&social=facebook"+"&accessToken="+token+"&distribution=gsn"+"&deviceId="+deviceId+"&partnerId=1";
		// A new client is created for each call, and the finally block shuts down its connections
		// whatever the outcome.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);

			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole body is buffered, and toString decodes it with the platform default
				// charset.
				response.getEntity().writeTo(out);
				out.close();
				String responseString = out.toString();
				try {
					JSONObject jObject = new JSONObject(responseString);
					int error_code = jObject.getInt("error");
					if (error_code == 0) {
						String sessionZingPlay = jObject.getString("sessionKey");
						// The server's sessionKey, not the Facebook token, is what native code
						// receives.
						UtilityHelper.nativeSetFacebookToken(sessionZingPlay);
					} else {
						nativeEnableFacebookLogin();
					}
				} catch (Exception e) {
					// Unable to parse JSON response
					nativeEnableFacebookLogin();
				}
			} else {
				// Closes the connection.
				response.getEntity().getContent().close();
				// Caught just below, which re-enables the native login.
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			nativeEnableFacebookLogin();
		} catch (IOException e) {
			nativeEnableFacebookLogin();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	

	/**
	 * Declared only; these calls go through JNI into native code, and the ones made from Java here
	 * are queued on the GL thread or made from the worker thread.
	 */
	public static native void nativeLoadDataUserDone(String userName,String userUID, String avatar);
	public static native void nativeEnableFacebookLogin() ;
	public static native void nativeDisableFacebookLogin() ;
	public static native void nativeLoadDataFriendDone(String[] namelist,String[]id,String[] piclist);
	
}
