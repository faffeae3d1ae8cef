package com.velvaren.group.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * 分享回调用的提示, and the number format the trade screens share with Utils.
 */
public class Util {

	private static final String TAG = "Util";

	/** 在 UI 线程弹出提示 */
	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/** 在 UI 线程弹出提示; logLevel "e" also logs the message as an error */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 保留2位小数, as Utils.decimal2B */
	public static String decimal2B(String oldDecimal) {
		return Utils.decimal2B(oldDecimal);
	}
}
