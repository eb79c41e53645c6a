/*
 * Imports downloaded flight data into the local SQLite database and builds outgoing JSON for
 * location and feedback uploads. Most server payloads use a table shape: an object whose "columns"
 * array holds {header, field} entries and whose "data" array holds rows as positional arrays.
 * indexMap matches local column names to those positions, and the SQLiteStatement inserters bind
 * each row inside a transaction. resultIntoDB clears the flight tables and then calls
 * jsonString2DB, which fills them in a fixed order because later steps read records saved by
 * earlier ones. parseResult2DB handles a separate collaboration payload of JSONObject rows: it
 * deletes old rows per user and date, inserts new ones and writes base64 pictures under /sdcard.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.activeandroid.ActiveRecordBase;
import com.activeandroid.Application;
import com.activeandroid.json.JsonParserUtil;
import com.zaldara.cs.LocateService.Locate;
import com.zaldara.cs.beforeCollaboration.BCDBUtil;
import com.zaldara.cs.beforeCollaboration.BCUtil;
import com.zaldara.cs.cabinlog.jsonparser.cabinlocation.CabinLocationIdJsonParser;
import com.zaldara.cs.cabinlog.jsonparser.cabinlogresult.RelatedSegmentJsonParser;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.domain.CabinLocationInfo;
import com.zaldara.cs.domain.CabinLogResult;
import com.zaldara.cs.domain.CabinMemberInfo;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.FltSupplyInfoDTO;
import com.zaldara.cs.domain.FltSupplyRelationinfo;
import com.zaldara.cs.domain.PSGStatisticByMTier;
import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.seat.SeatMapService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static members. The two synchronized methods lock on the class object, so
 * parseCabinLogResult2DB and parseResult2DB never run at the same time.
 */
public class DataTransformer {

	/**
	 * Clears the flight tables, normalises the text, then imports it. Each table import commits in
	 * its own transaction, so an exception part way through leaves the earlier tables filled and
	 * the later ones empty. The exception is passed on to the caller.
	 */
	public static void resultIntoDB(Context mContext, String result, String flightNo, String flightData) throws Exception {
		long beginTime = Calendar.getInstance().getTimeInMillis();// 开始时间
		LogUtil.i("DataTransformer", "resultIntoDB,enter method!");
		long cleanbeginTime = Calendar.getInstance().getTimeInMillis();// 开始时间
		// Must run first because every importer below appends rows with insert and never replaces
		// existing ones.
		cleanrDB(mContext);
		long cleanendTime = Calendar.getInstance().getTimeInMillis();// 结束时间 返回毫秒数
		LogUtil.i("mylog", "clean time:" + (cleanendTime - cleanbeginTime) + "ms");
		jsonString2DB(mContext, result2JsonString(result));
		long endTime = Calendar.getInstance().getTimeInMillis();// 结束时间 返回毫秒数
		LogUtil.i("DataTransformer", "resultIntoDB，exit method!,spend time:" + (endTime - beginTime) + "ms");
	}

	/**
	 * 将航班信息JsonObject中以jsonTableName为key所指定的Json数据，按照jasonFields对应顺序插入到localTableName表中去，
	 * jasonFields必须是localTableName中attrMap对应属性的值，否则会报错、
	 * 
	 * @param jsonObject
	 * @param jsonTableName
	 * @param localTableName
	 * @param attrMap
	 * @throws Exception
	 */
	private static void json2db(Context mContext, JsonObject jsonObject, String jsonTableName, String localTableName,
			Map<String, String> attrMap, Map<String, AttrParser<String>> parsers) throws Exception {
		// Gson's getAsJsonObject gives null for a missing key, so a table absent from the payload
		// is skipped without error.
		JsonObject jsonEntities = jsonObject.getAsJsonObject(jsonTableName);
		if (jsonEntities != null) {
			JsonArray jsonFields = jsonEntities.getAsJsonArray("columns");
			JsonArray jsonArrays = jsonEntities.getAsJsonArray("data");
			// Only local columns whose mapped JSON field appears in "columns" end up in the index
			// map, so fields the server omits are left out of the insert.
			executeSQLiteStatementSql(mContext, localTableName, DomainAssembly.indexMap(attrMap, jsonFields), jsonArrays, parsers);
		}
	}

