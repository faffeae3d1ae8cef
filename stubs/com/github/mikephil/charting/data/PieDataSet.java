// Small replacement for MPAndroidChart (see charts.PieChart): the slices of a pie and how they look.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<Entry> yVals;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private float selectionShift = 18f;
	private boolean drawValues = true;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	/** The gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** How far (dp) a highlighted slice stands out. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The color of slice index, the colors taken in turn. */
	public int getColor(int index) {
		if (colors == null || colors.isEmpty()) {
			return 0xFF8CEAFF;
		}
		return colors.get(index % colors.size());
	}
}
