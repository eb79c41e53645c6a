package com.zaldara.cs.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩和解压
 */
public class CompressStream {

	public static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * 解压；压缩数据之后多余的字节（如缓冲区末尾的0）不读
	 */
	public static byte[] unzip(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[10240];
		int len;
		while ((len = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		gzip.close();
		return out.toByteArray();
	}
}
