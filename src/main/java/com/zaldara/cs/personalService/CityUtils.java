/*
 * Builds and serves in-memory city lists for choosing airports: setCityList loads cities from the
 * CityInfo table of a local database, or from two bundled text resources when that table is empty.
 * It splits them by flag into one domestic list and two international lists, each grouped by first
 * letter and sorted. The lookup and search methods read those static lists, so setCityList must
 * run before them, and they hand out copies made by getCityClone. Separate helpers read the saved
 * airport preference, read a city list text file and request a single device location fix.
 */
package com.zaldara.cs.personalService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.zaldara.cs.R;
import com.zaldara.cs.util.CreateDbUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**  
 * 该类实现了城市列表的获取工作。
 * 一、获取所有城市清单：从数据库读取城市，数据库为空时读取本地raw资源，生成国内、国际城市的有序列表及按首字母分组的子列表。
 * 二、根据三字码获取城市信息：利用所有城市列表查找符合城市；
 * 三、搜索符合条件的城市清单；
 * 四、获取当前位置：
 */
public class CityUtils {
	public static final String CITY_LIST_VERSION = "20130927";          // 城市列表版本信息
	/**
	 * Start index in dCityList of each first letter that has domestic cities, one slot per present
	 * letter in A to Z order; letters without cities get no slot and are listed in dInvalidChars
	 * instead.
	 */
	public static int dCityAlphbetPos[];
	public static int iCityPinyinAlphbetPos[];                          // 城市清单中以不同字母开头的城市 起始位置
	/**
	 * Like the pinyin array, each value is a start index plus one; all three arrays stay null
	 * until setCityList gets past loading.
	 */
	public static int iCityEnAlphbetPos[];  
	public static StringBuffer dInvalidChars, iPinyinInvalidChars, iEnInvalidChars; // Chars that no cities start with
	/**
	 * Per-letter groups keyed by a one-character string taken from the start of pinYin; replaced
	 * with new maps on every setCityList call.
	 */
	public static HashMap<String, ArrayList<CityInfoTemp>> dCityListMap, iCityPinyinListMap, iCityEnListMap;
	/**
	 * The international pinyin and En lists hold the same cities, each ordered through its own
	 * letter map.
	 */
	public static ArrayList<CityInfoTemp> dCityList, iCityEnList, iCityPinyinList;                          // 城市清单,ArrayList 有序
	
	/**
	 * @param context
	 * @return 获取当前位置
	 */
	public static String getCurrentLocation(Context context){
		// Returns the airport value saved in the private location preferences, or an empty string
		// when none was saved.
		return context.getSharedPreferences("location", Context.MODE_PRIVATE).getString("airport", "");// 获取当前位置
	}
	
	
	/**
	 * @param airportThreeWords
	 * @param context
	 * @return 根据机场三字码查找出对应的城市，当机场三字码无效或者为空时，返回null
	 */
	public static CityInfoTemp getAirprotBy3Words(String airportThreeWords, Context context) {
	    // Searches domestic cities first, then the international pinyin list, which holds every
	    // international city; the first exact, case-sensitive code match wins. A null code matches
	    // nothing and yields null. Both lists are null until setCityList has run.
	    for (int i = 0, len = dCityList.size(); i < len; i++) {
	        CityInfoTemp city = dCityList.get(i);
	        if (city.airportCode.equals(airportThreeWords)) {
	            // Returns a copy so callers can edit the result without changing the shared list.
	            return getCityClone(city, context);
	        }
	    }
	    for (int i = 0, len = iCityPinyinList.size(); i < len; i++) {
	        CityInfoTemp city = iCityPinyinList.get(i);
	        if (city.airportCode.equals(airportThreeWords)) {
	            return getCityClone(city, context);
	        }
	    }
	    return null;
	}
	
