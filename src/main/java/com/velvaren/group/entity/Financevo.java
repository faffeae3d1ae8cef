/*
 * One finance article entry with title, summary, image address, publish time and content link,
 * held as public Strings.
 */
package com.velvaren.group.entity;

import java.io.Serializable;

public class Financevo implements Serializable{

	/**
	 * 文章标题id
	 */
	public String Id;
	
	/**
	 * 文章标题名称
	 */
	public String Title;
	
	/**
	 * 文章简介
	 */
	public String Description;
	
	/**
	 * 文章图片地址
	 */
	public String ImgUrl;
	
	/**
	 * 发布时间
	 */
	public String PubTime;
	
	/**
	 * 内容连接
	 */
	public String Contents;

	/**
	 * Produces a summary line with the id, title, description and image address.
	 */
	@Override
	public String toString() {
		return "Financevo [Id=" + Id + ", Title=" + Title + ", Description="
				+ Description + ", ImgUrl=" + ImgUrl + "]";
	}
	
}
