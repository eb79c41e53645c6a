/*
 * Static helpers for the pre-flight collaboration screens, in four groups. The parsers read JSON
 * or delimited text held on a BCOverviewsAndInfo and flatten it into string lists or maps for
 * display. The weather helper pulls one day's weather and wind out of forecast text with regular
 * expressions. The status helpers build the left-navigation status codes on a shared
 * BeforeCollaborationInfo cache, and setLeftNavStatus also stamps and saves stored pre-flight
 * records. The role helpers classify an acting-role string by its runs of capital letters.
 * leftNavStatusSet only edits an existing cache.statusList, so one of the status builders must run
 * before it.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldara.cs.beforeCollaboration.object.BCStaticVariables;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPreFlightInfo;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.network.BCDownloadTask;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and works only on its arguments, or on the cache object
 * passed in.
 */
public class BCUtil {

    /**
     * 解析以"/"分隔的舱位分组，忽略"*"
     *
     * @param cabinGroup 需要解析的字符串
     */

    public static ArrayList<String> parseCabin(ArrayList<String> list,
                                               String cabinGroup) {

        String[] gups = cabinGroup.split("/");
        for (String g : gups) {
            if (!"*".equals(g)) {
                list.add(g);
            }
        }

        // The caller's list is filled and handed back, not copied, so earlier entries stay in
        // front of the new ones.
        return list;
    }

