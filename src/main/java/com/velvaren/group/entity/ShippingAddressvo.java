/*
 * Holds one saved shipping address for a user, with contact, region and postal fields as strings;
 * IsDefault is a Boolean, so it stays null when absent.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class ShippingAddressvo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Id;
	/**
	 * 用户账号
	 */
	public String UserId;
	/**
	 * 姓名
	 */
	public String Name;
	/**
	 * 手机号
	 */
	public String Mobile;
	/**
	 * 省
	 */
	public String Province;
	/**
	 * 市
	 */
	public String City;
	/**
	 * 详细地址
	 */
	public String Address;
	/**
	 * 邮政编码
	 */
	public String ZIPCode;
	/**
	 * 是否默认
	 */
	public Boolean IsDefault;
}
