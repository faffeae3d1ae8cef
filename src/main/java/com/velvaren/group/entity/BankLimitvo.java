/*
 * Payment limits of one bank, kept as public Strings, so callers must parse the amounts and day
 * counts themselves.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BankLimitvo implements Serializable {
	
	/**
	 * 银行名称
	 */
	public String Name;
	
	/**
	 * 每日限制
	 */
	public String DayLimit;
	
	/**
	 * 每笔限制（低）
	 */
	public String SinglePayLow;
	
	/**
	 * 每笔限制（高）
	 */
	public String SinglePayHigh;

	/**
	 * 最少出入金（天）
	 */
	public String Day;

}
