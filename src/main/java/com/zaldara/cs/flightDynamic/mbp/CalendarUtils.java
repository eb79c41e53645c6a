/*
 * Converts between date strings, Date objects and localized labels. Parsing goes through
 * String2Date, which yields null on empty or unparseable input. The label methods then put the
 * parsed Date into a Calendar and map its month or weekday field to a string resource. Most
 * formatters build a new SimpleDateFormat per call. The pattern constants name the formats the
 * methods expect, chiefly yMd for compact input and y_M_d for the dashed form.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;

import com.zaldara.cs.R;
import com.zaldara.cs.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CalendarUtils {

	/** "yyyy-MM-dd" **/
	public static final String y_M_d = "yyyy-MM-dd";

	/** yyyy-MM-dd-E **/
	public static final String y_M_d_E = "yyyy-MM-dd-E";

	/** "yyyyMMdd" **/
	public static final String yMd = "yyyyMMdd";

	/** "yyyy-MM-dd HH:mm:ss" **/
	public static final String y_M_dHColonmColons = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Two-digit month and day joined by a dot, followed by the locale's short weekday name.
	 */
	public static final String MDotdE = "MM.dd EEE";

	/**
	 * Formats with the device's default locale; a failure such as a null date or a bad pattern is
	 * logged and yields "".
	 */
	public static String Date2String(Date date, String pattern) {
		String dateStr = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			dateStr = sdf.format(date);
		} catch (Exception e) {
			LogUtil.i("mantis", "CalendarUtils>Date2String");
		}
		return dateStr;
	}

	/**
	 * Returns null for "" and for any string the pattern can't parse, since parse failures are
	 * caught here. Callers that pass the result to Calendar.setTime must expect that null.
	 */
	public static Date String2Date(String dateStr, String pattern) {
		Date date = null;
		if (!"".equals(dateStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			try {
				date = sdf.parse(dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Parses compact yyyyMMdd input and maps the zero-based Calendar month to a localized
	 * resource, e.g. an MM of 03 gives MONTH 2 and the March string. Unparseable input leaves date
	 * null, and setTime then throws to the caller.
	 */
	public static String getMonthByDateStr(String dateStr, Context context) throws Exception {
		Date date = String2Date(dateStr, CalendarUtils.yMd);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String month = "";
		switch (calendar.get(Calendar.MONTH)) {
		case Calendar.JANUARY:
			month = context.getString(R.string.util_LocalizationUtil_month_Jan);
			break;
		case Calendar.FEBRUARY:
			month = context.getString(R.string.util_LocalizationUtil_month_Feb);
			break;
		case Calendar.MARCH:
			month = context.getString(R.string.util_LocalizationUtil_month_Mar);
			break;
		case Calendar.APRIL:
			month = context.getString(R.string.util_LocalizationUtil_month_Apr);
			break;
		case Calendar.MAY:
			month = context.getString(R.string.util_LocalizationUtil_month_May);
			break;
		case Calendar.JUNE:
			month = context.getString(R.string.util_LocalizationUtil_month_Jun);
			break;
		case Calendar.JULY:
			month = context.getString(R.string.util_LocalizationUtil_month_Jul);
			break;
		case Calendar.AUGUST:
			month = context.getString(R.string.util_LocalizationUtil_month_Aug);
			break;
		case Calendar.SEPTEMBER:
			month = context.getString(R.string.util_LocalizationUtil_month_Sep);
			break;
		case Calendar.OCTOBER:
			month = context.getString(R.string.util_LocalizationUtil_month_Oct);
			break;
		case Calendar.NOVEMBER:
			month = context.getString(R.string.util_LocalizationUtil_month_Nov);
			break;
		case Calendar.DECEMBER:
			month = context.getString(R.string.util_LocalizationUtil_month_Dec);
			break;
		default:
			month = "";
		}
		return month;
	}
	
	/**
	 * Chinese weekday labels ordered Sunday first, so Calendar.DAY_OF_WEEK minus 1 is the index.
	 */
	public static final String[] DAY_ZH = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Rewrites compact yyyyMMdd input into dashed yyyy-MM-dd and delegates. If the input doesn't
	 * parse, Date2String yields "", the delegate's parse gives null, and setTime throws there.
	 */
	public static String getWeekdfyyyyMMddStr(String dateStr, Context context) throws Exception {
		String dateStrOfSimpleLanguage = Date2String(String2Date(dateStr, yMd), y_M_d);
		return getWeekdfyyyy_MM_dd_Str(dateStrOfSimpleLanguage, context);
	}

	/**
	 * 根据传入的日期字符串，返回对应的星期文字表示
	 * 
	 * @param dateStr
	 * @param context
	 * @return
	 */
	public static String getWeekdfyyyy_MM_dd_Str(String dateStr, Context context) {
		// Input must be dashed yyyy-MM-dd. The weekday then comes from Calendar.DAY_OF_WEEK, where
		// Sunday is 1 and Saturday is 7.
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.setTime(String2Date(dateStr, y_M_d));
		int WeekDay = objCalendar.get(Calendar.DAY_OF_WEEK);
		LogUtil.d("zhen", "---" + WeekDay);
		if (Calendar.MONDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Mon);
		} else if (Calendar.TUESDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Tue);
		} else if (Calendar.WEDNESDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Wed);
		} else if (Calendar.THURSDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Thu);
		} else if (Calendar.FRIDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Fri);
		} else if (Calendar.SATURDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Sat);
		} else if (Calendar.SUNDAY == WeekDay) {
			return context.getString(R.string.util_CalendarUtil_week_Sun);
		} else {
			return context.getString(R.string.util_CalendarUtil_week_null);
		}

	}

	/**
	 * 根据传入的yyyyMMdd返回当月的天，例如1-31
	 * 
	 * @param yyyyMMdd
	 * @return
	 */
	public static String getDayOfMonthByyyyyMMddStr(String yyyyMMdd, Context context) {
		Calendar objCalendar = Calendar.getInstance();
		try {
			// A failed parse passes null to setTime, which throws into the catch below, so bad
			// input gives "1". A day written 05 comes back as "5", without the leading zero.
			objCalendar.setTime(String2Date(yyyyMMdd, yMd));
			return objCalendar.get(Calendar.DAY_OF_MONTH) + "";
		} catch (Exception e) {
			e.printStackTrace();
			// 如果日期解析错误
			return "1";
		}

	}

	/**
	 * 返回日历所拥有的日期
	 * 
	 * @param calendar
	 * @return yyyy年M月
	 */
	public static String getYearAndMonthStrInChinese(Calendar calendar) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(calendar.get(Calendar.YEAR));
		strBuffer.append("年");
		// Calendar months count from 0, hence the + 1, so January prints as 1.
		strBuffer.append(calendar.get(Calendar.MONTH) + 1);
		strBuffer.append("月");
		return strBuffer.toString();
	}

	/**
	 * 返回日历所拥有的日期
	 * 
	 * @param calendar
	 * @return M月d日
	 */
	public static String getMonthAndDateStrInChinese(Calendar calendar) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(calendar.get(Calendar.MONTH) + 1);
		strBuffer.append("月");
		// Day of month is already 1-based and is appended without padding.
		strBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
		strBuffer.append("日");
		return strBuffer.toString();
	}

	/**
	 * 计算当前日期的前后天，如果day为1则表示日期加1，为-1则表示日期减1
	 * 
	 * @param day
	 * @param fromFormat
	 *            返回日期的格式
	 * @return 返回字符串类型的日期
	 */
	public static String compputeDate(int day, String fromFormat) {
		Calendar calendar = Calendar.getInstance();
		// add carries across month and year ends, so an offset of 1 on a month's last day gives
		// the next month's first day. The result is formatted with the default locale.
		calendar.add(Calendar.DAY_OF_MONTH, day);
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromFormat);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Returns null for "" and "--:--" when str can't be parsed with fromFormat; otherwise it
	 * returns the reformatted string. For example, "0830" read with "HHmm" and written with
	 * "HH:mm" gives "08:30".
	 */
	public static String transDate(String str, String fromFormat, String toFormat) throws Exception {
		if ("".equals(str)) {
			return null;
		}

		// 定义时间格式
		SimpleDateFormat sdf = new SimpleDateFormat(fromFormat);
		Date date;
		try {
			// 将string按sdf的格式转换为date
			date = sdf.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
			return "--:--";
		}

		// 定义一个新的时间格式
		SimpleDateFormat sdf1 = new SimpleDateFormat(toFormat);

		// 格式转换
		return sdf1.format(date);
	}

	public static Date dateStrToTime(String dateStr, String dateTimeFormatStr) {
		SimpleDateFormat df = new SimpleDateFormat(dateTimeFormatStr);
		Date date = null;
		try {
			// Only ParseException is caught, so a string that doesn't match the pattern returns
			// null.
			date = df.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 给定两位月份字符串（01-12），返回对应的英文月份缩写
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getEnnameOfMonth_str2(String dateStr) {
		String monthEnName;
		try {
			HashMap<String, String> monthNames = new HashMap<String, String>();//存储月份（01-12）
			monthNames.put("01", "Jan");
			monthNames.put("02", "Feb");
			monthNames.put("03", "Mar");
			monthNames.put("04", "Apr");
			monthNames.put("05", "May");
			monthNames.put("06", "Jun");
			monthNames.put("07", "Jul");
			monthNames.put("08", "Aug");
			monthNames.put("09", "Sep");
			monthNames.put("10", "Oct");
			monthNames.put("11", "Nov");
			monthNames.put("12", "Dec");
			// The lookup needs an exact two-digit key from "01" to "12"; anything else, such as
			// "3" or "13", returns null rather than the input.
			monthEnName = monthNames.get(dateStr);
		} catch (Exception e) {
			monthEnName = dateStr;
		}
		return monthEnName;
	}
}
