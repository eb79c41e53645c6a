/*
 * Loads city and airport tables from raw text resources into static lists and maps, then answers
 * lookups against them. init stores the context and runs the three loaders in turn. The domestic
 * and international loaders each read comma-separated rows grouped under letter header lines. Each
 * builds an ordered Airport list, a map keyed by airport three-letter code, a
 * letter-to-list-offset map and a 26-slot letter position array. The lookup methods read these
 * shared statics, so they rely on init, or the matching loader, having run first.
 * parseSingleElement works on its own and pulls one element's text from an XML string.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import com.zaldara.cs.R;
import com.zaldara.cs.booking.vo.Airport;
import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class BookingService {

	/**
	 * Prefix on a city name marking a hot entry; getInternalCityName strips it before returning
	 * the name.
	 */
	public static final String HOT_KEY  = "HOT_";
	public static ArrayList<Airport> INTERNAL_AIRPORTES = null;
	public static HashMap<String, Airport> INTERNAL_AIRPORT_MAP = null;
	public static LinkedHashMap<String, Integer> INTERNAL_AIRPORT_FIRSTHINT_MAP = null;
	public static HashMap<String, String> AIRPORT_INFO_MAP = null;
	public static ArrayList<Airport> AIRPORTES = null;
	public static HashMap<String, Airport> AIRPORT_MAP = null;
	public static LinkedHashMap<String, Integer> AIRPORT_FIRSTHINT_MAP = null;
	public static boolean NetLocation_availble = true;
	private static Context mContext = null;

	public static String searchCityName = "";
	public static String[] index = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };//字母检索所用的索引
	/**
	 * Slot i holds, for letter index[i], the count of data rows read before that letter's header
	 * line. Slots for letters that have no header keep their previous value, which is 0 at start.
	 */
	public static int[] letterPosition = new int[26];//国内
	public static int[] inter_letterPosition = new int[26];//国际
	public static int[] tripguide_letterPosition = new int[26];//行程指南
	public static int[] myProfile_letterPosition = new int[26];// 我的个人资料
	/**
	 * Both loaders write this when a row's Chinese or English name equals the search name, storing
	 * the row counter minus 3. init runs the international loader second, so a match there
	 * overwrites a domestic one.
	 */
	public static int searchCityPosition = 0;// 搜索到的城市位置

	public static void init(Context context) {
		NetLocation_availble = true;
		mContext = context;
		assembleCityInfo(context, searchCityName);
		assembleInternalCityInfo(context, searchCityName);
		assembleAirportCityInfo(context);
	}

	/**
	 * Returns "" for a null code or a code missing from INTERNAL_AIRPORT_MAP. Otherwise, with the
	 * language code fixed at "zh", it returns the Chinese city name without any HOT_ prefix, e.g.
	 * "HOT_X" gives "X". The map must already be built.
	 */
	public static String getInternalCityName(String airport3word) {
		String city = "";
		if (null != airport3word) {
			Airport airport = INTERNAL_AIRPORT_MAP.get(airport3word);
			if (null == airport) {
				LogUtil.e("mytag", "找不到机场码对应的机场信息 airport3word=" + airport3word);
				city = "";
			} else {
				String languageCode = "zh";
				if ("en".equals(languageCode)) {
					city = airport.airportCityEnName;
				} else {
					String cityName = airport.airportCityName;
					if(null != cityName) {
						if(cityName.startsWith(HOT_KEY)) {
							cityName = cityName.substring(HOT_KEY.length());
						}
						city = cityName;
					}
				}
			}
		}
		return city;
	}

	/**
	 * Walks the pull-parser events and returns the text of the first start tag named elementName,
	 * in document order. Returns "" when no such tag exists or when encoding or parsing throws.
	 */
	public static String parseSingleElement(String xmlString, String elementName) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (elementName.equals(parser.getName())) {
						return parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
		
	}

	/**
	 * Scans INTERNAL_AIRPORTES in order for the first entry whose stored city name equals the
	 * argument exactly, HOT_ prefix included. Returns its airport code, or "" when nothing matches
	 * or the name is null.
	 */
	public static String getCity3words(String airportCityName) {
		String result = "";
		if (null==airportCityName){
			return result;			
		}
		for (Airport airport : INTERNAL_AIRPORTES) {	
			if(airportCityName.equals(airport.airportCityName)) {
				result = airport.airportThreeWord;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 组合国内城市信息及字母索引
	 */
	public static void assembleCityInfo(Context context, String name) {
		// The list is only created when null, so a repeat call appends to it while the two maps
		// below are replaced.
		if (AIRPORTES == null) {
			AIRPORTES = new ArrayList<Airport>();
		}
		AIRPORT_MAP = new HashMap<String, Airport>();
		AIRPORT_FIRSTHINT_MAP = new LinkedHashMap<String, Integer>();
		
		try {
			InputStream inputStream = context.getResources().openRawResource(R.raw.city_mbp);
			String airport_info = CityUtils.convertStreamToString(inputStream);
			String[] airports = airport_info.split("\n");
			String firstHint = "";
			int index_i = 0;
			for (String airportStr : airports) {
				if (null != airportStr && !"".equals(airportStr.trim())) { // 去除空行
					// A non-blank line without a comma is a letter header. Its third character
					// becomes the hint for the rows that follow, and the line records where that
					// letter starts.
					if (!airportStr.contains(",")) {
						firstHint = String.valueOf(airportStr.charAt(2));
						for (int i = 0; i < index.length; i++)
							if (firstHint.equals(index[i]))
								letterPosition[i] = index_i;
						LogUtil.d("mytag", "加入国内索引：" + firstHint + " 位置：" + AIRPORTES.size());
						// The hint maps to the list size at this moment, which is the index the
						// next row will take; e.g. after 12 rows a new header maps to 12.
						AIRPORT_FIRSTHINT_MAP.put(firstHint, AIRPORTES.size());
					} else {
						// Counts data rows; the search position is taken from this counter after
						// the increment.
						index_i++;
						// By assignment order, fields 0–5 are Chinese name, English name, pinyin,
						// pinyin initials, airport code and city code. A row with fewer than six
						// fields throws ArrayIndexOutOfBoundsException, which is not caught here.
						String[] airportDetail = airportStr.split(",");
						if (name.equals(airportDetail[0]) || name.equals(airportDetail[1]))
							searchCityPosition = index_i - 3;
						Airport airport = new Airport();
						airport.firstHint = firstHint;
						airport.airportCityName = airportDetail[0];
						airport.airportCityEnName = airportDetail[1];
						airport.airportPinyin = airportDetail[2];
						airport.airportPinyinShort = airportDetail[3];
						airport.airportThreeWord = airportDetail[4];
						airport.cityThreeWord = airportDetail[5];
						AIRPORTES.add(airport);
						// A repeated airport code replaces the earlier map entry, while the list
						// keeps both rows.
						AIRPORT_MAP.put(airport.airportThreeWord, airport);
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组合国际城市信息及字母索引
	 */
	public static void assembleInternalCityInfo(Context context,String name) {
		int index_i = 0;
		// Unlike the domestic loader, this one always starts from fresh collections, so repeat
		// calls rebuild rather than append.
		INTERNAL_AIRPORTES = null;
		INTERNAL_AIRPORTES = new ArrayList<Airport>();
		INTERNAL_AIRPORT_MAP = new HashMap<String, Airport>();
		INTERNAL_AIRPORT_FIRSTHINT_MAP = new LinkedHashMap<String, Integer>();
		try {
			String[] internalAirports = CityUtils.convertStreamToString(
					context.getResources().openRawResource(R.raw.city_internal_new_mbp))
					.split("\n");
			String firstHint = "";
			for (String airportStr : internalAirports) {
				if (null != airportStr && !"".equals(airportStr.trim())) { // 去除空行
					if (!airportStr.contains(",")) {
						firstHint = String.valueOf(airportStr.charAt(2));
						for (int i = 0; i < index.length; i++)
							if (firstHint.equals(index[i]))
								inter_letterPosition[i] = index_i;
						LogUtil.d("mytag", "加入国际索引：" + firstHint + " 位置：" + INTERNAL_AIRPORTES.size());
						INTERNAL_AIRPORT_FIRSTHINT_MAP.put(firstHint, INTERNAL_AIRPORTES.size());
					} else {
						index_i++;
						String[] airportDetail = airportStr.split(",");
						if (name.equals(airportDetail[0]) || name.equals(airportDetail[1]))
							searchCityPosition = index_i - 3;
						Airport internalAirport = new Airport();
						internalAirport.firstHint = firstHint;
						internalAirport.airportCityName = airportDetail[0];
						internalAirport.airportCityEnName = airportDetail[1];
						internalAirport.airportPinyin = airportDetail[2];
						internalAirport.airportPinyinShort = airportDetail[3];
						internalAirport.airportThreeWord = airportDetail[4];
						internalAirport.cityThreeWord = airportDetail[5];
						try {
							// Coordinates come from fields 9 and 10 only when the row has more
							// than ten fields; shorter rows leave them at the Airport defaults.
							if (airportDetail.length > 10) {
								internalAirport.latitude = airportDetail[9];
								internalAirport.longitude = airportDetail[10];
							}
						} catch (Exception e) {
						}
						INTERNAL_AIRPORTES.add(internalAirport);
						INTERNAL_AIRPORT_MAP.put(internalAirport.airportThreeWord, internalAirport);
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从airport_city文件中读取机场和城市的映射关系，存入AIRPORT_INFO_MAP。
	 * 
	 * @param context
	 */
	public static void assembleAirportCityInfo(Context context) {
		// Builds the map only once; later calls leave it as it is.
		if (AIRPORT_INFO_MAP == null) {
			AIRPORT_INFO_MAP = new HashMap<String, String>();
			try {
				String[] allAirportAndCityArr = CityUtils.convertStreamToString(
						context.getResources().openRawResource(R.raw.airport_city)).split("\n");
				for (String airportAndCity : allAirportAndCityArr) {
					// Each line is semicolon-separated, with field 0 as the key and field 2 as the
					// value. A line with fewer than three fields throws
					// ArrayIndexOutOfBoundsException, and a repeated key keeps the last value.
					String[] airportAndCityArr = airportAndCity.split(";");
					AIRPORT_INFO_MAP.put(airportAndCityArr[0], airportAndCityArr[2]);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
