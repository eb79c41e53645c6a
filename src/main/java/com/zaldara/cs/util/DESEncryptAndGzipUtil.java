package com.zaldara.cs.util;

import com.zaldara.cs.network.CompressStream;

import java.io.IOException;

/**
 * 报文加密：3DES后Base64，需要时再GZIP压缩
 */
public class DESEncryptAndGzipUtil {

	private static final String ENCODING = "UTF-8";

	/**
	 * 3DES加密后Base64编码
	 */
	public static String encrypt(String src) {
		try {
			return new String(Base64Coder.encode(DES.encrypt(src.getBytes(ENCODING), TripleDESEncrypt.KEY)));
		} catch (IOException e) {
			throw new EecryptionException("DES加密出错", e);
		}
	}

	/**
	 * encrypt的结果再GZIP压缩
	 */
	public static byte[] encryptAndGzip(String src) throws IOException {
		return CompressStream.zip(encrypt(src).getBytes(ENCODING));
	}

	/**
	 * encryptAndGzip的逆操作
	 */
	public static String unzipAndDecrypt(byte[] src) throws IOException {
		TripleDESEncrypt des = TripleDESEncrypt.getInstance();
		String base64 = new String(CompressStream.unzip(src), ENCODING);
		return new String(des.decryptMode(des.decode(base64)), ENCODING);
	}
}
