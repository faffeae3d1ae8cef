/*
 * Holds one fund-detail row as three strings with getters only; OperatorType's code tells whether
 * the money came in or went out.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * 资金明细 (api/user/getuserdetail 的 ReturnValue.list 一项)
 * OperatorType: 101-107 入账, 201-205 出账
 * */
@SuppressWarnings("serial")
public class AccDetailInfo implements Serializable {
	private String OperatorType;
	private String DateTime;
	private String Money;

	public String getOperatorType() {
		return OperatorType;
	}

	public String getDateTime() {
		return DateTime;
	}

	public String getMoney() {
		return Money;
	}
}
