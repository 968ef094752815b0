/*
 * Builds nonces by drawing from 62 letters and digits with SecureRandom, making a fresh
 * 16-character string on each call.
 */
package com.garbefen.devlib.secret;

import java.security.SecureRandom;

public class RandomUtil {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A nonce of 16 random letters and digits. */
	public static String getRandomStr() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// nextInt(62) gives 0 to 61, which is always a valid index into CHARS.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
