/*
 * Pairs one page of fund records with the paging data that describes it.
 */
package com.velvaren.group.entity;

import java.util.List;

/**
 * 入金，出金，资金信息列表
 * */
public class AccDetailInfoBean {

	public List<AccDetailInfo> list;// 信息列表
	public Page paging;// 页码信息
}
