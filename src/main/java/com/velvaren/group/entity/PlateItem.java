/*
 * Holds one category entry with an id, a name, an order number and a selected marker.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class PlateItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;
	public Integer catogeryid;
	public String categoryname;
	public Integer orderId;
	public Integer selected;

	public PlateItem() {
	}

	/**
	 * Primitive parameters mean all three numeric fields are non-null afterwards; the no-argument
	 * constructor leaves them null.
	 */
	public PlateItem(int catogeryid, String categoryname, int orderId,
			int selected) {
		this.catogeryid = catogeryid;
		this.categoryname = categoryname;
		this.orderId = orderId;
		this.selected = selected;
	}

	/**
	 * Unboxes to int, so catogeryid must be set first; getOrderId has the same need, while
	 * getSelected returns Integer and passes null through.
	 */
	public int getCatogeryid() {
		return catogeryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public int getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setCatogeryid(int catogeryid) {
		this.catogeryid = catogeryid;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// Leaves orderId out of the printed text.
		return "PlateItem [catogeryid=" + catogeryid + ", name=" + categoryname
				+ ", selected=" + selected + "]";
	}

}
