package com.garbefen.devlib.secret;

/**
 * Raised when a request's signature cannot be made.
 */
public class AesException extends Exception {

	/**
	 * Keeps the underlying failure as its cause.
	 */
	public AesException(String message, Throwable cause) {
		super(message, cause);
	}
}
