/*
 * Turns a Chinese text string into a Calendar date. getDateFromVoice tries a fixed chain of
 * parsers and returns the first non-null result, or null. The chain runs through relative-day
 * words, next-month and next-week phrases, weekdays of the current week, then full year-month-day,
 * month-day and bare-day forms. Each parser starts from Calendar.getInstance(), so results are
 * relative to the moment of the call. Weekdays share one numbering, Monday=2 to Sunday=8, used by
 * getWeekdayIndex and getCurrentWeekday. Day numbers in digits or Chinese numerals pass through
 * getDateIndex and stringToDateIndex, and every day check goes through isValidateDate with 0-based
 * months.
 */
package com.zaldara.cs.flightDynamic.mbp;

import java.util.Calendar;

public class VoiceUtils {

	
	/**
	 * 从文本字符串中提取时间
	 */
	public static Calendar getDateFromVoice(String voice) {
		// The order sets priority: a relative-day word such as 明天 wins even if the text also holds
		// an explicit date, and explicit 日/号 dates are tried only after every weekday form has
		// failed.
		Calendar cd = null;
		String voiceTemp = voice;
		cd = special(voice);
		if(cd!=null) {
			return cd;
		}
		voice = voiceTemp;
		// Each loop retries after cutting the text just past the first keyword, so a later
		// occurrence gets its own chance when the first is not followed by a usable day; voice is
		// reset from voiceTemp before each new keyword.
		while(voice.contains("下个")) {
			cd = nextOne(voice);
			if(cd!=null) {
				return cd;
			}
			voice = voice.substring(voice.indexOf("下个")+2);
		}
		voice = voiceTemp;
		while(voice.contains("下")) {
			cd = next(voice);
			if(cd!=null) {
				return cd;
			}
			voice = voice.substring(voice.indexOf("下")+1);
		}
		voice = voiceTemp;
		// A plain 周 or 星期 means a day of the current week; week is given the keyword so it knows
		// how many characters to skip.
		while(voice.contains("周")) {
			cd = week(voice, "周");
			if(cd!=null) {
				return cd;
			}
			voice = voice.substring(voice.indexOf("周")+1);
		}
		voice = voiceTemp;
		while(voice.contains("星期")) {
			cd = week(voice, "星期");
			if(cd!=null) {
				return cd;
			}
			voice = voice.substring(voice.indexOf("星期")+2);
		}
		voice = voiceTemp;
		if(voice.contains("日")||voice.contains("号")) {
			cd = yearMonthDate(voice);
			if(cd!=null) {
				return cd;
			}
			voice = voiceTemp;
			cd = monthDate(voice);
			if(cd!=null) {
				return cd;
			}
			voice = voiceTemp;
			cd = date(voice);
			if(cd!=null) {
				return cd;
			}
		}
		return cd;
	}
	
	/**
	 * 处理下个日期
	 */
	public static Calendar nextOne(String voice) {
		Calendar cd = null;
		cd = Calendar.getInstance();
		if(voice.contains("下个月")) {
			int index = voice.indexOf("下个月");
			// Counts the characters after 下个月, so the slice below never runs past the end of the
			// text.
			int leftCharCount = voice.length()-index-3;
			int num=-1;
			if(leftCharCount>=5) {
				// (MONTH+1)%12 is next month in the 0-based form that isValidateDate expects, with the
				// year moved on in December. Up to five characters are read, enough for "的二十一日".
				num = getDateIndex(cd.get(Calendar.YEAR)+(cd.get(Calendar.MONTH)+1)/12, (cd.get(Calendar.MONTH)+1)%12, voice.substring(index+3,index+8));
			} else {
				num = getDateIndex(cd.get(Calendar.YEAR)+(cd.get(Calendar.MONTH)+1)/12, (cd.get(Calendar.MONTH)+1)%12, voice.substring(index+3));
			}
			if(num!=-1) {
				// Moving to the 1st before adding a month keeps the month step independent of
				// today's day, and num was already checked against next month's length, so the
				// final set cannot roll over. Example: on 31 January, 下个月十五号 gives 15 February.
				cd.set(Calendar.DAY_OF_MONTH, 1);
				cd.add(Calendar.MONTH, 1);
				cd.set(Calendar.DAY_OF_MONTH, num);
				return cd;
			}
		}
		if(voice.contains("下个周")) {
			int index = voice.indexOf("下个周");
			int leftCharCount = voice.length()-index-3;
			int num=-1;
			if(leftCharCount>=1) {
				// Only the single character after 下个周 is read, so 下个周的五 yields -1 here.
				num = getWeekdayIndex(voice.substring(index+3,index+4));
				if(num!=-1) {
					// On a Wednesday (4), 下个周五 gives num 6 and moves 7-4+6 = 9 days, to Friday of
					// next week.
					cd.add(Calendar.DAY_OF_MONTH, 7-getCurrentWeekday()+num);
					return cd;
				}
			}
		}
		if(voice.contains("下个星期")) {
			int index = voice.indexOf("下个星期");
			int leftCharCount = voice.length()-index-4;
			int num=-1;
			if(leftCharCount>=1) {
				num = getWeekdayIndex(voice.substring(index+4,index+5));
				if(num!=-1) {
					cd.add(Calendar.DAY_OF_MONTH, 7-getCurrentWeekday()+num);
					return cd;
				}
			}
		}
		return null;
	}
	
