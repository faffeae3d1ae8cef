/*
 * Computes an HMAC-SHA256 of a message keyed by a token and returns the MAC bytes as a String
 * built from what Base64.encode gives.
 */
package com.velvaren.group.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC {
	public static String hmac(String message,String token) {
		byte[] tokenBytes = token.getBytes();
		System.out.println(tokenBytes.length);
		// Key and message bytes both come from String.getBytes(), which uses the platform default
		// charset, so non-ASCII text must be encoded the same way wherever the MAC is checked.
		SecretKeySpec sk = new SecretKeySpec(token.getBytes(), "HmacSHA256");
		try {
			String singature;
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(sk);
			mac.update(message.getBytes());
			byte[] rawHmac = mac.doFinal();
			singature=new String(Base64.encode(rawHmac));
			System.out.println(singature);
			return singature;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return token;
	}
}
