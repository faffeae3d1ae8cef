/*
 * Serializable news item with an id, time, body text and date, all held as Strings.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class HomeImpNewsvo implements Serializable {

	public String Id;
	
	/**
	 * 时间
	 */
	public String Time;
	
	/**
	 * 内容
	 */
	public String Body;
	
	/**
	 * 日期
	 */
	public String Date;

	public HomeImpNewsvo() {
		super();
	}

	/**
	 * The parameters are lower case and the fields upper case, so plain assignment reaches the
	 * fields.
	 */
	public HomeImpNewsvo(String id, String time, String body, String date) {
		super();
		Id = id;
		Time = time;
		Body = body;
		Date = date;
	}

	@Override
	public String toString() {
		return "HomeImpNewsvo [Id=" + Id + ", Time=" + Time + ", Body=" + Body
				+ "]";
	}
	
}
