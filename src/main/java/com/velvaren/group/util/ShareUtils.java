package com.velvaren.group.util;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 第三方登录: 微信登录 through the WeChat SDK; its answer arrives at wxapi.WXEntryActivity.
 */
public class ShareUtils {

	/** the id WXEntryActivity registers with */
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	private Context context;
	private IWXAPI api;

	public ShareUtils(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
		api.registerApp(WECHAT_APP_ID);
	}

	/** 微信登录; without WeChat installed it only says so */
	public void loginToWeixin() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}
}
