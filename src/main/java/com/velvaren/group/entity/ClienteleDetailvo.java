/*
 * Describes one client of an agent: identity, registration time, and bonus and trial-fund amounts
 * for today, this month and in total. Every value is a public String, so amounts must be parsed
 * before any arithmetic.
 */
package com.velvaren.group.entity;

public class ClienteleDetailvo {

	/**
	 * 用户id
	 */
	public String UserId;
	
	/**
	 * 用户名字
	 */
	public String UserName;
	
	/**
	 * 是否有交易账户
	 */
	public String TraderId;
	
	/**
	 * 注册时间
	 */
	public String RegTime;
	
	/**
	 * 今日提成金钱
	 */
	public String TodayBonusMoney;
	
	/**
	 * 本月提成金钱
	 */
	public String MonthBonusMoney;
	
	/**
	 * 总提成金钱
	 */
	public String TotalBonusMoney;

	/**
	 * 当前体验金
	 */
	public String TotalMoney;
	
	/**
	 * 体验金金额（本月）
	 */
	public String MonthMoney;
	
	/**
	 * 体验金金额（今天）
	 */
	public String TodayMoney;
	
	/**
	 * 用户类型
	 */
	public String UserType;
}
