/*
 * Serializable quote row for one stock with its code, name, latest price and previous close.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * 我的股票下的热门
 * */
@SuppressWarnings("serial")
public class HotStocks implements Serializable {
	
	/**
	 * id
	 */
	public String Id;
	
	/**
	 * 股票代码
	 */
	public String StockCode;
	
	/**
	 * 股票名称
	 */
	public String StockName;
	
	/**
	 * 最新价格
	 */
	public Double NewPrice;
	/**
	 * 前收盘
	 */
	public Double LastClose;

	/**
	 * The prices are boxed Doubles, so a missing quote prints as null rather than zero.
	 */
	@Override
	public String toString() {
		return "HotStocks [Id=" + Id + ", StockCode=" + StockCode
				+ ", StockName=" + StockName + ", NewPrice=" + NewPrice
				+ ", LastClose=" + LastClose + "]";
	}
	
	
	
}
