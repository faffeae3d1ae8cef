/*
 * Holds one question's id, title and description as strings, and toString prints all three.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class QuestionInfo implements Serializable {

	public String Id;
	public String Title;
	public String Description;

	@Override
	public String toString() {
		return "QuestionInfo [Id=" + Id + ", Title=" + Title + ", Description="
				+ Description + "]";
	}

}
