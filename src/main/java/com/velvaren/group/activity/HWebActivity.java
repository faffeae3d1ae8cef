/*
 * Opens the URL from the url intent extra in one WebView, with a progress bar shown while a page
 * loads. setWebView installs the settings and both clients before onCreate loads the URL, so the
 * first load already reports progress and errors through them.
 */
package com.velvaren.group.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvaren.group.R;

public class HWebActivity extends Activity {
	private WebView mWebView;
	private ProgressBar mProgressbar;
	// 网址
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		setContentView(R.layout.simple_webview);
		mWebView = (WebView) findViewById(R.id.WebView);
		mProgressbar = (ProgressBar) findViewById(R.id.pbar);

		setWebView();
		mWebView.loadUrl(url);


	}

	/**
	 * 初始化WebView
	 */
	private void setWebView() {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setAppCacheEnabled(false);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new HWebViewClient());
		mWebView.setWebChromeClient(new HWebChromClient());

	}

	/**
	 * 显示页面加载进度
	 */
	private class HWebChromClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100. It shows again, with the value, as soon as a new load reports
			// less.
			if (newProgress == 100) {
				mProgressbar.setVisibility(View.GONE);
			} else {
				if (mProgressbar.getVisibility() == View.GONE) {
					mProgressbar.setVisibility(View.VISIBLE);
				}
				mProgressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}


	}

	private class HWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the URL itself and returns true so the view does not load it again; links stay
			// in this view.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Refuses pages with certificate errors, without a prompt.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On any load error the page is replaced by the bundled err.html asset.
			mWebView.loadUrl("file:///android_asset/html/err.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
