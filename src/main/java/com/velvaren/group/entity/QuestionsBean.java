/*
 * Wraps one page of QuestionInfo entries together with paging data.
 */
package com.velvaren.group.entity;

import java.util.List;

public class QuestionsBean {

	/**
	 * 分页信息
	 */
	public Page paging;
	/**
	 * 问题列表
	 */
	public List<QuestionInfo> list;
}
