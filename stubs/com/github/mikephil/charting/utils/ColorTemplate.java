// Small replacement for MPAndroidChart's color lists (see charts.PieChart). The two palettes the
// app names are chosen here: the first color of each goes to the first slice, and so on.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	/** Property screen: margin, available funds, then spares. */
	public static final int[] VORDIPLOM_COLORS2 = {
			Color.rgb(255, 140, 80), Color.rgb(80, 160, 240), Color.rgb(255, 208, 140),
			Color.rgb(140, 234, 255), Color.rgb(192, 255, 140) };

	/** Clientele screen. */
	public static final int[] VORDIPLOM_COLORS_CLIENT = {
			Color.rgb(233, 78, 60), Color.rgb(224, 224, 224), Color.rgb(255, 247, 140),
			Color.rgb(140, 234, 255), Color.rgb(192, 255, 140) };

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
