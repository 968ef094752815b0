package com.garbefen.devlib.secret.codec;

/**
 * An Encoder could not encode its input.
 */
public class EncoderException extends Exception {

	/**
	 * The message is the only detail; no cause is kept.
	 */
	public EncoderException(String message) {
		super(message);
	}
}
