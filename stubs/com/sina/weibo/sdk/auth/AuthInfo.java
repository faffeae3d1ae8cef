// Stand-in for the Sina Weibo SDK, which no reachable registry serves: the app key, redirect
// address and scope of a Weibo sign-in. With no Weibo client (see SsoHandler) nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
