/*
 * Stand-in for the Facebook SDK's graph request: a real HTTP GET of the graph path with its
 * parameters and the session's access token, sent to graphUrl (a setting), calling back on the
 * main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public static String graphUrl = "https://graph.facebook.com/";
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	/**
	 * httpMethod is ignored here and every request is a GET; the SDK sends the given method.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public void executeAsync() {
		Uri.Builder uri = Uri.parse(graphUrl + graphPath).buildUpon();
		for (String key : parameters.keySet()) {
			uri.appendQueryParameter(key, parameters.getString(key));
		}
		final String url = uri.appendQueryParameter("access_token", session.getAccessToken()).build().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				GraphObject graphObject = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						try (InputStream in = con.getInputStream()) {
							graphObject = new GraphObject(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed or non-200 request gives a Response with no graph object and no error
				// here, unlike the SDK, which reports a FacebookRequestError.
				final Response response = new Response(graphObject);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}).start();
	}
}
