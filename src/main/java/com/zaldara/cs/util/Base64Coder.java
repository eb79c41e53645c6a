package com.zaldara.cs.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编码和解码（不换行）
 */
public class Base64Coder {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * 不合法的Base64抛IllegalArgumentException
	 */
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	/**
	 * 字符串按UTF-8编码后再做Base64
	 */
	public static String encodeString(String s) {
		return new String(encode(s.getBytes(UTF_8)));
	}

	public static String decodeString(String s) {
		return new String(decode(s), UTF_8);
	}
}
