/*
 * Groups monthly and daily registration counts, a bonus scale and a statistics record.
 */
package com.velvaren.group.entity;

public class ProxyInfoBean {

	/**
	 * 本月注册成功用户数
	 */
	public String MonthCount;
	public String DayCount;
	/**
	 * 代理佣金比例
	 */
	public Double BonusScale;
	/**
	 * 代理商数据统计
	 */
	public ProxyDetailvo cpsStatistics;
}
