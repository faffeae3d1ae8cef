package com.velvaren.group.entity;

import java.io.Serializable;

/**
 * Every value, including prices and times, is a string that stays null until assigned. Parse
 * values before doing arithmetic on them.
 */
public class Studiovo implements Serializable {

	/**
	 * 提问用户
	 */
	public String UserID;
	/**
	 * 提问用户
	 */
	public String UserName;
	/**
	 * Id
	 */
	public String Id;
	/**
	 * 被提问用户
	 */
	public String ToUserID;
	/**
	 * 被提问用户
	 */
	public String ToUserName;
	/**
	 * 提问头寸
	 */
	public String Positions;
	/**
	 * 提问时间
	 */
	public String QuestionTime;
	/**
	 * 买入价
	 */
	public String Byprice;
	/**
	 * 买入数量
	 */
	public String Bytype;
	/**
	 * 回答时间
	 */
	public String AnswerTime;
	/**
	 * 初始价格
	 */
	public String Price;
	/**
	 * 上限价格
	 */
	public String UpPrice;
	/**
	 * 下限价格
	 */
	public String DownPrice;
	/**
	 * 内容
	 */
	public String Question;
	public String Answer;
	public String Status;
	/**
	 * 操作类型
	 */
	public String OperationType;
}
