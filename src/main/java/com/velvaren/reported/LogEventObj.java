/*
 * Holds one event: its id and type, the creation time in epoch milliseconds and the simple class
 * name of the given context; toString joins them as key=value pairs separated by "&".
 */
package com.velvaren.reported;

import android.content.Context;

/**
 * 事件上报对象: one event, e.g. new LogEventObj(this, "1054", "2") when the main screen opens.
 */
public class LogEventObj {

	private String eventId;
	private String eventType;
	private long time;
	private String page;

	public LogEventObj(Context context, String eventId, String eventType) {
		this.eventId = eventId;
		this.eventType = eventType;
		this.time = System.currentTimeMillis();
		this.page = context.getClass().getSimpleName();
	}

	@Override
	public String toString() {
		return "eventId=" + eventId + "&eventType=" + eventType + "&page=" + page + "&time=" + time;
	}
}
