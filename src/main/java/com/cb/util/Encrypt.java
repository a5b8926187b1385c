/*
 * Returns the MD5 digest of a string's bytes as 32 lowercase hex characters, or an empty string if
 * MD5 is unavailable.
 */
package com.cb.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {

	/** MD5 */
	public static String MD5(String string){
		String result = "";
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			instance.update(string.getBytes());
			byte[] digest = instance.digest();
			StringBuffer sb = new StringBuffer();
			String hex = null;
			for (int i = 0; i < digest.length; i++) {
				hex = Integer.toHexString(digest[i] & 0xFF);
				// Pads single-digit bytes, so 0x0a becomes "0a" and not "a".
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
}