	/**
	 * @param firstAlphbet 城市名或三字码
	 * @param isDomestic true,只查询国内，false,检索范围包括国际
	 * @param isChinese true，中文搜索；false，英文搜索
	 * @param context
	 * @return符合搜索（模糊搜索）条件的城市列表
	 */
	public static ArrayList<CityInfoTemp> getCityListWithCondition(String firstAlphbet, boolean isDomestic, boolean isChinese, Context context) {
	    ArrayList<CityInfoTemp> aList = new ArrayList<CityInfoTemp>();
	    // Letters-only input is a case-insensitive prefix search on pinyin or airport code; for
	    // example "sh" matches a city whose pinyin begins with "sh" or whose code begins with
	    // "SH". Input mixing letters with digits, spaces or Chinese, or an empty string, falls
	    // through to return null.
	    if (firstAlphbet.matches("^[a-zA-Z]+$")) {
	        // A domestic search ignores isChinese; an international search picks the pinyin or En
	        // list.
	        ArrayList<CityInfoTemp> domiCityList = getCityListClone(isDomestic ? dCityList : (isChinese ? iCityPinyinList : iCityEnList), context);//返回DomestiCity或InternaCity
	        for (CityInfoTemp city : domiCityList) {
	            if (city.pinYin.toLowerCase(Locale.ENGLISH).startsWith(firstAlphbet.toLowerCase(Locale.ENGLISH))) {
	                aList.add(city);
	            } else if (city.airportCode.toLowerCase(Locale.ENGLISH).startsWith(firstAlphbet.toLowerCase(Locale.ENGLISH))) {
	                aList.add(city);
	            }
	        }
	        return aList;
	    } else if (firstAlphbet.matches("^[\u4e00-\u9fa5]+$")) {
	        // Chinese text is not searched in English mode, so null is returned rather than an
	        // empty list.
	        if (!isChinese)
	            return null;
	        ArrayList<CityInfoTemp> domiCityList = getCityListClone(isDomestic ? dCityList : iCityPinyinList, context);
	        for (CityInfoTemp city : domiCityList) {
	            if (city.cityName.startsWith(firstAlphbet)) {
	                aList.add(city);
	            }
	        }
	        return aList;
	    }

	    return null;
	}
	
	  
	
	
	
	/**
	 * @param context
	 * @param airportThreeWords 当该参数为空或无效时获取城市为空
	 * @param city
	 * @return 获取当前CityInfoTemp对应的cityName
	 */
	public static String getCityName(Context context, String airportThreeWords, CityInfoTemp city) {
	    // A given city takes priority; the code is looked up only when city is null, and an
	    // unknown code gives an empty string.
	    if (city == null) {
	        city = getAirprotBy3Words(airportThreeWords, context);
	    }
	    return city == null ? "" : city.cityName;
	}
	

	
	/**
     * 初始化国内、国际城市列表
     */
    public static void setCityList(Context context) { // initialize all city info.
        // Clears all lists, maps and position arrays first, so each call rebuilds from scratch
        // instead of appending to the previous run's data.
        iCityEnList = null;
        iCityPinyinList = null;
        dCityList = null;
        
        dCityList = new ArrayList<CityInfoTemp>();
        iCityPinyinList = new ArrayList<CityInfoTemp>();
        iCityEnList = new ArrayList<CityInfoTemp>();
        dCityListMap = new HashMap<String, ArrayList<CityInfoTemp>>();
        iCityPinyinListMap = new HashMap<String, ArrayList<CityInfoTemp>>();
        iCityEnListMap = new HashMap<String, ArrayList<CityInfoTemp>>();
        iCityEnAlphbetPos = null;
        iCityPinyinAlphbetPos = null;
        dCityAlphbetPos = null;

        String citysInfo = "";
        String citiesPinyin = "";
        
        List<CityInfoTemp> citys = new ArrayList<CityInfoTemp>();
        String dataBaseName = "DB_Gallery_User";
        // Rows in the CityInfo table already carry pinyin, so they are used as they are.
        SQLiteDatabase database =  CreateDbUtil.getSQLiteDatabase(context, dataBaseName);
        String sql = "select * from CityInfo";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
        	String airportCode = cursor.getString(cursor.getColumnIndex("airportCode"));
        	String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
        	String flag = cursor.getString(cursor.getColumnIndex("flag"));
        	String pinYin = cursor.getString(cursor.getColumnIndex("pinYin"));
        	
        	CityInfoTemp cityInfoTemp = new CityInfoTemp();
        	cityInfoTemp.airportCode = airportCode;
        	cityInfoTemp.cityName = cityName;
        	cityInfoTemp.flag = flag;
        	cityInfoTemp.pinYin = pinYin;
        	citys.add(cityInfoTemp);
		}
        cursor.close();
        database.close();
        int i;
        // Falls back to the bundled files only when the table has no rows.
        if (citys.size() == 0) {
	        try {
	            citysInfo = convertStreamToString(context.getResources().openRawResource(R.raw.apply_for_flight_arp));// 城市列表
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            // If a resource cannot be read the method returns here, leaving the lists empty
	            // and the position arrays null.
	            return;
	        }
	
	        try {
	            citiesPinyin = convertStreamToString(context.getResources().openRawResource(R.raw.apply_for_flight_arp_pinyin_v));// 城市拼音列表
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            return;
	        }
	        
	        
	        // Indexes cities by airport code so the pinyin file can be joined to them.
	        Map<String, CityInfoTemp> map = new HashMap<String, CityInfoTemp>();
	        
	        // Starts at 1 to skip the first line; each later line is whitespace-separated into
	        // code, name and flag.
	        i=1;
	        while (i< citysInfo.split("\n").length) { // 生成城市列表
	            String cityInfo = citysInfo.split("\n")[i];
	            String cityFields[] = cityInfo.split("\\s+");
	            CityInfoTemp city = new CityInfoTemp();
	            
	            city.airportCode = cityFields[0];
	            city.cityName = cityFields[1];
	            city.flag = cityFields[2];
	            map.put(cityFields[0], city);
	            i++;
	        }
	        
	        i=1;
	        while (i<citiesPinyin.split("\n").length) { // 设置拼音
                String pinYinInfo = citiesPinyin.split("\n")[i];
                String pintins[] = pinYinInfo.split("\\s+");
                // Cities with no line in the pinyin file are never added to citys, and a pinyin
                // line for an unknown code is skipped.
                CityInfoTemp cityInfoTemp = map.get(pintins[0]);
                if (cityInfoTemp != null){
	    			cityInfoTemp.pinYin = pintins[1];
	    			citys.add(cityInfoTemp);
	    		}
                i++;
            }
        }
        
        
        int domiListLen = 0, internaListPinyinLen = 0, internaListENLen = 0;
        
