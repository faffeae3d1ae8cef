/*
 * Wraps one page of ProxyInfoBean entries together with its paging data.
 */
package com.velvaren.group.entity;

import java.util.List;

public class ProxyInfoEntity {

	/**
	 * 分页
	 */
	public Page paging;
	/**
	 * 代理商数据信息列表
	 */
	public List<ProxyInfoBean> list;
}
