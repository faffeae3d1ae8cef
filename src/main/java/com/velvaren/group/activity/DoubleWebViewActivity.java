/*
 * Shows two web pages in one screen, one per text tab. processLogic gives both WebViews the same
 * settings and loads a fixed page into each at once, so both pages load up front. The tabs only
 * swap visibility and colours and never reload. onDestroy stops and tears down both views.
 */
package com.velvaren.group.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvaren.group.R;

public class DoubleWebViewActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvDelivery,tvRepurchase;
	private WebView wbDelivery,wbRepurchase;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.double_webview_aty);

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("实物交收");
		tvDelivery=(TextView) findViewById(R.id.tv_delivery);
		tvRepurchase=(TextView) findViewById(R.id.tv_repurchase);
		wbDelivery=(WebView) findViewById(R.id.wb_delivery);
		wbRepurchase=(WebView) findViewById(R.id.wb_repurchase);

	}

	@Override
	protected void setListener() {
		tvDelivery.setOnClickListener(this);
		tvRepurchase.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		WebSettings mWebSettings = wbDelivery.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setAppCacheEnabled(false);
		// LOAD_NO_CACHE sends every load to the network. With the wide viewport and overview mode
		// below, a page is zoomed out to fit the view's width.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);

		WebSettings mWebSettings2 = wbRepurchase.getSettings();
		mWebSettings2.setJavaScriptEnabled(true);
		mWebSettings2.setBuiltInZoomControls(false);
		mWebSettings2.setAppCacheEnabled(false);
		mWebSettings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings2.setUseWideViewPort(true);
		mWebSettings2.setLoadWithOverviewMode(true);

		wbRepurchase.setWebViewClient(new HWebViewClient());
		// This chrome client only passes progress on to the default handling; nothing on screen
		// shows it.
		wbRepurchase.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});

		wbDelivery.setWebViewClient(new HWebViewClient());
		wbDelivery.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		// Replaces the HWebViewClient set above, so wClient handles this view's loads, redirects
		// and errors from here on.
		wbDelivery.setWebViewClient(wClient);
		wbDelivery.loadUrl("https://m.goldapp.example/help/settlementbase.aspx");

		wbRepurchase.setWebViewClient(wClient);
		wbRepurchase.loadUrl("https://m.goldapp.example/help/huigou.aspx");

	}

	/**
	 * Built by the field initializer when the activity object is created, so it is already set
	 * when processLogic uses it. One instance serves both views.
	 */
	private WebViewClient wClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// After the default error handling, stops whatever the failed view is still loading.
			view.stopLoading();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Cancelling refuses the page on any certificate error, with no prompt, so that load
			// does not go on.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}
	};

	/**
	 * Loads each navigated URL in the same view and returns true, so the view does not load it
	 * again. Certificate errors are refused as in wClient.
	 */
	private class HWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
									   SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// Each view is stopped, emptied of child views, cleared of cache including disk files and
		// of history, then destroyed. The null checks cover views that were never found.
		super.onDestroy();
		if (wbDelivery != null) {
			wbDelivery.stopLoading();
			wbDelivery.removeAllViews();
			wbDelivery.clearCache(true);
			wbDelivery.clearHistory();
			wbDelivery.destroy();

		}

		if (wbRepurchase != null) {
			wbRepurchase.stopLoading();
			wbRepurchase.removeAllViews();
			wbRepurchase.clearCache(true);
			wbRepurchase.clearHistory();
			wbRepurchase.destroy();

		}

	}

	@Override
	public void onClick(View v) {
		// Each branch gives its own tab the yellow_check background and white text and resets the
		// other tab to transparent with blue_sky text. It shows only its web view; the other is
		// GONE and takes no space. Clicks with any other id do nothing.
		switch (v.getId()) {
			case R.id.tv_delivery:
				tvDelivery.setBackgroundColor(getResources().getColor(R.color.yellow_check));
				tvRepurchase.setBackgroundColor(Color.TRANSPARENT);
				tvDelivery.setTextColor(getResources().getColor(R.color.white));
				tvRepurchase.setTextColor(getResources().getColor(R.color.blue_sky));
				wbDelivery.setVisibility(View.VISIBLE);
				wbRepurchase.setVisibility(View.GONE);
				break;
			case R.id.tv_repurchase:
				tvRepurchase.setBackgroundColor(getResources().getColor(R.color.yellow_check));
				tvDelivery.setBackgroundColor(Color.TRANSPARENT);
				tvRepurchase.setTextColor(getResources().getColor(R.color.white));
				tvDelivery.setTextColor(getResources().getColor(R.color.blue_sky));
				wbDelivery.setVisibility(View.GONE);
				wbRepurchase.setVisibility(View.VISIBLE);
				break;
		}
	}
}