        i = 0;
        while (i < citys.size()){
            CityInfoTemp city = citys.get(i);
            // The group key is the first pinyin letter uppercased, so "beijing" goes under "B".
            String firstChar = city.pinYin.substring(0, 1).toUpperCase(Locale.ENGLISH);
            
            // Flag "0" means domestic; any other flag puts the city in both international maps.
            if (city.flag.equals("0")) {
                if (dCityListMap.get(firstChar) == null) {
                    dCityListMap.put(firstChar, new ArrayList<CityInfoTemp>());
                    // These counters track how many distinct keys each map has, which sizes the
                    // position arrays below.
                    domiListLen++;
                }
                dCityListMap.get(firstChar).add(city);
            } else {
                if (iCityPinyinListMap.get(firstChar) == null) {
                    iCityPinyinListMap.put(firstChar, new ArrayList<CityInfoTemp>());
                    internaListPinyinLen++;
                }
                iCityPinyinListMap.get(firstChar).add(city);
                // The En map key is the first character as it appears, without uppercasing.
                firstChar = city.pinYin.substring(0, 1);
                if (iCityEnListMap.get(firstChar) == null) {
                    iCityEnListMap.put(firstChar, new ArrayList<CityInfoTemp>());
                    internaListENLen++;
                }
                iCityEnListMap.get(firstChar).add(city);
            }
            i++;
        }

        dCityAlphbetPos = new int[domiListLen];
        iCityPinyinAlphbetPos = new int[internaListPinyinLen];
        iCityEnAlphbetPos = new int[internaListENLen];

        int real_i = 0;
        dInvalidChars = new StringBuffer();
        // Walks A to Z, appending each present letter's sorted group to dCityList in order. real_i
        // counts letters missing so far, so c - 65 - real_i is the slot index: with A and C
        // present and B missing, A takes slot 0 with start 0, and C takes slot 1 with start equal
        // to the number of A cities.
        for (char c = 'A'; c <= 'Z'; ++c) {
            if (!dCityListMap.containsKey(String.valueOf(c))) {
                dInvalidChars.append(String.valueOf(c));
                real_i++;
            } else {
                dCityAlphbetPos[c - 65 - real_i] = dCityList.size();
                sortCityListByPinyin(dCityListMap.get(String.valueOf(c)));
                i=0;
                int len = dCityListMap.get(String.valueOf(c)).size();
                while (i < len) {
                    dCityList.add(dCityListMap.get(String.valueOf(c)).get(i));
                    i++;
                }
            }
        }

        real_i = 0;
        iPinyinInvalidChars = new StringBuffer();
        for (char c = 'A'; c <= 'Z'; ++c) {
            if (!iCityPinyinListMap.containsKey(String.valueOf(c))) {
                iPinyinInvalidChars.append(String.valueOf(c));
                real_i++;
            } else {
            	// Records the start index plus one: if the A group has 3 cities, the next present
            	// letter stores 4.
            	iCityPinyinAlphbetPos[c - 65 - real_i] = iCityPinyinList.size() + 1;
                sortCityListByPinyin(iCityPinyinListMap.get(String.valueOf(c)));
                i=0;
                int len = iCityPinyinListMap.get(String.valueOf(c)).size();
                while (i < len) {
                    iCityPinyinList.add(iCityPinyinListMap.get(String.valueOf(c)).get(i));
                    i++;
                }
            }
        }

