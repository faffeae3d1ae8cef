package com.velvaren.group.entity;

/**
 * Most fields default to an empty string and Status to "0". TraderId, WareId, WareName and Num
 * start null.
 */
public class Conditionvo {
	/**
	 * 交易账号
	 */
	public String TraderId;

	/**
	 * 品种id（沪金：101）
	 */
	public String WareId;

	/**
	 * 某种商品的名称（沪金：商品）
	 */
	public String WareName;

	/**
	 * 委托单创建的时间
	 */
	public String CreateTime = "";

	/**
	 * 委托单生效的时间
	 */
	public String SetTime = "";

	/**
	 * 委托以及执行的时间
	 */
	public String ExecTime = "";

	/**
	 * 委托单取消的时间
	 */
	public String CancelTime = "";

	/**
	 * B表示买  S表示卖
	 */
	public String BuyOrSal = "";

	/**
	 * 委托的价格
	 */
	public String Price = "";

	/**
	 * 达到的条件的价格
	 */
	public String TouchPrice = "";

	/**
	 * 什么条件  大于   <=
	 */
	public String Condition = "";
	
	/**
	 * 委托类型0条件止盈 1条件止损2锁仓
	 */
	public String Num;

	/**
	 * 此条件委托的状态（在交易的时候需要用到）
	 */
	public String Status = "0";

	/**
	 * 唯一码
	 */
	public String SerialNo = "";

}
