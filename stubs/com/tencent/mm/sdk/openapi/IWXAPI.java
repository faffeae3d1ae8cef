// Stand-in for the WeChat open SDK, which no reachable registry serves. WeChat is not installed
// here: nothing registers, nothing is sent, and no WeChat answer ever comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
