/*
 * One filled deal row with its ware, fill price, quantity, time and cost, all held as Strings.
 */
package com.velvaren.group.entity;

public class MyDealBillvo {
	
	/**
	 * 商品id
	 */
	public String WareId;
	
	/**
	 * 商品名称
	 */
	public String WareName;
	
	/**
	 * 成交价格
	 */
	public String ConPrice;
	
	/**
	 * 成交数量
	 */
	public String ContNum;
	
	/**
	 * 时间
	 */
	public String Date;
	
	public String TmpMoney;
}
