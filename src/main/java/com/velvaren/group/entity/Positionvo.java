/*
 * Carries one position row, mostly as strings, plus an expand flag and three numeric fields.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class Positionvo implements Serializable {

	public String WareId;
	public String WareName;
	public String GoodsNum;
	public String RhNumber;
	public String BavgPrice;
	public String SavgPrice;
	public String NewPrice;
	/**
	 * Starts true, so a freshly built row reads as isBuy until parsing or code sets it otherwise.
	 */
	public Boolean isBuy = true;
	public String Consultflat;
	public String FlatScale;
	public String ConsulTmarkval;
	public String ConsulTcost;
	public String LastClose;

	public boolean expand;// 定义状态，标识此项目是否展开

	@Override
	public String toString() {
		// Prints every string field except LastClose, plus both flags, and none of BuyTrust,
		// SaleTrust or Rzmoney.
		return "Positionvo [WareId=" + WareId + ", WareName=" + WareName
				+ ", GoodsNum=" + GoodsNum + ", RhNumber=" + RhNumber
				+ ", BavgPrice=" + BavgPrice + ", SavgPrice=" + SavgPrice
				+ ", NewPrice=" + NewPrice + ", isBuy=" + isBuy
				+ ", Consultflat=" + Consultflat + ", FlatScale=" + FlatScale
				+ ", ConsulTmarkval=" + ConsulTmarkval + ", ConsulTcost="
				+ ConsulTcost + ", expand=" + expand + "]";
	}

	public int BuyTrust;
	public int SaleTrust;
	public double Rzmoney;
}
