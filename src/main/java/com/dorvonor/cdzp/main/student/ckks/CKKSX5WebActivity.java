/*
 * Shows a web page in an SDK WebView that is created in code, tracks its load progress and treats
 * the back key as page history. Callers pass a url and a title through startActivity. init reads
 * both extras and sets the window flags, initViews builds the WebView and sets the header text,
 * and initData loads the url. Pages can rename the header through the JavaScript object
 * "ChangeTitle". onDestroy detaches and destroys the WebView.
 */
package com.dorvonor.cdzp.main.student.ckks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.CommonTitleActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CKKSX5WebActivity extends CommonTitleActivity {

	@BindView(R.id.rootView)
	LinearLayout rootView;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	private WebView webView;
	private String url;
	private String title;

	public static void startActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, CKKSX5WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ckx5web;
	}

	@Override
	protected void init() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		Window window = getWindow();
		window.setFlags(
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		window.setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The bar runs from 0 to 100, the same range onProgressChanged reports.
		progressBar.setMax(100);
		initWebView();
		tvTitle.setText(title);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// webView is only created in initWebView, called from initViews, so this needs initViews
		// to have run first.
		webView.loadUrl(url);
	}

	@NonNull
	private void initWebView() {
		// Built in code and added to rootView with MATCH_PARENT on both sides, so releaseWebView
		// can later remove it from that parent.
		webView = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.addView(webView, params);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		settings.setUseWideViewPort(true); //设定支持viewport
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		//“开始考试”及“错题查看”页面保持默认字号，其余页面使用最大字号
		if (!"开始考试".equals(title) && !"错题查看".equals(title)) {
			settings.setTextSize(WebSettings.TextSize.LARGEST);
		}

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		// Network images stay blocked while the page loads. onPageFinished lifts the block, so
		// images are fetched after the page itself.
		settings.setBlockNetworkImage(true);  //把图片加载制空，交给网页加载完成后再加载

		// Page scripts reach the bridge under the name "ChangeTitle", for example
		// ChangeTitle.changeTitleForWrongQues("...").
		webView.addJavascriptInterface(new ChangeTitle(), "ChangeTitle");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				// Returning false keeps every link inside this WebView instead of passing it to
				// another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView webView, int i, String s, String s1) {
				Log.i("打印日志", "网页加载失败");
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				// Shown at each page start and hidden at each finish, so the bar appears again for
				// every new page in the history.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				progressBar.setVisibility(View.GONE);
				webView.getSettings().setBlockNetworkImage(false);  //启用等网页加载完成后再加载
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int i) {
				if (i == 100) {
					Log.i("打印日志", "加载完成");
				}
				progressBar.setProgress(i);
			}
		});
	}

	public class ChangeTitle {  //JS调用Android部分的方法的类
		@JavascriptInterface
		public void changeTitleForWrongQues(String title) {
			changeTitle(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the page history. Only when there is none, or the WebView
			// has been released, does the default behaviour close the activity.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int setPageTitle() {
		// Returns 0 instead of a string resource. The header text comes from the title extra in
		// initViews, and the page can change it later.
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWebView();
	}

	private void releaseWebView() {
		if (webView != null) {
			// The WebView is removed from its parent before it is stopped and destroyed. Disabling
			// JavaScript means no further bridge calls reach this activity.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}

			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.removeAllViews();
			webView.destroy();

			// Clearing the field makes a second call a no-op and lets onKeyDown's null check skip
			// the released view.
			webView = null;
		}
	}

	private void changeTitle(final String title) {   //在主线程修改标题
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvTitle.setText(title);
			}
		});
	}
}
