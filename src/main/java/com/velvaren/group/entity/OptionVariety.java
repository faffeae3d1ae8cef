package com.velvaren.group.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Quote record for one variety. Every field is public and also has a getter and setter, so both
 * paths read and write the same value. Numeric fields are boxed and stay null until set.
 */
public class OptionVariety implements Serializable {

	/**
	 * Id and CategoryId are Integer, so unboxing either to int while it is unset throws
	 * NullPointerException.
	 */
	public Integer Id;
	public Integer CategoryId;

	public Double Price2;
	public Double LastClose;
	public Double Open;
	public Double High;
	public Double Low;
	public Double Amount;
	public Double NewPrice;
	public Double Volume;

	/**
	 * bp, bv, sp and sv each come as five numbered fields, 1 to 5, and each field has its own
	 * getter and setter. Nothing here checks that related levels are set together.
	 */
	public Double bp1;
	public Double bp2;
	public Double bp3;

	public Double bp4;
	public Double bp5;

	public Double bv1;
	public Double bv2;
	public Double bv3;
	public Double bv4;
	public Double bv5;

	public Double sp1;
	public Double sp2;
	public Double sp3;

	public Double sp4;
	public Double sp5;

	public Double sv1;
	public Double sv2;
	public Double sv3;

	public Double sv4;
	public Double sv5;
	/**
	 * Price3, OpenInt and Volume2 are separate from Price2 and Volume. Setting one never updates
	 * the other.
	 */
	public Double Price3;
	public Double OpenInt;
	public String StockName;
	public String PubTime;

	public String StockCode;
	public Double Volume2;
	/**
	 * This is Boolean rather than boolean, so null means never set and is not the same as false.
	 */
	public Boolean IsTrading;

	/**
	 * Starts as an empty HashMap, so setAdditionalProperty works on a new object with no extra
	 * setup.
	 */
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return The Id
	 */
	public Integer getId() {
		return Id;
	}

	/**
	 * 
	 * @param Id
	 *            The Id
	 */
	public void setId(Integer Id) {
		this.Id = Id;
	}

	/**
	 * 
	 * @return The CategoryId
	 */
	public Integer getCategoryId() {
		return CategoryId;
	}

	/**
	 * 
	 * @param CategoryId
	 *            The CategoryId
	 */
	public void setCategoryId(Integer CategoryId) {
		this.CategoryId = CategoryId;
	}

	/**
	 * 
	 * @param additionalProperties
	 *            The addtionalProperties
	 */
	public void setAdditionalProperties(
			Map<String, Object> additionalProperties) {
		// Stores the given map itself, not a copy. Later puts go into the caller's map, and
		// passing null makes setAdditionalProperty throw NullPointerException.
		this.additionalProperties = additionalProperties;
	}

	public String getStockCode() {
		return StockCode;
	}

	public void setStockCode(String StockCode) {
		this.StockCode = StockCode;
	}

	public String getStockName() {
		return StockName;
	}

	public void setStockName(String StockName) {
		this.StockName = StockName;
	}

	public String getPubTime() {
		return PubTime;
	}

	public void setPubTime(String PubTime) {
		this.PubTime = PubTime;
	}

	public Double getPrice3() {
		return Price3;
	}

	public void setPrice3(Double price3) {
		Price3 = price3;
	}

	public Double getVolume2() {
		return Volume2;
	}

	public void setVolume2(Double volume2) {
		Volume2 = volume2;
	}

	public Double getOpenInt() {
		return OpenInt;
	}

	public void setOpenInt(Double openInt) {
		OpenInt = openInt;
	}

	/**
	 * 
	 * @return The price2
	 */
	public Double getPrice2() {
		return Price2;
	}

	/**
	 * 
	 * @param Price2
	 *            The Price2
	 */
	public void setPrice2(Double Price2) {
		this.Price2 = Price2;
	}

