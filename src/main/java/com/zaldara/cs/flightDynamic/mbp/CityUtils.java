/*
 * Loads city records from a downloaded file or a bundled raw resource into static domestic and
 * international lists, then searches, copies and locates cities in them. setCityList must run
 * before any other method: it parses each comma line, buckets cities by initial letter with hot
 * cities in a separate bucket, sorts each bucket and concatenates the buckets into dCityList,
 * iCityPinyinList and iCityEnList, recording where each letter starts and which letters are
 * absent. The lookups read those shared statics and return clones, so callers cannot alter the
 * cached records. setDeviceLocation finds the domestic city nearest a location fix and saves its
 * airport code, which getCurrentLocation later reads.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.zaldara.cs.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 该类用来进行国内和国际城市的搜索
 */
public class CityUtils {
	
	/**
	 * Compared with the version stored in preferences; a mismatch makes setCityList read the
	 * downloaded cityList.txt instead of the bundled resource.
	 */
	public static final String CITY_LIST_VERSION = "20130927";  //城市列表版本
	
	/**
	 * 国内城市的列表
	 */
	public static ArrayList<City> dCityList;
	
	/**
	 * 国内城市的Map集合,用来查询
	 */
	public static HashMap<String, ArrayList<City>> dCityListMap;
	
	/**
	 * 国内城市的所有以字母开头的城市在集合中的起始位置
	 */
	public static int[] dCityAlphbetPos;
	
	/**
	 * 国内城市列表中的字母在集合中没有对应的城市的字母
	 * 例如:如果字母A没有对应的国内城市，那么该StringBuffer中有该字母信息
	 */
	public static StringBuffer dInvalidChars;
	
	/**
	 * 国际城市的列表(搜索城市的中文拼音和三字码)
	 */
	public static ArrayList<City> iCityPinyinList = null;
	
	/**
	 * 国际城市的所有以字母开头的城市在集合中的起始位置
	 */
	public static int[] iCityPinyinAlphbetPos;
	
	/**
	 * 国际城市的Map集合,用来查询
	 */
	public static HashMap<String, ArrayList<City>> iCityPinyinListMap;
	
	/**
	 * 国际城市列表中的字母在集合中没有对应的城市的字母
	 * 例如:如果字母A没有对应的国际城市，那么该StringBuffer中有该字母信息
	 */
	public static StringBuffer iPinyinInvalidChars;
	
	/**
	 * 国际城市列表(搜索城市的英文名和三字码)
	 */
	public static ArrayList<City> iCityEnList = null;
	
	/**
	 * 国际城市的所有以字母开头的城市在集合中的起始位置
	 */
	public static int[] iCityEnAlphbetPos;
	
	/**
	 * 国际城市Map集合，用来查询
	 */
	public static HashMap<String, ArrayList<City>> iCityEnListMap;
	
	/**
	 * 国际城市列表中的字母在集合中没有对应的城市的字母
	 * 例如:如果字母A没有对应的国际城市，那么该StringBuffer中有该字母信息
	 */
	public static StringBuffer iEnInvalidChars;		
	
	/**
	 * 获取City集合的拷贝
	 * @param cityList 原来的城市集合
	 * @return 该城市集合的拷贝
	 */
	public static ArrayList<City> getCityListClone(ArrayList<City> cityList) {
		// Each City is rebuilt by getCityClone, so callers may change entries without touching the
		// shared static lists.
		ArrayList<City> newCityList = new ArrayList<City>();
		for (City city : cityList) {
			newCityList.add(getCityClone(city));
		}
		return newCityList;
	}
	
	/**
	 * 获取城市的拷贝实例
	 * @param city 被拷贝的城市
	 * @return 拷贝的该城市克隆
	 */
	public static City getCityClone(City city) {
		
		// Only the seven text fields are copied; longitude and latitude are not.
		City aCity = new City();
		aCity.cityCnName = city.cityCnName;
		aCity.cityEnName = city.cityEnName;
		aCity.cityPinyin = city.cityPinyin;
		aCity.cityPinyinShort = city.cityPinyinShort;
		aCity.airportThreeWords = city.airportThreeWords;
		aCity.cityThreeWords = city.cityThreeWords;
		aCity.country = city.country;
		return aCity;
	}

	/**
	 * 获取当前的地理位置(机场三字码)
	 */
	public static String getCurrentLocation(Context context) {
		// Returns the airport code saved by setCityLocation, or an empty string if no fix has been
		// stored yet.
		return context.getSharedPreferences("location", Context.MODE_PRIVATE)
				.getString("airport", "");
	}
	
