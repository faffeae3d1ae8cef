/*
 * Hosts a web page chosen by the launching Intent inside a WebView and lets that page, the title
 * bar and a share dialog drive native screens and social sharing. processLogic reads the Intent
 * extras, configures the WebView with a page client, a chrome client for full-screen video, file
 * picking and progress, and exposes JSInterface to the page as "app". Picker results come back
 * through onActivityResult into whichever file callback the chrome client stored. Share-dialog
 * rows go to onItemClick, which builds QQ, Qzone, WeChat or Weibo requests; the Weibo result
 * returns through onNewIntent and onResponse. A login-success broadcast, registered in setListener
 * and unregistered in onDestroy, reloads the page with the stored user credentials.
 */
package com.velvaren.group.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaren.group.R;
import com.velvaren.group.activity.account.OpenAccountActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.login.RegisterActivity;
import com.velvaren.group.activity.trade.DemoTradeActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.ShareDialog;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.ThreadManager;
import com.velvaren.group.util.Util;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener , IWeiboHandler.Response,NetBroadcastReceiver.NetEventHandler {
	private WebView webview;
	private RelativeLayout rlTitle, rlTitle1;
	// 微信分享
	private IWXAPI winxinApi;
	// 微博分享
	private IWeiboShareAPI mWeiboShareAPI;
	// 腾讯qq
	private Tencent mTencent;

	/**
	 * Request code for the picker started by the one-argument openFileChooser; onActivityResult
	 * only reacts to FILECHOOSER_RESULTCODE.
	 */
	private int FILE_SELECTED_TYPE = 1;

	/**
	 * Shared page client; it adds no behaviour to page start or finish beyond the superclass.
	 */
	private WebViewClient wClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		};

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		};

		// Loads every link in this same WebView, so navigation stays in the activity instead of
		// being handed to another app.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
		}

		// Cancelling the handler makes the WebView refuse any page whose certificate check fails,
		// leaving it unloaded.
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		};
	};

	private String imageUrl;
	private int shareType = 1;
	private int shareTypeZone = 1;
	private ImageView ivShara , leftIcon,leftIcon1;
	private TextView commonTitle,commonTitle1;
	private String title = "标题", shareTitle, shareContent, url, from = "";
	private boolean isShare;
	private boolean isShowTitle;
	private ProgressBar pbar;
	
	/**
	 * Request code that onActivityResult matches to route the chosen image back to the pending
	 * file callback.
	 */
	private int FILECHOOSER_RESULTCODE = 101;
	
	/**
	 * Callback from the older file-chooser overloads; it takes one Uri and is set to null once
	 * answered.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * Callback from onShowFileChooser, which takes an array; uploadImgFromSysPhotos only uses it
	 * when mUploadMessage is null.
	 */
	private ValueCallback<Uri[]> mValueCallback;
	private FrameLayout videoview;
	/**
	 * The full-screen video view currently shown, or null; it guards against showing a second one.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private int selectImgMax;

	/**
	 * Only the login-success action is acted on; any other registered action arrives here and does
	 * nothing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.velvaren.group.loginsucc")) {
				// The rebuilt URL is kept in the url field, so later shares also use the logged-in
				// address.
				url = sp.getActUrl() + "?userid=" + sp.getUserId() + "&temppass=" + sp.getTempPasswd();
				webview.loadUrl(url);
				webview.addJavascriptInterface(new JSInterface(), "app");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with WebView history steps back a page and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with no history: an activity opened from the splash screen starts MainActivity
			// before finishing, so the user lands on the main screen rather than leaving the app.
			// Other keys return false without reaching the superclass handler.
			if (from != null && from.equals("SplashActivity")) {
				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
				finish();
			} else {
				finish();
			}
		}
		return false;
	}

    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // The WebView is stopped, emptied and destroyed before cookies are cleared; it is not used
        // after destroy.
        if (webview != null) {
        	webview.stopLoading();
        	webview.removeAllViews();
			webview.clearCache(true);
			webview.clearHistory();
			webview.destroy();
			clearWebViewCache();
        }
		// Pairs with registerBoradcastReceiver in setListener.
		unregisterBoradcastReceiver();
    }

	/**
	 * Creates the legacy sync manager first, then removes every cookie held by the app's WebViews,
	 * not only those of this page.
	 */
	public void clearWebViewCache(){
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.common_webview);
		setImmerseLayout(findViewById(R.id.web_title_layout));
	}

	@Override
	protected void findViewById() {
		videoview = (FrameLayout) findViewById(R.id.video_view);
		webview = (WebView) findViewById(R.id.WebView);
		commonTitle = (TextView) findViewById(R.id.common_title);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		leftIcon = (ImageView) findViewById(R.id.win_left_icon);
		pbar = (ProgressBar) findViewById(R.id.pbar);
		ivShara = (ImageView) findViewById(R.id.iv_right_icon);
		commonTitle1 = (TextView) findViewById(R.id.common_title1);
		rlTitle1 = (RelativeLayout) findViewById(R.id.rl_title1);
		leftIcon1 = (ImageView) findViewById(R.id.win_left_icon1);
	}

	@Override
	protected void setListener() {
		ivShara.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		leftIcon1.setOnClickListener(this);
		// The receiver is registered here, so onDestroy's unregister assumes setListener has run.
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.loginsucc");
		myIntentFilter.addAction("com.yod.movie.all.loginout");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Runs after the views are found: sets up the share SDKs, reads the Intent, picks the title
	 * bar and configures and loads the WebView.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void processLogic() {
		winxinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		winxinApi.registerApp("YOUR_WEIXIN_APP_ID");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		shareDialog = new ShareDialog(this, R.style.MyDialog, R.layout.share_dialog, this);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareContent = getIntent().getStringExtra("shareContent");
		isShare = getIntent().getBooleanExtra("isShare", false);
		imageUrl = getIntent().getStringExtra("imageUrl");
		// from is only compared with "SplashActivity" to choose where back navigation goes.
		from = getIntent().getStringExtra("from");
		isShowTitle = getIntent().getBooleanExtra("isShowTitle", true);
		// A missing title falls back to a default, so title is non-null for the string checks here
		// and in onNetChange.
		if (title == null) {
			title = "斗斗金";
		}
		// Shows a toast advising Wi-Fi when on mobile data and the title is one of the two
		// video-page titles.
		if ((HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_MOBILE && title.equals("斗斗金视频")) || (HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_MOBILE && title.equals("斗斗金介绍"))) {
			showShortToast("建议在wifi下观看视频，土豪请随意!");
		}
		// isShowTitle defaults to true; false swaps to the alternate title bar, and both bars'
		// back icons lead to onClick.
		if (!isShowTitle) {
			rlTitle.setVisibility(View.GONE);
			rlTitle1.setVisibility(View.VISIBLE);
			commonTitle1.setText(title);
		} else {
			rlTitle.setVisibility(View.VISIBLE);
			commonTitle.setText(title);
		}
		if (isShare) {
			ivShara.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the share icon but keeps its space in the title layout.
			ivShara.setVisibility(View.INVISIBLE);
		}
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {
			// Entering full-screen video rotates to landscape and hides the page; if a custom view
			// is already showing, the new one is told at once that it is hidden.
			public void onShowCustomView(View view, CustomViewCallback callback) {
				CommonWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				webview.setVisibility(View.GONE);
				if (xCustomView != null) {
					callback.onCustomViewHidden();
				} else {
					videoview.addView(view);
					xCustomView = view;
					xCustomViewCallback = callback;
					videoview.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onHideCustomView() {
				// Reverses onShowCustomView: back to portrait, removes the video view, clears
				// xCustomView so the next video can be shown, then shows the page again.
				if (xCustomView != null) {
					CommonWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					xCustomView.setVisibility(View.GONE);
					videoview.removeView(xCustomView);
					xCustomView = null;
					videoview.setVisibility(View.GONE);
					xCustomViewCallback.onCustomViewHidden();
					webview.setVisibility(View.VISIBLE);
				}
			}
			
			// Hidden file chooser callbacks called by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // This overload keeps no reference to uploadMsg and uses FILE_SELECTED_TYPE, so
                // its result does not reach uploadImgFromSysPhotos.
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_TYPE);
            }

            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
                mUploadMessage = uploadMsg;
                selectImgMax = 1;
                goToPhotos(selectImgMax);
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                mUploadMessage = uploadMsg;
                selectImgMax = 1;
                goToPhotos(selectImgMax);
            }
            
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            	
            	// Returning true tells the WebView the result will arrive later through
            	// valueCallback, delivered by uploadImgFromSysPhotos.
            	mValueCallback = valueCallback;
            	selectImgMax = selectImgMax>1?selectImgMax:1;
            	goToPhotos(selectImgMax);
            	return true;
            }

    		// Opens the system content picker limited to images; its result comes back to
    		// onActivityResult under FILECHOOSER_RESULTCODE.
    		private void goToPhotos(int select_image_max) {
    			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            	i.addCategory(Intent.CATEGORY_OPENABLE);
            	i .setType("image/*");
            	CommonWebViewActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
    		}
            
			// The bar follows load progress and is hidden at 100; nothing here shows it again for
			// later page loads.
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pbar.setProgress(newProgress);
				pbar.postInvalidate();
				if (pbar != null && newProgress == 100) {
					pbar.setVisibility(View.GONE);
				}
			}
		});
		webview.setWebViewClient(wClient);
		webview.loadUrl(url);
		webview.addJavascriptInterface(new JSInterface(), "app");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webview.getSettings().setBlockNetworkImage(false);
	}
	
	/**
	 * Only the image-picker request is handled; other request codes are ignored and the superclass
	 * is not called.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode==FILECHOOSER_RESULTCODE){   
			uploadImgFromSysPhotos(resultCode,intent);
        }
    }
	
	/**
	 * Answers the pending callback exactly once and clears it, so the next chooser request starts
	 * clean. The legacy callback wins if both are set.
	 */
	private void uploadImgFromSysPhotos(int resultCode,Intent intent){
		if (null != mUploadMessage) {
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (null != mValueCallback) {
			// A cancelled pick or missing data yields null, and the array callback then receives
			// null rather than a one-element array holding null; e.g. the user backs out,
			// resultCode is RESULT_CANCELED and onReceiveValue(null) is called.
			Uri[] results = new Uri[] { (intent == null || resultCode != Activity.RESULT_OK)
					? null : intent.getData() };
			mValueCallback.onReceiveValue(null != results[0] ? results : null);
			mValueCallback = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
		case R.id.win_left_icon1:
			 // Unlike the back key, the splash-screen check comes first here, so an activity
			 // opened from the splash screen goes to MainActivity even when the page has history.
			 if (from != null && from.equals("SplashActivity")) {
				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
				finish();
			} else {
				if (webview.canGoBack()) {
					webview.goBack(); // goBack()表示返回WebView的上一页面
				}else {
					finish();
				}
			}
			break ;
		case R.id.iv_right_icon:
			// The share icon toggles the dialog; its row taps arrive in onItemClick.
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			} else {
				shareDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Methods exposed to page script under the name "app" by addJavascriptInterface.
	 */
	private class JSInterface {
		private SimpleDialog simpleDialog;
		
		@JavascriptInterface
		public void jumpJudge() {
			// The page calls in on the WebView's own thread; the dialog, toast and screens need the main one.
			runOnUiThread(new Runnable() {
				public void run() {
					// A non-empty stored user id counts as logged in; otherwise the login screen
					// opens.
					if(!TextUtils.isEmpty(sp.getUserId())){// 已登录
						// Sent to other screens before branching, so the product code is switched
						// whatever the account state is.
						Intent mIntent = new Intent("changeVariety");
						mIntent.putExtra("code", "AG");
						sendBroadcast(mIntent);
						// User state 1 opens the signed screen when the stored sign-bank id
						// matches the fixed id, otherwise a dialog offering to open the
						// signing-process page; state 0 opens account opening; any other state
						// opens MainActivity with the transfer direction.
						if(sp.getUserState() == 1) {// 已开户
							if (sp.getSignBankId().equals("424")) {// 签约
								Intent intent = new Intent(CommonWebViewActivity.this, SignedActivity.class);
								startActivity(intent);
							} else {// 未签约
								simpleDialog = new SimpleDialog(mContext, R.style.MyDialog, R.layout.common_simple_dialog, getResources().getString(R.string.qianyue_tip), new View.OnClickListener() {
									private Intent intent;
									public void onClick(View view) {
										intent = new Intent(CommonWebViewActivity.this, CommonWebViewActivity.class);
										intent.putExtra("url", "http://m.webapp.example/qianyue.html");
										intent.putExtra("title", getResources().getString(R.string.fragment_question_six).substring(2));
										startActivity(intent);
										simpleDialog.dismiss();
									}
								}, "查看签约流程");
								simpleDialog.show();
							}
						} else if(sp.getUserState() == 0){// 未开户
							showShortToast("您尚未开户，请先开户");
							Intent intent = new Intent(CommonWebViewActivity.this, OpenAccountActivity.class);
							startActivity(intent);
						}else {
							Intent intent = new Intent(CommonWebViewActivity.this, MainActivity.class);
							intent.putExtra("code", "AG");
							intent.putExtra("direction", "transer");
							startActivity(intent);
						}
					}else {
						startActivity(new Intent(CommonWebViewActivity.this, LoginNewActivity.class));
					}		
				}
			});
		}
		
		@JavascriptInterface
		public void jumpJudge(int param) {
			runOnUiThread(new Runnable() {
				public void run() {
					if(param == 1) {
						startActivity(new Intent(CommonWebViewActivity.this, RegisterActivity.class));
					}else if(param == 2) {
						startActivity(new Intent(CommonWebViewActivity.this, DemoTradeActivity.class));
					}else if(param == 3) {
						Intent intent = new Intent(CommonWebViewActivity.this, MainActivity.class);
						intent.putExtra("code", "AG");
						intent.putExtra("direction", "transer");
						startActivity(intent);
					}else if(param == 4) {
						showShortToast("您尚未开户，请先开户");
						Intent intent = new Intent(CommonWebViewActivity.this, OpenAccountActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}

	private ShareDialog shareDialog;
	/**
	 * Receives results from both shareToQQ and shareToQzone.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// When shareType is 5 a cancel is silent; every other type shows a toast.
			if (shareType != 5) {
            	Util.toastMessage(CommonWebViewActivity.this, "onCancel: ");
            }
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CommonWebViewActivity.this, "onComplete: " + response.toString());
		}
		@Override
		public void onError(UiError e) {
			Util.toastMessage(CommonWebViewActivity.this, "onError: " + e.errorMessage, "e");
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle params = new Bundle();
		switch (position) {
		case 0:
			// With shareType 5 the title, target URL and summary are left out of the QQ request.
			if (shareType != 5) {
				params.putString("title", shareTitle);
				params.putString("targetUrl", url);
				params.putString("summary", shareContent);
            }
			// Falls back to the app logo URL when the launching Intent gave no image.
			if (imageUrl != null) {
				params.putString("imageUrl", imageUrl); 
			}else {
				params.putString("imageUrl", AppConfig.logoUrl); 
			}
			
            params.putString("appName", "应用的名称");
            params.putInt("req_type", shareType);
            doShareToQQ(params);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 1:
			shareWeixinFriendUrl(url, title, shareContent);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 2:
			shareToWeibo(title, url, shareContent, mWeiboShareAPI, this);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 3:
			shareWeixinUrl(url, title, shareContent);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		case 4:	
			// Qzone gets its own request type and an empty image list instead of imageUrl.
			params.putInt("req_type", shareTypeZone);
	        params.putString("title", shareTitle);
	        params.putString("summary", shareContent);
	        params.putString("targetUrl", url);
			params.putStringArrayList("imageUrl", new ArrayList<String>());
			doShareToQzone(params);
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posted to the main handler so the SDK call runs on the UI thread; a null mTencent makes it a
	 * no-op.
	 */
	private void doShareToQQ(final Bundle params) {
    	ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
                    mTencent.shareToQQ(CommonWebViewActivity.this, params, qqShareListener);
                }
			}
		});
    }

    private void doShareToQzone(final Bundle params) {
    	ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
                    mTencent.shareToQzone(CommonWebViewActivity.this, params, qqShareListener);
                }
			}
		});
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收微客户端博请求的数据。
		// 当微博客户端唤起当前应用并进行分享时，该方法被调用。
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 means success; 1 (cancelled) and 2 (failed) also finish the activity; any other code
		// is ignored.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			finish();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
	
	/**
	 * The null check reads the field, while the registration and request use the passed-in API and
	 * activity.
	 */
	public void shareToWeibo(String title, String url, String description, IWeiboShareAPI mWeiboShareAPI, Activity mActivity) {
		if (this.mWeiboShareAPI != null) {
			mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
			TextObject textObject = new TextObject();
			textObject.title = title;
			textObject.text = description;
			textObject.actionUrl = url;

			// 1. 初始化微博的分享消息
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = textObject;
			// 2. 初始化从第三方到微博的消息请求
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			// 3. 发送请求消息到微博，唤起微博分享界面
	        mWeiboShareAPI.sendRequest(mActivity, request);
		}
	}

	public void shareWeixinFriendUrl(String url, String title, String description) {
		// Stops with a toast when the WeChat app is not installed, before any message is built.
		if (!winxinApi.isWXAppInstalled()) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		// A null or empty description is sent as an empty string.
		if (!TextUtils.isEmpty(description)) {
			msg.description = description;
		}else {
			msg.description = "";
		}
		// The launcher icon is used as the thumbnail and recycled after encoding.
		Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;//分享到朋友圈SendMessageToWX.Req.WXSceneTimeline  分享到好友会话WXSceneSession
		winxinApi.sendReq(req);
	}

	public void shareWeixinUrl(String url, String title, String description) {
		if (!winxinApi.isWXAppInstalled()) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The timeline message puts the description into the title line as well, e.g. "Gold" and
		// "News" give "Gold\nNews".
		msg.title = title + "\n" + description;
		msg.description = description;
		Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈SendMessageToWX.Req.WXSceneTimeline  分享到好友会话WXSceneSession
		winxinApi.sendReq(req);
	}

	/**
	 * Encodes as JPEG at quality 100 before recycling, since a recycled bitmap can no longer be
	 * compressed; callers must not use bmp afterwards when needRecycle is true.
	 */
	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Prefixes the type to the current millis, e.g. "webpage" and 12345 give "webpage12345"; a
	 * null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		try {
		    // Looks up the WebView's public onPause at run time and calls it, pausing its extra
		    // page processing while the activity is paused; any failure is only printed.
		    Method m = webview.getClass().getMethod("onPause");
		    m.invoke(webview, (Object[]) null);
		} catch(NoSuchMethodException e) {
		   e.printStackTrace();
		} catch (IllegalAccessException e) {
		   e.printStackTrace();
		} catch (IllegalArgumentException e) {
		   e.printStackTrace();
		} catch (InvocationTargetException e) {
		   e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
		    // Mirror of onPause: resumes the WebView when the activity comes back; failures are
		    // only printed.
		    Method m = webview.getClass().getMethod("onResume");
		    m.invoke(webview, (Object[]) null);
		} catch(NoSuchMethodException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
		}
	}

	@Override
	public void onNetChange() {
		if ((HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_MOBILE && title.equals("斗斗金视频")) || (HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_MOBILE && title.equals("斗斗金介绍"))) {
			showShortToast("建议在wifi下观看视频，土豪请随意");
		}
	}
}
