package com.velvaren.group.util;

/**
 * Base64 as HMAC calls it: one argument, no line breaks.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
