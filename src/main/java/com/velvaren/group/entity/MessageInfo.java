/*
 * Holds one pushed message's title, time and body as strings, read through getters and
 * serializable as a whole.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * 消息提醒 (api/sys/pushmessage 的 ReturnValue.list 一项)
 * */
@SuppressWarnings("serial")
public class MessageInfo implements Serializable {
	private String Title;
	private String DateTime;
	private String Message;

	public String getTitle() {
		return Title;
	}

	public String getDateTime() {
		return DateTime;
	}

	public String getMessage() {
		return Message;
	}
}
