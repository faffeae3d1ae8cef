/*
 * Plain public-field holder for a user's account and profile values, with no methods and no
 * validation.
 */
package com.velvaren.group.entity;

public class Uservo {
	public String Id;
	public String Email;
	public String Mobile;
	public String IdCard;
	public String Types;
	public String RealityName;
	public Boolean IsShowUrl;
	public String Name;
	public String Birthday;
	public String Sex;
	public String TempPassWord;
}
