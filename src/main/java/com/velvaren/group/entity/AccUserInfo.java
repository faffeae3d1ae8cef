/*
 * Serializable holder of a user's trading account and bank signing state, read and written through
 * plain getter and setter pairs. Every field uses a boxed or reference type, so each one stays
 * null until it is set. The nested BankLimitvo carries the limits of the signed bank. Values that
 * have no dedicated field can be kept in a string-keyed side map.
 */
package com.velvaren.group.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class AccUserInfo implements Serializable {

	/**
	 * Boxed Integer rather than int, so an account with no trader id reads as null instead of
	 * zero.
	 */
	private Integer TraderId;
	private Integer UserId;
	private String CreateDateTime;
	private String SigningDateTime;
	private String SigningBankCode;
	private String SigningBankName;
	private String SigningBankCard;
	/**
	 * Typed as Object, so the province and city accept any value type; callers must check the type
	 * before casting.
	 */
	private Object SigningProvince;
	private Object SigningCity;
	private String TelNo;
	private String FullName;
	private String FirmcardType;
	private String FirmcardNo;
	private String Token;
	/**
	 * The four flags are Boolean objects, so a flag that was never set is null, and unboxing it
	 * into a boolean throws NullPointerException.
	 */
	private Boolean IsOpenAccount;
	private Boolean IsSigning;
	private Boolean IsTelNoValided;
	private Boolean IsSetGesturePwd;
	private Integer GesturePwdStatu;
	private BankLimitvo BankLimit;
	/**
	 * Created together with each instance, so it is never null; entries go in through
	 * setAdditionalProperty.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public BankLimitvo getBankLimit() {
		return BankLimit;
	}

	public void setBankLimit(BankLimitvo bankLimit) {
		this.BankLimit = bankLimit;
	}

	/**
	 * 
	 * @return The TraderId
	 */
	public Integer getTraderId() {
		return TraderId;
	}

	/**
	 * 
	 * @param TraderId
	 *            The TraderId
	 */
	public void setTraderId(Integer TraderId) {
		// The parameter has the same name as the field, so the this qualifier is what assigns the
		// field; without it the parameter would be assigned to itself and the field would stay
		// null.
		this.TraderId = TraderId;
	}

	/**
	 * 
	 * @return The UserId
	 */
	public Integer getUserId() {
		return UserId;
	}

	/**
	 * 
	 * @param UserId
	 *            The UserId
	 */
	public void setUserId(Integer UserId) {
		this.UserId = UserId;
	}

	/**
	 * 
	 * @return The CreateDateTime
	 */
	public String getCreateDateTime() {
		return CreateDateTime;
	}

	/**
	 * 
	 * @param CreateDateTime
	 *            The CreateDateTime
	 */
	public void setCreateDateTime(String CreateDateTime) {
		this.CreateDateTime = CreateDateTime;
	}

	/**
	 * 
	 * @return The SigningDateTime
	 */
	public String getSigningDateTime() {
		return SigningDateTime;
	}

	/**
	 * 
	 * @param SigningDateTime
	 *            The SigningDateTime
	 */
	public void setSigningDateTime(String SigningDateTime) {
		this.SigningDateTime = SigningDateTime;
	}

	public String getSigningBankCode() {
		return SigningBankCode;
	}

	public void setSigningBankCode(String signingBankCode) {
		this.SigningBankCode = signingBankCode;
	}

	public String getSigningBankName() {
		return SigningBankName;
	}

	public void setSigningBankName(String signingBankName) {
		this.SigningBankName = signingBankName;
	}

	/**
	 * 
	 * @return The SigningBankCard
	 */
	public String getSigningBankCard() {
		return SigningBankCard;
	}

	/**
	 * 
	 * @param SigningBankCard
	 *            The SigningBankCard
	 */
	public void setSigningBankCard(String SigningBankCard) {
		this.SigningBankCard = SigningBankCard;
	}

	/**
	 * 
	 * @return The SigningProvince
	 */
	public Object getSigningProvince() {
		return SigningProvince;
	}

	/**
	 * 
	 * @param SigningProvince
	 *            The SigningProvince
	 */
	public void setSigningProvince(Object SigningProvince) {
		this.SigningProvince = SigningProvince;
	}

	/**
	 * 
	 * @return The SigningCity
	 */
	public Object getSigningCity() {
		return SigningCity;
	}

	/**
	 * 
	 * @param SigningCity
	 *            The SigningCity
	 */
	public void setSigningCity(Object SigningCity) {
		this.SigningCity = SigningCity;
	}

	/**
	 * 
	 * @return The TelNo
	 */
	public String getTelNo() {
		return TelNo;
	}

	/**
	 * 
	 * @param TelNo
	 *            The TelNo
	 */
	public void setTelNo(String TelNo) {
		this.TelNo = TelNo;
	}

	/**
	 * 
	 * @return The FullName
	 */
	public String getFullName() {
		return FullName;
	}

	/**
	 * 
	 * @param FullName
	 *            The FullName
	 */
	public void setFullName(String FullName) {
		this.FullName = FullName;
	}

	/**
	 * 
	 * @return The FirmcardType
	 */
	public String getFirmcardType() {
		return FirmcardType;
	}

	/**
	 * 
	 * @param FirmcardType
	 *            The FirmcardType
	 */
	public void setFirmcardType(String FirmcardType) {
		this.FirmcardType = FirmcardType;
	}

	/**
	 * 
	 * @return The FirmcardNo
	 */
	public String getFirmcardNo() {
		return FirmcardNo;
	}

	/**
	 * 
	 * @param FirmcardNo
	 *            The FirmcardNo
	 */
	public void setFirmcardNo(String FirmcardNo) {
		this.FirmcardNo = FirmcardNo;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		// Here the parameter is lower case and the field upper case, so the plain assignment
		// reaches the field without a qualifier.
		Token = token;
	}

	public Boolean getIsOpenAccount() {
		return IsOpenAccount;
	}

	public void setIsOpenAccount(Boolean isOpenAccount) {
		IsOpenAccount = isOpenAccount;
	}

	public Boolean getIsSigning() {
		return IsSigning;
	}

	public void setIsSigning(Boolean isSigning) {
		IsSigning = isSigning;
	}

	public Boolean getIsTelNoValided() {
		return IsTelNoValided;
	}

	public void setIsTelNoValided(Boolean isTelNoValided) {
		IsTelNoValided = isTelNoValided;
	}

	/**
	 * These accessors are named IsSetGesture but read and write the IsSetGesturePwd field. Code
	 * that looks the value up by accessor name sees the shorter name, and code that goes by field
	 * name sees the longer one.
	 */
	public void setIsSetGesture(Boolean isSetGestr) {
		this.IsSetGesturePwd = isSetGestr;
	}

	public Boolean getIsSetGesture() {
		return IsSetGesturePwd;
	}

	public Integer getGesturePwdStatu() {
		return GesturePwdStatu;
	}

	public void setGesturePwdStatu(Integer gesturePwdStatu) {
		GesturePwdStatu = gesturePwdStatu;
	}

	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map itself, not a copy, so any change the caller makes shows up in this
		// object.
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		// Backed by a HashMap, so putting a name that already exists replaces its old value, and a
		// null name or value is accepted.
		this.additionalProperties.put(name, value);
	}

}
