// Stand-in for the WeChat open SDK (see IWXAPI): the share request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share to a chat. */
		public static final int WXSceneSession = 0;
		/** Share to Moments. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
