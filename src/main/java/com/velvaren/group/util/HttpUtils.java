package com.velvaren.group.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class HttpUtils {

	/** 无网络 */
	public static final int NETWORN_NONE = 0;
	/** wifi */
	private static final int NETWORN_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORN_MOBILE = 2;

	/**
	 * 当前网络: NETWORN_NONE (0) without a connected network, 1 on wifi, 2 on any other network.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORN_WIFI;
		}
		return NETWORN_MOBILE;
	}
}
