// Stand-in for the JPush client SDK, which no reachable registry serves. There is no push service
// here: the device never registers, so no alias is ever set and no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	/** Result code handed to an alias callback: the device has no registration with the push service. */
	public static final int ERROR_NOT_REGISTERED = 6001;
	/** The broadcast the push service sends for a custom message, and its text's extra (never sent here). */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Without a registration the alias cannot be set; the callback hears so on the main thread. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(ERROR_NOT_REGISTERED, alias, null);
			}
		});
	}
}
