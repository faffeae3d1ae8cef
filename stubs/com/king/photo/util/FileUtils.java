// Small replacement for the photo-album picker library (see ImageItem): stores a bitmap as a JPEG
// file in the app's picture folder.
package com.king.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** Saves bm as picName.JPEG; returns the file's path, or null when it could not be written. */
	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = Res.getContext() != null
				? Res.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "Photo_LJ");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File f = new File(dir, picName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
