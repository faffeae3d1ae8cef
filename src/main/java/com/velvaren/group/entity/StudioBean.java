package com.velvaren.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 实体类，用于封装JSON解析之后的用户工作室聊天室中的图片和文字信息
 */
public class StudioBean implements Serializable {
	/** 分页 */
	public Page paging;
	/** 问题实体信息 */
	public List<Studiovo> list;
	/** 用户头像 */
	public List<StudioUservo> listImg;

	/**
	 * 
	 * 工作室实体类———用户图像信息
	 *
	 */
	public class StudioUservo implements Serializable {
		/** 用户Id */
		public String UserID;
		/**
		 * StudioUservo is a non-static inner class. Each instance needs an enclosing StudioBean,
		 * and serializing one also writes that StudioBean.
		 */
		public String UserName;
		/** 用户头像 */
		public String UserImg;
	}

} // end class StudioBean
