/*
 * Hashes a string's bytes, encoded in the configured charset, with MD5 and returns the result as
 * hex text.
 */
package com.tt.toolsUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tool {

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String md5(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(Config.CHARSET));
			// Signum 1 reads the digest as a positive number, and %032x pads leading zeros so the
			// hex text is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
