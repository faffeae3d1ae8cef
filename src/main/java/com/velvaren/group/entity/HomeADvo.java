/*
 * One home page banner entry: an image, a jump type and the data for that jump.
 */
package com.velvaren.group.entity;

/**
 * 首页广告轮播
 * */
public class HomeADvo {
	public String noticeType;// 跳转的类型
	public String img;// 图片
	public String noticeData;

	@Override
	public String toString() {
		return "HomeADvo [noticeType=" + noticeType + ", img=" + img
				+ ", noticeData=" + noticeData + "]";
	}

	/**
	 * Leaves all three fields null; the other constructor sets them in one step.
	 */
	public HomeADvo() {
		super();
	}

	public HomeADvo(String noticeType, String img, String noticeData) {
		super();
		this.noticeType = noticeType;
		this.img = img;
		this.noticeData = noticeData;
	}

}
