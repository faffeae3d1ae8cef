/*
 * Pairs one page of orders with its paging information.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 我的委托列表的基类
 * */
public class MyEnstrustvo {

	public List<Enstrust> list;
	public Page paging;

	@Override
	public String toString() {
		return "MyEnstrustvo [list=" + list + ", paging=" + paging + "]";
	}
}
