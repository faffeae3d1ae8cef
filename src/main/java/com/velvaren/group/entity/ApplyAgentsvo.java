/*
 * Serializable record of one agent application, covering company and legal-representative details
 * through review status, reviewer and rejection reason. Every field is a public String, so dates,
 * ratios and status codes arrive as text and stay null until assigned.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * Suppresses the missing serialVersionUID warning, so the serialized version id is computed from
 * the class structure and changes when the fields change.
 */
@SuppressWarnings("serial")
public class ApplyAgentsvo implements Serializable {
	
	/**
	 * 申请信息id
	 */
	public String Id;
	
	/**
	 * 用户Id
	 */
	public String UserId;
	
	/**
	 * 公司名称
	 */
	public String Company;
	
	/**
	 * 法定代表人
	 */
	public String LegalRepresentative;
	
	/**
	 * 法人身份证号
	 */
	public String LegalRepresentativeIdNo;
	
	/**
	 * 法人身份证
	 */
	public String LegalRepresentativeId;
	
	/**
	 * 联系人
	 */
	public String ContactPeople;
	
	/**
	 * 联系人电话
	 */
	public String ContactPhone;
	
	/**
	 * 公司执照
	 */
	public String CompanyCharter;
	
	/**
	 * 公司租赁
	 */
	public String CompanyRentContract;
	
	/**
	 * 藏地资金
	 */
	public String CangDiZiJin;
	
	/**
	 * 提成比例
	 */
	public String BonusScale;
	
	/**
	 * 公司银行开户证明
	 */
	public String CompanyBankLicense;
	
	/**
	 * 申请时间
	 */
	public String CreateTime;
	
	/**
	 * 状态（审核）
	 */
	public String Status;
	
	/**
	 * 审核人
	 */
	public String HandlerPeople;
	
	/**
	 * 审核完成时间
	 */
	public String HandlerTime;
	
	/**
	 * 拒绝原因
	 */
	public String Reason;

	/**
	 * Builds a one-line bracketed summary by concatenating field names and values; any field that
	 * is still null prints as the text null.
	 */
	@Override
	public String toString() {
		return "ApplyAgentsvo [Id=" + Id + ", UserId=" + UserId + ", Company="
				+ Company + ", LegalRepresentative=" + LegalRepresentative
				+ ", LegalRepresentativeIdNo=" + LegalRepresentativeIdNo
				+ ", LegalRepresentativeId=" + LegalRepresentativeId
				+ ", ContactPeople=" + ContactPeople + ", ContactPhone="
				+ ContactPhone + ", CompanyCharter=" + CompanyCharter
				+ ", CompanyRentContract=" + CompanyRentContract
				+ ", CangDiZiJin=" + CangDiZiJin + ", BonusScale="
				+ BonusScale + ", CreateTime=" + CreateTime + ", Status="
				+ Status + ", HandlerPeople=" + HandlerPeople
				+ ", HandlerTime=" + HandlerTime + "]";
	}

}
