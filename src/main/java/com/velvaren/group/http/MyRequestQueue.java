package com.velvaren.group.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列: every screen adds its MyRequest to the one queue of the process.
 */
public class MyRequestQueue {

	private static RequestQueue requestQueue;

	/**
	 * @param type    队列类型; every caller passes 0, the shared queue
	 * @param context any context; the queue is built once on its application context
	 */
	public RequestQueue getRequestQueue(int type, Context context) {
		synchronized (MyRequestQueue.class) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
		return requestQueue;
	}
}
