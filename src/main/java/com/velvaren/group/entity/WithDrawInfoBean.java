/*
 * Pairs one page of withdrawal entries with the Page data for that page.
 */
package com.velvaren.group.entity;

import java.util.List;

public class WithDrawInfoBean {
	public List<WithDrawInfo> list;
	public Page paging;
}