	/**
	 * 处理最近日期
	 */
	public static Calendar next(String voice) {
		Calendar cd = null;
		cd = Calendar.getInstance();
		if(voice.contains("下月")) {
			int index = voice.indexOf("下月");
			// Same steps as the 下个月 case in nextOne, with a two-character prefix.
			int leftCharCount = voice.length()-index-2;
			int num=-1;
			if(leftCharCount>=5) {
				num = getDateIndex(cd.get(Calendar.YEAR)+(cd.get(Calendar.MONTH)+1)/12, (cd.get(Calendar.MONTH)+1)%12, voice.substring(index+2,index+7));
			} else {
				num = getDateIndex(cd.get(Calendar.YEAR)+(cd.get(Calendar.MONTH)+1)/12, (cd.get(Calendar.MONTH)+1)%12, voice.substring(index+2));
			}
			if(num!=-1) {
				cd.set(Calendar.DAY_OF_MONTH, 1);
				cd.add(Calendar.MONTH, 1);
				cd.set(Calendar.DAY_OF_MONTH, num);
				return cd;
			}
		}
		if(voice.contains("下周")) {
			int index = voice.indexOf("下周");
			int leftCharCount = voice.length()-index-2;
			int num=-1;
			if(leftCharCount>=1) {
				// After 下周的 comes either 周X or 星期X; the leftCharCount checks make sure the weekday
				// character exists before it is cut out.
				if("的".equals(voice.substring(index+2,index+3))) {
					if(leftCharCount>=3&&"周".equals(voice.substring(index+3,index+4))) {
						num = getWeekdayIndex(voice.substring(index+4,index+5));
					} else if(leftCharCount>=4&&"星期".equals(voice.substring(index+3,index+5))) {
						num = getWeekdayIndex(voice.substring(index+5,index+6));
					}
				} else {
					// Otherwise the character right after 下周 is the weekday: 下周日 gives 8, the
					// Sunday that ends next week.
					num = getWeekdayIndex(voice.substring(index+2,index+3));
				}
				if(num!=-1) {
					cd.add(Calendar.DAY_OF_MONTH, 7-getCurrentWeekday()+num);
					return cd;
				}
			}
			// Reached when no weekday followed 下周 directly, as in 下周星期三, where the next character
			// is 星; these retries read the weekday after the longer prefix.
			if(voice.contains("下周星期")) {
				index = voice.indexOf("下周星期");
				leftCharCount = voice.length()-index-4;
				num=-1;
				if(leftCharCount>=1) {
					num = getWeekdayIndex(voice.substring(index+4,index+5));
					if(num!=-1) {
						cd.add(Calendar.DAY_OF_MONTH, 7-getCurrentWeekday()+num);
						return cd;
					}
				}
			}
			if(voice.contains("下周周")) {
				index = voice.indexOf("下周周");
				leftCharCount = voice.length()-index-3;
				num=-1;
				if(leftCharCount>=1) {
					num = getWeekdayIndex(voice.substring(index+3,index+4));
					if(num!=-1) {
						cd.add(Calendar.DAY_OF_MONTH, 7-getCurrentWeekday()+num);
						return cd;
					}
				}
			}
		}
		if(voice.contains("下星期")) {
			int index = voice.indexOf("下星期");
			int leftCharCount = voice.length()-index-3;
			int num=-1;
			if(leftCharCount>=1) {
				num = getWeekdayIndex(voice.substring(index+3,index+4));
				if(num!=-1) {
					cd.add(Calendar.DAY_OF_MONTH, 7-getCurrentWeekday()+num);
					return cd;
				}
			}
		}
		return null;
	}
	
