/*
 * Serializable holder for one stock entry in a category list: code and name, a sort position,
 * selected and checked flags, and rise and fall price strings with a checked flag of their own.
 * The integer values are boxed Integers, so they can be null, and every field can be set through
 * the all-args constructor, the setters or the public fields directly.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class VarietyItem implements Serializable{
	
	/**
	 * Fixed so that serialized instances still match this class while its fields stay unchanged.
	 */
	private static final long serialVersionUID = -6465237897027410020L;
	public Integer catogeryid;
	public String stockcode;
	public String stockname;
	public Integer orderId;
	public Integer selected;
	public Integer checked;
	public String upprice; //涨幅
	public String downprice; //跌幅
	public Integer priceupchecked;// 涨幅是否选中
	public Integer pricedownchecked;// 跌幅是否选中
	
	/**
	 * Leaves every field null, including the Integer ones that the int getters unbox.
	 */
	public VarietyItem() {
		
	}
	/**
	 * Takes primitive ints and autoboxes them, so an instance built here has no null integer
	 * fields.
	 */
	public VarietyItem(int catogeryid, String stockcode, String stockname,
			int orderId,int selected, int checked,String upprice,
			String downprice,int priceupchecked,int pricedownchecked) {
		super();
		this.catogeryid = catogeryid;
		this.stockcode = stockcode;
		this.stockname = stockname;
		this.orderId = orderId;
		this.selected = selected;
		this.checked = checked;
		this.upprice=upprice;
		this.downprice=downprice;
		this.priceupchecked=priceupchecked;
		this.pricedownchecked=pricedownchecked;
	}
	
	
	/**
	 * Unboxes the Integer field, so it throws NullPointerException while catogeryid is null, as it
	 * is after the no-arg constructor; set it before calling.
	 */
	public int getCatogeryid() {
		return catogeryid;
	}
	public String getStockcode() {
		return stockcode;
	}
	public String getStockname() {
		return stockname;
	}
	/**
	 * Like getCatogeryid, this unboxes and so needs orderId to be set first.
	 */
	public int getOrderId() {
		return orderId;
	}
	public Integer getSelected() {
		return selected;
	}
	public Integer getChecked() {
		return checked;
	}
	
	public void setCatogeryid(int catogeryid) {
		this.catogeryid = catogeryid;
	}
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setSelected(Integer selected) {
		this.selected = selected;
	}
	public void setChecked(Integer checked) {
		this.checked = checked;
	}
	public String getUpprice() {
		return upprice;
	}
	public void setUpprice(String upprice) {
		this.upprice = upprice;
	}
	public String getDownprice() {
		return downprice;
	}
	public void setDownprice(String downprice) {
		this.downprice = downprice;
	}
	
	public Integer getPriceupchecked() {
		return priceupchecked;
	}
	public void setPriceupchecked(Integer priceupchecked) {
		this.priceupchecked = priceupchecked;
	}
	public Integer getPricedownchecked() {
		return pricedownchecked;
	}
	public void setPricedownchecked(Integer pricedownchecked) {
		this.pricedownchecked = pricedownchecked;
	}
	
	
	/**
	 * Prints all ten fields, with nulls shown as "null".
	 */
	@Override
	public String toString() {
		return "VarietyItem [catogeryid=" + catogeryid + ", stockcode="
				+ stockcode + ", stockname=" + stockname + ", orderId="
				+ orderId + ", selected=" + selected + ", checked=" + checked
				+ ", upprice=" + upprice + ", downprice=" + downprice
				+ ", priceupchecked=" + priceupchecked + ", pricedownchecked="
				+ pricedownchecked + "]";
	}
	
	
	
}
