/*
 * Holds one chart line: its float data points, a title and an int color. The accessors are named
 * getLineData and getTitle but read and write rsiLineData and lineTitle.
 */
package com.velvaren.group.entity.chartentity;

import java.util.List;

public class RSIEntity {
	private List<Float> rsiLineData;
	private String lineTitle;
	private int lineColor;

	public RSIEntity() {

	}

	/**
	 * Stores the given list reference as it is, so later changes made through that list show up in
	 * this entity.
	 */
	public RSIEntity(List<Float> lineData, String title, int lineColor) {
		super();
		this.rsiLineData = lineData;
		this.lineTitle = title;
		this.lineColor = lineColor;
	}

	public List<Float> getLineData() {
		return rsiLineData;
	}

	public void setLineData(List<Float> lineData) {
		this.rsiLineData = lineData;
	}

	public String getTitle() {
		return lineTitle;
	}

	public void setTitle(String title) {
		this.lineTitle = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

}
