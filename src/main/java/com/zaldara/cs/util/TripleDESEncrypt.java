package com.zaldara.cs.util;

/**
 * 3DES解密（报文Base64解码后再解密），与DESEncryptAndGzipUtil的加密配对
 */
public class TripleDESEncrypt {

	/**
	 * 24字节的3DES密钥
	 */
	static final String KEY = "YOUR_DES_KEY_PLACEHOLDER";

	private static final TripleDESEncrypt INSTANCE = new TripleDESEncrypt();

	public static TripleDESEncrypt getInstance() {
		return INSTANCE;
	}

	/**
	 * Base64解码
	 */
	public byte[] decode(String src) {
		return Base64Coder.decode(src);
	}

	public byte[] decryptMode(byte[] src) {
		try {
			return DES.decrypt(src, KEY);
		} catch (Exception e) {
			throw new DecryptionException("DES解密出错", e);
		}
	}
}
