/*
 * Public-field record of one withdrawal entry: bank type name, amount, creation time, result code
 * and a mark. Its toString prints every field except Mark.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class WithDrawInfo implements Serializable {
	public String BankTypeName;
	public Double Money;
	public String CreateTime;
	public Integer DistillResult;
	public String Mark;
	@Override
	public String toString() {
		return "WithDrawInfo [BankTypeName=" + BankTypeName + ", Money="
				+ Money + ", CreateTime=" + CreateTime + ", DistillResult="
				+ DistillResult + "]";
	}
	
	
}
