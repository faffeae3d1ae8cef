/*
 * Carries one quote snapshot as strings, built empty, from code, name, price and num, or from the
 * full set of quote fields.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class StockInfovo implements Serializable {
	public String Id;
	/**
	 * This is a primitive boolean, so it is false unless set directly; neither constructor assigns
	 * it or Id.
	 */
	public boolean IsTrading;
	public String StockCode;
	public String StockName;
	public String LastClose;
	public String Open;
	public String High;
	public String Low;
	public String NewPrice;
	public String num;
	public String bp1;
	public String bp2;
	public String bp3;
	public String bp4;
	public String bp5;
	public String bv1;
	public String bv2;
	public String bv3;
	public String bv4;
	public String bv5;
	public String sp1;
	public String sp2;
	public String sp3;
	public String sp4;
	public String sp5;
	public String sv1;
	public String sv2;
	public String sv3;
	public String sv4;
	public String sv5;

	public StockInfovo() {
	}

	/**
	 * Fills only four fields, and every level field stays null.
	 */
	public StockInfovo(String StockCode, String StockName, String NewPrice,
			String num) {
		super();
		this.StockCode = StockCode;
		this.StockName = StockName;
		this.NewPrice = NewPrice;
		this.num = num;
	}

	/**
	 * Takes 28 strings in a fixed order: code through num, then bp1-bp5, bv1-bv5, sp1-sp5 and
	 * sv1-sv5. Because all share one type, a misordered call still compiles and puts values in the
	 * wrong fields.
	 */
	public StockInfovo(String stockCode, String stockName, String lastClose,
			String open, String high, String low, String newPrice, String num,
			String bp1, String bp2, String bp3, String bp4, String bp5,
			String bv1, String bv2, String bv3, String bv4, String bv5,
			String sp1, String sp2, String sp3, String sp4, String sp5,
			String sv1, String sv2, String sv3, String sv4, String sv5) {
		super();
		StockCode = stockCode;
		StockName = stockName;
		LastClose = lastClose;
		Open = open;
		High = high;
		Low = low;
		NewPrice = newPrice;
		this.num = num;
		this.bp1 = bp1;
		this.bp2 = bp2;
		this.bp3 = bp3;
		this.bp4 = bp4;
		this.bp5 = bp5;
		this.bv1 = bv1;
		this.bv2 = bv2;
		this.bv3 = bv3;
		this.bv4 = bv4;
		this.bv5 = bv5;
		this.sp1 = sp1;
		this.sp2 = sp2;
		this.sp3 = sp3;
		this.sp4 = sp4;
		this.sp5 = sp5;
		this.sv1 = sv1;
		this.sv2 = sv2;
		this.sv3 = sv3;
		this.sv4 = sv4;
		this.sv5 = sv5;
	}

}
