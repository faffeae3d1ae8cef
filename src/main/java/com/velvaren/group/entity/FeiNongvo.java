/*
 * Detail of one economic calendar event, with published, predicted and revised values and a
 * countdown, all held as public Strings.
 */
package com.velvaren.group.entity;

/**
 * home:财经日历点击详情报文
 * */

public class FeiNongvo {
	public String Title;
	
	public String PublishedValue;
	
	public String Country;
	
	/**
	 * 国家的原id
	 */
	public String CountryId;
	
	/**
	 * 事件发生的时间
	 */
	public String EventDatatime;
	
	/**
	 * 倒计时  日期
	 */
	public String Countdown;
	
	public String Importance;
	
	/**
	 * 上次公布统计
	 */
	public String PredictiveValue;
	
	/**
	 * 修正值
	 */
	public String Qvalue;
}
