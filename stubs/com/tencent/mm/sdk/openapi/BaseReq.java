// Stand-in for the WeChat open SDK (see IWXAPI): a request to or from WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** One of the ConstantsAPI.COMMAND_ values. */
	public abstract int getType();
}