	/**
	 * 
	 * @return The LastClose
	 */
	public Double getLastClose() {
		return LastClose;
	}

	/**
	 * 
	 * @param LastClose
	 *            The LastClose
	 */
	public void setLastClose(Double LastClose) {
		this.LastClose = LastClose;
	}

	/**
	 * 
	 * @return The Open
	 */
	public Double getOpen() {
		return Open;
	}

	/**
	 * 
	 * @param Open
	 *            The Open
	 */
	public void setOpen(Double Open) {
		this.Open = Open;
	}

	/**
	 * 
	 * @return The High
	 */
	public Double getHigh() {
		return High;
	}

	/**
	 * 
	 * @param High
	 *            The High
	 */
	public void setHigh(Double High) {
		this.High = High;
	}

	/**
	 * 
	 * @return The Low
	 */
	public Double getLow() {
		return Low;
	}

	/**
	 * 
	 * @param Low
	 *            The Low
	 */
	public void setLow(Double Low) {
		this.Low = Low;
	}

	/**
	 * 
	 * @return The NewPrice
	 */
	public Double getNewPrice() {
		return NewPrice;
	}

	/**
	 * 
	 * @param NewPrice
	 *            The NewPrice
	 */
	public void setNewPrice(Double NewPrice) {
		this.NewPrice = NewPrice;
	}

	/**
	 * 
	 * @return The Volume
	 */
	public Double getVolume() {
		return Volume;
	}

	/**
	 * 
	 * @param Volume
	 *            The Volume
	 */
	public void setVolume(Double Volume) {
		this.Volume = Volume;
	}

	/**
	 * 
	 * @return The Amount
	 */
	public Double getAmount() {
		return Amount;
	}

	/**
	 * 
	 * @param Amount
	 *            The Amount
	 */
	public void setAmount(Double Amount) {
		this.Amount = Amount;
	}

	/**
	 * 
	 * @return The bp1
	 */
	public Double getBp1() {
		return bp1;
	}

	/**
	 * 
	 * @param bp1
	 *            The bp1
	 */
	public void setBp1(Double bp1) {
		this.bp1 = bp1;
	}

	/**
	 * 
	 * @return The bp2
	 */
	public Double getBp2() {
		return bp2;
	}

	/**
	 * 
	 * @param bp2
	 *            The bp2
	 */
	public void setBp2(Double bp2) {
		this.bp2 = bp2;
	}

	/**
	 * 
	 * @return The bp3
	 */
	public Double getBp3() {
		return bp3;
	}

	/**
	 * 
	 * @param bp3
	 *            The bp3
	 */
	public void setBp3(Double bp3) {
		this.bp3 = bp3;
	}

	/**
	 * 
	 * @return The bp4
	 */
	public Double getBp4() {
		return bp4;
	}

	/**
	 * 
	 * @param bp4
	 *            The bp4
	 */
	public void setBp4(Double bp4) {
		this.bp4 = bp4;
	}

	/**
	 * 
	 * @return The bp5
	 */
	public Double getBp5() {
		return bp5;
	}

	/**
	 * 
	 * @param bp5
	 *            The bp5
	 */
	public void setBp5(Double bp5) {
		this.bp5 = bp5;
	}

	/**
	 * 
	 * @return The bv1
	 */
	public Double getBv1() {
		return bv1;
	}

	/**
	 * 
	 * @param bv1
	 *            The bv1
	 */
	public void setBv1(Double bv1) {
		this.bv1 = bv1;
	}

	/**
	 * 
	 * @return The bv2
	 */
	public Double getBv2() {
		return bv2;
	}

	/**
	 * 
	 * @param bv2
	 *            The bv2
	 */
	public void setBv2(Double bv2) {
		this.bv2 = bv2;
	}

	/**
	 * 
	 * @return The bv3
	 */
	public Double getBv3() {
		return bv3;
	}

	/**
	 * 
	 * @param bv3
	 *            The bv3
	 */
	public void setBv3(Double bv3) {
		this.bv3 = bv3;
	}

