/*
 * Static helpers that parse "yyyy-MM-dd HH:mm:ss" timestamps with a new SimpleDateFormat on each
 * call and turn their differences into seconds, a departure flag or a countdown value. The methods
 * share no state and do not call each other. Parse errors are printed and mapped to a fixed
 * fallback value instead of being thrown.
 */
package com.zaldara.cs.login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalculateTimeDifference {

	/**
	 * 获取时间差，计算倒计数
	 * 
	 * @param starttime
	 *            开始时间
	 * 
	 * @param endtime
	 *            结束时间
	 * 
	 * @return 时间差
	 */
	public static long calculateTimeDifference(String starttime, String endtime) {
		long longCountDown = 0l;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date stime = null;
		Date etime = null;

		try {
			etime = formatter.parse(endtime);
			stime = formatter.parse(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// endtime is parsed first, so a parse error in either string leaves stime null, and any
		// parse error returns 10.
		if (stime == null) {
			longCountDown = 10L;
		} else {
			// 两个时间相差秒数
			long diff = (stime.getTime() - etime.getTime()) / 1000;
			// diff is start minus end in seconds, and only a positive diff is bucketed; otherwise
			// 0 is returned. For example, 2700 s gives min 45 and returns 45, 600 s or 1800 s
			// returns 1, and a full day or hour returns 60.
			if (diff > 0) {
				// 计算差多少天
				long day = diff / (24 * 60 * 60);
				// 计算差多少小时
				long hour = diff % (24 * 60 * 60) / (60 * 60);
				// 计算差多少分钟
				long min = diff % (60 * 60) / 60;
				// 计算差多少秒
				long second = diff % 60;
				if (day > 0) {
					longCountDown = 60;
				} else {
					if (hour > 0) {
						longCountDown = 60;
					} else {
						if (min > 30) {
							longCountDown = min;
						} else if (min > 0 || second > 0) {
							longCountDown = 1;
						} else {
							longCountDown = 0;
						}
					}
				}
			}
		}
		return longCountDown;
	}

	/**
	 * 航班状态
	 * 
	 * @param flightTime
	 *            航班时间（飞行起始时间）
	 * 
	 * @param serviceTime
	 *            当前时间（服务请求时间）
	 * 
	 * @return 1、没有航班时间或未出发 -1、已出发或时间解析失败
	 */
	public static long checkTimeDiff(String flightTime, String serviceTime) {
		long count = 0l;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = null;
		Date s_time = null;
		if (flightTime == null) {
			count = 1;
		} else {
			// 抓取当前时间
			Date dateCurret = new Date(); // 当前日期
			try {
				s_time = formatter.parse(serviceTime);
				if (s_time == null) {
					s_time = dateCurret;
				}
				// 将航班时间String转成Date
				date = formatter.parse(flightTime);
			} catch (ParseException e) {
				e.printStackTrace();
				return -1;
			}
			// 获取航班时间与服务时间差
			long diff = (date.getTime() - s_time.getTime()) / 1000;
			// Only a strictly positive gap counts as not departed, so a flight time equal to the
			// service time returns -1.
			if (diff > 0) {
				// 未出发
				count = 1;
			} else {
				// 已出发
				count = -1;
			}
		}
		return count;
	}

	/**
	 * 获取当前系统时间和计算时间差（秒），解析失败时返回0
	 * 
	 * @param endTime
	 *            到达时间
	 */
	public static long timeDiffer(String endTime) {
		long diffTime = 0L;
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowtime = new Date();
		// Formatting now and parsing it back drops the milliseconds, so the result is whole
		// seconds from the current second to endTime. It is negative once endTime has passed.
		String nowText = d.format(nowtime);
		try {
			long end = d.parse(endTime).getTime();
			long begin = d.parse(nowText).getTime();
			diffTime = (end - begin) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffTime;
	}

	/**
	 * 获取到达时间和实际时间之间的时间差（秒），解析失败时返回0
	 * 
	 * @param endTime
	 *            到达时间
	 * @param beginTime
	 *            服务器 实际时间
	 */
	public static long getTime(String endTime, String beginTime) {
		// The result is positive when endTime is later than beginTime; for example, 10:00:30
		// against 10:00:00 gives 30.
		long diffTime = 0L;
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long end = d.parse(endTime).getTime();
			long begin = d.parse(beginTime).getTime();
			diffTime = (end - begin) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffTime;
	}

}
