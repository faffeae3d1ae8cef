package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * Amounts are strings in yuan. An unset object reads as IsTrading false and needPay 0.
 */
public class UserCaptialvo implements Serializable {

	/**
	 * 交易员ID
	 */
	public String TraderId;
	/**
	 * 是否授权交易
	 */
	public boolean IsTrading;
	/**
	 * 期末人民币余额（元）
	 */
	public String BalanceMoney;
	/**
	 * 人民币可用资金（元）
	 */
	public String EnableMoney;
	public String BailMoney;
	/**
	 * 总资产净值（元）
	 */
	public String AssetnetValue;
	/**
	 * 总市值（元）
	 */
	public String FinanMarketval;
	/**
	 * 总资产市值（元）
	 */
	public String AssetToTalValue;
	/**
	 * 安全度（%）
	 */
	public String Saferate;
	/**
	 * 累计交易（元）
	 */
	public String TotalTrade;
	/**
	 * 累计盈利（元）
	 */
	public String TotalProfit;
	/**
	 * 累计手续费（元）
	 */
	public String TotalFee;
	/**
	 * 融资费（元）
	 */
	public String financefee;
	/**
	 * 最新结算日
	 */
	public String Fdate;
	public String PickGoodValue;// 提货市值
	public String Financing;// 融货市值

	/**
	 * needPay is an int, unlike the string amounts, so it cannot hold fractional yuan.
	 */
	public int needPay;// 需要追加保证金（元）
	public String EnableOutMoney;// 最大可出金额
	public String InMoney;// 总入金
	public String OutMoney;// 总出金
	public String FreezeMoney;// 冻结资金
	public String financegoodsfee;// 融物费
}
