/*
 * Regex patterns matching text that contains a date written with the year, month and day markers,
 * with or without the year, plus numeral characters.
 */
package com.zaldara.cs.flightDynamic.mbp;

public class VoiceConstants
{

    public static final String yMd = "^.*\\d{4}年\\d{1,2}月\\d{1,2}[日号].*$";

    public static final String Md = "^.*\\d{1,2}月\\d{1,2}[日号].*$";

    public static final String zh12345678910 = "一二三四五六七八九十";

}