	/**
	 * 根据机场三字码获取指定的城市
	 */
	public static City getAirprotBy3Words(String airportThreeWords){
		/**
		 * 查找国内城市列表
		 */
		int len = dCityList.size();
		// Requires setCityList to have run. The domestic list is scanned first, so a code present
		// in both lists resolves to the domestic record. Hot cities lead each list, so when a hot
		// entry matches, it is the one returned, with the HOT_ prefix still on its Chinese name.
		for (int i = 0; i < len; i++) {
			City city = dCityList.get(i);
			if(city.airportThreeWords.equals(airportThreeWords)){
				return getCityClone(city);
			}
		}
		
		/**
		 * 查找国际城市列表
		 */
		len = iCityPinyinList.size();
		// The pinyin list is searched rather than the English one; both are built from the same
		// non-domestic records.
		for (int i = 0; i < len; i++) {
			City city = iCityPinyinList.get(i);
			if(city.airportThreeWords.equals(airportThreeWords)){
				return getCityClone(city);
			}
		}
		
		// Null when neither list has the code.
		return null;
	}
	/**
	 * 根据城市的首字母和是否是国内的城市和语言环境来获取城市列表
	 * @param firstAlphbet 城市的首字母
	 * @param isDomestic 是否是国内
	 * @param isChinese 是否是中文
	 */
	public static ArrayList<City> getCityListWithCondition(String firstAlphbet, boolean isDomestic, boolean isChinese) {
		ArrayList<City> aList = new ArrayList<City>();
		
		// Input made only of Latin letters is matched as a case-insensitive prefix. With isChinese
		// false, only the English name is tested, even for domestic cities. With isChinese true,
		// the short pinyin, the English name and the full pinyin are all tried. For example, "sh"
		// accepts a city whose full pinyin is "shanghai".
		if(firstAlphbet.matches("^[a-zA-Z]+$")){
			ArrayList<City> searchList;
			
			if(isDomestic){
				searchList = dCityList;	
			}else if(isChinese){
				searchList = iCityPinyinList;
			}else{
				searchList = iCityEnList;
			}
			
			// Searching a cloned list means the returned cities are independent copies.
			searchList = getCityListClone(searchList);
			if(!isChinese){
				for (City city : searchList) {
					if(city.cityEnName.toLowerCase(Locale.ENGLISH).startsWith(firstAlphbet.toLowerCase(Locale.ENGLISH))){
						aList.add(city);
					}
				}
			}else{
				for (City city : searchList) {
					if(city.cityPinyinShort.toLowerCase(Locale.ENGLISH).startsWith(firstAlphbet.toLowerCase(Locale.ENGLISH))
							|| city.cityEnName.toLowerCase(Locale.ENGLISH).startsWith(firstAlphbet.toLowerCase(Locale.ENGLISH))
							|| city.cityPinyin.toLowerCase(Locale.ENGLISH).startsWith(firstAlphbet.toLowerCase(Locale.ENGLISH))){
						aList.add(city);
					}
				}
			}
		}else if(firstAlphbet.matches("^[\u4e00-\u9fa5]+$")){
			
			// Input made only of CJK ideographs is compared with the Chinese name, and only when
			// isChinese is true; otherwise the result is null.
			if(!isChinese){
				aList = null;
			}else{
				ArrayList<City> searchList;
				if(isDomestic){
					searchList = dCityList;	
				}else{
					searchList = iCityPinyinList;
				}
				searchList = getCityListClone(searchList);
				for (City city : searchList) {
					if(city.cityCnName.startsWith(firstAlphbet)){
						aList.add(city);
					}
				}
			}
		}else{
			// Empty, mixed or other input returns null, so callers must tell null (bad input) from
			// an empty list (no match).
			aList = null;
		}
		return aList;
	}	
	
	/**
	 * Uses the given city, or looks one up by airport code when it is null, and returns an empty
	 * string when neither yields a city. The HOT_ marker is dropped so hot entries display their
	 * plain name; context is not used.
	 */
	public static String getCityName(Context context,String airportThreeWords, City city){
		if(city == null){
			city = getAirprotBy3Words(airportThreeWords);
		}
		if(city == null)
			return "";
		return city.cityCnName.contains("HOT_") ? city.cityCnName.substring("HOT_".length()) : city.cityCnName;
	}

