// Stand-in for the Sina Weibo share SDK, which no reachable registry serves. The Weibo client is
// not installed here: registering and sending fail, and no share response ever arrives.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