	/**
	 * 处理前日，后日
	 */
	public static Calendar special(String voice) {
		Calendar cd = null;
		cd = Calendar.getInstance();
		// The 大 forms are tested first because 前天 and 后天 also match inside 大前天 and 大后天; the first
		// matching branch decides, and the offset is applied to the current date and time.
		if(voice.matches("^.*大前[日天].*$")) {
			cd.add(Calendar.DAY_OF_MONTH, -3);
		} else if(voice.matches("^.*前[日天].*$")) {
			cd.add(Calendar.DAY_OF_MONTH, -2);
		} else if(voice.matches("^.*昨[日天].*$")) {
			cd.add(Calendar.DAY_OF_MONTH, -1);
		} else if(voice.matches("^.*大后[日天].*$")) {
			cd.add(Calendar.DAY_OF_MONTH, 3);
		} else if(voice.matches("^.*后[日天].*$")) {
			cd.add(Calendar.DAY_OF_MONTH, 2);
		} else if(voice.matches("^.*明[日天].*$")) {
			cd.add(Calendar.DAY_OF_MONTH, 1);
		} else if(voice.matches("^.*今[日天].*$")) {
			// 今天：保持当前日期
		} else {
			// No relative-day word: null lets getDateFromVoice move on to the other parsers.
			cd = null;
		}
		return cd;
	}
	
	/**
	 * 处理周，星期
	 */
	public static Calendar week(String voice, String weekKey) {
		Calendar cd = null;
		// Only the first occurrence of weekKey is examined; getDateFromVoice reaches later ones by
		// trimming the text.
		int index = voice.indexOf(weekKey);
		int leftCharCount = voice.length()-index-weekKey.length();
		int num=-1;
		if(leftCharCount>=1) {
			num = getWeekdayIndex(voice.substring(index+weekKey.length(),index+weekKey.length()+1));
			if(num!=-1) {
				cd = Calendar.getInstance();
				// Gives a day in the current Monday-first week, past or future: on a Wednesday
				// (4), 周一 (2) moves -2 days and 周日 (8) moves +4.
				cd.add(Calendar.DAY_OF_MONTH, num-getCurrentWeekday());
				return cd;
			}
		}
		return null;
	}
	
	/**
	 * 处理年，月，日
	 */
	public static Calendar yearMonthDate(String voice) {
		Calendar cd = null;
		cd = Calendar.getInstance();
		// Seconds are zeroed so that a rejected date, returned as today with SECOND set to 1, can
		// be told apart from a valid one.
		cd.set(Calendar.SECOND, 0);
		int year, month, date, pos;
		// \d matches only ASCII digits here. A 年 that cannot start a full date is replaced by * so
		// indexOf finds the next one on the following pass.
		while(voice.matches("^.*\\d{4}年\\d{1,2}月\\d{1,2}[日号].*$")) {
			pos = voice.indexOf("年");
			String sub;
			int length;
			if(pos<4) {
				voice = voice.replaceFirst("年", "*");
				continue;
			}
			// Up to seven characters from 年 cover the longest form 年MM月DD日; shorter slices allow a
			// one-digit month or day at the end of the text.
			if(voice.substring(pos).length()>=7) {
				length = 7;
			} else if(voice.substring(pos).length()>=6){
				length = 6;
			} else if(voice.substring(pos).length()>=5){
				length = 5;
			} else {
				voice = voice.replaceFirst("年", "*");
				continue;
			}
			// Example: in 2024年3月5日起飞, 年 is at 4 and seven characters remain, so sub is the whole
			// text and yields year 2024, month 3, day 5.
			sub = voice.substring(pos-4, pos+length);
			if(!sub.matches("^.*\\d{4}年\\d{1,2}月\\d{1,2}[日号].*$")) {
				voice = voice.replaceFirst("年", "*");
				continue;
			}
			year = Integer.valueOf(sub.substring(0, 4));
			month = Integer.valueOf(sub.substring(sub.indexOf("年")+1, sub.indexOf("月")));
			// With no 日, indexOf returns -1 and substring throws; with a later 日, as in 5号星期日, the
			// slice is not a number. Either way the 号 form is used.
			try {
				date = Integer.valueOf(sub.substring(sub.indexOf("月")+1, sub.indexOf("日")));
			} catch(Exception e) {
				date = Integer.valueOf(sub.substring(sub.indexOf("月")+1, sub.indexOf("号")));
			}
			// Calendar months are 0-based, hence month-1 for both the check and the set; hour and
			// minute stay as they are now.
			if(isValidateDate(year, month-1, date)) {
				cd.set(year, month-1, date);
			} else {
				cd.set(Calendar.SECOND, 1);
			}
			return cd;
		}
		return null;
	}
	