	/**
	 * 初始化城市的内部列表
	 */
	public static void setCityList(Context context) {
		/**
		 * 将缓存置空
		 */
		iCityEnList = null;
		iCityPinyinList = null;
		dCityList = null;
		/**
		 * 初始化集合
		 */
		dCityList = new ArrayList<City>();
		iCityPinyinList = new ArrayList<City>();
		iCityEnList = new ArrayList<City>();
		
		dCityListMap = new HashMap<String, ArrayList<City>>();
		iCityPinyinListMap = new HashMap<String, ArrayList<City>>();
		iCityEnListMap = new HashMap<String, ArrayList<City>>();
		
		// Each map starts with a HOT_ bucket, so hot cities are gathered apart from the letter
		// buckets and placed at the front of each list.
		dCityListMap.put("HOT_", new ArrayList<City>());
		iCityPinyinListMap.put("HOT_", new ArrayList<City>());
		iCityEnListMap.put("HOT_", new ArrayList<City>());
		
		iCityEnAlphbetPos = null;
		iCityPinyinAlphbetPos = null;
		dCityAlphbetPos = null;
		
		// The stored version defaults to CITY_LIST_VERSION, so with nothing stored the bundled
		// resource is read; any other stored value switches to getCityListInfo.
		String preCityListVersion = context.getSharedPreferences("cityListVersion", Context.MODE_PRIVATE).getString("cityListVersion", CITY_LIST_VERSION);
		String[] CityTotalInfo;
		if(!CITY_LIST_VERSION.equals(preCityListVersion)){
			CityTotalInfo = getCityListInfo(context).split("\n");
		}else{
			String cityList = "";
			InputStream is = null;
			try {
				is = context.getResources().openRawResource(R.raw.city_internal_new_mbp);
				cityList = convertStreamToString(is);
				CityTotalInfo = cityList.split("\n");
			} catch (Exception e) {
				e.printStackTrace();
				// On a read failure the method returns with the lists empty but non-null and the
				// position arrays null.
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// add default address city
		int dCount = 2;
		int iPinyinCount = 2;
		int iEnCount = 2;
		
		
		int len = CityTotalInfo.length;
		for(int i = 0;i < len ; i++){
			String cityInfo = CityTotalInfo[i];
			// Lines without a comma, such as a blank trailing line, are skipped. A line with a
			// comma needs at least seven fields, or the indexing below throws.
			if(cityInfo.contains(",")){
				String[] cityInfoItem = cityInfo.split(",");
				City city = new City();
				city.cityEnName = cityInfoItem[1];
				city.cityPinyin = cityInfoItem[2];
				city.cityPinyinShort = cityInfoItem[3];
				city.airportThreeWords = cityInfoItem[4];
				city.cityThreeWords = cityInfoItem[5];
				city.cityCnName = cityInfoItem[0];
				city.country = cityInfoItem[6];
				// Coordinates come only from eleven-field lines, with latitude in field 9 and
				// longitude in field 10; setCityLocation skips cities without them.
				if(cityInfoItem.length == 11) {
					city.longitude = cityInfoItem[10];
					city.latitude = cityInfoItem[9];
				}
				// A HOT_ prefix on the Chinese name marks a hot city. Domestic ones (country 中国)
				// go to the domestic hot bucket, others to both international hot buckets.
				if(cityInfoItem[0].startsWith("HOT_")) {
					if(city.country.equals("中国")) {
						dCityListMap.get("HOT_").add(city);;
					}else {
						iCityPinyinListMap.get("HOT_").add(city);
						iCityEnListMap.get("HOT_").add(city);
					}
				}else {
					// The pinyin initial is upper-cased so it matches the 'A' to 'Z' keys probed
					// below.
					String pinyinStartChar = city.cityPinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
					if(city.country.equals("中国")) {
						if(dCityListMap.get(pinyinStartChar) == null) {
							dCityListMap.put(pinyinStartChar, new ArrayList<City>());
							dCount ++;
						}
						dCityListMap.get(pinyinStartChar).add(city);
					}else {
						if(iCityPinyinListMap.get(pinyinStartChar) == null) {
							iCityPinyinListMap.put(pinyinStartChar, new ArrayList<City>());
							iPinyinCount ++;
						}
						iCityPinyinListMap.get(pinyinStartChar).add(city);
						
						// The English initial is used as it stands, not upper-cased, so the letter
						// loop picks up only names starting with an uppercase A to Z.
						String enStartChar = city.cityEnName.substring(0,1);
						
						if(iCityEnListMap.get(enStartChar) == null) {
							iCityEnListMap.put(enStartChar, new ArrayList<City>());
							iEnCount ++;
						}
						iCityEnListMap.get(enStartChar).add(city);						
					}
				}
			}
		}
		dCityAlphbetPos = new int[dCount];
		iCityPinyinAlphbetPos = new int[iPinyinCount];
		iCityEnAlphbetPos = new int[iEnCount];
		
		// Slots 0 and 1 are fixed at 0 and 1; per-letter start positions follow from slot 2.
		iCityEnAlphbetPos[0] = 0;
		iCityPinyinAlphbetPos[0] = 0;
		dCityAlphbetPos[0] = 0;
		
		iCityEnAlphbetPos[1] = 1;
		iCityPinyinAlphbetPos[1] = 1;
		dCityAlphbetPos[1] = 1;
		
		/**
		 * 汉字和英文的第二个位置都是以城市信息起始点
		 */
		dInvalidChars = new StringBuffer();
		sortCityListByPinyin(dCityListMap.get("HOT_"));
		len = dCityListMap.get("HOT_").size();
		for(int i = 0 ; i < len ; i++){
			dCityList.add(dCityListMap.get("HOT_").get(i));
		}
		int invalidAlphbetCount = 0;
		// Letters are walked in order. An absent letter is appended to dInvalidChars and shifts
		// every later slot down by one.
		for (char c = 'A'; c <= 'Z' ; c++) {
			if(!dCityListMap.containsKey(String.valueOf(c))){
				dInvalidChars.append(String.valueOf(c));
				invalidAlphbetCount++;
			}else{
				// A present letter's slot is 2 plus the number of present letters before it. Its
				// value is the list size before its cities are added, plus one. Example: with 3
				// hot cities, no A and B present, slot 1+2-1 = 2 gets 3+1 = 4.
				dCityAlphbetPos[c - 'A' + 2 - invalidAlphbetCount] = dCityList.size() + 1;
				sortCityListByPinyin(dCityListMap.get(String.valueOf(c)));
				len = dCityListMap.get(String.valueOf(c)).size();
				for(int i = 0 ; i < len ; i++){
					dCityList.add(dCityListMap.get(String.valueOf(c)).get(i));
				}
			}
		}
		// The international pinyin list is built with the same layout, each bucket sorted by
		// pinyin.
		iPinyinInvalidChars = new StringBuffer();
		sortCityListByPinyin(iCityPinyinListMap.get("HOT_"));
		len = iCityPinyinListMap.get("HOT_").size();
		for(int i = 0 ; i < len ; i++){
			iCityPinyinList.add(iCityPinyinListMap.get("HOT_").get(i));
		}
		invalidAlphbetCount = 0;
		for (char c = 'A'; c <= 'Z' ; c++) {
			if(!iCityPinyinListMap.containsKey(String.valueOf(c))){
				iPinyinInvalidChars.append(String.valueOf(c));
				invalidAlphbetCount++;
			}else{
				iCityPinyinAlphbetPos[c - 'A' + 2 - invalidAlphbetCount] = iCityPinyinList.size() + 1;
				sortCityListByPinyin(iCityPinyinListMap.get(String.valueOf(c)));
				len = iCityPinyinListMap.get(String.valueOf(c)).size();
				for(int i = 0 ; i < len ; i++){
					iCityPinyinList.add(iCityPinyinListMap.get(String.valueOf(c)).get(i));
				}
			}
		}
		// The English list uses the same layout but sorts each bucket by English name.
		iEnInvalidChars = new StringBuffer();
		sortCityListByEn(iCityEnListMap.get("HOT_"));
		len = iCityEnListMap.get("HOT_").size();
		for(int i =0 ; i < len ; i ++ ){
			iCityEnList.add(iCityEnListMap.get("HOT_").get(i));
		}
		invalidAlphbetCount = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			if(!iCityEnListMap.containsKey(String.valueOf(c))){
				iEnInvalidChars.append(String.valueOf(c));
				invalidAlphbetCount++;
			}else{
				iCityEnAlphbetPos[c - 'A' + 2 - invalidAlphbetCount] = iCityEnList.size() + 1;
				sortCityListByEn(iCityEnListMap.get(String.valueOf(c)));
				len = iCityEnListMap.get(String.valueOf(c)).size();
				for(int i = 0 ;i < len; i++){
					iCityEnList.add(iCityEnListMap.get(String.valueOf(c)).get(i));
				}
			}
		}
	}
	
	/**
	 * 获取城市的信息
	 */
	private static String getCityListInfo(Context context) {
		// Reads the downloaded list from the app's private files, dropping carriage returns so
		// that splitting on newline leaves none behind. On any failure it falls back to the
		// bundled resource, and it returns null if that also fails.
		StringBuffer sb = new StringBuffer();
		InputStreamReader isr = null;
		try {
			try {
				isr = new InputStreamReader(context.openFileInput("cityList.txt"));
				int tempchar;
				while ((tempchar = isr.read()) != -1) {
					if (((char) tempchar) != '\r') {
						sb.append((char) tempchar);
					}
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				String cityList = "";
				InputStream rawIs = null;
				try {
					rawIs = context.getResources().openRawResource(R.raw.city_internal_new_mbp);
					cityList = convertStreamToString(rawIs);
				} catch (Exception e1) {
					e1.printStackTrace();
					return null;
				} finally {
					if (rawIs != null) {
						try {
							rawIs.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
				return cityList;
			}
		} finally {
			try {
				isr.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * 将输入流转换成字符串
	 * @param is 被转换的输入流
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		// Reads byte by byte into a growable buffer and decodes the whole as UTF-8. A read error
		// ends the loop, and the bytes read so far are decoded. The stream is not closed here;
		// callers close it.
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer bab = new ByteArrayBuffer(32);
		try {
			int current = 0;
			while ((current = bis.read()) != -1) {
				bab.append((byte) current);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EncodingUtils.getString(bab.toByteArray(), "UTF-8");
	}
	/**
	 * 对城市列表按照拼音进行排序
	 */
	private static void sortCityListByPinyin(ArrayList<City> cityList){
		// String.compareTo orders by character code, so uppercase letters sort before lowercase.
		Collections.sort(cityList, new Comparator<City>() {

			@Override
			public int compare(City city1, City city2) {
				return city1.cityPinyin.compareTo(city2.cityPinyin);
			}
		});
	}
	
	/**
	 * 对城市列表按照英文名进行排序
	 */
	private static void sortCityListByEn(ArrayList<City> cityList){
		Collections.sort(cityList, new Comparator<City>() {
			
			@Override
			public int compare(City cityLeft, City cityRight) {
				return cityLeft.cityEnName.compareTo(cityRight.cityEnName);
			}
		});
	}		
	
	/**
	 * 当地理位置改变的时候，使用该方法可以改变存储中的城市
	 */
	public static void setDeviceLocation(final Context context) {
		// Starts the map SDK's location manager and takes only the first fix: the listener stores
		// it, unregisters itself and stops the manager. dCityList must already be loaded.
		final BMapManager bMapManager = new BMapManager(context);
		bMapManager.init("YOUR_BAIDU_MAP_KEY",
				new MKGeneralListener() {

					@Override
					public void onGetPermissionState(int iError) {}

					@Override
					public void onGetNetworkState(int iError) {}
				});
		bMapManager.start();
		final MKLocationManager locationManager = bMapManager.getLocationManager();

		locationManager.requestLocationUpdates(new LocationListener() {
			
			@Override
			public void onLocationChanged(Location location) {
				setCityLocation(location,context);
				locationManager.removeUpdates(this);
				bMapManager.stop();
			}
		});
	}
	
	private static void setCityLocation(Location location, Context context) {
		if (location != null) {
			try {
				// Picks the domestic city with the smallest squared difference in degrees of
				// longitude and latitude; the square root is skipped because it does not change
				// which value is smallest.
				int pos = 0;
				double minValue = Double.MAX_VALUE;
				for (int i = 0,len = dCityList.size(); i < len; i++) {
					// Cities whose coordinates fail to parse are skipped. If none parse, pos stays
					// 0 and the first city is stored, which is a hot city when any exist.
					try {
						double dLongitude = location.getLongitude()
								- Double.parseDouble(dCityList.get(i).longitude);
						double dLatitude = location.getLatitude()
								- Double.parseDouble(dCityList.get(i).latitude);
						double squas = Math.pow(dLongitude, 2)
								+ Math.pow(dLatitude, 2);
						if (squas < minValue) {
							minValue = squas;
							pos = i;
						}
					} catch (Exception e) {
						// 没有经纬度的城市跳过
					}
				}
				City city = dCityList.get(pos);
				// commit writes synchronously under the key that getCurrentLocation reads.
				context.getSharedPreferences("location", Context.MODE_PRIVATE)
						.edit().putString("airport", city.airportThreeWords)
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
