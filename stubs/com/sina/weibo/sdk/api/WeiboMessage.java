// Stand-in for the Sina Weibo SDK (see api.share.IWeiboShareAPI): the message a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
