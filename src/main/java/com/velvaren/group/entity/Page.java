/*
 * Holds two paging values as strings; toString prints both for logging.
 */
package com.velvaren.group.entity;

public class Page {

	public String RowCount;
	public String CurrentPageIndex;

	@Override
	public String toString() {
		return "Page [RowCount=" + RowCount + ", CurrentPageIndex="
				+ CurrentPageIndex + "]";
	}

}
