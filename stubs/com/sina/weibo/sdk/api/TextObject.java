// Stand-in for the Sina Weibo SDK (see api.share.IWeiboShareAPI): text content of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String title;
	public String text;
	public String actionUrl;
}
