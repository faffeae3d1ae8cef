/*
 * Order record used both when placing an order and when reading back its fills; the fields from
 * Date onward carry query results. Every field is a public String. A new instance starts with
 * BuyOrSal set to B, so it is a buy unless that field is changed.
 */
package com.velvaren.group.entity;

public class Enstrust {
	
	
	public String WareId;
	
	public String WareName;
	
	/**
	 * 交易时间
	 */
	public String DateTime;

	/**
	 * B表示买  S表示卖
	 */
	public String BuyOrSal = "B";
	
	/**
	 * 委托单价
	 */
	public String Price;
	
	/**
	 * 委托数量
	 */
	public String Num; 
	
	/**
	 * Contnum and ContNum are two separate fields that differ only in letter case, so setting one
	 * leaves the other unchanged.
	 */
	public String Contnum;
	
	
	/**
	 * 唯一码
	 */
	public String SerialNo;
	
	/**
	 * 模拟的委托时间
	 */
	public String CreateTime;
	
	/**
	 * 0:未提交的开仓   1：表示成交并平仓  2：已提交或仅锁仓    3：实时冻结  4：锁仓平仓后的冻结
	 * 这里无论是未提交的开仓还是平仓后的冻结都不会再提交这两个
	 */
	public String Cstatus;
	
	//下面是查询的字段
	
	/**
	 * 成交时间
	 */
	public String Date;
	
	/**
	 * 成交价格
	 */
	public String ConPrice;
	
	/**
	 * 成交数量
	 */
	public String ContNum;
	
	/**
	 * 成交手数
	 */
	public String ContQty;
	
	/**
	 * 消耗的点数
	 */
	public String TmpMoney;
	
	public String Ftime;
	
	public String Profit;

	@Override
	public String toString() {
		// Concatenates every order and query field into one bracketed line; null fields print as
		// null.
		return "Enstrust [WareId=" + WareId + ", WareName=" + WareName
				+ ", DateTime=" + DateTime + ", BuyOrSal=" + BuyOrSal
				+ ", Price=" + Price + ", Num=" + Num + ", Contnum="
				+ Contnum + ", SerialNo=" + SerialNo + ", CreateTime="
				+ CreateTime + ", Cstatus=" + Cstatus + ", Date=" + Date
				+ ", ConPrice=" + ConPrice + ", ContNum=" + ContNum
				+ ", ContQty=" + ContQty + ", TmpMoney=" + TmpMoney
				+ ", Ftime=" + Ftime + ", Profit=" + Profit + "]";
	}
	
}
