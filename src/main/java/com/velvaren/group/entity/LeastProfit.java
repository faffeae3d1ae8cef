/*
 * Serializable entry with an avatar image, a user name and a money amount, all held as Strings.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LeastProfit implements Serializable {
	public String img;
	public String username;
	public String money;
}
