/*
 * Full-screen in-app browser. It reads "web_url" from the intent extras, falling back to a fixed
 * address, and loads it in a JavaScript-enabled WebView. The back button finishes the activity.
 * The refresh button reloads curUrl, which tracks the last finished page. The title label shows
 * "Loading ..." during navigation and the page title once loading ends.
 */
package com.zaltatia.zinzinIndo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewActivity extends Activity {
	private WebView webView;
	private ProgressDialog progressDialog;
	public RelativeLayout layout;
	private ImageButton closeButton,refreshButton;
	private TextView lbTitle;

	/**
	 * Set on the first load, in onPageFinished and in openLink; refresh always reloads this value.
	 */
	private String curUrl;
	 
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.webview_layout);
		layout = findViewById(R.id.layout_info);
		String web_url=null;		
		Bundle b = getIntent().getExtras();
        if (b != null) {
        	web_url = b.getString("web_url");
        }
        // The fallback applies both when there are no extras and when the "web_url" key is absent.
        if(web_url==null) web_url="http://me.zing.vn";
		webView = layout.findViewById(R.id.webview);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		curUrl=web_url;
		webView.loadUrl(web_url);
		// These callbacks read lbTitle, which is assigned only at the end of onCreate.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				lbTitle.setText("Loading ...");
				// Returning false lets this WebView itself handle the navigation instead of
				// passing it elsewhere.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Updated only when a page finishes, so a refresh pressed mid-load reloads the
				// previous finished page.
				curUrl=url;
				lbTitle.setText(view.getTitle());
			}
		});
		closeButton = layout.findViewById(R.id.btnBack);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		refreshButton = layout.findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webView.loadUrl(curUrl);
			}
		});
		
		lbTitle = layout.findViewById(R.id.lbTitle);
		
	}
	/**
	 * Works only after onCreate has run, because webView is assigned there.
	 */
	public void openLink(String url) {
		curUrl=url;
		webView.loadUrl(curUrl);
	}
}
