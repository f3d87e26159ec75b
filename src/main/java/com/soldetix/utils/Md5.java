/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if MD5 is
 * unavailable.
 */
package com.soldetix.utils;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	private static final String logTag = LogTag.withTag("MD5");

	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Takes the string's bytes in the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte digestByte : messageDigest) {
				// Adding 0x100 forces three hex digits, so substring(1,3) keeps a leading zero,
				// e.g. byte 0x0A gives "10a" and then "0a".
				hexString.append(Integer.toHexString(0x0100 + (digestByte & 0x00FF)).substring(1,3));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.error(logTag, "Failed to calc MD5\n%s", e.toString());
		}
		return null;
	}
}
