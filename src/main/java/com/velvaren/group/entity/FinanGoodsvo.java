/*
 * Serializable row of holding days with two fee amounts, all stored as Strings.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class FinanGoodsvo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 持有天数
	 */
	public String date;
	
	/**
	 * 融资费用
	 */
	public String rzFee;
	
	/**
	 * 融货费用
	 */
	public String rhFee;
	
	/**
	 * This is the only constructor, so each instance is created with all three values supplied.
	 */
	public FinanGoodsvo(String date, String rzFee, String rhFee) {
		super();
		this.date = date;
		this.rzFee = rzFee;
		this.rhFee = rhFee;
	}
	
	
	
}
