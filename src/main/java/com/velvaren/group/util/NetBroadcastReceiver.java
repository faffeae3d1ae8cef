package com.velvaren.group.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * 网络变化广播 (android.net.conn.CONNECTIVITY_CHANGE, declared in the manifest): tells every
 * registered screen that the network changed.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	/** 监听网络变化的界面; screens add themselves */
	public static ArrayList<NetEventHandler> mListeners = new ArrayList<NetEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			for (NetEventHandler handler : new ArrayList<NetEventHandler>(mListeners)) {
				handler.onNetChange();
			}
		}
	}

	public interface NetEventHandler {
		/** 网络状态变化; HttpUtils.getNetworkState gives the new state */
		void onNetChange();
	}
}
