/*
 * Loads the URL passed as extra "url" in a WebView and puts the page's title in the header. Back
 * steps through the page history before leaving, while the header's left icon closes the screen at
 * once.
 */
package com.velvaren.group.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;

/**
 * 简单网页页 (新手学堂的课程): 打开 extra "url", 标题取网页标题; 返回键先在网页内后退。
 */
public class SimpleWebviewActvity extends BaseActivity implements View.OnClickListener {
	private ImageView winLeftIcon;
	private TextView commonTitle;
	private WebView webView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_simple_webview);
	}

	@Override
	protected void findViewById() {
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		commonTitle = (TextView) findViewById(R.id.common_title);
		webView = (WebView) findViewById(R.id.wv_simple);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				commonTitle.setText(title);
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url the view stays blank and the title keeps the layout's text.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.win_left_icon) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is page history; on the first page it falls through
		// and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
