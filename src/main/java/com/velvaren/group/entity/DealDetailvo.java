package com.velvaren.group.entity;

/**
 * Every value, including prices and quantities, is text and needs parsing before arithmetic.
 */
public class DealDetailvo {

	/**
	 * 成交id
	 */
	public String ContNum;
	
	/**
	 * 成交价格
	 */
	public String ConPrice;
	
	/**
	 * 成交时间
	 */
	public String CreateTime;
	
	/**
	 * 购买或者卖出的 标识
	 */
	public String BuyOrSal;
	
	/**
	 * 成交数量
	 */
	public String ContQty;
	
	/**
	 * 品种id
	 */
	public String WareId;
	
	/**
	 * 品种名称
	 */
	public String WareName;
	
	/**
	 * 用户ID
	 */
	public String UserId;
	
}
