package com.velvaren.group.entity;

/**
 * 税后收益json数据
 * */
public class Newprofit {
	
}
