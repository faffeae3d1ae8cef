package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * 邀请的好友 (api/user/MyInvitedUsers 的 ReturnValue.list 一项)
 * Types: 0 未开户, 1 已开户, 2 已签约, 3 已入金, 4 已购买
 * */
@SuppressWarnings("serial")
public class InviteFriendInfo implements Serializable {
	private String Mobile;
	private String CreateTime;
	private String Types;

	public String getMobile() {
		return Mobile;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getTypes() {
		return Types;
	}
}
