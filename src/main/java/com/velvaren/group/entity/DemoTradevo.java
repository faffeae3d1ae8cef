package com.velvaren.group.entity;

/**
 * Status uses 1 for open and 2 for locked. All amounts are text and must be parsed before use.
 */
public class DemoTradevo {

	/**
	 * 商品编号id
	 */
	public String WareId;
	
	/**
	 * 商品名称
	 */
	public String WareName;
	
	/**
	 * 买入手数
	 */
	public String FinalNumber;
	
	/**
	 * 买入资金
	 */
	public String FinalMoney;
	
	/**
	 * 实际交易均价
	 */
	public String FinalPrice;
	
	/**
	 * 平仓时间
	 */
	public String DealTime;
	/**
	 * 持仓浮动盈亏
	 */
	public String Profit;
	/**
	 * 当前持仓状态  1开仓，2锁仓
	 */
	public String Status;
	/**
	 * 手续费
	 */
	public String Fee;
	
	/**
	 * 交易类型，买或卖
	 */
	public String BuyOrSal;
	
	/**
	 * 创建时间
	 */
	public String CreateTime;
}
