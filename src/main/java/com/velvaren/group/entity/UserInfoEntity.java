package com.velvaren.group.entity;


/**
 * 用户信息 (api/user/getuser).
 * Gson maps the whole response envelope onto it; only ReturnValue is read.
 */
public class UserInfoEntity {
	private UserInfo ReturnValue;

	public UserInfo getReturnValue() {
		return ReturnValue;
	}
}
