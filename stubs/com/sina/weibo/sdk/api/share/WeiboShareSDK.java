// Stand-in for the Sina Weibo share SDK (see IWeiboShareAPI): hands out a share API for a device
// on which the Weibo client is not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return false;
			}

			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				return false;
			}

			// Only an intent the Weibo client sent carries a response; none can arrive here.
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
