// Small replacement for MPAndroidChart (see charts.PieChart): whether the chart draws its legend,
// a colored square and the x label for each slice.
package com.github.mikephil.charting.components;

public class Legend {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
