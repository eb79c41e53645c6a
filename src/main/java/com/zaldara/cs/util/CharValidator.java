package com.zaldara.cs.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 字符校验
 */
public class CharValidator {

	/**
	 * 特殊字符：数字、字母、汉字、空白和常用标点以外的字符
	 */
	private static final Pattern SPECIAL = Pattern
			.compile("[^0-9a-zA-Z\u4e00-\u9fa5\\r\\s：；，。、！？《》“”（）‘’——:;,.!?<>\"\"()''_]+");

	/**
	 * 非null且不全是空白
	 */
	public static boolean isValidate(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 非null且不为空
	 */
	public static boolean isValidate(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	/**
	 * null或全是空白
	 */
	public static boolean isBlank(String str) {
		return !isValidate(str);
	}

	/**
	 * 去掉特殊字符
	 */
	public static String StringFilter(String str) {
		return SPECIAL.matcher(str).replaceAll("");
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean isHaveSpecialchar(String str) {
		return SPECIAL.matcher(str).find();
	}

	/**
	 * 是否含有特殊字符，有则提示
	 */
	public static boolean isHaveSpecialchar(String str, Context context) {
		boolean hasSpecialChar = isHaveSpecialchar(str);
		if (hasSpecialChar) {
			Toast.makeText(context, "不能输入特殊字符，已过滤", Toast.LENGTH_SHORT).show();
		}
		return hasSpecialChar;
	}

	/**
	 * 只含字母、数字或汉字
	 */
	public static boolean isLetterDigitOrChinese(String str) {
		return str.matches("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
	}

	/**
	 * 去掉空格、回车、换行和制表符
	 */
	public static String replaceBlank(String str) {
		return str.replaceAll("\\s", "");
	}
}
