// Small replacement for MPAndroidChart, which no reachable registry serves (only as an AAR
// elsewhere): one value of a chart, at an index into the data's x labels (see charts.PieChart).
package com.github.mikephil.charting.data;

public class Entry {
	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
