/*
 * Holds one sub-branch record in public fields, so callers can read or set them directly as well
 * as through the setters; BankName is the only field with a getter.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * 支行地址 (api/user/banklist 的 ReturnValue 一项)
 * */
@SuppressWarnings("serial")
public class SubBankAdressInfo implements Serializable {
	public String Id;
	public String ProvinceName;
	public String CityName;
	public String BankType;
	public String BankName;

	public void setId(String Id) {
		this.Id = Id;
	}

	public void setProvinceName(String ProvinceName) {
		this.ProvinceName = ProvinceName;
	}

	public void setCityName(String CityName) {
		this.CityName = CityName;
	}

	public void setBankType(String BankType) {
		this.BankType = BankType;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String BankName) {
		this.BankName = BankName;
	}
}
