package com.garbefen.devlib.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHA1 {

	/** SHA-1 of token, postData and nonce joined in that order, as 40 lowercase hex digits. */
	public static String getSHA1(String token, String postData, String nonce) throws AesException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// Joined with no separator, so the parts must come in this order; the bytes are UTF-8.
			byte[] digest = md.digest((token + postData + nonce).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps negative bytes from sign-extending; each of the 20 bytes gives
				// two digits, 40 in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new AesException("SHA-1 signature failed", e);
		}
	}
}
