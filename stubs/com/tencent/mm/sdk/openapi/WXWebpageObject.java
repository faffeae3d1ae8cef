// Stand-in for the WeChat open SDK (see IWXAPI): a web page as the content of a share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
