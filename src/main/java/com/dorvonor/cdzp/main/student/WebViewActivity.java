/*
 * Displays the page given in the "url" Intent extra in a full-screen WebView with JavaScript and
 * DOM storage on. Links open inside the same view. A progress bar is visible while each page
 * loads, and the back key walks the WebView history before leaving the screen.
 */
package com.dorvonor.cdzp.main.student;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar pb;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url = this.getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.title)).setText("");
		webView = (WebView) findViewById(R.id.web);
		pb = (ProgressBar) findViewById(R.id.pb);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);

		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The application cache is stored under the app's own cache directory.
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(webView.getContext().getCacheDir()
				.getAbsolutePath());
		settings.setAllowFileAccess(true);
		init();

	}

	private void init() {
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at every page start and hidden at every finish, so the bar tracks each
				// navigation, not just the first.
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back goes to the previous page while the WebView has history; only without history
			// does the default handling close the screen.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
