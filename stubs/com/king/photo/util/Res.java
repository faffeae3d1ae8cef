// Small replacement for the photo-album picker library (see ImageItem): holds the application
// context the library's file helpers work in (see FileUtils).
package com.king.photo.util;

import android.content.Context;

public class Res {
	private static Context context;

	public static void init(Context context) {
		Res.context = context.getApplicationContext();
	}

	static Context getContext() {
		return context;
	}
}
