// Stand-in for the WeChat open SDK (see IWXAPI): the handler WeChat's requests and responses go to.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
