package com.velvaren.group.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.velvaren.group.activity.MainActivity;

/**
 * 极光推送的自定义消息: the push service's broadcast is passed on to MainActivity's receiver as
 * MESSAGE_RECEIVED_ACTION with the message text under key_message.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			context.sendBroadcast(msgIntent);
		}
	}
}
