// Stand-in for the WeChat open SDK (see IWXAPI): the command types of requests and responses.
package com.tencent.mm.sdk.openapi;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