	/**
	 * 
	 * @return The bv4
	 */
	public Double getBv4() {
		return bv4;
	}

	/**
	 * 
	 * @param bv4
	 *            The bv4
	 */
	public void setBv4(Double bv4) {
		this.bv4 = bv4;
	}

	/**
	 * 
	 * @return The bv5
	 */
	public Double getBv5() {
		return bv5;
	}

	/**
	 * 
	 * @param bv5
	 *            The bv5
	 */
	public void setBv5(Double bv5) {
		this.bv5 = bv5;
	}

	/**
	 * 
	 * @return The sp1
	 */
	public Double getSp1() {
		return sp1;
	}

	/**
	 * 
	 * @param sp1
	 *            The sp1
	 */
	public void setSp1(Double sp1) {
		this.sp1 = sp1;
	}

	/**
	 * 
	 * @return The sp2
	 */
	public Double getSp2() {
		return sp2;
	}

	/**
	 * 
	 * @param sp2
	 *            The sp2
	 */
	public void setSp2(Double sp2) {
		this.sp2 = sp2;
	}

	/**
	 * 
	 * @return The sp3
	 */
	public Double getSp3() {
		return sp3;
	}

	/**
	 * 
	 * @param sp3
	 *            The sp3
	 */
	public void setSp3(Double sp3) {
		this.sp3 = sp3;
	}

	/**
	 * 
	 * @return The sp4
	 */
	public Double getSp4() {
		return sp4;
	}

	/**
	 * 
	 * @param sp4
	 *            The sp4
	 */
	public void setSp4(Double sp4) {
		this.sp4 = sp4;
	}

	/**
	 * 
	 * @return The sp5
	 */
	public Double getSp5() {
		return sp5;
	}

	public void setSp5(Double sp5) {
		this.sp5 = sp5;
	}

	/**
	 * 
	 * @return The sv1
	 */
	public Double getSv1() {
		return sv1;
	}

	/**
	 * 
	 * @param sv1
	 *            The sv1
	 */
	public void setSv1(Double sv1) {
		this.sv1 = sv1;
	}

	/**
	 * 
	 * @return The sv2
	 */
	public Double getSv2() {
		return sv2;
	}

	/**
	 * 
	 * @param sv2
	 *            The sv2
	 */
	public void setSv2(Double sv2) {
		this.sv2 = sv2;
	}

	/**
	 * 
	 * @return The sv3
	 */
	public Double getSv3() {
		return sv3;
	}

	/**
	 * 
	 * @param sv3
	 *            The sv3
	 */
	public void setSv3(Double sv3) {
		this.sv3 = sv3;
	}

	/**
	 * 
	 * @return The sv4
	 */
	public Double getSv4() {
		return sv4;
	}

	/**
	 * 
	 * @param sv4
	 *            The sv4
	 */
	public void setSv4(Double sv4) {
		this.sv4 = sv4;
	}

	/**
	 * 
	 * @return The sv5
	 */
	public Double getSv5() {
		return sv5;
	}

	/**
	 * 
	 * @param sv5
	 *            The sv5
	 */
	public void setSv5(Double sv5) {
		this.sv5 = sv5;
	}

	/**
	 * 
	 * @return The IsTrading
	 */
	public Boolean getIsTrading() {
		return IsTrading;
	}

	/**
	 * 
	 * @param IsTrading
	 *            The IsTrading
	 */
	public void setIsTrading(Boolean IsTrading) {
		this.IsTrading = IsTrading;
	}

	/**
	 * Returns the live map, so changes made through it show up in this object.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value, as HashMap.put does.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * Only Id and StockCode are printed, so two objects with the same pair print alike even when
	 * their prices differ.
	 */
	@Override
	public String toString() {
		return "OptionVariety [Id=" + Id + ", StockCode=" + StockCode + "]";
	}

}
