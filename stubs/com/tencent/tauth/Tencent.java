// Stand-in for the Tencent QQ open SDK, which no reachable registry serves. QQ is not installed
// here: a sign-in or share ends in the listener's onError, and no QQ answer ever comes back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	/** Error code handed to a listener: the QQ app is not on the device. */
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	/** QQ never started an activity for a result here, so there is no answer to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private static void notInstalled(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
			}
		});
	}
}