	/**
	 * 处理月，日
	 */
	public static Calendar monthDate(String voice) {
		Calendar cd = null;
		cd = Calendar.getInstance();
		cd.set(Calendar.SECOND, 0);
		int month, date, pos;
		while(voice.matches("^.*\\d{1,2}月\\d{1,2}[日号].*$")) {
			pos = voice.indexOf("月");
			String sub;
			int length;
			if(pos<=0) {
				voice = voice.replaceFirst("月", "*");
				continue;
			}
			if(pos>=2) {
				length = 2;
			} else {
				length = 1;
			}
			int regLength;
			if(voice.substring(pos).length()>=5) {
				regLength = 5;
			} else if(voice.substring(pos).length()>=4){
				regLength = 4;
			} else if(voice.substring(pos).length()>=3){
				regLength = 3;
			} else {
				voice = voice.replaceFirst("年", "*");
				continue;
			}
			// Example: 12月3号 has 月 at 2, so length 2 and regLength 3 give sub 12月3号, month 12, and
			// day 3 through the 号 fallback.
			sub = voice.substring(pos-length, pos+regLength);
			if(!sub.matches("^.*\\d{1,2}月\\d{1,2}[日号].*$")) {
				voice = voice.replaceFirst("月", "*");
				continue;
			}
			// A non-digit in the first of the two characters before 月, as in 在3月, drops to a
			// one-digit month.
			if(length==2&&sub.substring(0, 2).matches("^\\d{2}$")) {
				month = Integer.valueOf(sub.substring(0, 2));
			} else {
				if(length==2) {
					month = Integer.valueOf(sub.substring(1, 2));
				} else {
					month = Integer.valueOf(sub.substring(0, 1));
				}
			}
			try {
				date = Integer.valueOf(sub.substring(sub.indexOf("月")+1, sub.indexOf("日")));
			} catch(Exception e) {
				date = Integer.valueOf(sub.substring(sub.indexOf("月")+1, sub.indexOf("号")));
			}
			// The year is the current one, so this year's February length decides.
			if(isValidateDate(cd.get(Calendar.YEAR), month-1, date)) {
				cd.set(Calendar.MONTH, month-1);
				cd.set(Calendar.DATE, date);
			} else {
				cd.set(Calendar.SECOND, 1);
			}
			return cd;
		}
		return null;
	}
	
