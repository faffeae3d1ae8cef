/*
 * Wraps Activity.overridePendingTransition with fixed pairs of enter and exit animation resources,
 * so a caller picks a slide or zoom by method name. A call affects the transition only when it
 * comes right after startActivity or finish on the same activity.
 */
package com.velvaren.group.util;

import android.app.Activity;

import com.velvaren.group.R;

public class AnimUtil {
	public static void slideToLeft(Activity act) {
		act.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}

	public static void slideToRight(Activity act) {
		act.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	public static void slideToUp(Activity act) {
		act.overridePendingTransition(R.anim.slide_up_in, R.anim.none);
	}

	/**
	 * Only the leaving screen moves here, using slide_up_out; the incoming screen gets none.
	 */
	public static void slideToDown(Activity act) {
		act.overridePendingTransition(R.anim.none, R.anim.slide_up_out);
	}

	public static void slideDown(Activity act) {
		act.overridePendingTransition(R.anim.slide_down_in,
				R.anim.slide_down_out_detail);
	}

	public static void slideUp(Activity act) {
		act.overridePendingTransition(R.anim.slide_up_in,
				R.anim.slide_up_out_detail);
	}

	public static void zoomOut(Activity act) {
		act.overridePendingTransition(R.anim.zoom_out, R.anim.none);
	}
}
