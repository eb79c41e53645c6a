package com.zaldara.cs.flightDynamic.mbp;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历换算（用Android自带的ICU农历）
 */
public class NongLi {

	/**
	 * @return {农历年(公历年份表示), 农历月, 农历日, 是否闰月(1是0否)}
	 */
	public static long[] calElement(Calendar calendar) {
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeInMillis(calendar.getTimeInMillis());
		// 农历正月初一所在的公历年
		long year = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
		return new long[] { year, lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH),
				lunar.get(ChineseCalendar.IS_LEAP_MONTH) };
	}
}
