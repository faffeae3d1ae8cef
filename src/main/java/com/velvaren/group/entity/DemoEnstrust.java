/*
 * Serializable record of one simulated order with its price, quantity, fill and cost.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DemoEnstrust implements Serializable{
	
	
	public String WareId;
	
	public String WareName;
	
	public String DateTime;

	public String BuyOrSal;
	
	public String Price;// 委托单价
	
	/**
	 * The quantity is held as a String like the price, so both must be parsed before an order's
	 * value can be computed.
	 */
	public String Num; // 委托数量
	
	/**
	 * 成交数量
	 */
	public String Contnum;
	
	
	/**
	 * 唯一码
	 */
	public String Id;
	
	/**
	 * 模拟的委托时间
	 */
	public String Ordersty;
	
	/**
	 * 成交价格
	 */
	public String ConPrice;
	
	/**
	 * cstatus为0表示成交并且有平仓信息、为1表示开仓信息但是没提交，2表示开仓并提交
	 */
	public String Cstatus;
	
	/**
	 * 实际消耗的资金
	 */
	public String TmpMoney;
}
