/*
 * Wraps a single date String that is used as a map value.
 */
package com.velvaren.group.entity;

/**
 * 用于委托显示日期修改map的value
 * */
public class MyOrderDate {
	public String date;
}
