package com.velvaren.group.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 屏幕与图片工具
 */
public class DisplayUtils {

	/**
	 * 像素转字号: px divided by the font scale, rounded, e.g. 64 px at scaledDensity 2.0 gives 32.
	 */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/** 屏幕宽度 (px) */
	public static int getScreenWidth(Activity activity) {
		return Utils.getDisplayWidth(activity);
	}

	/**
	 * 下载网络图片; blocks, so callers run it off the main thread. Null when the body is no image.
	 */
	public static Bitmap getBitmap(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream is = null;
		try {
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
	}
}
