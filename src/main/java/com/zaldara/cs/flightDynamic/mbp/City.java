/*
 * Plain holder of one city's names, pinyin, airport and city three-letter codes, country and
 * coordinates, plus a HOT_ marker and a country label constant.
 */
package com.zaldara.cs.flightDynamic.mbp;

public class City {
    public static final String HOT = "HOT_";
    public static final String CHINA = "中国";
    public String cityCnName = "";
    public String cityEnName = "";
    public String cityPinyin = "";
    public String cityPinyinShort = "";
    /**
     * 机场三字码
     */
    public String airportThreeWords = "";
    /**
     * 城市三字码
     */
    public String cityThreeWords = "";
    public String country = "";
    public String latitude = "";
    public String longitude = "";
}
