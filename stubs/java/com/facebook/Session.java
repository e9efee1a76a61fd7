/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt). openForRead stands in
 * for the login screen: the session opens at once with a new access token and the asked-for
 * permissions. Each state change calls the status callbacks on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions = Collections.emptyList();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Set<String> permissions = new HashSet<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	/**
	 * The context is ignored here.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Nothing in this app saves a session into a bundle, so there is none to restore. */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		return null;
	}

	/** Opens a new active session with the basic permission only. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is ignored here and the session always opens; in the SDK, without a cached
		// token and with login UI not allowed, openActiveSession returns null.
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setPermissions(List.of("public_profile")).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			callbacks.add(request.callback);
		}
		permissions.addAll(request.permissions);
		accessToken = UUID.randomUUID().toString();
		setState(SessionState.OPENED);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		// Every requested permission is granted at once; in the SDK the user sees a dialog and may
		// decline.
		permissions.addAll(request.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		accessToken = null;
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public boolean isPermissionGranted(String permission) {
		return permissions.contains(permission);
	}

	public String getAccessToken() {
		return accessToken;
	}
}
