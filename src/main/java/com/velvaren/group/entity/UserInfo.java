/*
 * Holds a user's profile, contact, account and validation data, mostly in private fields behind
 * plain getters and setters, plus a string map for extra named values. Two fields, IsShowUrl and
 * CpsStatus, are public and also have accessors, so both routes read and write the same value.
 * Boxed types leave any unset value null, and every getter returns it unchanged.
 */
package com.velvaren.group.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * With no declared serialVersionUID, Java serialization derives one from the class structure, so
 * adding, removing or retyping a member changes it and previously serialized instances no longer
 * read back.
 */
public class UserInfo implements Serializable {

	private String Address;
	private String AlipayID;
	private String AlipayName;
	private String Balance;
	private String Birthday;
	private String City;
	private String ComeForm;
	private Integer CpsId;
	private Integer CpsType;

	private String CreateTime;
	private String Email;
	private String Fax;
	private String Freeze;
	private String HeadImgUrl;
	private Integer Id;
	private String IdCard;
	private Boolean IsAlipayValided;
	/**
	 * Typed String, unlike the Boolean IsMobileValided, IsQQValided and IsAlipayValided, so
	 * callers compare text rather than test a flag.
	 */
	private String IsEmailValided;
	private Boolean IsMobileValided;
	private Boolean IsQQValided;
	/**
	 * Public, so it can be read or set directly as well as through getIsShowUrl and setIsShowUrl.
	 */
	public Boolean IsShowUrl;
	private Boolean Islock;
	private String LastLoginIp;
	private String LastLoginTime;
	private String LoginCount;
	private String Mobile;
	private String Name;

	private String PassWord;
	private String PersonalizedURL;
	private String Province;
	private String QQ;
	private String QQID;
	private String RealityName;
	private String Remark;
	private String SecurityAnswer;
	private String SecurityQuestion;
	private String Sex;
	private String SilverCoin;

	private Integer Status;
	private String Telephone;
	private String TempPassWord;
	private Integer Types;

	/**
	 * Created once per instance and never replaced, since there is no setter for the whole map;
	 * getAdditionalProperties hands out this same map.
	 */
	private Map<String, String> additionalProperties = new HashMap<String, String>();

	public Integer getId() {
		return Id;
	}

	/**
	 * The parameters are lower case, so the bare capitalized name already refers to the field;
	 * renaming a parameter to match the field would turn the assignment into a self-assignment.
	 */
	public void setId(Integer id) {
		Id = id;
	}

	public String getRealityName() {
		return RealityName;
	}

	public void setRealityName(String realityName) {
		RealityName = realityName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getTempPassWord() {
		return TempPassWord;
	}

	public void setTempPassWord(String tempPassWord) {
		TempPassWord = tempPassWord;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getIsEmailValided() {
		return IsEmailValided;
	}

	public void setIsEmailValided(String isEmailValided) {
		IsEmailValided = isEmailValided;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	/**
	 * Returns null rather than false when the flag was never set.
	 */
	public Boolean getIsMobileValided() {
		return IsMobileValided;
	}

	public void setIsMobileValided(Boolean isMobileValided) {
		IsMobileValided = isMobileValided;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getIdCard() {
		return IdCard;
	}

	public void setIdCard(String idCard) {
		IdCard = idCard;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getFreeze() {
		return Freeze;
	}

	public void setFreeze(String freeze) {
		Freeze = freeze;
	}

	public String getSilverCoin() {
		return SilverCoin;
	}

	public void setSilverCoin(String silverCoin) {
		SilverCoin = silverCoin;
	}

	public String getLastLoginIp() {
		return LastLoginIp;
	}

	public void setLastLoginIp(String lastLoginIp) {
		LastLoginIp = lastLoginIp;
	}

	public String getLoginCount() {
		return LoginCount;
	}

	public void setLoginCount(String loginCount) {
		LoginCount = loginCount;
	}

	public String getSecurityQuestion() {
		return SecurityQuestion;
	}

	public void setSecurityQuestion(String securityQuestion) {
		SecurityQuestion = securityQuestion;
	}

	public String getSecurityAnswer() {
		return SecurityAnswer;
	}

	public void setSecurityAnswer(String securityAnswer) {
		SecurityAnswer = securityAnswer;
	}

	public String getComeForm() {
		return ComeForm;
	}

	public void setComeForm(String comeForm) {
		ComeForm = comeForm;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * Returns Integer, so a caller storing it in an int must first check for null.
	 */
	public Integer getCpsId() {
		return CpsId;
	}

	public void setCpsId(Integer cpsId) {
		CpsId = cpsId;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qq) {
		QQ = qq;
	}

	/**
	 * Boolean rather than boolean, so null means never set, and callers must check for it before
	 * using the result in a condition.
	 */
	public Boolean getIslock() {
		return Islock;
	}

	public void setIslock(Boolean islock) {
		Islock = islock;
	}

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		HeadImgUrl = headImgUrl;
	}

	public String getPersonalizedURL() {
		return PersonalizedURL;
	}

	public void setPersonalizedURL(String personalizedURL) {
		PersonalizedURL = personalizedURL;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	/**
	 * Status and Types are Integer codes with no range check here; any value, including null, is
	 * stored as given.
	 */
	public Integer getStatus() {
		return Status;
	}

	public void setStatus(Integer status) {
		Status = status;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getQQID() {
		return QQID;
	}

	/**
	 * Pairs with getQQID; QQ and QQID are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	public void setQQID(String qqId) {
		QQID = qqId;
	}

	public Boolean getIsQQValided() {
		return IsQQValided;
	}

	public void setIsQQValided(Boolean isQQValided) {
		IsQQValided = isQQValided;
	}

	public String getAlipayName() {
		return AlipayName;
	}

	public void setAlipayName(String alipayName) {
		AlipayName = alipayName;
	}

	public String getAlipayID() {
		return AlipayID;
	}

	public void setAlipayID(String alipayID) {
		AlipayID = alipayID;
	}

	public Boolean getIsAlipayValided() {
		return IsAlipayValided;
	}

	public void setIsAlipayValided(Boolean isAlipayValided) {
		IsAlipayValided = isAlipayValided;
	}

	public Integer getTypes() {
		return Types;
	}

	public void setTypes(Integer types) {
		Types = types;
	}

	public Boolean getIsShowUrl() {
		return IsShowUrl;
	}

	public void setIsShowUrl(Boolean isShowUrl) {
		IsShowUrl = isShowUrl;
	}

	/**
	 * Public like IsShowUrl and declared among the methods; it is a String, not a number like
	 * CpsType and CpsId.
	 */
	public String CpsStatus;

	public String getCpsStatus() {
		return CpsStatus;
	}

	public void setCpsStatus(String cpsStatus) {
		CpsStatus = cpsStatus;
	}

	public Integer getCpsType() {
		return CpsType;
	}

	public void setCpsType(Integer cpsType) {
		CpsType = cpsType;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it show up in this object and in
	 * later calls.
	 */
	public Map<String, String> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * HashMap.put replaces any earlier value under the same name and accepts null names and
	 * values.
	 */
	public void setAdditionalProperty(String name, String value) {
		this.additionalProperties.put(name, value);
	}
}
