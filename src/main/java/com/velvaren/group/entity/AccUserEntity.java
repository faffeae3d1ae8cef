package com.velvaren.group.entity;


/**
 * 开户用户信息 (api/getuserinfo).
 * Gson maps the whole response envelope onto it; only ReturnValue is read.
 */
public class AccUserEntity {
	private AccUserInfo ReturnValue;

	public AccUserInfo getReturnValue() {
		return ReturnValue;
	}
}
