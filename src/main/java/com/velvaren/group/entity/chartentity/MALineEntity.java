/*
 * Mutable description of one moving-average line for a chart: float values, title and int colour,
 * all set after the empty constructor; lineData stays null until setLineData is called.
 */
package com.velvaren.group.entity.chartentity;

import java.util.List;

/**
 * One moving-average line: its values, title and colour.
 */
public class MALineEntity {
	private List<Float> lineData;
	private String title;
	private int lineColor;

	public MALineEntity() {

	}

	public List<Float> getLineData() {
		return lineData;
	}

	public void setLineData(List<Float> lineData) {
		this.lineData = lineData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

}
