/*
 * Static helpers that format, parse and compare date strings (mostly in the yyyy-MM-dd HH:mm:ss
 * pattern), build Chinese-language duration text, map a month and day to a zodiac sign name or
 * drawable id, and pull one sign's text block out of a UTF-8 stream. The class has no fields, and
 * every method that parses creates its own SimpleDateFormat per call, so calls share no state and
 * need no order. getWaitingTime is built on correctDate. Bad input is mostly turned into null, 0,
 * an empty string or the input itself rather than an exception.
 */
package com.zaldara.cs.util;

import com.zaldara.cs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarUtil{
	
	/**
	 * 
	 * 功能：修正日期类型为yyyy-MM-dd HH:mm
	 * */
	public static String correctyyyyMMddHHssDate(){
		// Formats the current moment in the default time zone, to minute precision.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(cal.getTime());
	}
	
	/**
	 * 
	 * 功能：修正日期类型为yyyy-MM-dd
	 * 
	 * */
	public static String correctyyyy_MM_ddDate(String currentDate){
		try {
			SimpleDateFormat sf_temp = new SimpleDateFormat("yyyy-MM-dd");				
			// parse reads only from the start, so any trailing time part is ignored, and
			// formatting back zero-pads a single-digit month or day.
			Date date = sf_temp.parse(currentDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			currentDate = sf_temp.format(cal.getTime());
		} catch (Exception e) {
			// On a parse failure the caller gets its own string back unchanged.
			e.printStackTrace();
		}
		return currentDate;
	}
	
	/**
	 * 
	 * 功能：修正日期类型为MM-dd
	 * 
	 * */
	public static String correctMM_ddDate(String currentDate){
		// Only strings longer than 10 characters lose their first five characters (the year and
		// its dash), so a 19-character date-time becomes a 14-character month-day-time; a bare
		// date passes through untouched.
		if(currentDate.length()>10)
			currentDate = currentDate.substring(5);		
		return currentDate;
	}
	
	/**
	 * 
	 * 功能：校正航班的时间信息
	 * 参数：timeStr--航班日期 ， currentDate--当前日期
	 * 
	 * */
	public static String correctDate(String timeStr,String currentDate){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = null;
		String nowTime = null;
		Date transfer_time = null;
		Date now_time = null;
		long hour  = 0;
		long minute  = 0;
		String time = null;
		// A null result means an input was invalid, could not be parsed, or the flight time is
		// before the current time.
		if(CharValidator.isValidate(timeStr)){
			if(CharValidator.isValidate(currentDate))
			{
				dateTime = timeStr;
				nowTime = currentDate;
				try {
					transfer_time = sf.parse(dateTime);
					now_time = sf.parse(nowTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}				
				if(transfer_time != null && now_time != null){
					// Division truncates toward zero, so hours are whole hours and the minutes are
					// the remainder; times two hours fifteen minutes apart give 8,100,000 ms, hour
					// 2 and minute 135 - 120 = 15.
					hour = ((transfer_time.getTime() - now_time.getTime())/ 1000 / 60 / 60);
					minute = ((transfer_time.getTime() - now_time.getTime())/ 1000 / 60 -60 * hour);
				}				
				// A flight half an hour in the past gives hour 0 (truncated) but minute -30, which
				// this check rejects, so time stays null.
				if(transfer_time != null && now_time != null && hour>=0 && minute >=0)
					time = hour+"小时"+minute+"分钟";
			}
		}
		return time;
	}
	
	
	/**
	 * 
	 * 功能：解析日期转换为字符串类型
	 * 参数：timeStr为长度大于10的yyyy-MM-dd HH:mm:ss格式的字符串
	 * 返回：timeMap中包含年，月，日，小时，分钟；格式错误时返回null
	 * 
	 * */
	public static Map<String, Integer> parseDateToString(String timeStr){
		Map<String, Integer> timeMap = new HashMap<String, Integer>();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// This parse only validates the format and throws on a bad string; the fields are then
			// read by splitting the text, not from the parsed Date.
			sf.parse(timeStr);
			String[] date = null;
			String[] yearArr = null;
			String[] hourMinArr = null;			
			if(timeStr != null && timeStr.length()>10)
				date = timeStr.split(" ");		
			if(date != null && date.length>1){
				yearArr = date[0].split("-");
				hourMinArr = date[1].split(":");
			}
			// Seconds are never stored; the map holds only the five keys put here.
			timeMap.put("year", Integer.parseInt(yearArr[0]));
			timeMap.put("month",Integer.parseInt(yearArr[1])); 
			timeMap.put("day", Integer.parseInt(yearArr[2]));
			timeMap.put("hour", Integer.parseInt(hourMinArr[0]));
			timeMap.put("minute", Integer.parseInt(hourMinArr[1]));
		} catch (ParseException e) {
			timeMap = null;
		}		
		return timeMap;
	}
	
	/**
	 * 功能：解析日期转换为年字符串类型
	 * 参数：timeStr为长度大于8的yyyy-MM-dd HH:mm:ss格式的字符串
	 * 返回：年字符串，如“2012”；无法解析时返回null
	 * */
	public static String parseDateToYearString(String timeStr){
		String yearStr = null;
		String[] dateArr = null;
		// Splits on dashes only, so any string longer than 8 characters with at least one dash
		// yields the text before the first dash, whether or not it is a year.
		if(timeStr != null && timeStr.length()>8)
			dateArr = timeStr.split("-");
		if(dateArr != null && dateArr.length>1){
			yearStr = dateArr[0];
		}
		return yearStr;
	}
	
	
	/**
	 * 功能：获取两个时间差用long值保存，并转换为String类型
	 * 参数：参数为long类型，表示起止时间
	 * */
	public static String getDiffLongDate(long timeStart,long timeOut){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and parsing back drops the milliseconds of both instants, so the difference
		// counts whole seconds only.
		String date_now = df.format(timeStart);
		String date_out = df.format(timeOut);
		String s = "";
		try {
			Date dt_now = df.parse(date_now);
			Date dt_out = df.parse(date_out);
			// Positive when timeStart is after timeOut; for example 90,061,000 ms gives 1 day, 1
			// hour, 1 minute and 1 second.
			long l = dt_now.getTime() - dt_out.getTime();
			long m_day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - m_day * 24);
			long min = ((l / (60 * 1000)) - m_day * 24 * 60 - hour * 60);
			long s1 = (l / 1000 - m_day * 24 * 60 *60 - hour * 60 * 60 - min * 60);
			// Only the largest non-zero unit is reported, so the example above returns just 1 day;
			// a negative difference makes every part zero or negative and falls through to zero
			// seconds.
			if(m_day > 0)
				s = m_day + "天";
			else if(hour >0)
				s =  hour + "小时";
			else if (min > 0)
				s = min + "分钟";
			else if (s1 >0)
				s = s1+"秒";
			else 
				s = "0秒";
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * 功能：获取星座图标的id
	 * 参数：month为所在月，day为所在日
	 * */
	public static int getConstallationIcon(int month, int day) {
		int constellation = -1;
		// Day 31 is accepted in every month; there is no per-month day check.
		if (month > 12 || month < 1 || day > 31 || day < 1){
			constellation = -1;
		}else {
			// Each case picks the earlier sign below the cutoff day and the later one from it on,
			// e.g. January 19 maps to the Capricornus icon and January 20 to Aquarius. The cutoff
			// days match getConstallation, so a change to one table must be made in the other.
			switch (month) {
			case 1:
				if (day < 20) {
					constellation = (R.drawable.con_capricornus);
				} else {
					constellation = (R.drawable.con_aquarius);
				}
				break;
			case 2:
				if (day < 19) {
					constellation = (R.drawable.con_aquarius);
				} else {
					constellation = (R.drawable.con_pisces);
				}
				break;
			case 3:
				if (day < 21) {
					constellation = (R.drawable.con_pisces);
				} else {
					constellation = (R.drawable.con_aries);
				}
				break;
			case 4:
				if (day < 20) {
					constellation = (R.drawable.con_aries);
				} else {
					constellation = (R.drawable.con_taurus);
				}
				break;
			case 5:
				if (day < 21) {
					constellation = (R.drawable.con_taurus);
				} else {
					constellation = (R.drawable.con_gemini);
				}
				break;
			case 6:
				if (day < 21) {
					constellation = (R.drawable.con_gemini);
				} else {
					constellation = (R.drawable.con_cancer);
				}
				break;
			case 7:
				if (day < 22) {
					constellation = (R.drawable.con_cancer);
				} else {
					constellation = (R.drawable.con_leo);
				}
				break;
			case 8:
				if (day < 23) {
					constellation = (R.drawable.con_leo);
				} else {
					constellation = (R.drawable.con_virgo);
				}
				break;
			case 9:
				if (day < 23) {
					constellation = (R.drawable.con_virgo);
				} else {
					constellation = (R.drawable.con_libra);
				}
				break;
			case 10:
				if (day < 23) {
					constellation = (R.drawable.con_libra);
				} else {
					constellation = (R.drawable.con_scorpio);
				}
				break;
			case 11:
				if (day < 22) {
					constellation = (R.drawable.con_scorpio);
				} else {
					constellation = (R.drawable.con_sagittarius);
				}
				break;
			case 12:
				if (day < 22) {
					constellation = (R.drawable.con_sagittarius);
				} else {
					constellation = (R.drawable.con_capricornus);
				}
				break;
			}
		}
		return constellation;
	}
	
	/**
	 * 功能：根据日期,确定属于哪个星座
	 * 参数：month为所在月，day为所在日
	 * */
	public static String getConstallation(int month, int day){
		String s = "";

		if (month > 12 || month < 1 || day > 31 || day < 1){
		    // Out-of-range input gets an error message instead of a sign name, so callers cannot
		    // tell it from a name by type alone.
		    s = "日期格式错误,得不到星座";
		}else {
			switch (month) {
			case 1:
				if (day < 20) {
					s = "摩羯座";
				} else {
					s = "水瓶座";
				}
				break;
			case 2:
				if (day < 19) {
					s = "水瓶座";
				} else {
					s = "双鱼座";
				}
				break;
			case 3:
				if (day < 21) {
					s = "双鱼座";
				} else {
					s = "白羊座";
				}
				break;
			case 4:
				if (day < 20) {
					s = "白羊座";
				} else {
					s = "金牛座";
				}
				break;
			case 5:
				if (day < 21) {
					s = "金牛座";
				} else {
					s = "双子座";
				}
				break;
			case 6:
				if (day < 21) {
					s = "双子座";
				} else {
					s = "巨蟹座";
				}
				break;
			case 7:
				if (day < 22) {
					s = "巨蟹座";
				} else {
					s = "狮子座";
				}
				break;
			case 8:
				if (day < 23) {
					s = "狮子座";
				} else {
					s = "处女座";
				}
				break;
			case 9:
				if (day < 23) {
					s = "处女座";
				} else {
					s = "天秤座";
				}
				break;
			case 10:
				if (day < 23) {
					s = "天秤座";
				} else {
					s = "天蝎座";
				}
				break;
			case 11:
				if (day < 22) {
					s = "天蝎座";
				} else {
					s = "射手座";
				}
				break;
			case 12:
				if (day < 22) {
					s = "射手座";
				} else {
					s = "摩羯座";
				}
				break;
			}
		}
		return s;
	}
	
	
	/**
	 * 功能：1.从输入流读取txt文本；2.根据当前星座，获取星座信息
	 * 参数：文本输入流inputStream；当前星座constellation
	 * */
	public static String getConstellationText(InputStream inputStream, String constellation){
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// If UTF-8 were unsupported, inputStreamReader would stay null and the reader would fail
		// on the first read.
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line = "";
		try {	
			boolean isRead = false;
			while ((line = reader.readLine()) != null) {
				// The check for isRead comes before the marker test, so the marker line itself is
				// never appended and collection starts on the next line.
				if (isRead){
				// Any later line containing four dashes ends the section, so the result is only
				// the text between the requested marker and the next marker.
				if (line.contains("----"))
					{
					break;
					}
					sb.append(line);
					sb.append("\n");
				}
				// The marker must be the whole line, four dashes followed by the sign name; if no
				// line matches, the method returns an empty string.
				if(line.equals(("----"+constellation))){
					isRead = true;				
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	
	/**
	 * 功能：1.判空约盯处理
	 * 参数：tFlightDateStr， flightActArrTime
	 * 返回：等待时间waitingTime
	 * */
	public static String getWaitingTime(String tFlightDateStr, String flightActArrTime){
		String waitingTime;
		// A string of 10 characters or fewer holds no time of day, so no waiting time is computed
		// for it.
		if(tFlightDateStr != null && tFlightDateStr.length() >= 11)
		{
			// The arrival time is passed as the "now" argument, so the result runs from arrival to
			// the flight time. A null result means the flight time is not after arrival or a time cannot be parsed.
			waitingTime = CalendarUtil.correctDate(tFlightDateStr, flightActArrTime);
			if(waitingTime == null)
				waitingTime = "等待时间不足";
		}
		else
			waitingTime = "无法计算";
		return waitingTime;
	}
	
	
	/**
	 * 功能：比较yyyy-MM-dd HH:mm:ss格式的两个日期date1与date2
	 * 返回date1与date2的比较结果，格式不正确时返回0
	 * */	
    public static int compareDate(String date1, String date2) { 
          DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
          Calendar c1 = Calendar.getInstance(); 
          Calendar c2 = Calendar.getInstance(); 
          try {
                  // Calendar.compareTo returns a negative, zero or positive value; because a parse
                  // failure also returns 0, an unparseable pair looks the same as two equal dates.
                  c1.setTime(df.parse(date1));
                  c2.setTime(df.parse(date2)); 
          } catch (ParseException e) {
              System.err.println("格式不正确");
              return 0;
          } 
          return c1.compareTo(c2); 
         } 

    public static int compareDateyyyyMMdd(String date1, String date2) { 
        // Same as compareDate but at day precision; any time part after the date is ignored by
        // parse.
        DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd"); 
        Calendar c1 = Calendar.getInstance(); 
        Calendar c2 = Calendar.getInstance(); 
        try {
                c1.setTime(df.parse(date1));
                c2.setTime(df.parse(date2)); 
        } catch (ParseException e) {
            System.err.println("格式不正确");
            return 0;
        } 
        return c1.compareTo(c2); 
       } 
    
    
	/** 
	 * 功能：比较 DATE2 跟系统当前日期时间的大小
	 * 如果DATE2小于当前日期，则返回1;
	 * 如果DATE2不小于当前日期，则返回-1;
	 * 格式不正确时返回0
	 * @param DATE2 
	 * */
	public static int compare_date(String DATE2) { 
		int diff_flag = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        Date DATE1 = new Date();
        // The current time goes through format and parse so its milliseconds are dropped and it
        // compares at the same one-second precision as DATE2.
        String DATE1_str = df.format(DATE1);
        try { 
            Date dt1 = df.parse(DATE1_str); 
            Date dt2 = df.parse(DATE2); 
            // A DATE2 equal to the current second counts as not earlier and gives -1.
            if (dt1.getTime() > dt2.getTime())
            {
            	diff_flag = 1;
            } 
            else if (dt1.getTime() <= dt2.getTime())
            {
            	diff_flag = -1;
            } 
           } catch (Exception e) { 
        	   // Any exception, including an unparseable or null DATE2, leaves diff_flag at 0.
        	   LogUtil.i("error", "message", e);
           } 
        return diff_flag; 
    } 
}
