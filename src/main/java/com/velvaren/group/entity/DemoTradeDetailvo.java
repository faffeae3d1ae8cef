/*
 * Pairs one page of simulated trade rows with its paging information for a paged history list.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 模拟交易详情
 * */
public class DemoTradeDetailvo {
	public List<DemoTradevo> list;
	public Page paging;

	@Override
	public String toString() {
		return "MyEnstrustvo [list=" + list + ", paging=" + paging + "]";
	}
}
