/*
 * Builds a string of the given length from 61 characters, which are the letters in both cases plus
 * the digits 1 to 9, using a fresh Random on each call. A length of 0 or less yields an empty
 * string.
 */
package com.game.sdk.net;

import java.util.Random;

public class RandomStringUtil {
	private static final String TAG = "c";
	private static String CHARS = "qwertyuiopasdfghjklzxcvbnm123456789" +
			"QWERTYUIOPASDFGHJKLZXCVBNM";

	/**
	 * 产生一个指定长度的字符串
	 */
	public static String randomString(int length) {
		int max = CHARS.length();
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(max)));
		}
		return sb.toString();
	}
}
