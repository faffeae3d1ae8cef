/*
 * Pairs one page of invited friends with its paging information.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 用户邀请的好友资料列表
 * */
public class InviteFriendBean {
	public List<InviteFriendInfo> list;
	public Page paging;
}
