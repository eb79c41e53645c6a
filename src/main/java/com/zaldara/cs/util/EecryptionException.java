package com.zaldara.cs.util;

/**
 * Title: EecryptionException.java
 * Description: 加解密异常
 */
public class EecryptionException extends RuntimeException {

	/**
	 * @param message
	 * @param cause
	 */
	public EecryptionException(String message, Throwable cause) {
		// Unchecked, so callers need no throws clause; the cause stays attached.
		super(message, cause);
		
	}
	/**
	 * @param message
	 */
	public EecryptionException(String message) {
		super(message);
		
	}
}
