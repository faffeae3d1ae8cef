// Stand-in for the WeChat open SDK (see IWXAPI): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
	}

	public int errCode;
	public String transaction;

	/** One of the ConstantsAPI.COMMAND_ values. */
	public abstract int getType();
}
