package com.velvaren.group.activity;

import com.velvaren.group.entity.HomeCalvo;

import java.util.List;

/**
 * 数据回调接口: 财经日历数据返回后交给页面显示
 */
public interface DataCallback {
	/**
	 * @param data 当天的财经日历事件, 可能为空列表
	 */
	void onData(List<HomeCalvo> data);
}