    /**
     * 解析服务单统计数据：先添加全部名称，再添加全部数量
     */
    public static ArrayList<String> initServiceStaticsInfo(ArrayList<String> orderStatics, BCOverviewsAndInfo bCOverviewsAndInfo) {

        // StringBuilder.append turns a null field into the text "null", which is not a JSON
        // object, so a missing statistics string ends in the catch branch.
        StringBuilder sb = new StringBuilder();
        sb.append(bCOverviewsAndInfo.serviceStaticsInfo);

        String orderName = null;
        String orderTotal = null;

        // Two passes keep all names ahead of all totals. For example, orders [{orderName:A,
        // orderTotal:3}, {orderName:B, orderTotal:5}] append A, B, 3, 5, so name i pairs with the
        // entry at i plus the order count.
        try {
            JSONObject jsons = new JSONObject(sb.toString());
            JSONArray orders = jsons.getJSONArray("serviceOrderStaticsInfo");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                orderName = order.getString("orderName");
                orderStatics.add(orderName);
            }
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                orderTotal = order.getString("orderTotal");
                orderStatics.add(orderTotal);
            }
        } catch (Exception e) {
            JSONObject json = null;
            // The text is parsed again only to read an optional errorInfo field. If the text is
            // not a JSON object, json stays null and the fixed no-data text is appended instead.
            try {
                json = new JSONObject(sb.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            String errorInfo = json == null ? "无服务单数据" : json.optString("errorInfo", "无服务单数据");

            orderStatics.add(errorInfo);
        }

        return orderStatics;
    }

    /**
     * 解析特殊旅客信息：先添加各类名称，再添加对应人数
     */
    public static ArrayList<String> initSpecialPsgInfo(ArrayList<String> specialPsgInfo,
                                                       BCOverviewsAndInfo bCOverviewsAndInfo) {
        JSONObject json = null;
        StringBuilder sb = new StringBuilder();
        sb.append(bCOverviewsAndInfo.specialPsgInfo);

        String infInd;
        String childInd;
        String padInd;
        String blndInd;
        String deaf;
        String stcr;
        String umInd;
        String wheelChairInd;
        String vipInd;

        // optString with a "0" default makes every absent key count as zero people, so that key is
        // left out of both halves of the list.
        try {
            JSONObject jsons = new JSONObject(sb.toString());
            json = jsons.getJSONObject("specialPsgInfo");
            infInd = json.optString("infInd", "0");
            childInd = json.optString("childInd", "0");
            padInd = json.optString("padInd", "0");
            blndInd = json.optString("blndInd", "0");
            deaf = json.optString("deaf", "0");
            stcr = json.optString("stcr", "0");
            umInd = json.optString("umInd", "0");
            wheelChairInd = json.optString("wheelChairInd", "0");
            vipInd = json.optString("vipInd", "0");

        } catch (JSONException e) {
            e.printStackTrace();

            try {
                json = new JSONObject(sb.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            String errorInfo = json == null ? "无特殊旅客数据" : json.optString("errorInfo", "无特殊旅客数据");

            specialPsgInfo.add(errorInfo);
            return specialPsgInfo;
        }


        // First pass: for each category with a count above zero, append its display name from
        // BCStaticVariables.SPECIALPSGINFO under the same key. A value that is not a decimal
        // integer throws NumberFormatException out of this method.
        if (Integer.valueOf(infInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("infInd"));
        }
        if (Integer.valueOf(childInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("childInd"));
        }
        if (Integer.valueOf(padInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("padInd"));
        }
        if (Integer.valueOf(blndInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("blndInd"));
        }
        if (Integer.valueOf(deaf) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("deaf"));
        }
        if (Integer.valueOf(stcr) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("stcr"));
        }
        if (Integer.valueOf(umInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("umInd"));
        }
        if (Integer.valueOf(wheelChairInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("wheelChairInd"));
        }
        if (Integer.valueOf(vipInd) > 0) {
            specialPsgInfo.add(BCStaticVariables.SPECIALPSGINFO.get("vipInd"));
        }
        // Second pass, in the same category order, appends the counts as the original strings.
        // With infInd "2", vipInd "1" and all others "0", the list gets the infInd name, the
        // vipInd name, "2", "1".
        if (Integer.valueOf(infInd) > 0) {
            specialPsgInfo.add(infInd);
        }
        if (Integer.valueOf(childInd) > 0) {
            specialPsgInfo.add(childInd);
        }
        if (Integer.valueOf(padInd) > 0) {
            specialPsgInfo.add(padInd);
        }
        if (Integer.valueOf(blndInd) > 0) {
            specialPsgInfo.add(blndInd);
        }
        if (Integer.valueOf(deaf) > 0) {
            specialPsgInfo.add(deaf);
        }
        if (Integer.valueOf(stcr) > 0) {
            specialPsgInfo.add(stcr);
        }
        if (Integer.valueOf(umInd) > 0) {
            specialPsgInfo.add(umInd);
        }
        if (Integer.valueOf(wheelChairInd) > 0) {
            specialPsgInfo.add(wheelChairInd);
        }
        if (Integer.valueOf(vipInd) > 0) {
            specialPsgInfo.add(vipInd);
        }

        return specialPsgInfo;
    }

    /**
     * 解析特殊餐食信息：先添加各类名称，再添加对应数量
     */
    public static ArrayList<String> initSpecialMealInfo(ArrayList<String> specialMealInfo,
                                                        BCOverviewsAndInfo bCOverviewsAndInfo) {
        JSONObject json = null;
        StringBuilder sb = new StringBuilder();
        sb.append(bCOverviewsAndInfo.specialMealInfo);

        String SPML;
        String AVML;
        String BBML;
        String BLML;
        String CHML;
        String DBML;
        String FPML;
        String GFML;
        String HFML;
        String HNML;

        String KSML;
        String LCML;
        String LFML;
        String LPML;
        String LSML;
        String MOML;
        String NLML;
        String NSML;
        String ORML;
        String PRML;

        String RVML;
        String SFML;
        String VGML;

        // The same scheme as the passenger parser, over 23 meal codes. Each code is both the JSON
        // key and the key into BCStaticVariables.SPECIALMEALINFO, and a missing code defaults to
        // "0".
        try {
            JSONObject jsons = new JSONObject(sb.toString());
            json = jsons.getJSONObject("specialMealInfo");
            SPML = json.optString("SPML", "0");
            AVML = json.optString("AVML", "0");
            BBML = json.optString("BBML", "0");
            BLML = json.optString("BLML", "0");
            CHML = json.optString("CHML", "0");
            DBML = json.optString("DBML", "0");
            FPML = json.optString("FPML", "0");
            GFML = json.optString("GFML", "0");
            HFML = json.optString("HFML", "0");
            HNML = json.optString("HNML", "0");

            KSML = json.optString("KSML", "0");
            LCML = json.optString("LCML", "0");
            LFML = json.optString("LFML", "0");
            LPML = json.optString("LPML", "0");
            LSML = json.optString("LSML", "0");
            MOML = json.optString("MOML", "0");
            NLML = json.optString("NLML", "0");
            NSML = json.optString("NSML", "0");
            ORML = json.optString("ORML", "0");
            PRML = json.optString("PRML", "0");

            RVML = json.optString("RVML", "0");
            SFML = json.optString("SFML", "0");
            VGML = json.optString("VGML", "0");


        } catch (JSONException e) {
            e.printStackTrace();
            try {
                json = new JSONObject(sb.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            String errorInfo = json == null ? "无特殊餐食数据" : json.optString("errorInfo", "无特殊餐食数据");

            specialMealInfo.add(errorInfo);
            return specialMealInfo;
        }

        // Names for every code with a count above zero come first. They follow the fixed code
        // order, not the order of keys in the JSON.
        if (Integer.valueOf(SPML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("SPML"));
        }
        if (Integer.valueOf(AVML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("AVML"));
        }
        if (Integer.valueOf(BBML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("BBML"));
        }
        if (Integer.valueOf(BLML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("BLML"));
        }

        if (Integer.valueOf(CHML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("CHML"));
        }
        if (Integer.valueOf(DBML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("DBML"));
        }
        if (Integer.valueOf(FPML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("FPML"));
        }
        if (Integer.valueOf(GFML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("GFML"));
        }
        if (Integer.valueOf(HFML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("HFML"));
        }
        if (Integer.valueOf(HNML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("HNML"));
        }

        if (Integer.valueOf(KSML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("KSML"));
        }
        if (Integer.valueOf(LCML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("LCML"));
        }
        if (Integer.valueOf(LFML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("LFML"));
        }
        if (Integer.valueOf(LPML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("LPML"));
        }
        if (Integer.valueOf(LSML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("LSML"));
        }
        if (Integer.valueOf(MOML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("MOML"));
        }
        if (Integer.valueOf(NLML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("NLML"));
        }
        if (Integer.valueOf(NSML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("NSML"));
        }
        if (Integer.valueOf(ORML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("ORML"));
        }
        if (Integer.valueOf(PRML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("PRML"));
        }

        if (Integer.valueOf(RVML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("RVML"));
        }
        if (Integer.valueOf(SFML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("SFML"));
        }
        if (Integer.valueOf(VGML) > 0) {
            specialMealInfo.add(BCStaticVariables.SPECIALMEALINFO.get("VGML"));
        }

        // Counts follow in the same code order, so the name and count halves line up index by
        // index. For example, AVML "1" and VGML "3" give the AVML name, the VGML name, "1", "3".
        if (Integer.valueOf(SPML) > 0) {
            specialMealInfo.add(SPML);
        }
        if (Integer.valueOf(AVML) > 0) {
            specialMealInfo.add(AVML);
        }
        if (Integer.valueOf(BBML) > 0) {
            specialMealInfo.add(BBML);
        }
        if (Integer.valueOf(BLML) > 0) {
            specialMealInfo.add(BLML);
        }
        if (Integer.valueOf(CHML) > 0) {
            specialMealInfo.add(CHML);
        }
        if (Integer.valueOf(DBML) > 0) {
            specialMealInfo.add(DBML);
        }
        if (Integer.valueOf(FPML) > 0) {
            specialMealInfo.add(FPML);
        }
        if (Integer.valueOf(GFML) > 0) {
            specialMealInfo.add(GFML);
        }
        if (Integer.valueOf(HFML) > 0) {
            specialMealInfo.add(HFML);
        }
        if (Integer.valueOf(HNML) > 0) {
            specialMealInfo.add(HNML);
        }
        if (Integer.valueOf(KSML) > 0) {
            specialMealInfo.add(KSML);
        }
        if (Integer.valueOf(LCML) > 0) {
            specialMealInfo.add(LCML);
        }
        if (Integer.valueOf(LFML) > 0) {
            specialMealInfo.add(LFML);
        }
        if (Integer.valueOf(LPML) > 0) {
            specialMealInfo.add(LPML);
        }
        if (Integer.valueOf(LSML) > 0) {
            specialMealInfo.add(LSML);
        }
        if (Integer.valueOf(MOML) > 0) {
            specialMealInfo.add(MOML);
        }
        if (Integer.valueOf(NLML) > 0) {
            specialMealInfo.add(NLML);
        }
        if (Integer.valueOf(NSML) > 0) {
            specialMealInfo.add(NSML);
        }
        if (Integer.valueOf(ORML) > 0) {
            specialMealInfo.add(ORML);
        }
        if (Integer.valueOf(PRML) > 0) {
            specialMealInfo.add(PRML);
        }
        if (Integer.valueOf(RVML) > 0) {
            specialMealInfo.add(RVML);
        }
        if (Integer.valueOf(SFML) > 0) {
            specialMealInfo.add(SFML);
        }
        if (Integer.valueOf(VGML) > 0) {
            specialMealInfo.add(VGML);
        }

        return specialMealInfo;
    }

    /**
     * 初始化机组人员信息数据
     */
    public static ArrayList<HashMap<String, String>> initPilotData(
            BCOverviewsAndInfo bCOverviewsAndInfo) {
        // crewInfo holds records separated by "&", and each record's fields are separated by "_"
        // in the order no, name, code, phone.
        String membersInfo = bCOverviewsAndInfo.crewInfo;
        String[] members = null;
        ArrayList<HashMap<String, String>> pilotData = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = null;
        // A null or empty crew string yields an empty list rather than null, so callers can
        // iterate without a check.
        if (membersInfo == null || "".equals(membersInfo)) {
            return pilotData;
        } else {
            pilotData = new ArrayList<HashMap<String, String>>();
            members = membersInfo.split("&");
            for (int i = 0; i < members.length; i++) {
                // Every record needs four fields. Trailing empty fields are kept, so "7_X_Y_"
                // yields four and the empty phone becomes "暂无".
                String[] member = members[i].split("_", -1);
                // Each field is trimmed, so padded values such as " 3 " read as "3".
                String name = member[1].trim();
                String code = member[2].trim();
                String phone = member[3].trim();
                String no = member[0].trim();
                // A field that is "*" or blank after trimming becomes the placeholder 暂无. For
                // example "3_AB_C1_*" gives no=3, name=AB, code=C1, phone=暂无.
                if ("*".equals(no) || "".equals(no)) {
                    no = "暂无";
                }
                if ("*".equals(code) || "".equals(code)) {
                    code = "暂无";
                }
                if ("*".equals(name) || "".equals(name)) {
                    name = "暂无";
                }
                if ("*".equals(phone) || "".equals(phone)) {
                    phone = "暂无";
                }

                // A fresh map per record keeps the rows independent. Its four keys are "no",
                // "name", "code" and "phone".
                map = new HashMap<String, String>();
                map.put("no", no);
                map.put("name", name);
                map.put("code", code);
                map.put("phone", phone);
                pilotData.add(map);
            }
            return pilotData;
        }
    }

    /*
     * 从天气预报文本中提取第一条记录的天气与风力
     */

    public static String extraWeathers(Context mContext, String weathersFromNetwork) {
        // Matches the leading run of characters at the start of the text that are not a colon,
        // comma or whitespace. It is kept as fullDescription on each parsed Weather.
        String titlePatternSr = "^[^:,\\s]+\\s*(?<!:)";
        // Groups: 1 is the date with weekday, 2 and 3 are the low in C and F, 4 and 5 are the high
        // in C and F, 6 is the weather text up to the next comma, and 7 is the wind token without
        // commas or spaces. A record needs whitespace before its date, and at least one space
        // after the high-temperature label.
        String recordPatternSr = "\\s+(\\d{1,2}月\\s*\\d{1,2}日\\s*星期.{1}):\\s+最低气温\\s*(.?\\d{1,2})C\\((\\d{1,2})F\\),\\s*最高气温\\s+(.?\\d{1,2})C\\((\\d{1,2})F\\),(\\s*[^,]+),(\\s*[^,\\s]+)";
        Pattern mPattern;
        Matcher mMatcher;
        ArrayList<Weather> mWeathsers = new ArrayList<Weather>();

        /**
         * 提取天气天气总述信息
         */
        mPattern = Pattern.compile(titlePatternSr);
        // find() looks for the first match anywhere, but the ^ anchor limits that to the start of
        // the input.
        mMatcher = mPattern.matcher(weathersFromNetwork);
        String fullDescription = null;
        if (mMatcher.find()) {
            fullDescription = mMatcher.group();
        }

        /**
         * 正则提取单天气天气信息
         */
        mPattern = Pattern.compile(recordPatternSr);
        mMatcher = mPattern.matcher(weathersFromNetwork);
        // Every matching record becomes a Weather. A record whose Fahrenheit value is not one or
        // two plain digits does not match and is skipped.
        while (mMatcher.find()) {
            Weather mWeather = new Weather(mContext);
            mWeather.fullDescription = fullDescription;
            mWeather.date = mMatcher.group(1);
            mWeather.lowC = mMatcher.group(2);
            mWeather.lowF = mMatcher.group(3);
            mWeather.hightC = mMatcher.group(4);
            mWeather.hightF = mMatcher.group(5);
            mWeather.weather = mMatcher.group(6);
            mWeather.wind = mMatcher.group(7);
            mWeathsers.add(mWeather);
        }
        StringBuilder sb = new StringBuilder();
        // Only the first record is used. Groups 6 and 7 keep their leading whitespace, so "…, 晴,
        // 北风3级" gives " 晴, 北风3级".
        if (mWeathsers.size() > 0) {
            Weather weather = mWeathsers.get(0);
            sb.append(weather.weather).append(",").append(weather.wind);
        }
        // When no record matches, the result is an empty string.
        return sb.length() == 0 ? "" : sb.toString();
    }

    /**
     * 判断任务是否正在执行
     */
    public static boolean isRun(BCDownloadTask bcdownload) {
        // Only RUNNING counts as running; a null, PENDING or FINISHED task gives false.
        AsyncTask.Status status = null;
        if (bcdownload != null) {
            status = bcdownload.getStatus();
            if (status == AsyncTask.Status.RUNNING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check for any AsyncTask type.
     */
    public static boolean isRun(AsyncTask<?, ?, ?> asyncTask) {
        AsyncTask.Status status = null;
        if (asyncTask != null) {
            status = asyncTask.getStatus();
            if (status == AsyncTask.Status.RUNNING) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新左侧导航状态
     */
    public static void setLeftNavStatus(BeforeCollaborationInfo cache) {
        ArrayList<Integer> mTaskStatus = new ArrayList<Integer>();
        /**
         * 所有乘务员的号位均有效时视为完成
         */
        HashMap<String, ArrayList<BCCabinCrew>> bcCabinCrewData = cache.bcCabinCrewData;
        Iterator<Map.Entry<String, ArrayList<BCCabinCrew>>> entries = bcCabinCrewData
                .entrySet().iterator();
        boolean isFinish = true;
        while (entries.hasNext()) {
            Map.Entry<String, ArrayList<BCCabinCrew>> entry = entries.next();
            ArrayList<BCCabinCrew> bcCabinCrews = entry.getValue();
            for (BCCabinCrew bcCabinCrew : bcCabinCrews) {
                if (!CharValidator.isValidate(bcCabinCrew.position)) {
                    isFinish = false;
                    // The break leaves only the inner loop, but once isFinish is false nothing
                    // sets it back to true.
                    break;
                }
            }
        }

        // Stored pre-flight items decide the path. If any exist, statuses come from the first
        // flight's saved moduleStatus; otherwise they are derived from the nav count and isFinish.
        int bcFlightLegContentSize = cache.itemStatus.size();
        // Reads flightList.get(0), so the cache must hold at least one flight before this is
        // called.
        cache.flightLeg = cache.flightList.get(0).flightLegContent;
        if (bcFlightLegContentSize > 0) {
            BCPreFlightInfo bcPreFlightInfo = cache.itemStatus.get(cache.flightList.get(0).flightLegContent);
            // moduleStatus is stored as bracketed, comma-separated digits. After the brackets are
            // removed and each "1" becomes "2", "[1, 3, 4]" yields statuses 2, 3, 4.
            bcPreFlightInfo.moduleStatus = bcPreFlightInfo.moduleStatus.replace("[", "");
            bcPreFlightInfo.moduleStatus = bcPreFlightInfo.moduleStatus.replace("]", "");
            bcPreFlightInfo.moduleStatus = bcPreFlightInfo.moduleStatus.replace("1","2");
            String[] status_ = bcPreFlightInfo.moduleStatus.trim().split(",");
            for (int i = 0; i < status_.length; i++) {
                mTaskStatus.add(Integer.parseInt(status_[i].trim().toString()));
            }
            // Each stored item is looked up by the leg key of the flight at the same index. It
            // gets the current time as both operDt and startDt, a fixed alnCd, and the first nav
            // label as moduleName unless the name already contains it, and then save() persists
            // it.
            for (int i = 0; i < bcFlightLegContentSize; i++) {
                BCPreFlightInfo bcPreFlightInfo_ = cache.itemStatus.get(cache.flightList.get(i).flightLegContent);
                String date = CalendarUtil.correctyyyyMMddHHssDate();
                bcPreFlightInfo_.operDt = date;
                bcPreFlightInfo_.startDt = date;
                bcPreFlightInfo_.alnCd = "CZ";
                if (!bcPreFlightInfo_.moduleName.contains(cache.leftNavList.get(0))){
                    bcPreFlightInfo_.moduleName = cache.leftNavList.get(0);
                }
                bcPreFlightInfo_.save();
            }

            // Stored record infos get the same stamping and saving, keyed by the flight leg at the
            // same index.
            for (int i = 0; i < cache.bCPreFlightRecordInfos.size(); i++) {
                BCPreFlightRecordInfo bCPreFlightRecordInfo = cache.bCPreFlightRecordInfos.get(cache.flightList.get(i).flightLegContent);
                String date = CalendarUtil.correctyyyyMMddHHssDate();
                bCPreFlightRecordInfo.operDt = date;
                bCPreFlightRecordInfo.startDt = date;
                bCPreFlightRecordInfo.alnCd = "CZ";
                if (!bCPreFlightRecordInfo.moduleName.contains(cache.leftNavList.get(0))){
                    bCPreFlightRecordInfo.moduleName = cache.leftNavList.get(0);
                }
                bCPreFlightRecordInfo.save();
            }

        } else {
            // Default codes by position: index 0 gets 1, index 1 gets 2 when finished or 5
            // otherwise, and the rest get 5 when finished or 4 otherwise. Four nav items give [1,
            // 2, 5, 5] if finished and [1, 5, 4, 4] if not.
            int navSize = cache.leftNavList.size();

            for (int i = 0; i < navSize; i++) {
                if (i == 0) {
                    mTaskStatus.add(1);
                } else if (i == 1) {
                    if (isFinish) {
                        mTaskStatus.add(2);
                    } else {
                        mTaskStatus.add(5);
                    }
                } else {
                    if (isFinish) {
                        mTaskStatus.add(5);
                    } else {
                        mTaskStatus.add(4);
                    }
                }
            }
        }


        // A new list replaces statusList rather than editing it. isFinish always reflects the
        // crew-position check, even on the stored-status path.
        cache.statusList = mTaskStatus;
        cache.isFinish = isFinish;
    }


    /**
     * 设置左侧导航为已完成状态
     */
    public static void CNAFSetLeftNavStatusFinish(BeforeCollaborationInfo cache) {
        // Fixed pattern: the first item gets 2, the second gets 1, and the rest get 5, so three
        // items give [2, 1, 5]. With no nav items the list is empty, but isFinish is still set to
        // true.
        ArrayList<Integer> mTaskStatus = new ArrayList<Integer>();
        int navSize = cache.leftNavList.size();
        for (int i = 0; i < navSize; i++) {
            if (i == 0) {
                mTaskStatus.add(2);
            } else if (i == 1) {
                mTaskStatus.add(1);
            } else {
                mTaskStatus.add(5);
            }
        }

        cache.statusList = mTaskStatus;
        cache.isFinish = true;
    }

    /**
     * 设置左侧导航为未完成状态
     */
    public static void CNAFSetLeftNavStatusUnFinish(BeforeCollaborationInfo cache) {
        // Fixed pattern: the first item gets 2, the second gets 3, and the rest get 4, so four
        // items give [2, 3, 4, 4]. isFinish is then forced to false.
        ArrayList<Integer> mTaskStatus = new ArrayList<Integer>();
        int navSize = cache.leftNavList.size();
        for (int i = 0; i < navSize; i++) {
            if (i == 0) {
                mTaskStatus.add(2);
            } else if (i == 1) {
                mTaskStatus.add(3);
            } else {
                mTaskStatus.add(4);
            }
        }

        cache.statusList = mTaskStatus;
        cache.isFinish = false;
    }

    /**
	 * 将左侧导航中状态为1的项改为2
     */
    public static void leftNavStatusSet(BeforeCollaborationInfo cache) {
        // Works in place on the existing statusList and leaves every other code as it is. For
        // example [1, 2, 5, 5] becomes [2, 2, 5, 5].
        int size = cache.statusList.size();
        for (int i = 0; i < size; i++) {
            if (cache.statusList.get(i) ==1) {
                cache.statusList.set(i, 2);
            }
        }
    }

    /**
     * 判断角色是否包含DA、HA、AT、FAT、CCTU、CCTE、CHC、CCTI、CHCU或CHCI
     */
    public static boolean parseRole(String actingRole) {
        boolean willStartPrepareRole = false;
        // Tokens are whole runs of capitals, so "DAX" does not count as DA and lowercase "da" is
        // dropped. The result is true if any token is listed and false otherwise, including input
        // with no capital letters at all and an empty string.
        String[] roles = actingRole.split("[^A-Z]+");
        // For example "xDA,HA" splits into "", "DA" and "HA". The leading empty token falls to the
        // else branch, then "DA" stops the loop with true.
        for (String r : roles) {
            if ("DA".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("HA".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("AT".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("FAT".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("CCTU".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("CCTE".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("CHC".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("CCTI".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("CHCU".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("CHCI".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else {
                willStartPrepareRole = false;
            }
        }
        return willStartPrepareRole;
    }
	
	

    /**
	 * 特殊服务单勾选权限：角色包含DA或HA
     */
    public static boolean parseRoleForServiceOrder(String actingRole) {
        boolean willStartPrepareRole = false;
        // Same capital-run tokens as parseRole, but only DA or HA qualify. "AT/DA" gives true,
        // while "DAHA" is one token and gives false.
        String[] roles = actingRole.split("[^A-Z]+");
        for (String r : roles) {
            if ("DA".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("HA".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else {
                willStartPrepareRole = false;
            }
        }
        return willStartPrepareRole;
    }

    /**
     * 判断角色是否包含DA、HA、AT、FAT或SG
     */
    public static boolean parseRoleForIntUpGrade(String actingRole) {
        boolean willStartPrepareRole = false;
        // The accepted set adds SG and leaves out the CCT and CHC roles, so "CCTU" alone gives
        // false here even though parseRole accepts it.
        String[] roles = actingRole.split("[^A-Z]+");
        for (String r : roles) {
            if ("DA".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("HA".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("AT".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("FAT".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else if ("SG".equals(r)) {
                willStartPrepareRole = true;
                break;
            } else {
                willStartPrepareRole = false;
            }
        }
        return willStartPrepareRole;
    }

    /**
     * 从actingRole中取出角色，未识别时为"other"
     */
    public static String getRole(String actingRole) {
        String mRole = "";
        // Tokens ahead of the one that ends the loop do not matter; "SG,DA" yields "DA". An empty
        // string splits into one empty token and yields "other". Input with no capitals, such as
        // "123", leaves no tokens, so the result stays "".
        String[] roles = actingRole.split("[^A-Z]+");
        for (String r : roles) {
            if ("DA".equals(r)) {
                mRole = "DA";
                break;
            } else if ("HA".equals(r)) {
                mRole = "HA";
                break;
            } else if ("AT".equals(r)) {
                mRole = "AT";
                break;
            } else if ("FAT".equals(r)) {
                mRole = "FAT";
                break;
            } else if ("CCTE".equals(r)) {
                mRole = "CCTE";
            } else if ("CCTU".equals(r)) {
                mRole = "CCTU";
                break;
            } else if ("CCTI".equals(r)) {
                mRole = "CCTI";
                break;
            } else if ("CHC".equals(r)) {
                mRole = "CHC";
            } else if ("CHCU".equals(r)) {
                mRole = "CHCU";
                break;
            } else if ("CHCI".equals(r)) {
                mRole = "CHCI";
                break;
            } else {
                mRole = "other";
            }
        }
        return mRole;
    }

    /**
     * 从actingRole中取出角色，未识别时为空字符串
     */
    public static String getRole2(String actingRole) {
        String mRole = "";
        // Unlike getRole, an unlisted token gives "" rather than "other", and CCTE and CHC are not
        // recognised. The first listed token wins, so "AT/HA" yields "AT".
        String[] roles = actingRole.split("[^A-Z]+");
        for (String r : roles) {
            if ("DA".equals(r)) {
                mRole = "DA";
                break;
            } else if ("HA".equals(r)) {
                mRole = "HA";
                break;
            } else if ("AT".equals(r)) {
                mRole = "AT";
                break;
            } else if ("FAT".equals(r)) {
                mRole = "FAT";
                break;
            } else if ("CCTU".equals(r)) {
                mRole = "CCTU";
                break;
            } else if ("CCTI".equals(r)) {
                mRole = "CCTI";
                break;
            } else if ("CHCU".equals(r)) {
                mRole = "CHCU";
                break;
            } else if ("CHCI".equals(r)) {
                mRole = "CHCI";
                break;
            } else {
                mRole = "";
            }
        }
        return mRole;
    }

    /**
     * 查询当前用户角色情况
     * <p/>
     * 当前用户为DA，或为HA且机组中没有DA时返回true
     */
    public static boolean getRoleForBC(BeforeCollaborationInfo cache) {
        BCCabinCrew bcCabinCrew = null;
        String pUser = cache.pUser;
        HashMap<String, ArrayList<BCCabinCrew>> bcCabinCrewData = cache.bcCabinCrewData;
        boolean hasDA = false;
        // One scan does two jobs. It remembers the crew entry whose staffNum equals pUser, the
        // last one if several match, and it sets hasDA if any member's actingRole contains "DA" as
        // a substring, so "DAX" counts.
        Iterator<Map.Entry<String, ArrayList<BCCabinCrew>>> entries = bcCabinCrewData.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, ArrayList<BCCabinCrew>> entry = entries.next();
            ArrayList<BCCabinCrew> bcCabinCrews = entry.getValue();
            for (BCCabinCrew bcCabinCrew_ : bcCabinCrews) {
                if (bcCabinCrew_.staffNum.equals(pUser)) {
                    bcCabinCrew = bcCabinCrew_;
                }
                if (bcCabinCrew_.actingRole.contains("DA")) {
                    hasDA = true;
                }
            }
        }
        // DA is checked before HA, so a role holding both gives true. An HA user gives true only
        // when no crew member's role contains "DA"; for example, HA with another DA aboard gives
        // false.
        boolean isDA = false;
        if (bcCabinCrew.actingRole.contains("DA")) {
            isDA = true;
        } else if (bcCabinCrew.actingRole.contains("HA")) {
            isDA = hasDA ? false : true;
        }

        return isDA;
    }

}
