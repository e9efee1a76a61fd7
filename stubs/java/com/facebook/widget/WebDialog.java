/*
 * Stand-in for the Facebook SDK's requests dialog: a plain dialog with the message; send gives
 * the values with a new request id, cancel gives a FacebookException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here; the SDK's builder uses it to authorize the request.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}

	private final AlertDialog dialog;

	private WebDialog(Context context, Bundle parameters, final OnCompleteListener listener) {
		// Only the message parameter is used, in a plain alert, while the SDK's dialog sends all
		// parameters to a web page.
		dialog = new AlertDialog.Builder(context)
				.setMessage(parameters.getString("message"))
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						Bundle values = new Bundle();
						values.putString("request", UUID.randomUUID().toString());
						listener.onComplete(values, null);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The SDK reports a cancel as FacebookOperationCanceledException, a
						// subclass, not a plain FacebookException.
						listener.onComplete(null, new FacebookException("User canceled"));
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