	/**
	 * 处理日
	 */
	public static Calendar date(String voice) {
		Calendar cd = null;
		cd = Calendar.getInstance();
		cd.set(Calendar.SECOND, 0);
		int pos;
		String sub;
		int date = -1;
		String voiceTemp = voice;
		// Up to three characters before 日 are taken and left-padded with * to exactly three, so
		// the fixed index checks below stay in range.
		while(voice.contains("日")) {
			pos = voice.indexOf("日");
			if(pos<=0) {
				voice = voice.replaceFirst("日", "*");
				continue;
			}
			if(pos>=3) {
				sub = voice.substring(pos-3, pos);
			} else {
				sub = voice.substring(0, pos);
				if(sub.length()==1) {
					sub = "**"+sub;
				} else {
					sub = "*"+sub;
				}
			}
			// Digits come before Chinese numerals: *15 gives 15, **5 from 5日 gives 5, and three
			// digits in a row fall through to their last digit.
			if(!sub.matches("^\\d{3}$")&&sub.substring(1, 3).matches("^\\d{2}$")) {
				date = Integer.valueOf(sub.substring(1, 3));
			} else if(sub.substring(2, 3).matches("^\\d$")) {
				date = Integer.valueOf(sub.substring(2, 3));
			} else if(sub.matches("^[一二三四五六七八九十]{3}$")) {
				date = getDateIndex(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), sub+"日");
			} else if(sub.substring(1, 3).matches("^[一二三四五六七八九十]{2}$")) {
				date = getDateIndex(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), sub.substring(1, 3)+"日");
			} else if(sub.substring(2, 3).matches("^[一二三四五六七八九十]$")) {
				date = getDateIndex(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), sub.substring(2, 3)+"日");
			}
			// A -1 means this 日 does not follow a day number, as in 星期日; it is masked so the loop
			// moves on to the next 日.
			if(date==-1) {
				voice = voice.replaceFirst("日", "*");
				continue;
			}
			// Digit days are not checked before this point, so 32日 arrives here and comes back as
			// today with SECOND 1 instead of being skipped.
			if(isValidateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), date)) {
				cd.set(Calendar.DATE, date);
			} else {
				cd.set(Calendar.SECOND, 1);
			}
			return cd;
		}
		// The 号 pass repeats the steps on the original text; date is still -1 here because the 日
		// pass only falls through without a match.
		cd = Calendar.getInstance();
		voice = voiceTemp;
		while(voice.contains("号")) {
			pos = voice.indexOf("号");
			if(pos<=0) {
				voice = voice.replaceFirst("号", "*");
				continue;
			}
			if(pos>=3) {
				sub = voice.substring(pos-3, pos);
			} else {
				sub = voice.substring(0, pos);
				if(sub.length()==1) {
					sub = "**"+sub;
				} else {
					sub = "*"+sub;
				}
			}
			if(!sub.matches("^\\d{3}$")&&sub.substring(1, 3).matches("^\\d{2}$")) {
				date = Integer.valueOf(sub.substring(1, 3));
			} else if(sub.substring(2, 3).matches("^\\d$")) {
				date = Integer.valueOf(sub.substring(2, 3));
			} else if(sub.matches("^[一二三四五六七八九十]{3}$")) {
				date = getDateIndex(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), sub+"号");
			} else if(sub.substring(1, 3).matches("^[一二三四五六七八九十]{2}$")) {
				date = getDateIndex(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), sub.substring(1, 3)+"号");
			} else if(sub.substring(2, 3).matches("^[一二三四五六七八九十]$")) {
				date = getDateIndex(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), sub.substring(2, 3)+"号");
			}
			if(date==-1) {
				voice = voice.replaceFirst("号", "*");
				continue;
			}
			if(isValidateDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), date)) {
				cd.set(Calendar.DATE, date);
			} else {
				cd.set(Calendar.SECOND, 1);
			}
			return cd;
		}
		return null;
	}
	
	/**
	 * 将字符串形式的星期几转成int形式
	 */
	public static int getWeekdayIndex(String key) {
		// 日 and 天 both map to Sunday (8), and 一 to 六 map to 2..7, matching Calendar.DAY_OF_WEEK
		// for Monday to Saturday; key must be exactly one of these characters.
		String[] weekday = new String[] {"日","一","二","三","四","五","六","天"};
		int num;
		for(int i=0;i<weekday.length;i++) {
			if(key.equals(weekday[i])) {
				if(i%7==0) {
					num = 8;
				} else {
					num = i%7+1;
				}
				return num;
			}
		}
		return -1;
	}
	
	/**
	 * Turns a phrase like 的十五号 into a day of the 0-based month, or -1. One leading 的 is dropped,
	 * then the text before the first 日 is parsed, then the text before the first 号. Example:
	 * 15号星期日 fails on 15号星期 and succeeds on 15.
	 */
	public static int getDateIndex(int year, int month, String key) {
		int date=-1;
		if(key.startsWith("的")) {
			key = key.substring(1);
		}
		if(key.contains("日")) {
			String sub = key.substring(0, key.indexOf("日"));
			if(sub.length()>0) {
				date = stringToDateIndex(year, month, sub);
			}
		}
		if(date==-1&&key.contains("号")) {
			String sub = key.substring(0, key.indexOf("号"));
			if(sub.length()>0) {
				date = stringToDateIndex(year, month, sub);
			}
		}
		return date;
	}
	
	/**
	 * Converts ASCII digits or a Chinese numeral up to 三十一 into a day, or returns -1 for other
	 * text or a day the 0-based month lacks. A digit run beyond int range makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public static int stringToDateIndex(int year, int month, String sub) {
		int date;
		String dateArray = "一二三四五六七八九";
		if(sub.matches("^\\d+$")) {
			date = Integer.valueOf(sub);
			if(!isValidateDate(year, month, date)) {
				date = -1;
			}
		} else {
			// 二十X gives 20+X and 三十X gives 30+X: 二十三 is index 2 plus 21 = 23. Only 三十一 can pass
			// the check, and only in a 31-day month.
			if(sub.length()==3) {
				if(sub.startsWith("二十")&&dateArray.contains(sub.substring(2, 3))) {
					date = dateArray.indexOf(sub.substring(2, 3))+21;
					if(!isValidateDate(year, month, date)) {
						date = -1;
					}
				} else if(sub.startsWith("三十")&&dateArray.contains(sub.substring(2, 3))) {
					date = dateArray.indexOf(sub.substring(2, 3))+31;
					if(!isValidateDate(year, month, date)) {
						date = -1;
					}
				} else {
					date = -1;
				}
			} else if(sub.length()==2) {
				// 十X gives 11..19, valid in every month; of the two-character forms only 三十 needs
				// the check, since it fails in February.
				if(sub.startsWith("十")&&dateArray.contains(sub.substring(1, 2))) {
					date = dateArray.indexOf(sub.substring(1, 2))+11;
				} else if("二十".equals(sub)) {
					date = 20;
				} else if("三十".equals(sub)) {
					if(isValidateDate(year, month, 30)) {
						date = 30;
					} else {
						date = -1;
					}
				} else {
					date = -1;
				}
			} else {
				if(sub.equals("十")) {
					date = 10;
				} else if(dateArray.contains(sub)){
					date = dateArray.indexOf(sub)+1;
				} else {
					date = -1;
				}
			}
		}
		return date;
	}
	
	/**
	 * 获取今天是星期几
	 */
	public static int getCurrentWeekday() {
		Calendar cd = Calendar.getInstance();
		// Numbering runs from Monday = 2 to Sunday = 8, matching getWeekdayIndex.
		if(cd.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
			// Calendar.SUNDAY is 1; moving it to 8 ends the week on Sunday, so
			// num-getCurrentWeekday stays within -6..6.
			return 8;
		}
		return cd.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * 判断日期是否合法
	 */
	public static boolean isValidateDate(int year, int month, int date) {
		boolean res = true;
		// month is 0-based like Calendar.MONTH. Allowed days are 1..30 for April, June, September
		// and November, 1..29 or 1..28 for February, and 1..31 otherwise.
		if(month<0||month>11) {
			res = false;
		} else {
			switch(month+1) {
			case 4:
			case 6:
			case 9:
			case 11:
				if(date<=0||date>=31) {
					res = false;
				}
				break;
			case 2:
				if(isLeapYear(year)) {
					if(date<=0||date>=30) {
						res = false;
					}
				} else {
					if(date<=0||date>=29) {
						res = false;
					}
				}
				break;
			default:
				if(date<=0||date>=32) {
					res = false;
				}
				break;
			}
		}
		return res;
	}
	
	/**
	 * 判断是否闰年
	 */
	public static boolean isLeapYear(int year) {
		// && binds tighter than ||, giving the Gregorian rule: 2024 and 2000 are leap years, 1900
		// is not.
		if(year%4==0&&year%100!=0||(year%400)==0) {
			return true;
		} else {
			return false;
		}
	}
}
