/*
 * Keeps a static list of listeners so that a completed order can make each registered screen
 * reload its positions and entrusts.
 */
package com.velvaren.group.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新持仓和委托页面
 * 
 */
public class RefreshPosAEntrust {
	static List<RefreshPosAEntrustImp> mPosAEntrusts = new ArrayList<RefreshPosAEntrustImp>();

	public static void addRefreshPosAEntrust(RefreshPosAEntrustImp mPosAEntrust) {
		mPosAEntrusts.add(mPosAEntrust);
	}

	interface RefreshPosAEntrustImp {
		void refreshPosAEntrust(String wareid);

	}

}
