/*
 * Gesture password state of one user: whether it may be set, whether it has been set, and its
 * value.
 */
package com.velvaren.group.entity;

public class GestureInfo {

	/**
	 * These Integer fields stay null after the no-argument constructor; the four-argument
	 * constructor fills them from ints, so they are non-null when it is used.
	 */
	public Integer userid;// 用户id
	public Integer isSetUp;// 是否可以设置或修改手势密码0表示可以设置和修改
	public Integer issetgesture;// 是否设置过手势密码0表示没有设置
	public String gesturepwd;//设置的手势密码
	
	public GestureInfo() {
		super();
	}
	
	/**
	 * Takes primitive ints, which autobox into the Integer fields, so null cannot be passed for
	 * them.
	 */
	public GestureInfo(int userid, int isSetUp, int issetgesture,
			String gesturepwd) {
		super();
		this.userid = userid;
		this.isSetUp = isSetUp;
		this.issetgesture = issetgesture;
		this.gesturepwd = gesturepwd;
	}

	public Integer getUserid() {
		return userid;
	}
	public void setUserid(Integer userid) {
		this.userid = userid;
	}
	public Integer getIsSetUp() {
		return isSetUp;
	}
	public void setIsSetUp(Integer isSetUp) {
		this.isSetUp = isSetUp;
	}
	public Integer getIssetgesture() {
		return issetgesture;
	}
	public void setIssetgesture(Integer issetgesture) {
		this.issetgesture = issetgesture;
	}
	public String getGesturepwd() {
		return gesturepwd;
	}
	public void setGesturepwd(String gesturepwd) {
		this.gesturepwd = gesturepwd;
	}

	@Override
	public String toString() {
		return "GestureInfo [userid=" + userid + ", isSetUp=" + isSetUp
				+ ", issetgesture=" + issetgesture + ", gesturepwd="
				+ gesturepwd + "]";
	}
	
}
