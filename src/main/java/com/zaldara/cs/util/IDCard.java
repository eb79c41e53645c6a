package com.zaldara.cs.util;

import com.zaldara.cs.flightDynamic.mbp.ValidatieUtils;

/**
 * 号码校验
 */
public class IDCard {

	/**
	 * 是否全是数字（至少一位）
	 */
	public static boolean isNumeric(String str) {
		return ValidatieUtils.isNumberic(str);
	}
}
