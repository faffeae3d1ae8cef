/*
 * Pairs one page of simulated orders with its paging information.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 模拟委托
 * */
public class MyDemoEnstrustvo {

	public List<DemoEnstrust> list;
	public Page paging;

	@Override
	public String toString() {
		return "MyEnstrustvo [list=" + list + ", paging=" + paging + "]";
	}
}
