/*
 * One economic calendar list entry with its values, event time, detail link and a reminder flag.
 * The reminder flag is a primitive int that starts at 1, so it is never null, unlike the String
 * fields.
 */
package com.velvaren.group.entity;

public class HomeCalvo {
	
	/**
	 * 详情id
	 */
	public String Id;
	
	/**
	 * 国家名称
	 */
	public String Country;
	
	/**
	 * 标题的类型名字
	 */
	public String Title;
	
	/**
	 * 重要性(1  2  3星)
	 */
	public String Importance;
	
	/**
	 * 过期值
	 */
	public String Qvalue;
	
	/**
	 * 预期值
	 */
	public String PredictiveValue;
	
	/**
	 * 发布值
	 */
	public String PublishedValue;
	
	/**
	 * 字符串格式    yyyy-MM-dd HH:mm:ss
	 */
	public String EventDatatime;
	
	/**
	 * 详情链接
	 */
	public String LiHao;
	
	/**
	 * 事件类型
	 */
	public String EventType;

	/**
	 * 是否提醒标识   1：提醒     0：开始不提醒
	 */
	public int isSubscribe = 1;
	
	/**
	 * Concatenates the listed fields into one bracketed line; null Strings print as null.
	 */
	@Override
	public String toString() {
		return "HomeCalvo [Id=" + Id + ", Country=" + Country + ", Title="
				+ Title + ", Importance=" + Importance + ", Qvalue=" + Qvalue
				+ ", PredictiveValue=" + PredictiveValue + ", PublishedValue="
				+ PublishedValue + ", CreateTime=" + EventDatatime + "]";
	}

}
