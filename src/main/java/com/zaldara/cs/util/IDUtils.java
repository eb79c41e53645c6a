/*
 * Normalises 15- or 18-character ID numbers to 18 characters and reads the sex and the birth date
 * from fixed positions. processID keeps 18-character input and widens 15-character input through
 * make18ID, which adds "19" as the century and appends a check character from lastNum. The check
 * methods validate only the length first.
 */
package com.zaldara.cs.util;

/**
 * 进行身份证简单的处理
 * 
 * 
 */
public class IDUtils {
	private static char[] checkCodes = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean checkIsID(String id) {
		return (id.length() == 18 || id.length() == 15);
	}

	/**
	 * 处理身份证，返回18位身份证
	 * 
	 * @param id
	 * @return
	 */
	public static String processID(String id) {
		String id_18;
		if (id.length() == 18) {
			id_18 = id;
		} else if (id.length() == 15) {
			id_18 = make18ID(id);
		} else {
			throw new IllegalStateException("The count of id is not correct!");
		}
		return id_18;
	}

	public static String checkSex(char c) {
		// Char code parity equals digit parity because '0' is 48, so '3' gives 男 and '4' gives 女.
		return (c % 2) == 0 ? "女" : "男";
	}

	/**
	 * 检测身份证性别
	 * 
	 * @param id
	 * @return
	 */
	public static String checkIDSex(String id) {
		if (!checkIsID(id)) {
			throw new IllegalStateException("The count of id is not correct!");
		}
		String id_18 = processID(id);
		char sex_indicator = id_18.charAt(16);
		return checkSex(sex_indicator);
	}

	/**
	 * 检测出生日期
	 * 
	 * @param id
	 * @return
	 */
	public static String checkIDBirthdDay(String id) {
		if (!checkIsID(id)) {
			throw new IllegalStateException("The count of id is not correct!");
		}
		String id_18 = processID(id);
		// Positions 6 to 13 hold yyyymmdd; "20010915" becomes "2001-09-15", with the second insert
		// at 7 allowing for the first dash.
		StringBuilder sb_birth_day = new StringBuilder(id_18.substring(6, 14));
		sb_birth_day.insert(4, '-');
		sb_birth_day.insert(7, '-');
		return sb_birth_day.toString();
	}

	/**
	 * 计算最后一位
	 * 
	 * @param id
	 * @return
	 */
	public static int lastNum(String id) {
		int sum = 0;
		double wi = 0;
		int ai = 0;
		for (int i = 17 - 1; i >= 0; i--) {
			// Weights run from 2^17 mod 11 = 7 at i=0 down to 2 at i=16.
			wi = (Math.pow(2.0, (17 - i))) % 11;
			ai = id.charAt(i) - '0';
			sum += (wi * ai);
		}
		sum = sum % 11;
		// Returns the character's code, so sum 2 gives 'X' as 88; make18ID casts it back to char.
		return checkCodes[sum];
	}

	/**
	 * 15为变为18位身份证号
	 * 
	 * @param id_15
	 * @return
	 */
	public static String make18ID(String id_15) {
		StringBuffer sb18 = new StringBuffer(id_15);
		sb18.insert(6, "19");
		sb18.insert(17, (char) lastNum(sb18.toString()));
		return sb18.toString();
	}

	public static void main(String[] args) {
		LogUtil.i("System", checkIDBirthdDay("110105199003070011"));
		LogUtil.i("System", checkIDBirthdDay("110105900307001"));
	}
}