        real_i = 0;
        iEnInvalidChars = new StringBuffer();
        // Only keys from A to Z are copied into iCityEnList; a group keyed by any other character
        // stays in the map only.
        for (char c = 'A'; c <= 'Z'; ++c) {
            if (!iCityEnListMap.containsKey(String.valueOf(c))) {
                iEnInvalidChars.append(String.valueOf(c));
                real_i++;
            } else {
            	// Uses the same plus-one start index as the pinyin list.
            	iCityEnAlphbetPos[c - 65 - real_i] = iCityEnList.size() + 1;
                sortCityListByEn(iCityEnListMap.get(String.valueOf(c)));
                i=0;
                int len = iCityEnListMap.get(String.valueOf(c)).size();
                while (i < len) {
                    iCityEnList.add(iCityEnListMap.get(String.valueOf(c)).get(i));
                    i++;
                }
            }
        }
   
    }
	
    /**
     * @param context
     * @return 城市列表文本，读取失败时返回null
     */
    private static String getCityListInfo(Context context) {
        // Reads the app's private file cityList.txt one character at a time, dropping carriage
        // returns so lines end with a bare newline.
        StringBuffer sb = new StringBuffer();
        int tempchar;
        Reader reader = null;
        try {
            reader = new InputStreamReader(context.openFileInput("cityList.txt"));
            while ((tempchar = reader.read()) != -1) {
                if (((char) tempchar) != '\r') {
                    sb.append((char) tempchar);
                }
            }
        } catch (Exception e) {
            // Any failure opening or reading the file falls back to the bundled raw city list; the
            // result is null only when that also fails.
            e.printStackTrace();
            String cityListStr;
            try {
            	cityListStr = convertStreamToString(context.getResources()
                    .openRawResource(R.raw.city_internal_new_mbp));
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
            return cityListStr;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 请求一次定位，收到位置后停止定位服务
     */
    public static void setDeviceLocation(Context context) {
    	// Starts the map manager, asks for location updates and stops both once the first location
    	// arrives, so at most one fix is handled.
    	BMapManager bMapManager = new BMapManager(context);
        bMapManager.init("YOUR_BAIDU_MAP_KEY",
                new MKGeneralListener() {

                    @Override
                    public void onGetPermissionState(int arg0) {

                    }

                    @Override
                    public void onGetNetworkState(int arg0) {

                    }

                });
        bMapManager.start();

        final MKLocationManager locationManager = bMapManager
                .getLocationManager();
        locationManager.requestLocationUpdates(new LocationListener() {

            @Override
            public void onLocationChanged(Location arg0) {
                // Removing the listener before stopping the manager ends updates after this first
                // callback.
                locationManager.removeUpdates(this);
                bMapManager.stop();
            }

        });
    }

    public static String convertStreamToString(InputStream is)
            throws IOException {
        // Reads the stream one byte at a time into a growable buffer that starts at 32 bytes, then
        // decodes everything as UTF-8. A read error is logged and the bytes read so far are still
        // decoded; the given stream is closed in the finally block.
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayBuffer baf = new ByteArrayBuffer(32);
        try {
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            is.close();
        }
        return EncodingUtils.getString(baf.toByteArray(), "UTF-8");
    }

    /**
     * Sorts in place by pinYin with String.compareTo, so the order is by UTF-16 code unit and
     * case-sensitive.
     */
    private static void sortCityListByPinyin(ArrayList<CityInfoTemp> citys) {
        Collections.sort(citys, new Comparator<CityInfoTemp>() {
            public int compare(CityInfoTemp arg0, CityInfoTemp arg1) {
                return arg0.pinYin.compareTo(arg1.pinYin);
            }
        });
    }

    /**
     * Also orders in place by pinYin.
     */
    private static void sortCityListByEn(ArrayList<CityInfoTemp> citys) {
        Collections.sort(citys, new Comparator<CityInfoTemp>() {
            public int compare(CityInfoTemp arg0, CityInfoTemp arg1) {
                return arg0.pinYin.compareTo(arg1.pinYin);
            }
        });
    }
    
    /**
     * @param context
     * @param city 预获取cityClone的城市信息
     * @return
     */
    public static CityInfoTemp getCityClone(CityInfoTemp city, Context context) {
    		// Copies the four fields into a new object; the String values are shared, as they are
    		// immutable.
    		CityInfoTemp cityClone = new CityInfoTemp();
               cityClone.airportCode = city.airportCode;
               cityClone.cityName = city.cityName;
               cityClone.flag = city.flag;
               cityClone.pinYin = city.pinYin;
               return cityClone;
    }
    
    /**
     * @param cityList
     * @param context
     * @return cityList的深度Clone
     */
    public static ArrayList<CityInfoTemp> getCityListClone(ArrayList<CityInfoTemp> cityList, Context context) {
    	// Builds a new list of per-city copies, so neither the list nor its entries alias the
    	// static lists.
    	ArrayList<CityInfoTemp> newCityList = new ArrayList<CityInfoTemp>();
        for (CityInfoTemp city : cityList) {
        	newCityList.add(getCityClone(city, context));
        }
        return newCityList;
    }
}
