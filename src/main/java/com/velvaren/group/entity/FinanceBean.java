/*
 * Pairs one page of finance articles with its paging information.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 智能金融列表数据
 * */
public class FinanceBean {
	public List<Financevo> list;
	public Page paging;
}
