/*
 * Computes the MD5 digest of a string after encoding it with a named charset, and returns it as
 * lowercase hex.
 */
package com.quarefen.android.common.utils;

import java.security.MessageDigest;

/**
 * MD5摘要。
 */
public class MD5Util {

	/** 按charset编码后取MD5，返回32位小写十六进制 */
	public static String MD5Encoder(String s, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first, and the masks drop sign
				// extension; for example byte 0xA3 (-93) gives (b >> 4) & 0xf = 0xA and b & 0xf =
				// 3, which appends "a3".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
