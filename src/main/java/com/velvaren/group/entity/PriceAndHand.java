/*
 * Holds four display strings: price, hand, LastClose and title.
 */
package com.velvaren.group.entity;

public class PriceAndHand {
	/**
	 * 手数
	 */
	public String hand;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 昨收
	 */
	public String LastClose;
	public String title;

	public PriceAndHand() {
	}

	/**
	 * The parameters put price before hand, which is the reverse of the field order.
	 */
	public PriceAndHand(String price, String hand, String LastClose,
			String title) {
		super();
		this.price = price;
		this.hand = hand;
		this.LastClose = LastClose;
		this.title = title;
	}

}
