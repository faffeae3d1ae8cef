/*
 * Combines an array of after-tax profit values with the list of hot stocks.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 热门和税后收益
 * */
public class HotAndProfitVo {
	public String[] newprofit;
	public List<HotStocks> hotStocks;

	@Override
	public String toString() {
		return "HotAndProfitVo [newprofit=" + newprofit + ", hotStocks="
				+ hotStocks + "]";
	}

}
