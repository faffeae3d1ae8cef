// Stand-in for the CITIC Bank CyberPay payment plugin, which no reachable registry serves. The
// plugin is not installed here, so no payment can be made: every pay() ends with the registered
// listeners hearing "02" (payment failed), on the main thread.
package com.citicbank.cyberpay.assist.main;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CyberPay {

	/** Status the plugin reports for a payment that did not go through. */
	public static final String STATUS_FAILED = "02";

	private final List<CyberPayListener> listeners = new ArrayList<CyberPayListener>();

	public CyberPay(Application application) {
	}

	public void registerCallback(CyberPayListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterCallback(CyberPayListener listener) {
		listeners.remove(listener);
	}

	public void pay(Activity activity, String orderInfo) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A listener may unregister itself while it is told.
				for (CyberPayListener listener : new ArrayList<CyberPayListener>(listeners)) {
					listener.onPayEnd(STATUS_FAILED);
				}
			}
		});
	}
}
