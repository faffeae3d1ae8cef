/*
 * Pairs one page of messages with its paging information.
 */
package com.velvaren.group.entity;

import java.util.List;

public class MessageInfoBean {
	public List<MessageInfo> list;
	public Page paging;
}
