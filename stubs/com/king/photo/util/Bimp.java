// Small replacement for the photo-album picker library (see ImageItem): the images picked so far,
// shared between the picker screens and the screen that opened them.
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
	/** How many of the picked images the opening screen's grid has taken in. */
	public static int max = 0;
	/** The images picked for a multi-image grid. */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** The one image shown by the single-image preview. */
	public static ImageItem tempImageItem = new ImageItem();
}
