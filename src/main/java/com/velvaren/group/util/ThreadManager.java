package com.velvaren.group.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadManager {

	private static Handler mainHandler;

	/** 主线程 Handler: a Runnable posted to it runs on the UI thread */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
