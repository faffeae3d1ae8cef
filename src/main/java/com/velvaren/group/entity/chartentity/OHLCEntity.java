/*
 * Holds one bar, fixed by the constructor and exposed through getters only. KDJEntity reads high,
 * low and close, and MACDEntity reads close only, so price and volume do not affect those
 * indicators.
 */
package com.velvaren.group.entity.chartentity;

/**
 * One K-line bar: open, high, low, close, price (the close drawn on the candle), time and volume.
 */
public class OHLCEntity {
	private double open;
	private double high;
	private double low;
	private double close;
	private double price;
	private String date;
	private double volume;

	public OHLCEntity(double open, double high, double low, double close, double price, String date, double volume) {
		super();
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.price = price;
		this.date = date;
		this.volume = volume;
	}

	public double getOpen() {
		return open;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getClose() {
		return close;
	}

	public double getPrice() {
		return price;
	}

	public String getDate() {
		return date;
	}

	public double getVolume() {
		return volume;
	}

}
