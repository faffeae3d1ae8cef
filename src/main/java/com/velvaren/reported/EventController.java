package com.velvaren.reported;

import android.content.Context;

import com.velvaren.group.util.MyLog;

/**
 * 事件上报: the code names no address events are reported to, so an event is only logged.
 */
public class EventController {

	public static void postEventInfo(Context context, LogEventObj event) {
		MyLog.i("EventController", event.toString());
	}
}
