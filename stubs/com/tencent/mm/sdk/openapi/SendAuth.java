// Stand-in for the WeChat open SDK (see IWXAPI): the sign-in request and its answer.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}

	public static class Resp extends BaseResp {
		/** The authorization code WeChat hands back. */
		public String token;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
