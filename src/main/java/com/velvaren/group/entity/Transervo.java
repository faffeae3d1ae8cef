/*
 * Holds one money-flow record as strings; WaterState starts as "0" until set.
 */
package com.velvaren.group.entity;

public class Transervo {

	/**
	 * 流水类型
	 */
	public String TradeType;
	public String DateTime;
	public String MoneyCountt;
	public String BankId;

	/**
	 * 流水状态
	 */
	public String WaterState = "0";

}
