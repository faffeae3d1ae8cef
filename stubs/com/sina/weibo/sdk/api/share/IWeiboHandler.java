// Stand-in for the Sina Weibo share SDK (see IWeiboShareAPI): where a share response goes.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
