/*
 * Holds one agent's statistics row with identifiers, user type, registration time, and monthly and
 * cumulative money and bonus figures, every field a string.
 */
package com.velvaren.group.entity;

public class ProxyDetailvo {

	public String UserId;
	public String TraderId;
	public String UserName;
	public String UserType;
	public String RegTime;
	public String MonthMoney;
	/**
	 * 累计注册金额（元）
	 */
	public String TotalMoney;
	public String LastMonthMoney;
	/**
	 * 累计推荐奖金（元）
	 */
	public String TotalBonusMoney;
	/**
	 * 本月奖金（元）
	 */
	public String MonthBonusMoney;
	/**
	 * 上月奖金（元）
	 */
	public String LastMonthBonus;
}
