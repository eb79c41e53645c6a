package com.zaldara.cs.util;

/**
 * <p>Description: 解密异常</p>
 */
public class DecryptionException extends RuntimeException{

	/**
	 * <p>Description: 构造函数</p>
	 * @param message 提示信息
	 * @param cause 异常
	 */
	public DecryptionException(String message, Throwable cause) {
		// Unchecked. The cause keeps the original failure and its stack trace.
		super(message, cause);
	}

	/**
	 * <p>Description: 构造函数</p>
	 * @param message 提示信息
	 */
	public DecryptionException(String message) {
		super(message);
	}
	
}