	/**
	 * Builds a single insert for the columns in indexMap and runs it once per data row, binding
	 * every cell as text. Example: indexMap {name=2, seat=0} gives "insert into
	 * passenger(name,seat) values (?,?)", or the columns in the other order, depending on HashMap
	 * order. The row ["12A","x","Li"] then binds name="Li" and seat="12A". The whole table goes in
	 * as one transaction, and the database is closed afterwards.
	 */
	public static void executeSQLiteStatementSql(Context mContext, String tableName, Map<String, Integer> indexMap, JsonArray jsonArrays,
			Map<String, AttrParser<String>> parsers) throws Exception {

		Application mApplication = (Application) mContext.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();

		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(tableName);
		builder.append('(');
		Set<String> fields = indexMap.keySet();
		for (String field : fields) {
			builder.append(new StringBuilder(field).append(',').toString());
		}
		// Removes the trailing comma. This needs at least one mapped field: with an empty map it
		// removes the '(' instead, and compileStatement rejects the SQL.
		builder.deleteCharAt(builder.length() - 1);

		builder.append(") values (");
		for (int i = 0; i < fields.size(); i++) {
			if (i == fields.size() - 1) {
				builder.append("?)");
			} else {
				builder.append("?,");
			}
		}
		String sql = builder.toString();
		LogUtil.d("mylog", "  sql   :  " + sql);
		// The statement is compiled once and reused for every row, which keeps large tables fast.
		SQLiteStatement sqlListStatment = database.compileStatement(sql);
		if (database.isOpen()) {
			database.beginTransaction();
			try {
				int dataSize = jsonArrays.size();

				Collection<Integer> indexs = indexMap.values();

				// values() is read from the same HashMap as keySet() above, so both iterate in the
				// same order. That keeps parameter i lined up with column i of the insert.
				Integer[] indexArray = indexs.toArray(new Integer[indexs.size()]);

				int indexSize = indexs.size();

				long databeginTime = Calendar.getInstance().getTimeInMillis();

				for (int index = 0; index < dataSize; index++) {

					if (index == dataSize - 1) {
						LogUtil.d("mylog", "  sql   :  " + sql);
					}
					// A JSON null in place of a row is skipped, so no row is inserted for it.
					if (!(jsonArrays.get(index) instanceof JsonNull)) {
						JsonArray jsonArray = jsonArrays.get(index).getAsJsonArray();
						// Resets the parameters before each row. All indexSize parameters are then
						// bound again from the current row.
						sqlListStatment.clearBindings();
						for (int idx = 0; idx < indexSize; idx++) {
							// A row shorter than the largest mapped index throws here, and that
							// rolls back the whole table.
							String value = stringOf(jsonArray.get(indexArray[idx]));
							sqlListStatment.bindString(idx + 1, value);
						}
						sqlListStatment.executeInsert();
					}
				}
				database.setTransactionSuccessful();
				long databeginTime1 = Calendar.getInstance().getTimeInMillis();
				LogUtil.d("mylog", " for Time  end---" + (databeginTime1 - databeginTime));
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {

				database.endTransaction();
				LogUtil.d("mylog", " for Time  end---  1 ");
				database.close();
			}

			LogUtil.d("mylog", " for Time  end---  2");
		}
	}

	/**
	 * result转化json字符串，去除数组和对象中多余的尾随逗号，并截取到最后一个“}”
	 * 
	 * @param result
	 * @return
	 */
	public static String result2JsonString(String result) throws Exception {
		LogUtil.d("DataTransformer", "result2JsonString ，parse result to json String!");
		// Removes a comma, and any whitespace after it, when the next character is ']' or '}'.
		// Example: {"a":[1,2, ],} becomes {"a":[1,2]}, which Gson and org.json can then parse.
		result = result.replaceAll(",\\s*(?=])|,\\s*(?=\\})", "");
		// Cuts off any trailing text after the last closing brace. If there is no '}', lastIndexOf
		// gives -1 and the result is an empty string.
		int lastEnd = result.lastIndexOf("}");
		return new String(result.toCharArray(), 0, lastEnd + 1);
	}

	/**
	 * 将json字符串转化换成域模型对象，并存储到数据库
	 * 
	 * @param mContext
	 * @param jsonString
	 * @throws Exception
	 */
	private static void jsonString2DB(Context mContext, String jsonString) throws Exception {
		// Parses the payload once and feeds the same JsonObject to every importer. The order
		// matters: weather, the FlightInfo update, passengers, passenger statistics, the seat map
		// and then SeatMapService, the plain tables, and finally the supply relation rows built
		// from tables inserted just before.
		LogUtil.d("DataTransformer", "jsonString2ARDOjbect， parse json String to domain model!");
		long jsonbeginTime = Calendar.getInstance().getTimeInMillis();
		JsonParser jsonParser = new JsonParser();
		// getAsJsonObject throws IllegalStateException when the top level is not a JSON object,
		// and that aborts the whole import.
		JsonObject jsonObject = jsonParser.parse(jsonString).getAsJsonObject();
		long jsonendTime = Calendar.getInstance().getTimeInMillis();
		LogUtil.d("mylog", "   json  end   time  " + (jsonendTime - jsonbeginTime));

		long wbeginTime = Calendar.getInstance().getTimeInMillis();
		// The weather text comes from the FlightInfo table of the payload, not from a table of its
		// own.
		List<Weather> weathers = DomainAssembly.json2Weathers(mContext, jsonObject);
		LogUtil.i("DataTransformer", "Weather parse completed ,count  is :" + weathers.size() + ",persitent begin...");
		jsonOjbectIntoDB(weathers);

		// 航班后推时间 添加信息
		JsonObject jsonObject_Flight = jsonObject.getAsJsonObject("FlightInfo");
		// Reads the first FlightInfo row. Its last three cells hold the server time, the actual
		// arrival time and the local actual arrival time, so the payload must contain FlightInfo
		// with at least one row.
		JsonArray jsonArray = jsonObject_Flight.getAsJsonArray("data");
		JsonArray temp0 = jsonArray.get(0).getAsJsonArray();
		LogUtil.i("DataTransformer", "JsonObject : " + jsonObject_Flight.toString());
		LogUtil.i("DataTransformer", "jsonArray : " + jsonArray.toString());
		String serverTimeStr = temp0.get(temp0.size() - 3).toString();
		String flightActArrTimeStr = temp0.get(temp0.size() - 2).toString();
		String flightActArrLocalTime = temp0.get(temp0.size() - 1).toString();
		// toString on a JSON string keeps the quotes, so the first and last characters are cut
		// off. Example: the cell abc prints as "abc" and becomes abc.
		serverTimeStr = serverTimeStr.substring(1, serverTimeStr.length() - 1);
		flightActArrTimeStr = flightActArrTimeStr.substring(1, flightActArrTimeStr.length() - 1);
		flightActArrLocalTime = flightActArrLocalTime.substring(1, flightActArrLocalTime.length() - 1);
		// FlightInfo is not one of the tables cleanrDB empties, so the single record already
		// stored is loaded, updated with these three times and saved again. The record must
		// already exist.
		FlightInfo flightInfo = (FlightInfo) FlightInfo.querySingle(mContext, FlightInfo.class, null);
		flightInfo.serverTime = serverTimeStr;
		flightInfo.flightActArrTime = flightActArrTimeStr;
		flightInfo.flightActArrLocalTime = flightActArrLocalTime;
		flightInfo.save();

		LogUtil.i("DataTransformer", "Weather persitent info Weathers 2 db successfully!");
		long wendTime = Calendar.getInstance().getTimeInMillis();
		LogUtil.d("mylog", "   weather  end   time  " + (wendTime - wbeginTime));

		long pbeginTime = Calendar.getInstance().getTimeInMillis();
		// 乘客信息
		Map<String, AttrParser<String>> parsers = new HashMap<String, AttrParser<String>>();
		json2db(mContext, jsonObject, "Passengers", "passenger", ETAttrMapUtils.returnPassengerAttrMap(), parsers);
		long pbeginTime1 = Calendar.getInstance().getTimeInMillis();
		LogUtil.d("mylog", " Passengers  end---" + (pbeginTime1 - pbeginTime));

		// Counts from the payload's Passengers table, not from the passenger rows just inserted.
		List<PSGStatisticByMTier> psgStatisticByMTier = statPassengersByMTier(mContext, jsonObject);
		LogUtil.i("DataTransformer",
				"statPassengersByMTier info: sum is " + psgStatisticByMTier.size() + ",statisitc completed!,persistent begin...");
		jsonOjbectIntoDB(psgStatisticByMTier);
		LogUtil.i("DataTransformer", " Passengers staticstic By Tier persitent info: passenger  statistic 2 db successfully!");

		// 坐席图信息
		long seatbeginTime = Calendar.getInstance().getTimeInMillis();
		// The list always holds exactly one element, which may be null. jsonOjbectIntoDB skips a
		// null entry, so nothing is saved in that case.
		List<SeatMap> seatMap = new ArrayList<SeatMap>();
		seatMap.add(DomainAssembly.json2SeatMap(mContext, jsonObject));

		LogUtil.i("DataTransformer", "seatMap parse completed ,count  is :" + seatMap.size() + ",persitent begin...");
		if (seatMap != null && seatMap.size() != 0) {
			jsonOjbectIntoDB(seatMap);
			LogUtil.i("DataTransformer", "seat info:SeatMap 2 db successfully!");
		}

		// 处理坐席图
		LogUtil.i("DataTransformer", "SeatMapService seatMap parse begin....");
		// Runs only after the SeatMap record has been saved above.
		new SeatMapService(mContext).parse();
		LogUtil.i("DataTransformer", "SeatMapService seatMap 2 db successfully!");

		long seatbeginTime1 = Calendar.getInstance().getTimeInMillis();
		LogUtil.d("mylog", "seat  end---" + (seatbeginTime1 - seatbeginTime));
		// These imports all follow the same columns/data shape, each into the local table named by
		// its third argument, and each in its own transaction.
		json2db(mContext, jsonObject, "CabinLog", "CabinLogInfo", ETAttrMapUtils.returnCabinLogInfoAttrMap(), null);

		json2db(mContext, jsonObject, "CabinNo", "cabinNoInfo", ETAttrMapUtils.returnCabinNoAttrMap(), null);

		json2db(mContext, jsonObject, "CabinScore", "CabinScoreInfo", ETAttrMapUtils.returnCabinScoreAttrMap(), null);

		// 乘机人最近5次里程记录
		json2db(mContext, jsonObject, "LastestFiveTravelDetail", "MileageRecord", ETAttrMapUtils.returnMileageRecordAttrMap(), null);

		// 航线简介
		json2db(mContext, jsonObject, "FlightOverview", "FlightOverview", ETAttrMapUtils.returnFlightOverviewAttrMap(), null);

		// 升舱的票价
		json2db(mContext, jsonObject, "PassengerUpgradePrice", "PassengerUpgradePrice", ETAttrMapUtils.returnPassengerUpgradePriceAttrMap(),
				null);
		LogUtil.d("upgradep", "jsonObject = " + jsonObject.toString());
		json2db(mContext, jsonObject, "AircraftOfferDetail", "AircraftOfferDetail", ETAttrMapUtils.returnAircraftOfferDetailMap(), null);
		// 登机口价格信息
		json2db(mContext, jsonObject, "AircraftOfferProperty", "AircraftOfferProperty", ETAttrMapUtils.returnAircraftOfferPropertyMap(), null);
		// 专席
		json2db(mContext, jsonObject, "SCCServiceOrder", "SCCServiceOrder", ETAttrMapUtils.returnSCCServiceOrderMap(), null);

		json2db(mContext, jsonObject, "SCCServiceOrderItem", "SCCServiceOrderItem", ETAttrMapUtils.returnSCCServiceOrderItemMap(), null);
		// 自助值机
		json2db(mContext, jsonObject, "UMIndBoardPassNo", "UMIndBoardPassNo", ETAttrMapUtils.returnUMIndBoardPassNo(), null);

		// 失物招领
		json2db(mContext, jsonObject, "LostPropertyInfo", "LoseGoodsManager", ETAttrMapUtils.returnLoseGoodsManager(), null);

		json2db(mContext, jsonObject, "LostPropertySegmentInfo", "LostPropertySegmentInfo", ETAttrMapUtils.returnLostPropertySegmentInfo(),
				null);

		// FltSupplyInfoDTO 服务端下发的数据，本地存储一份
		json2db(mContext, jsonObject, "FltSupplyInfoDTO", "FltSupplyInfoDTO", ETAttrMapUtils.returnFltSupplyInfoDTOMap(), null);

		// FltSupplyGoodsDTO 服务端下发的数据，本地存储一份
		json2db(mContext, jsonObject, "FltSupplyGoodsDTO", "FltSupplyGoodsDTO", ETAttrMapUtils.returnFltSupplyGoodsDTOMap(), null);

		// fsri关联表
		ArrayList<FltSupplyRelationinfo> fsriList = new ArrayList<FltSupplyRelationinfo>();

		// 多个fsi 任务 的集合
		ArrayList<FltSupplyInfoDTO> fsiList = FltSupplyInfoDTO.query(mContext, FltSupplyInfoDTO.class, null, "busiInd = 'A'", "taskId", null, null,
				null);

		// Loops over the supply tasks read back from the FltSupplyInfoDTO rows inserted just
		// above, filtered to busiInd 'A'.
		for (FltSupplyInfoDTO fsi : fsiList) {
			String taskId = fsi.getTaskID();
			// Marks every stored goods row, not only this task's, with isUpload 'Y'. This runs
			// once per task, so with several tasks the same rows are saved again each time.
			ArrayList<FltSupplyGoodsDTO> fsgList1 = FltSupplyGoodsDTO.query(mContext, FltSupplyGoodsDTO.class, null, null, null, null, null, null);
			for (FltSupplyGoodsDTO fSupplyGoodsDTO : fsgList1) {
				fSupplyGoodsDTO.setIsUpload("Y");// 需要上传的使用
				fSupplyGoodsDTO.save();
			}
			// Loads the goods rows of this task. The task id is quoted with escapeSql so that a
			// quote inside it stays within the SQL literal.
			ArrayList<FltSupplyGoodsDTO> fsgList = FltSupplyGoodsDTO.query(mContext, FltSupplyGoodsDTO.class, null,
					"taskId = '" + escapeSql(taskId) + "'", "placeCd", "", "placeCd", "");
			for (FltSupplyGoodsDTO fsg : fsgList) {

				// Builds one relation row per goods row of the task, copying task fields from fsi
				// and place fields from fsg.
				FltSupplyRelationinfo fsri = new FltSupplyRelationinfo(mContext);
				// 下面是设置fsri商品信息
				fsri.setTaskID(taskId);
				fsri.setBusiInd("A");
				fsri.setTaskType(fsi.getTaskType());
				// 设置地点
				String fsgPlaceCd = fsg.getPlaceCd();
				fsri.setPlaceCd(fsgPlaceCd);
				fsri.setPlaceName(fsg.getPlaceName());
				// 是否需要 地服确认
				fsri.setIsNeedGrdConfirm(fsi.getNeedGrdConfirm());
				// 判断当前地点是否已被地服确认，数据库中以@分割保存
				String con_temp = fsi.getGrdConfirmedKitchen();
				// grdConfirmedKitchen holds place codes joined by '@'. isConfirmed ends as 'Y'
				// when the place code equals one of the parts, otherwise 'N'. Example: "K1@K2"
				// with place K2 sets 'N' for K1, then 'Y' for K2 and stops.
				String[] temp = con_temp.split("@");
				for (String str : temp) {
					if (fsgPlaceCd.equals(str)) {
						// 这里表示是包含的 ！
						fsri.setIsConfirmed("Y");
						break;
					} else {
						fsri.setIsConfirmed("N");
					}
				}
				LogUtil.d("isComf", fsri.getIsConfirmed());
				// 判断当前地点是否已回收
				con_temp = fsi.getRecycledKitchen();
				// The same membership test is run on recycledKitchen, and sets isRecycled.
				temp = con_temp.split("@");
				for (String str : temp) {
					if (fsgPlaceCd.equals(str)) {
						// 这里表示是包含的 ！
						fsri.setIsRecycled("Y");
						break;
					} else {
						fsri.setIsRecycled("N");
					}
				}
				LogUtil.d("isComf", fsri.getIsRecycled());
				// New relation rows start with uploadFlag 'N' and an empty grdConName.
				fsri.setUploadFlag("N");
				fsri.setGrdConName("");
				fsriList.add(fsri);
			}
		}
		// Turns the relation objects into the columns/data shape, then reparses the result with
		// Gson so that json2db can insert it like any server table.
		JSONObject FltSupplyRelationinfo1 = getJsonFromList("FltSupplyRelationinfo", fsriList, new String[] { "taskID", "busiInd", "taskType",
				"placeCd", "placeName", "isNeedGrdConfirm", "isConfirmed", "uploadFlag", "grdConName", "isRecycled" }, "");
		LogUtil.d("fsri parse", "JSONObject" + FltSupplyRelationinfo1.toString());
		JsonObject json = new JsonParser().parse(FltSupplyRelationinfo1.toString()).getAsJsonObject();
		LogUtil.d("fsri parse", "JsonObject" + json.toString());
		// 进行 json 入库操作
		json2db(mContext, json, "FltSupplyRelationinfo", "FltSupplyRelationinfo", ETAttrMapUtils.returnFltSupplyRelationinfoMap(), null);
	}

	/**
	 * Counts passengers per customer tier, merging blank and certain tier labels into two buckets
	 * chosen by ffpTier, and appends an "ALL" entry holding the total. Example: tiers "", "CIP",
	 * "X" with ffpTier "普通卡", "", "" give 普通卡=1, 普通旅客=1, X=1 and ALL=3.
	 */
	private static List<PSGStatisticByMTier> statPassengersByMTier(Context mContext, JsonObject jsonObject) throws Exception {
		JsonObject jsonEntities = jsonObject.getAsJsonObject("Passengers");
		Map<String, Integer> counter = new HashMap<String, Integer>();
		if (jsonEntities != null) {
			JsonArray jsonFields = jsonEntities.getAsJsonArray("columns");
			JsonArray jsonArrays = jsonEntities.getAsJsonArray("data");
			// The payload must include both the customerTier and ffpTier columns. A missing one
			// makes indexMap.get return null, and unboxing it throws.
			Map<String, Integer> indexMap = DomainAssembly.indexMap(ETAttrMapUtils.returnPassengerAttrMap(), jsonFields);
			int recordCount = jsonArrays.size();
			for (int i = 0; i < recordCount; i++) {
				JsonArray jsonArray = jsonArrays.get(i).getAsJsonArray();
				// A JSON null cell reads as an empty string, so it falls into the blank case
				// below.
				String key = stringOf(jsonArray.get(indexMap.get("customerTier")));
				String ffpTier = stringOf(jsonArray.get(indexMap.get("ffpTier")));
				// 保证返回的数据没有空
				if ("".equals(key.trim()) || key.equals("普通旅客") || key.trim().equals("准高端") || key.trim().equals("CIP") || key.trim().equals("LIP")) {
					// 如果是普卡 旅客， 那么就
					if (ffpTier.equals("普通卡")) {
						// 在新的算法中 将普通旅客的 返回设置为 普通卡
						key = ffpTier;
					} else {
						key = "普通旅客";
					}
				}
				// Adds one to the bucket, starting at 1 the first time a key is seen.
				counter.put(key, counter.get(key) == null ? 1 : (counter.get(key) + 1));
			}
		}
		List<PSGStatisticByMTier> tiers = new ArrayList<PSGStatisticByMTier>();
		int countAll = 0;
		Set<Map.Entry<String, Integer>> entries = counter.entrySet();
		// HashMap order decides the order of the tier entries, so callers cannot rely on it.
		for (Map.Entry<String, Integer> entry : entries) {
			PSGStatisticByMTier statData = new PSGStatisticByMTier(mContext);
			statData.customerTier = entry.getKey();
			statData.countInTier = entry.getValue();
			countAll = countAll + statData.countInTier;
			tiers.add(statData);
		}
		// The "ALL" entry is always added last, even when Passengers is missing, in which case it
		// is 0.
		PSGStatisticByMTier statData = new PSGStatisticByMTier(mContext);
		statData.customerTier = "ALL";
		statData.countInTier = countAll;
		tiers.add(statData);
		return tiers;
	}

	/**
	 * Empties every flight-related table inside one transaction. If any delete throws, for example
	 * because a table does not exist, none of the tables are cleared and the exception propagates.
	 */
	private static void cleanrDB(Context context) throws Exception {
		LogUtil.d("DataTransformer", "cleanrDB,clear all relative tables!");

		Application mApplication = (Application) context.getApplicationContext();

		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		if (database.isOpen()) {
			database.beginTransaction();
			try {
				database.delete("passenger", null, null);
				database.delete("weather", null, null);
				database.delete("cabinStat", null, null);
				database.delete("PSGStatisticByMTier", null, null);
				database.delete("SeatMap", null, null);
				database.delete("CabinLogInfo", null, null);
				database.delete("cabinNoInfo", null, null);
				database.delete("CabinScoreInfo", null, null);
				// 乘机人里程信息
				database.delete("MileageRecord", null, null);
				database.delete("UpdatePassenger", null, null);
				// 乘机人实时里程信息
				database.delete("MileageDeviation", null, null);

				// 航线简介
				database.delete("FlightOverview", null, null);

				// 升舱的价格
				database.delete("PassengerUpgradePrice", null, null);

				// 升舱的历史记录
				database.delete("PassengerUpgradeRecord", null, null);
				database.delete("AircraftOfferDetail", null, null);
				database.delete("AircraftOfferProperty", null, null);

				// 专席
				database.delete("SCCServiceOrder", null, null);
				database.delete("SCCServiceOrderItem", null, null);
				// 航班跟随
				database.delete("PassengerEvent", null, null);
				// 同飞信息
				database.delete("mumiantongfei", null, null);
				// 自助值机
				database.delete("UMIndBoardPassNo", null, null);
				// 失物招领
				database.delete("LoseGoodsManager", null, null);
				database.delete("LostPropertySegmentInfo", null, null);
				database.delete("EnrollPassenger", null, null);
				// 升舱新的批次查询
				database.delete("PassengerUpgradeMasterOrder", null, null);
				database.delete("PassengerUpgradeSonOrder", null, null);
				// 航后数据查询
				database.delete("FltSupplyGoodsDTO", null, null);
				database.delete("FltSupplyInfoDTO", null, null);
				database.delete("FltSupplyRelationinfo", null, null);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			database.close();
		}
	}

	/**
	 * Saves each record through ActiveRecordBase.save, one at a time and outside any shared
	 * transaction. Null entries are skipped.
	 */
	private static void jsonOjbectIntoDB(List<? extends ActiveRecordBase<?>> jsonObjects) throws Exception {
		for (ActiveRecordBase<?> domain : jsonObjects) {
			if (domain != null)
				domain.save();
		}
	}

	/**
	 * 定位信息上传
	 * 
	 * @param locate
	 * @return
	 * @throws Exception
	 */
	public static String updateLocate(Locate locate) throws Exception {
		// Wraps the single location row under the key "LocateInfo". processJsonString returns the
		// text unchanged.
		JSONObject jsonObject = getLocateJsonObject(locate);
		JSONObject resultJsonObject = new JSONObject();
		resultJsonObject.put("LocateInfo", jsonObject);
		String jsonString = JsonObject2JsonString(resultJsonObject);
		return processJsonString(jsonString);
	}

	/**
	 * Builds a one-row table in the columns/data shape. The order in which values go into data
	 * must match the order of the columns array, which is latitude, longitude, networktype,
	 * placename.
	 */
	private static JSONObject getLocateJsonObject(Locate locate) throws Exception {
		JSONObject jsonObject = new JSONObject();
		JSONArray datasJsonArray = new JSONArray();
		JSONArray data = new JSONArray();
		data.put(locate.getLatitude());
		data.put(locate.getLongitude());
		data.put(locate.getNetworkType());
		data.put(locate.getPlacename());
		datasJsonArray.put(data);
		jsonObject.put("data", datasJsonArray);

		JSONArray columnJsonArray = new JSONArray();

		JSONObject latitudeColumn = new JSONObject();
		latitudeColumn.put("header", "A");
		latitudeColumn.put("field", "latitude");

		JSONObject longitudeColumn = new JSONObject();
		longitudeColumn.put("header", "A");
		longitudeColumn.put("field", "longitude");

		JSONObject networkTypeColumn = new JSONObject();
		networkTypeColumn.put("header", "A");
		networkTypeColumn.put("field", "networktype");

		JSONObject placenameColumn = new JSONObject();
		placenameColumn.put("header", "A");
		placenameColumn.put("field", "placename");

		columnJsonArray.put(latitudeColumn);
		columnJsonArray.put(longitudeColumn);
		columnJsonArray.put(networkTypeColumn);
		columnJsonArray.put(placenameColumn);

		jsonObject.put("columns", columnJsonArray);
		jsonObject.put("rowcount", 1);
		return jsonObject;
	}

	/**
	 * Selects the stored feedback whose fileUuid is among the map's keys and returns it serialised
	 * under "AdviceInfo".
	 */
	public static String updateResultFromDBssAndSelect(Context mContext, HashMap<String, String> map) throws Exception {
		JSONObject resultJsonObject = new JSONObject();
		String where = composeFeedbackForFileUuid(map);
		JSONObject jsonObject = getAdviceInfoJsonObjectForSelect(mContext, where);
		resultJsonObject.put("AdviceInfo", jsonObject);
		return JsonObject2JsonString(resultJsonObject);
	}

	/**
	 * Builds an SQL IN clause from the map keys only; the values are ignored. Example: keys u1 and
	 * o'x give "fileUuid in ( 'u1','o''x')".
	 */
	public static String composeFeedbackForFileUuid(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		sb.append("fileUuid in ( ");
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			sb.append("'");
			sb.append(escapeSql(key.toString()));
			sb.append("',");
		}
		// The builder is never empty at this point. With an empty map there is no comma,
		// and nothing is removed.
		if (sb.lastIndexOf(",") >= 0)
			sb.deleteCharAt(sb.lastIndexOf(","));
		sb.append(")");
		return sb.toString();
	}

	// A JSON null cell reads as empty text; any other cell as its string value.
	private static String stringOf(JsonElement cell) {
		return cell instanceof JsonNull ? "" : cell.getAsString();
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so that the value stays inside a quoted SQL literal, e.g.
		// O'Neil becomes O''Neil. A null argument becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	// 判断文件是否位于指定目录之下
	private static boolean isWithinDir(File dir, File file) {
		try {
			// Comparing canonical paths resolves ".." and links, and adding the separator stops a
			// sibling such as "annexX" from matching "annex". Example: dir /a/b and file
			// /a/b/../c/x.jpg resolve to /a/c/x.jpg, which gives false. The directory itself also
			// gives false.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so callers skip the file.
			return false;
		}
	}

	/**
	 * Serialises the matching feedback records as a columns/data table of 13 fields. The device
	 * model, app version and OS version are the same on every row. The positions where values are
	 * added to data must stay in step with the columnJsonArray order further down.
	 */
	public static JSONObject getAdviceInfoJsonObjectForSelect(Context mContext, String where) throws Exception {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		String deviceSpec = "" + Build.MODEL;
		String appVersion = packInfo.versionName;
		String osVersion = "" + Build.VERSION.RELEASE;

		Class<FeedBack> c = FeedBack.class;

		String[] columns = new String[] { "opId", "opDate", "advice", "flightNum", "flightDate", "isFeedBack", "title", "picName", "fileUuid",
				"starLevel", "suggestType" };

		// Only the 11 stored columns are read. The three device fields are appended from the
		// running system instead.
		List<FeedBack> feedBacks = FeedBack.query(mContext, c, columns, where);
		LogUtil.i("DataTransformer", "feedBacks  size is " + feedBacks.size());
		JSONObject jsonObject = new JSONObject();
		JSONArray datasJsonArray = new JSONArray();
		for (FeedBack feedBack : feedBacks) {
			JSONArray data = new JSONArray();
			// 工号
			data.put(feedBack.opId);
			// 操作时间
			String s = feedBack.opDate;
			// Rewrites opDate by replacing every '-' with ':' and then turning the first two ':'
			// back into '-' and the third into a space. Example: "aaaa-bb-cc-dd:ee" becomes
			// "aaaa:bb:cc:dd:ee", then "aaaa-bb-cc dd:ee".
			s = s.replace("-", ":");
			s = s.replaceFirst(":", "-");
			s = s.replaceFirst(":", "-");
			s = s.replaceFirst(":", " ");
			data.put(s);
			// 航班号
			data.put(feedBack.flightNum);
			// 航班日期
			data.put(feedBack.flightDate);
			// 建议内容
			String text = Base64Coder.encodeString(feedBack.advice);
			data.put(text);
			String title = Base64Coder.encodeString(feedBack.title);
			data.put(title);
			// 附件图片
			String picName = feedBack.picName;

			// A null or empty picture name is sent as an empty string, so the row keeps all 13
			// positions.
			if (picName != null && !"".equals(picName)) {
				data.put(picName);
			} else {
				data.put("");
			}

			data.put(feedBack.fileUuid);
			// 评分等级
			data.put(feedBack.starLevel);
			// 建议类型
			data.put(feedBack.suggestType);
			// 设备信息
			data.put(deviceSpec);
			// 应用版本号
			data.put(appVersion);
			// 系统版本号
			data.put(osVersion);

			datasJsonArray.put(data);

		}
		jsonObject.put("data", datasJsonArray);

		JSONArray columnJsonArray = new JSONArray();
		JSONObject opIdColumn = new JSONObject();
		opIdColumn.put("header", "A");
		opIdColumn.put("field", "opId");

		JSONObject opDateColumn = new JSONObject();
		opDateColumn.put("header", "A");
		opDateColumn.put("field", "opDate");

		JSONObject flightNumColumn = new JSONObject();
		flightNumColumn.put("header", "A");
		flightNumColumn.put("field", "flightNum");

		JSONObject flightDateColumn = new JSONObject();
		flightDateColumn.put("header", "A");
		flightDateColumn.put("field", "flightDate");

		JSONObject adviceColumn = new JSONObject();
		adviceColumn.put("header", "A");
		adviceColumn.put("field", "advice");

		JSONObject titleColumn = new JSONObject();
		titleColumn.put("header", "A");
		titleColumn.put("field", "title");

		JSONObject picNameColumn = new JSONObject();
		picNameColumn.put("header", "A");
		picNameColumn.put("field", "picName");

		JSONObject fileUuidColumn = new JSONObject();
		fileUuidColumn.put("header", "A");
		fileUuidColumn.put("field", "fileUuid");

		JSONObject starLevelColumn = new JSONObject();
		starLevelColumn.put("header", "A");
		starLevelColumn.put("field", "starLevel");

		JSONObject suggestTypeColumn = new JSONObject();
		suggestTypeColumn.put("header", "A");
		suggestTypeColumn.put("field", "suggestType");

		JSONObject deviceSpecColumn = new JSONObject();
		deviceSpecColumn.put("header", "A");
		deviceSpecColumn.put("field", "deviceSpec");

		JSONObject appVersionColumn = new JSONObject();
		appVersionColumn.put("header", "A");
		appVersionColumn.put("field", "appVersion");

		JSONObject osVersionColumn = new JSONObject();
		osVersionColumn.put("header", "A");
		osVersionColumn.put("field", "osVersion");

		columnJsonArray.put(opIdColumn);
		columnJsonArray.put(opDateColumn);
		columnJsonArray.put(flightNumColumn);
		columnJsonArray.put(flightDateColumn);
		columnJsonArray.put(adviceColumn);
		columnJsonArray.put(titleColumn);
		columnJsonArray.put(picNameColumn);
		columnJsonArray.put(fileUuidColumn);
		columnJsonArray.put(starLevelColumn);
		columnJsonArray.put(suggestTypeColumn);
		columnJsonArray.put(deviceSpecColumn);
		columnJsonArray.put(appVersionColumn);
		columnJsonArray.put(osVersionColumn);
		jsonObject.put("columns", columnJsonArray);
		// rowcount equals the number of data rows added above.
		jsonObject.put("rowcount", feedBacks.size());
		return jsonObject;
	}

	private static String JsonObject2JsonString(JSONObject jsonObject) throws Exception {
		return jsonObject.toString();
	}

	private static String processJsonString(String jsonString) {
		return jsonString;
	}

	/**
	 * Imports a payload in which jsonTableName holds an array of objects, not the columns/data
	 * shape. Each kvMap key is a local column and its value is the JSON key to read. The target
	 * table is emptied even when the payload fails to parse.
	 */
	public static void putTaskResult2DB(Context context, String result, String jsonTableName, String dbTableName) {
		JSONArray jsonArray_data = null;
		try {
			String jsonString = result2JsonString(result);
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonArray_data = jsonObject.optJSONArray(jsonTableName);
		} catch (Exception e1) {
			LogUtil.e("putTaskResult2DB", e1.getMessage(), e1);
		}
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		// This delete runs before and outside the insert transaction. If any row later fails, the
		// inserts roll back but the table stays empty.
		database.delete(dbTableName, null, null);
		if (jsonArray_data != null) {
			Map<String, String> kvMap = ETAttrMapUtils.returnTaskAttrMap();
			StringBuilder builder = new StringBuilder();
			builder.append("insert into ");
			builder.append(dbTableName);
			builder.append('(');
			Set<String> fields = kvMap.keySet();
			for (String field : fields) {
				builder.append(new StringBuilder(field).append(',').toString());
			}
			builder.deleteCharAt(builder.length() - 1);

			builder.append(") values (");
			for (int i = 0; i < fields.size(); i++) {
				if (i == fields.size() - 1) {
					builder.append("?)");
				} else {
					builder.append("?,");
				}
			}
			String sql = builder.toString();
			LogUtil.d("mylog", "  sql   :  " + sql);
			// The statement is compiled once and reused for every object in the array.
			SQLiteStatement sqlListStatment = database.compileStatement(sql);
			if (database.isOpen()) {
				database.beginTransaction();
				try {
					int dataSize = jsonArray_data.length();
					for (int index = 0; index < dataSize; index++) {
						JSONObject jsonobject_2 = jsonArray_data.getJSONObject(index);
						sqlListStatment.clearBindings();
						int idx = 0;
						for (String field : fields) {
							// getString throws JSONException when an object lacks a mapped key.
							// The catch below then rolls back every row of this call.
							String value = jsonobject_2.getString(kvMap.get(field));
							sqlListStatment.bindString(idx + 1, value);
							idx++;
						}
						sqlListStatment.executeInsert();
					}
					database.setTransactionSuccessful();
				} catch (JSONException e) {
					LogUtil.e("putTaskResult2DB", e.getMessage(), e);
				} finally {
					database.endTransaction();
					database.close();
				}
			}
		} else {
			database.close();
		}
	}

	/**
	 * Replaces the contents of a table with a columns/data payload. The table is emptied and the
	 * connection closed before json2db opens its own connection for the inserts.
	 */
	public static void putResult2DB(Context context, String result, String jsonTableName, String dbTableName) {
		try {
			String jsonString = result2JsonString(result);
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(jsonString).getAsJsonObject();
			Application mApplication = (Application) context.getApplicationContext();
			SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
			database.delete(dbTableName, null, null);
			database.close();
			// getArrMapfromTableName knows only "task" and "retainfaultinfo". For any other name
			// it gives null, indexMap then throws, and the catch logs the error, leaving the table
			// empty.
			json2db(context, jsonObject, jsonTableName, dbTableName, getArrMapfromTableName(dbTableName), null);
		} catch (Exception e1) {
			LogUtil.e("putResult2DB", e1.getMessage(), e1);
		}
	}

	private static Map<String, String> getArrMapfromTableName(String dbTableName) {
		if ("task".equals(dbTableName)) {
			return ETAttrMapUtils.returnTaskAttrMap();
		} else if ("retainfaultinfo".equals(dbTableName)) {
			return ETAttrMapUtils.returnRetainFaultInfoAttrMap();
		}
		return null;
	}

	/**
	 * Reads the named public fields of each record by reflection and serialises them as a
	 * columns/data table under jsonName. A column is Base64-encoded when its name appears anywhere
	 * within enCodeColumns, e.g. "advice,title" encodes advice and title. A missing public field,
	 * a non-String value or a null value in an encoded column makes it log the error and return
	 * null.
	 */
	public static <T extends ActiveRecordBase<T>> JSONObject getJsonFromList(String jsonName, List<T> list, String[] columns, String enCodeColumns) {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonDatas = new JSONArray();
			for (T t : list) {
				JSONArray dataItem = new JSONArray();
				for (String column : columns) {
					Class<? extends ActiveRecordBase> clazz = t.getClass();
					Field field = clazz.getField(column);
					if (enCodeColumns.contains(column)) {
						String value = (String) field.get(t);
						// getBytes uses the platform default charset before encoding.
						String encodeValue = new String(Base64Coder.encode(value.getBytes()));
						dataItem.put(encodeValue);
					} else {
						String value = (String) field.get(t);
						dataItem.put(value);
					}
				}
				jsonDatas.put(dataItem);
			}

			jsonObject.put("data", jsonDatas);

			JSONArray jsonColumns = new JSONArray();
			for (String column : columns) {
				JSONObject columnItem = new JSONObject();
				columnItem.put("header", "A");
				columnItem.put("field", column);
				jsonColumns.put(columnItem);
			}

			jsonObject.put("columns", jsonColumns);
			jsonObject.put("rowcount", list.size());
			JSONObject object3 = new JSONObject();
			object3.put(jsonName, jsonObject);
			return object3;
		} catch (Exception e) {
			LogUtil.e("DataTransformer.getJsonFromList", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Callback that fills a new entity from a map of local attribute names to cell text.
	 */
	private static interface AttrAssembly<T> {
		void asesmbly(T entity, Map<String, String> jsonValue) throws Exception;
	}

	/**
	 * Converts the raw text of a cell into a typed value.
	 */
	private static interface AttrParser<T> {
		T prase(String value);
	}

	/**
	 * Turns columns/data tables into index maps, value maps and entity lists for the importers
	 * above.
	 */
	private static class DomainAssembly {

		/**
		 * 获取EntityTable属性与json的field对应对应列名索引集合
		 * 
		 * @param etAttrMap
		 *            EntityTable属性与json的field对应集合
		 * @param jsonFields
		 *            json field json名称集合
		 * @return 对应列名索引集合，未找到对应列的属性不包含在内
		 * @throws Exception
		 */
		private static Map<String, Integer> indexMap(Map<String, String> etAttrMap, JsonArray jsonFields) throws Exception {
			// For each local attribute, finds the first JSON column whose field equals the mapped
			// name, ignoring case. Example: {seatNo=SEAT_NO} with fields ["name","seat_no"] gives
			// {seatNo=1}. Attributes with no match are left out, and if several attributes map to
			// the same field, each of them gets that index.
			LogUtil.d("DataTransformer", "DomainAssembly.indexMap,get index map according to json title column for domain attrs");

			Map<String, Integer> indexMap = new HashMap<String, Integer>();

			Set<Map.Entry<String, String>> entries = etAttrMap.entrySet();

			int len = jsonFields.size();

			for (Map.Entry<String, String> entry : entries) {
				for (int i = 0; i < len; i++) {
					String jsonFieldName = jsonFields.get(i).getAsJsonObject().get("field").getAsString();
					if (entry.getValue().equalsIgnoreCase(jsonFieldName)) {
						indexMap.put(entry.getKey(), i);
						break;
					}
				}
			}

			return indexMap;
		}

		/**
		 * 获取EntityTable属性与jsonData值的对应集合
		 * 
		 * @param indexMap
		 *            EntityTable属性与jsonData对应索引集合
		 * @param values
		 *            jsonData 数据集合
		 * @return EntityTable属性与值的对应集合
		 * @throws Exception
		 */
		private static Map<String, String> valueMap(Map<String, Integer> indexMap, JsonArray values) throws Exception {
			// Uses the positions from indexMap to pick each attribute's cell from one data row.
			// stringOf turns a JSON null into an empty string.
			Map<String, String> valueMap = new HashMap<String, String>();
			Set<Map.Entry<String, Integer>> entries = indexMap.entrySet();
			for (Map.Entry<String, Integer> entry : entries) {
				String value = stringOf(values.get(entry.getValue()));
				String key = entry.getKey();
				if (value == null)
					value = "";
				valueMap.put(key, value);
			}
			return valueMap;
		}

		/**
		 * Creates one entity per data row and hands it, together with its attribute map, to the
		 * callback. T must have a public constructor taking a Context, otherwise getConstructor
		 * throws. When the table is missing, an empty list is returned.
		 */
		private static <T extends ActiveRecordBase<?>> List<T> json2ActiveRecordBase(Context mContext, JsonObject jsonObject, String tableName,
				Class<T> clazz, Map<String, String> etAttrMap, AttrAssembly<T> assembly) throws Exception {
			List<T> activeRecordBases = new ArrayList<T>();
			JsonObject jsonEntities = jsonObject.getAsJsonObject(tableName);
			if (jsonEntities != null) {
				JsonArray jsonFields = jsonEntities.getAsJsonArray("columns");

				JsonArray valuess = jsonEntities.getAsJsonArray("data");

				Map<String, Integer> indexMap = indexMap(etAttrMap, jsonFields);

				int recordCount = valuess.size();

				for (int i = 0; i < recordCount; i++) {
					T entity = clazz.getConstructor(Context.class).newInstance(mContext);
					assembly.asesmbly(entity, valueMap(indexMap, valuess.get(i).getAsJsonArray()));
					activeRecordBases.add(entity);
				}
				return activeRecordBases;
			}
			return activeRecordBases;
		}

		/**
		 * Uses the callback only to join the weather cell of every FlightInfo row into one string.
		 * The Weather objects created along the way are discarded, and extraWeathers builds the
		 * real ones from the text.
		 */
		public static List<Weather> json2Weathers(Context mContext, JsonObject jsonObject) throws Exception {
			LogUtil.d("DataTransformer", "DomainAssembly.json2Weathers parse to Weather domains");
			Class<Weather> c = Weather.class;
			final StringBuilder builder = new StringBuilder();
			json2ActiveRecordBase(mContext, jsonObject, "FlightInfo", c, ETAttrMapUtils.returnWeatherAttrMap(), new AttrAssembly<Weather>() {

				@Override
				public void asesmbly(Weather weather, Map<String, String> jsonValue) throws Exception, RuntimeException, IllegalAccessException,
						NoSuchFieldException {
					builder.append(jsonValue.get("weather"));// json返回天气串
				}
			});
			return extraWeathers(mContext, builder.toString());
		}

		private static List<Weather> extraWeathers(Context mContext, String weatherInfo) {

			// Matches the leading run of characters that are not a colon, comma or whitespace,
			// along with any whitespace after it. That text becomes fullDescription on every
			// record.
			String titlePatternSr = "^[^:,\\s]+\\s*(?<!:)";
			// Each record needs leading whitespace, a date label ending in 星期 plus one character,
			// then a colon. After that come the low and high temperatures in C with F in brackets,
			// then two comma-separated texts for the weather and the wind. Groups 2 and 4 accept
			// one optional leading character, so "-3C(27F)" captures "-3" and "27". Groups 6 and 7
			// keep any spaces before them.
			String recordPatternSr = "\\s+(\\d{1,2}月\\s*\\d{1,2}日\\s*星期.{1}):\\s+最低气温\\s*(.?\\d{1,2})C\\((\\d{1,2})F\\),\\s*最高气温\\s+(.?\\d{1,2})C\\((\\d{1,2})F\\),(\\s*[^,]+),(\\s*[^,\\s]+)";

			List<Weather> weatherList = new ArrayList<Weather>();
			Matcher titleMatcher = Pattern.compile(titlePatternSr).matcher(weatherInfo);
			String title = null;
			// If nothing matches, the title stays null and the records get a null fullDescription.
			if (titleMatcher.find()) {
				title = titleMatcher.group();
			}
			Matcher recordMatcher = Pattern.compile(recordPatternSr).matcher(weatherInfo);
			// Each match adds one Weather record. Text that does not fit the pattern is skipped
			// without an error.
			while (recordMatcher.find()) {
				Weather weather = new Weather(mContext);
				weather.fullDescription = title;

				weather.date = recordMatcher.group(1);
				weather.lowC = recordMatcher.group(2);
				weather.lowF = recordMatcher.group(3);
				weather.hightC = recordMatcher.group(4);
				weather.hightF = recordMatcher.group(5);
				weather.weather = recordMatcher.group(6);
				weather.wind = recordMatcher.group(7);
				weatherList.add(weather);
			}
			return weatherList;
		}

		/**
		 * Builds a SeatMap from each FlightInfo row. The text "null" counts as empty content. The
		 * seat map attribute map must include "content"; otherwise get returns null and trim
		 * throws.
		 */
		public static SeatMap json2SeatMap(Context mContext, JsonObject jsonObject) throws Exception {
			LogUtil.d("DataTransformer", "DomainAssembly.json2Seats parse to Seat domains");
			List<SeatMap> seats = json2ActiveRecordBase(mContext, jsonObject, "FlightInfo", SeatMap.class, ETAttrMapUtils.returnSeatMapAttrMap(),
					new AttrAssembly<SeatMap>() {

						@Override
						public void asesmbly(SeatMap seat, Map<String, String> jsonValue) {
							String content = jsonValue.get("content");
							if ("null".equals(content.trim()))
								content = "";
							seat.content = content;
						}
					});

			SeatMap map;
			// Only when there is exactly one row is it returned, with type set to 0. For no rows
			// or several rows the result is null.
			if (seats.size() == 1) {
				seats.get(0).type = 0;
				map = seats.get(0);
			} else {
				map = null;
			}
			return map;
		}
	}

	// pUser 是需要用来进行更新和删除表用的
	private static ArrayList<BCAnnex> deleteBCDB(Context context, SQLiteDatabase database, String pUser, String fltDate) {
		// Runs in three passes for this user: it removes annexes older than 90 days together with
		// their files, then rows whose flight date is more than 5 days old, then this flight
		// date's rows. The annex rows for this date that have a save path are returned, so that
		// addAnnex can reuse their pictures. All the deletes run outside any transaction.
		String whereAnnex = "workNo = '" + escapeSql(pUser) + "' and (select julianday((select date('now'))) - julianday(opentime)) > 90";
		// 删除90天之前的图片
		ArrayList<BCAnnex> oldAnnexDelectList = new ArrayList<BCAnnex>();
		String oldAnnexDelectSql = "select * from BCAnnex where " + whereAnnex;
		// The old annex rows are read before they are deleted, because the file paths needed come
		// from those rows.
		Cursor cursor2 = database.rawQuery(oldAnnexDelectSql, null);
		while (cursor2.moveToNext()) {
			BCAnnex bcAnnex = BCDBUtil.assemblyAnnex(cursor2, context);
			oldAnnexDelectList.add(bcAnnex);
		}
		cursor2.close();
		if (oldAnnexDelectList.size() > 0) {
			// 删除deleteImage表对应的图片
			for (BCAnnex annex : oldAnnexDelectList) {
				// Builds the file path from module, data type and file name. isWithinDir stops a
				// name containing ".." from deleting anything outside the annex directory.
				File file = new File("/sdcard/csaircabin/bc/annex/" + annex.module + annex.dataType + "/" + annex.accName);
				if (isWithinDir(new File("/sdcard/csaircabin/bc/annex"), file) && file.exists())
					file.delete();
			}
		}
		// 删除deleteImage对应的表记录
		database.delete("BCAnnex", whereAnnex, null);

		// The age is today's Julian day minus the flight date's. Example: a flight 6 days ago
		// gives 6 > 5, so its rows are deleted, while one 5 days ago is kept. BCOverviewsAndInfo
		// stores its date in fltDt, so it needs its own clause.
		String where = "workNo = '" + escapeSql(pUser) + "' and (select julianday((select date('now'))) - julianday(fltDate)) > " + 5;

		String where_FlightOverviewInfo = "workNo = '" + escapeSql(pUser) + "' and (select julianday((select date('now'))) - julianday(fltDt)) > " + 5;

		database.delete("BCCabinCrew", where, null);
		database.delete("BCCoopItem", where, null);
		database.delete("BCOverviewsAndInfo", where_FlightOverviewInfo, null);
		database.delete("BCPlanePic", where, null);
		database.delete("BCPreFlightInfo", where, null);
		database.delete("BCPreFlightRecordInfo", where, null);

		where = "workNo = '" + escapeSql(pUser) + "' and fltDate = '" + escapeSql(fltDate) + "'";

		where_FlightOverviewInfo = "workNo = '" + escapeSql(pUser) + "' and fltDt = '" + escapeSql(fltDate) + "'";

		// 查询当前航班日期已保存的附件
		ArrayList<BCAnnex> oldAnnexList = new ArrayList<BCAnnex>();
		// length(savepath) > 0 excludes both empty and NULL paths, since length(NULL) is NULL in
		// SQLite.
		String oldAnnexSql = "select * from BCAnnex where " + where + " and length(savepath) > 0";
		Cursor cursor1 = database.rawQuery(oldAnnexSql, null);
		while (cursor1.moveToNext()) {
			BCAnnex bcAnnex = BCDBUtil.assemblyAnnex(cursor1, context);
			oldAnnexList.add(bcAnnex);
		}
		cursor1.close();
		// 删除annex表记录
		database.delete("BCAnnex", where, null);
		// 删除cabinCrew表记录
		database.delete("BCCabinCrew", where, null);
		// 删除coopItem表记录
		database.delete("BCCoopItem", where, null);
		// 删除FlightOverviewInfo表记录
		database.delete("BCOverviewsAndInfo", where_FlightOverviewInfo, null);
		// 删除planePic表记录
		database.delete("BCPlanePic", where, null);
		return oldAnnexList;
	}

	/**
	 * Checks for statusCode 200 and then runs each cabin log, location and member object through
	 * JsonParserUtil. It returns false when the status is missing or different, or when the JSON
	 * is malformed.
	 */
	public static synchronized boolean parseCabinLogResult2DB(Context context, String result, String pUser) {
		boolean flag = true;
		try {
			JSONObject response = new JSONObject(result);
			JsonParserUtil projectJsonParserUtil = new JsonParserUtil();
			// 自定义关联航段解析器
			RelatedSegmentJsonParser relatedSegmentJsonParser = new RelatedSegmentJsonParser();
			// The custom parsers are keyed by "Class.field" and have to be registered before any
			// parseJsonObject call so that those fields use them.
			projectJsonParserUtil.registerJsonParser("CabinLogResult.relatedSegment", relatedSegmentJsonParser);
			// 自定义机舱位置解析器 变更为直接传送位置ID值
			CabinLocationIdJsonParser cabinLocationIdJsonParser = new CabinLocationIdJsonParser();
			projectJsonParserUtil.registerJsonParser("CabinLocationInfo.cabinLocationId", cabinLocationIdJsonParser);
			if (response.has("statusCode") && response.getInt("statusCode") == 200) {
				// getJSONObject and getJSONArray throw instead of returning null, so a missing
				// cabinLogResultVo or cabinLocationList ends in the catch and returns false. The
				// null checks below never see null.
				JSONObject cabinLogResultVo = response.getJSONObject("cabinLogResultVo");
				if (cabinLogResultVo.getInt("isRecorded") == 1) {// 有数据
					JSONArray cabinLogArray = cabinLogResultVo.getJSONArray("cabinLogList");
					if (cabinLogArray != null && cabinLogArray.length() > 0) {
						for (int j = 0; j < cabinLogArray.length(); j++) {
							JSONObject cabinLogJson = cabinLogArray.getJSONObject(j);
							CabinLogResult cabinLogResult = projectJsonParserUtil.parseJsonObject(cabinLogJson, CabinLogResult.class, context);
						}
					}
				}
				// The location list is required even when isRecorded is not 1.
				JSONArray cabinLocationArray = cabinLogResultVo.getJSONArray("cabinLocationList");
				if (cabinLocationArray != null && cabinLocationArray.length() > 0) {
					for (int i = 0; i < cabinLocationArray.length(); i++) {
						JSONObject locationJson = cabinLocationArray.getJSONObject(i);
						CabinLocationInfo cabinLocationInfo = projectJsonParserUtil.parseJsonObject(locationJson, CabinLocationInfo.class, context);
						JSONArray memberListArray = locationJson.getJSONArray("memberList");
						if (memberListArray != null && memberListArray.length() > 0) {
							for (int j = 0; j < memberListArray.length(); j++) {
								JSONObject memberJson = memberListArray.getJSONObject(j);
								CabinMemberInfo cabinMemberInfo = projectJsonParserUtil.parseJsonObject(memberJson, CabinMemberInfo.class, context);
							}
						}
					}
				}
			} else {
				String msg;
				if (response.has("errorMsg")) {
					msg = response.getString("errorMsg");
				} else {
					msg = "乘务日志接口，无数据返回";
				}
				if (msg != null && msg.length() == 0) {
				}
				// Any response other than status 200 returns false, whatever its message text.
				flag = false;
			}
		} catch (JSONException e) {
			LogUtil.e("CabinLogMainFragment.CabinLogResultHandler", e.getMessage(), e);
			flag = false;
		}
		return flag;
	}

	/**
	 * Imports the "CollaborationInfo" payload for one user and returns true unless an exception
	 * reaches the outer catch. For each flight it adjusts the date, clears old data (only for the
	 * first flight), then inserts coop items and annexes, crew members with their photos, the
	 * overview and a preflight row. After all flights, each plane picture is inserted once for
	 * every flight with the same plane type. The database is closed in the finally block on every
	 * path.
	 */
	public static synchronized boolean parseResult2DB(Context context, String result, String pUser) {
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		// 采用何种格式
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

		try {
			String jsonString = result2JsonString(result);
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObject2 = jsonObject.optJSONObject("CollaborationInfo");
			// If CollaborationInfo is missing, jsonObject2 is null and this line throws, which
			// also returns false through the outer catch.
			if (jsonObject2.isNull("downTime") || jsonObject2.isNull("fltInfoList") || jsonObject2.isNull("planePicList")) {
				return false;
			}
			JSONArray jsonArray_data = null;
			String downTime = jsonObject2.optString("downTime", "");

			JSONArray jsonArray_fltInfoList = jsonObject2.optJSONArray("fltInfoList");// 航班信息-a
			boolean isdelete = true;
			if (jsonArray_fltInfoList != null) {

				int dataSize = jsonArray_fltInfoList.length();

				Map<String, String> coopItemkvMap = ETAttrMapUtils.returnBCCoopItem();

				for (int index = 0; index < dataSize; index++) {

					JSONObject jsonobject_1 = jsonArray_fltInfoList.getJSONObject(index);

					// 航班信息-b
					String fltNo = jsonobject_1.optString("fltNo", "");
					String fltDate = jsonobject_1.optString("fltDate", "");
					String fltTime = jsonobject_1.optString("fltTime", "");
					// 计算航班日期：起飞时间在0点至2点之间时航班日期减1
					try {
						String fltDateString = fltDate + " " + "00:00:00";
						Date dt1 = df.parse(fltTime);
						Date dt2 = df.parse(fltDateString);
						Long minutes = (dt1.getTime() - dt2.getTime()) / (60 * 1000);

						LogUtil.i("时间差", "fltDateString:" + fltDateString + "时间差：" + minutes);
						if (minutes >= 0 && minutes <= 120) {
							Date fltDt = df1.parse(fltDate);
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(fltDt);
							calendar.add(Calendar.DATE, -1);// 日期减1
							Date date = calendar.getTime();
							String putDate = df1.format(date);
							LogUtil.i("fltDate", putDate + "转换前：" + fltDate);
							fltDate = putDate;
							// 修改航班日期
							jsonobject_1.remove("fltDate");
							jsonobject_1.put("fltDate", fltDate);

						}
					} catch (Exception e) {
					}

					String dep = jsonobject_1.optString("dep", "");
					String arr = jsonobject_1.optString("arr", "");
					String planeType = jsonobject_1.optString("planeType", "");
					String planeId = jsonobject_1.optString("planeId", "");
					String seriesNo = jsonobject_1.optString("seriesNo", "");

					ArrayList<BCAnnex> oldAnnexList = new ArrayList<BCAnnex>();
					// isdelete makes deleteBCDB run only for the first flight, using that flight's
					// adjusted date. Later flights get an empty oldAnnexList, so none of their
					// annexes reuse a saved path.
					if (isdelete) {
						oldAnnexList = deleteBCDB(context, database, pUser, fltDate);
						isdelete = false;
					}
					JSONArray jsonArray_coopItem = jsonobject_1.optJSONArray("coopItemList");// 协作事项

					if (jsonArray_coopItem != null) {
						try {
							// If stamping fails, continue skips the rest of this flight: its
							// annexes, crew, overview and preflight row.
							jsonArray_coopItem = addCoopItem(jsonArray_coopItem, pUser, fltNo, fltDate, fltTime, dep, arr, planeType, planeId,
									seriesNo, downTime);
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						// Each call to putDataResult2DB commits its own transaction, so a later
						// failure does not undo these rows.
						putDataResult2DB(database, jsonArray_coopItem, "BCCoopItem", coopItemkvMap);

						// 协作事项的second loop
						int size = jsonArray_coopItem.length();

						Map<String, String> annexkvMap = ETAttrMapUtils.returnBCAnnex();
						for (int i = 0; i < size; i++) {

							JSONObject jsonobject_2 = jsonArray_coopItem.getJSONObject(i);

							// 协作事项-附件信息
							String module = jsonobject_2.optString("module", "");
							String dataType = jsonobject_2.optString("dataType", "");

							JSONArray jsonArray_annex = jsonobject_2.optJSONArray("annexList");
							if (jsonArray_annex != null) {
								try {
									// A failure here skips only this coop item's annexes.
									jsonArray_annex = addAnnex(jsonArray_annex, pUser, fltNo, fltDate, dep, arr, module, dataType, oldAnnexList);
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
								putDataResult2DB(database, jsonArray_annex, "BCAnnex", annexkvMap);
							}
						}
					}
					boolean isFinish = true;// 判断是否是完成状态
					// 机组信息
					Map<String, String> cabinCrewkvMap = ETAttrMapUtils.returnBCCabinCrew();
					// getJSONArray throws when cabinCrewList is missing, which ends the whole
					// import with false. The null check that follows never sees null.
					JSONArray jsonArray_cabinCrew = jsonobject_1.getJSONArray("cabinCrewList");
					if (jsonArray_cabinCrew != null) {

						int cabinCrew_size = jsonArray_cabinCrew.length();
						for (int i = 0; i < cabinCrew_size; i++) {

							JSONObject jsonobject_2 = jsonArray_cabinCrew.getJSONObject(i);
							String staffPic = jsonobject_2.optString("staffPic", "");
							String staffNum = jsonobject_2.optString("staffNum", "");
							String photoPath = "";
							// A photo is written only when staffPic passes
							// CharValidator.isValidate. Otherwise photoPath stays empty.
							if (CharValidator.isValidate(staffPic)) {
								File dir = new File("/sdcard/csaircabin/bc/staffpic");
								if (!dir.exists() || !dir.isDirectory()) {
									dir.mkdirs();
								}
								// The file is named after staffNum. A staffNum that resolves
								// outside the staffpic directory is skipped, leaving photoPath
								// empty.
								File f = new File("/sdcard/csaircabin/bc/staffpic/" + staffNum + ".jpg");
								if (isWithinDir(dir, f)) {
									if (f.exists()) {
										f.delete();
									}

									// saved is set before decoding and reset on failure, so photoPath
									// is set only when decode and write succeed. A failure to open
									// the stream is not caught here and ends the import with
									// false.
									FileOutputStream out = new FileOutputStream(f);
									boolean saved = false;
									try {
										saved = true;
										byte[] bytes = Base64Coder.decode(staffPic);
										out.write(bytes);
									} catch (Exception E) {
										saved = false;
										E.printStackTrace();
									} finally {
										out.close();
									}
									if (saved) {
										photoPath = "/sdcard/csaircabin/bc/staffpic/" + staffNum + ".jpg";
									} else {
										photoPath = "";
									}
								}
							}

							String position = "";
							// 查看此航班号的人员是否有“position”值，没有值判断为不完成状态
							if (!jsonobject_2.has("position")) {
								if (BCUtil.parseRole(jsonobject_2.optString("actingRole"))) {

									isFinish = false;
								} else {
									position = "0";

								}
								jsonobject_2.put("position", position);
							}
							// Stamps every crew row with the user and flight fields, and with
							// isUpload 'N', before the batch insert.
							jsonobject_2.put("photoPath", photoPath);
							jsonobject_2.put("workNo", pUser);
							jsonobject_2.put("fltNo", fltNo);
							jsonobject_2.put("fltDate", fltDate);
							jsonobject_2.put("fltTime", fltTime);
							jsonobject_2.put("dep", dep);
							jsonobject_2.put("arr", arr);
							jsonobject_2.put("isUpload", "N");
						}
						putDataResult2DB(database, jsonArray_cabinCrew, "BCCabinCrew", cabinCrewkvMap);
					}
					// 航班信息--处理
					Map<String, String> flightOverviewInfokvMap = ETAttrMapUtils.returnBCOverviewsAndInfo();
					JSONObject JSONObject_flightOverviewInfo = jsonobject_1.optJSONObject("flightOverviewInfo");
					if (JSONObject_flightOverviewInfo != null) {
						try {
							JSONObject_flightOverviewInfo.put("workNo", pUser);
							JSONObject_flightOverviewInfo.put("seriesNo", seriesNo);
							JSONObject_flightOverviewInfo.put("downTime", downTime);
							JSONObject_flightOverviewInfo.put("planeType", planeType);
							JSONObject_flightOverviewInfo.put("planeId", planeId);
							// The overview starts with an empty finishTime and takes the user,
							// series, download time and plane fields from the flight.
							JSONObject_flightOverviewInfo.put("finishTime", "");

							// 使用计算后的航班日期
							JSONObject_flightOverviewInfo.remove("fltDt");
							JSONObject_flightOverviewInfo.put("fltDt", fltDate);
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						jsonArray_data = new JSONArray();

						jsonArray_data.put(JSONObject_flightOverviewInfo);
						putDataResult2DB(database, jsonArray_data, "BCOverviewsAndInfo", flightOverviewInfokvMap);
					}
					String moduleStatus;// 航班 工作分工状态
					String moduleName;// 航班状态进行状态
					// The status and name depend on whether this is the first flight and on
					// isFinish. Example: index 0 with a crew member lacking a position whose role
					// parseRole accepts gives "1,5,4,4,4,4,4,4" and 检查单.
					if (index == 0) {
						if (isFinish) {
							moduleStatus = "1,2,5,5,5,5,5,5";
							moduleName = "检查单、号位分工";
						} else {
							moduleStatus = "1,5,4,4,4,4,4,4";
							moduleName = "检查单";
						}
					} else {
						if (isFinish) {
							moduleStatus = "2,2,5,5,5,5,5,5";

							moduleName = "检查单、号位分工";
						} else {
							moduleStatus = "2,5,4,4,4,4,4,4";
							moduleName = "检查单";
						}
					}
					// Deletes this flight's existing preflight row, so that running the import
					// again replaces it instead of adding a second one.
					String where = "workNo = '" + escapeSql(pUser) + "'  and fltDate = '" + escapeSql(fltDate) + "'" + " and fltNum = '"
							+ escapeSql(fltNo) + "'" + " and depCd = '" + escapeSql(dep) + "'" + " and ARVCD = '" + escapeSql(arr) + "'";
					database.delete("BCPreFlightInfo", where, null);
					// 航班信息--处理
					Map<String, String> bCPreFlightInfoMap = ETAttrMapUtils.returnBCPreFlightInfo();
					JSONObject bCPreFlightInfo = new JSONObject();
					try {
						// Drops the last three characters of fltTime, e.g. a trailing ":00". A
						// fltTime shorter than three characters throws, and continue then skips
						// this flight's preflight row.
						String time = fltTime.substring(0, fltTime.length() - 3);
						bCPreFlightInfo.put("fltNum", fltNo);
						bCPreFlightInfo.put("alnCd", "");
						bCPreFlightInfo.put("fltDate", fltDate);
						bCPreFlightInfo.put("fltTime", time);
						bCPreFlightInfo.put("tailNum", planeId);
						bCPreFlightInfo.put("fleetCd", planeType);
						bCPreFlightInfo.put("depCd", dep);
						bCPreFlightInfo.put("ARVCD", arr);
						bCPreFlightInfo.put("workNo", pUser);
						bCPreFlightInfo.put("startDt", "");
						bCPreFlightInfo.put("endDt", "");
						bCPreFlightInfo.put("sumTime", "");
						bCPreFlightInfo.put("compInd", "");
						bCPreFlightInfo.put("provideInd", "");
						bCPreFlightInfo.put("moduleName", moduleName);
						bCPreFlightInfo.put("moduleStatus", moduleStatus);
						bCPreFlightInfo.put("operDt", "");
						bCPreFlightInfo.put("isFinish", "N");
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					jsonArray_data = new JSONArray();

					jsonArray_data.put(bCPreFlightInfo);
					putDataResult2DB(database, jsonArray_data, "BCPreFlightInfo", bCPreFlightInfoMap);

				}
			}
			// 所有航班循环完成

			JSONArray jsonArray_planePic = jsonObject2.optJSONArray("planePicList");// 舱位图-a
			// Each entry holds one plane type's picture and its location list. An entry without a
			// location list is skipped.
			if (jsonArray_planePic != null) {
				Map<String, String> planePickvMap = ETAttrMapUtils.returnBCPlanePic();
				int dataSize = jsonArray_planePic.length();
				for (int i = 0; i < dataSize; i++) {
					JSONObject jsonobject_1 = jsonArray_planePic.getJSONObject(i);
					// 飞机舱位图-b
					JSONArray jsonArray_locationDtoList = jsonobject_1.optJSONArray("locationDtoList");
					if (jsonArray_locationDtoList != null) {
						String planeType_ = jsonobject_1.optString("planeType", "");
						String picData = jsonobject_1.optString("picData", "");
						String picWidth = jsonobject_1.optString("picWidth", "");
						String picHeight = jsonobject_1.optString("picHeight", "");
						String upCabinFlag = jsonobject_1.optString("upCabinFlag", "");
						String picPath = "";

						if (CharValidator.isValidate(picData)) {
							File dir = new File("/sdcard/csaircabin/bc/planepic");
							if (!dir.exists() || !dir.isDirectory()) {
								dir.mkdirs();
							}
							// The file name is the plane type followed by the upper cabin flag.
							// isWithinDir keeps the write inside the planepic directory, and a
							// rejected name leaves picPath empty.
							File f = new File("/sdcard/csaircabin/bc/planepic/" + planeType_ + upCabinFlag + ".jpg");
							if (isWithinDir(dir, f)) {
								if (f.exists()) {
									f.delete();
								}

								FileOutputStream out = new FileOutputStream(f);
								boolean saved = false;
								try {
									saved = true;
									byte[] bytes = Base64Coder.decode(picData);
									out.write(bytes);
								} catch (Exception E) {
									saved = false;
									E.printStackTrace();
								} finally {
									out.close();
								}
								if (saved) {
									picPath = "/sdcard/csaircabin/bc/planepic/" + planeType_ + upCabinFlag + ".jpg";
								} else {
									picPath = "";
								}
							}
						}
						// Re-reads the same flight array, whose dates were already adjusted in the
						// loop above.
						JSONArray jsonArray_fltInfoList1 = jsonObject2.optJSONArray("fltInfoList");// 航班信息-a
						if (jsonArray_fltInfoList1 != null) {

							int fltsize = jsonArray_fltInfoList1.length();


							for (int index = 0; index < fltsize; index++) {

								JSONObject fltInfo = jsonArray_fltInfoList1.getJSONObject(index);

								// 航班信息-b
								String fltNo = fltInfo.optString("fltNo", "");
								String fltDate = fltInfo.optString("fltDate", "");
								String fltTime = fltInfo.optString("fltTime", "");
								String dep = fltInfo.optString("dep", "");
								String arr = fltInfo.optString("arr", "");
								String planeType = fltInfo.optString("planeType", "");
								String planeId = fltInfo.optString("planeId", "");
								String seriesNo = fltInfo.optString("seriesNo", "");
								// The location objects are shared between flights and restamped in
								// place for each matching flight, then inserted straight away. So
								// every matching flight gets its own copy of the rows in
								// BCPlanePic.
								if (planeType_.equals(planeType)) {
									try {
										jsonArray_locationDtoList = addlocationDto(jsonArray_locationDtoList, pUser, fltNo, fltDate, dep, arr,
												planeType_, picPath, picWidth, picHeight, upCabinFlag);
									} catch (Exception e) {
										e.printStackTrace();
										continue;
									}
									putDataResult2DB(database, jsonArray_locationDtoList, "BCPlanePic", planePickvMap);
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Rows already committed by earlier putDataResult2DB calls, and the deletes made by
			// deleteBCDB, remain in place after a failure.
			e.printStackTrace();
			// 下载失败处理
			return false;
		} finally {
			database.close();
		}
		return true;
	}

	/**
	 * Inserts each JSONObject as one row. Each kvMap key is a local column and its value is the
	 * JSON key to read, and missing keys bind as empty strings. The caller owns the database: it
	 * is neither opened nor closed here. Errors are printed and swallowed, so a failed batch rolls
	 * back without the caller knowing.
	 */
	public static void putDataResult2DB(SQLiteDatabase database, JSONArray jsonArray_data, String dbTableName, Map<String, String> kvMap) {
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(dbTableName);
		builder.append('(');
		Set<String> fields = kvMap.keySet();
		for (String field : fields) {
			builder.append(new StringBuilder(field).append(',').toString());
		}
		builder.deleteCharAt(builder.length() - 1);

		builder.append(") values (");
		for (int i = 0; i < fields.size(); i++) {
			if (i == fields.size() - 1) {
				builder.append("?)");
			} else {
				builder.append("?,");
			}
		}
		String sql = builder.toString();
		LogUtil.d("mylog", "  sql   :  " + sql);
		// Compiled once and reused for every object, with the columns in kvMap key order; the
		// binding loop below follows the same order.
		SQLiteStatement sqlListStatment = database.compileStatement(sql);

		if (database.isOpen()) {
			database.beginTransaction();
			try {
				int dataSize = jsonArray_data.length();
				for (int index = 0; index < dataSize; index++) {
					JSONObject jsonobject_2 = jsonArray_data.getJSONObject(index);
					sqlListStatment.clearBindings();
					int idx = 0;
					for (String field : fields) {
						String value = jsonobject_2.optString(kvMap.get(field), "");
						sqlListStatment.bindString(idx + 1, value);
						idx++;
					}
					sqlListStatment.executeInsert();
				}
				database.setTransactionSuccessful();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Stamps each coop item in place with the flight and user fields and returns a new array that
	 * holds the same objects.
	 */
	private static JSONArray addCoopItem(JSONArray jsonArray_data, String workNo, String fltNo, String fltDate, String fltTime, String dep,
			String arr, String planeType, String planeId, String seriesNo, String downTime) throws Exception {
		JSONArray jsonArray = new JSONArray();
		int dataSize = jsonArray_data.length();
		for (int index = 0; index < dataSize; index++) {
			JSONObject jsonobject_2 = jsonArray_data.getJSONObject(index);
			jsonobject_2.put("workNo", workNo);
			jsonobject_2.put("fltNo", fltNo);
			jsonobject_2.put("fltDate", fltDate);
			jsonobject_2.put("fltTime", fltTime);
			jsonobject_2.put("dep", dep);
			jsonobject_2.put("arr", arr);
			jsonobject_2.put("seriesNo", seriesNo);
			jsonobject_2.put("downTime", downTime);
			jsonobject_2.put("planeType", planeType);
			jsonobject_2.put("planeId", planeId);

			jsonArray.put(jsonobject_2);
		}
		return jsonArray;
	}

	/**
	 * Stamps each annex in place with the flight, module and data type fields and an empty
	 * opentime. It then copies savepath from the first old annex that has the same url, module and
	 * data type. getString throws when "url" is missing, and the caller then skips this coop
	 * item's annexes.
	 */
	private static JSONArray addAnnex(JSONArray jsonArray_data, String workNo, String fltNo, String fltDate, String dep, String arr, String module,
			String dataType, ArrayList<BCAnnex> oldAnnexList) throws Exception {
		JSONArray jsonArray = new JSONArray();
		int dataSize = jsonArray_data.length();
		for (int index = 0; index < dataSize; index++) {
			JSONObject jsonobject_2 = jsonArray_data.getJSONObject(index);
			jsonobject_2.put("workNo", workNo);
			jsonobject_2.put("fltNo", fltNo);
			jsonobject_2.put("fltDate", fltDate);
			jsonobject_2.put("dep", dep);
			jsonobject_2.put("arr", arr);
			jsonobject_2.put("module", module);
			jsonobject_2.put("dataType", dataType);
			jsonobject_2.put("opentime", "");
			// 对比路径，如果存在路径相同，则沿用上一次保存的图片路径
			String url_ = jsonobject_2.getString("url");
			String module_ = jsonobject_2.getString("module");
			String dataType_ = jsonobject_2.getString("dataType");
			for (BCAnnex annex : oldAnnexList) {
				if (annex.url.equals(url_) && annex.module.equals(module_) && annex.dataType.equals(dataType_)) {
					jsonobject_2.put("savepath", annex.savepath);
					break;
				}
			}
			jsonArray.put(jsonobject_2);
		}
		return jsonArray;
	}

	/**
	 * Stamps each location object in place with the flight, user and picture fields and returns a
	 * new array holding the same objects. Because those objects are shared, each call overwrites
	 * the values set by the previous one.
	 */
	private static JSONArray addlocationDto(JSONArray jsonArray_data, String workNo, String fltNo, String fltDate, String dep, String arr,
			String planeType_, String picPath, String picWidth, String picHeight, String upCabinFlag) throws Exception {
		JSONArray jsonArray = new JSONArray();
		int dataSize = jsonArray_data.length();
		for (int index = 0; index < dataSize; index++) {
			JSONObject jsonobject_2 = jsonArray_data.getJSONObject(index);
			jsonobject_2.put("workNo", workNo);
			jsonobject_2.put("fltNo", fltNo);
			jsonobject_2.put("fltDate", fltDate);
			jsonobject_2.put("dep", dep);
			jsonobject_2.put("arr", arr);
			jsonobject_2.put("planeType_", planeType_);
			jsonobject_2.put("picPath", picPath);
			jsonobject_2.put("picWidth", picWidth);
			jsonobject_2.put("picHeight", picHeight);
			jsonobject_2.put("upCabinFlag", upCabinFlag);
			jsonArray.put(jsonobject_2);
		}
		return jsonArray;
	}
}
