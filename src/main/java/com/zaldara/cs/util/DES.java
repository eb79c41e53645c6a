/*
 * Encrypts and decrypts byte arrays with DESede in ECB mode with PKCS5 padding, building the key
 * directly from the password string's bytes in the platform default charset.
 */
package com.zaldara.cs.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	
	public static final String ALGORITHM="DESede";
	
	public static byte[] encrypt(byte[] datasource, String password) {
		try {
			SecretKey deskey = new SecretKeySpec(password.getBytes(), ALGORITHM);
			Cipher cipher = Cipher.getInstance(ALGORITHM+"/ECB/PKCS5Padding");
			// Any failure, including a key length DESede rejects, is wrapped in
			// EecryptionException with the cause attached.
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(datasource);
		} catch (Throwable e) {
			throw new EecryptionException("DES加密出错",e);
		}
	}
		
	public static byte[] decrypt(byte[] src, String password) throws Exception {
			try {
				SecretKey deskey = new SecretKeySpec(password.getBytes(),ALGORITHM);
				Cipher cipher = Cipher.getInstance(ALGORITHM+"/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, deskey);
				return cipher.doFinal(src);
			} catch (Throwable e) {
				// Prints the trace, then throws DecryptionException without attaching the cause.
				e.printStackTrace();
				throw new DecryptionException("DES解密出错");
			}

	}

}
