package com.zaldara.cs.util;

import com.zaldara.cs.recommend.util.GetResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 流转换
 */
public class ConvertUtils {

	/**
	 * 读完整个流，按UTF-8转成字符串
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		return GetResourceUtil.convertStreamToString(is, "UTF-8");
	}
}
