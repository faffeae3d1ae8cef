package com.velvaren.group.entity;

/**
 * Most strings start as "" and read as empty, not null, until set. TraderId, WareId, WareName,
 * BuyOrSal and Status start as null.
 */
public class StopWinLostvo {

	/**
	 * 用户id
	 */
	public String TraderId;
	/**
	 * 品种id
	 */
	public String WareId;
	/**
	 * 品种名称
	 */
	public String WareName;
	/**
	 * 买卖方向
	 */
	public String BuyOrSal;
	/**
	 * 委托时间
	 */
	public String CreateTime = "";
	/**
	 * 成交时间
	 */
	public String SetTime = "";
	/**
	 * 撤单时间
	 */
	public String CancelTime = "";
	/**
	 * 触发时间
	 */
	public String ExecTime = "";
	/**
	 * 上限价格
	 */
	public String UpPrice = "";
	/**
	 * 下限价格
	 */
	public String DownPrice = "";
	/**
	 * 委托数
	 */
	public String Num = "";
	/**
	 * 委托编号
	 */
	public String SerialNo = "";
	/**
	 * 订单号
	 */
	public String Billno = "";
	/**
	 * 识别号
	 */
	public String SerialNum = "";
	public String Status;
}
