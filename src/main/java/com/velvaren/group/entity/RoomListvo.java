/*
 * Describes one room listing with ids, names, image, feature and limit, all as strings.
 */
package com.velvaren.group.entity;

public class RoomListvo {

	/**
	 * 房间号
	 */
	public String Id;
	/**
	 * 用户号
	 */
	public String UserId;
	/**
	 * 工作室名称
	 */
	public String Name;
	/**
	 * 工作室形象
	 */
	public String RoomImg;
	/**
	 * 用户名称
	 */
	public String UserName;
	public String RoomFeature;
	/**
	 * 限制
	 */
	public String RoomLimit;
}
