package com.garbefen.devlib.secret.codec;

/**
 * A Decoder could not decode its input.
 */
public class DecoderException extends Exception {

	/**
	 * The message is the only detail; no cause is kept.
	 */
	public DecoderException(String message) {
		super(message);
	}
}
