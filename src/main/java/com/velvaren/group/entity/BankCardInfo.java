/*
 * Holds one bound bank card record with its owner, bank, location, card number and default flag.
 * The fields are public and are also exposed through getter and setter pairs, so direct access and
 * accessor-based code reach the same values.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * 绑定银行卡的信息
 * 
 * **/
public class BankCardInfo implements Serializable{
	public String Id;// 银行卡信息记录ID
	public String UserID;// 用户ID
	public String ProvinceName;// 开户行省份
	public String CityName;// 开户所在地区市
	public String BankId;// 银行ID
	public String BankAddress;// 卡所开户行具体地址
	public String BankCardNumber;// 银卡卡号
	public String CreateTime;// 创建时间
	/**
	 * Boxed Boolean, so a card whose default state was never set reads as null, and unboxing it in
	 * a test throws NullPointerException.
	 */
	public Boolean IsDefault;// 是否默认

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		// The field and the parameter differ in case, so the plain assignment reaches the field
		// without a this qualifier.
		Id = id;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getBankId() {
		return BankId;
	}

	public void setBankId(String bankId) {
		BankId = bankId;
	}

	public String getBankAddress() {
		return BankAddress;
	}

	public void setBankAddress(String bankAddress) {
		BankAddress = bankAddress;
	}

	public String getBankCardNumber() {
		return BankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		BankCardNumber = bankCardNumber;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public Boolean getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		IsDefault = isDefault;
	}

	@Override
	public String toString() {
		// Concatenates every field into one bracketed line; a null field prints as null.
		return "BankCardInfo [Id=" + Id + ", UserID=" + UserID
				+ ", ProvinceName=" + ProvinceName + ", CityName=" + CityName
				+ ", BankId=" + BankId + ", BankAddress=" + BankAddress
				+ ", BankCardNumber=" + BankCardNumber + ", CreateTime="
				+ CreateTime + ", IsDefault=" + IsDefault + "]";
	}
	

}
