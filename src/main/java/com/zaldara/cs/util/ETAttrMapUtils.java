/*
 * Builds fixed string-to-string lookup tables, one per kind of record, such as passenger, weather,
 * seat map, cabin log, mileage record, supply task and crew. Every method is static, takes no
 * arguments and shares no state with the others. Each call creates a new HashMap, fills it with
 * constant put calls and returns it, so a caller can change the result without affecting any later
 * call. Most entries map a name to itself. The entries that matter most are the few whose value
 * differs from the key, for example several distinct keys that map to id, or several keys that
 * share one value.
 */
package com.zaldara.cs.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields and no instance state, so nothing here depends on an instance and every
 * table is obtained by calling a static method on the class.
 */
public class ETAttrMapUtils {
	
	/**
	 * 根据乘客的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnPassengerAttrMap() {
		// Each call fills a fresh map. Asking it for a name that is not listed below makes get
		// return null, as HashMap does for any absent key.
		Map<String, String> passengerAttrMap = new HashMap<String, String>();
		passengerAttrMap.put("certificateId", "certificateId");
		passengerAttrMap.put("certificateType", "certificateType");
		passengerAttrMap.put("englishName", "englishName");
		passengerAttrMap.put("chineseName", "chineseName");
		passengerAttrMap.put("cnFirstname", "cnFirstname");
		passengerAttrMap.put("cnLastname", "cnLastname");
		passengerAttrMap.put("enFirstname", "enFirstname");
		passengerAttrMap.put("enLastname", "enLastname");
		passengerAttrMap.put("seatNo", "seatNo");
		passengerAttrMap.put("fltClass", "fltClass");
		passengerAttrMap.put("sex", "sex");
		passengerAttrMap.put("displayValue", "displayValue");
		passengerAttrMap.put("oName", "oName");
		passengerAttrMap.put("headShip", "headShip");
		passengerAttrMap.put("ffpTier", "ffpTier");
		passengerAttrMap.put("memberNo", "memberNo");
		passengerAttrMap.put("customerId", "customerId");
		passengerAttrMap.put("customerTier", "customerTier");
		passengerAttrMap.put("origin", "origin");
		passengerAttrMap.put("destination", "destination");
		passengerAttrMap.put("modifyFlag", "modifyFlag");
		passengerAttrMap.put("mobile", "mobile");
		passengerAttrMap.put("address", "address");
		passengerAttrMap.put("email", "email");
		passengerAttrMap.put("telNo", "telNo");
		passengerAttrMap.put("postCode", "postCode");
		passengerAttrMap.put("tFltDate", "tFltDate");
		passengerAttrMap.put("tFltTime", "tFltTime");
		passengerAttrMap.put("tFlownFltNo", "tFlownFltNo");
		passengerAttrMap.put("tDestination", "tDestination");
		passengerAttrMap.put("transfer", "transfer");
		passengerAttrMap.put("tShareCode", "tShareCode");
		passengerAttrMap.put("disturbDisabled", "disturbDisabled");
		passengerAttrMap.put("applyFlag", "applyFlag");
		passengerAttrMap.put("boardGate", "boardGate");
		passengerAttrMap.put("gatePosition", "gatePosition");
		passengerAttrMap.put("classLove", "classLove");
		passengerAttrMap.put("seatLove", "seatLove");
		passengerAttrMap.put("specSeatLove", "specSeatLove");
		passengerAttrMap.put("roomFoodLove", "roomFoodLove");
		passengerAttrMap.put("fltFoodLove", "fltFoodLove");
		passengerAttrMap.put("readLove", "readLove");
		passengerAttrMap.put("fltEntertainment", "fltEntertainment");
		passengerAttrMap.put("wineLove", "wineLove");
		passengerAttrMap.put("drinkLove", "drinkLove");
		passengerAttrMap.put("checkInLove", "checkInLove");
		// This is the only entry in this method whose value differs from its key. So get("rowNo")
		// and get("seatNo") both return seatNo, and a reverse map built from this table would keep
		// only one of those two keys.
		passengerAttrMap.put("rowNo", "seatNo");
		passengerAttrMap.put("contraindication", "contraindication");
		passengerAttrMap.put("birthday", "birthday");
		passengerAttrMap.put("totalMileage", "totalMileage");
		passengerAttrMap.put("usefulMileage", "usefulMileage");
		passengerAttrMap.put("updateMileage", "updateMileage");
		passengerAttrMap.put("updateSegment", "updateSegment");
		passengerAttrMap.put("upgradeMileage", "upgradeMileage");
		passengerAttrMap.put("upgradeSegment", "upgradeSegment");
		passengerAttrMap.put("infInd", "infInd");
		passengerAttrMap.put("childInd", "childInd");
		passengerAttrMap.put("padInd", "padInd");
		passengerAttrMap.put("blndInd", "blndInd");
		passengerAttrMap.put("deaf", "deaf");
		passengerAttrMap.put("stcr", "stcr");
		passengerAttrMap.put("umInd", "umInd");
		passengerAttrMap.put("wheelChairInd", "wheelChairInd");
		passengerAttrMap.put("vipInd", "vipInd");
		passengerAttrMap.put("spmlInfo", "spmlInfo");
		passengerAttrMap.put("specialPsgFlag", "specialPsgFlag");
		passengerAttrMap.put("bsctInd", "bsctInd");
		passengerAttrMap.put("upgrdIssInd", "upgrdIssInd");
		passengerAttrMap.put("praise", "praise");
		passengerAttrMap.put("dispraise", "dispraise");
		passengerAttrMap.put("serviceDifficulty", "serviceDifficulty");
		passengerAttrMap.put("boardPassNo", "boardPassNo");
		passengerAttrMap.put("ticketNo", "ticketNo");
		return passengerAttrMap;
	}
	
	/**
	 * 根据天气的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnWeatherAttrMap() {
		// All eight keys map to the same value, weather. For example, get("hightC") and
		// get("lowF") both return weather. Any listed name therefore yields weather, and any other
		// name yields null.
		Map<String, String> weatherAttrMap = new HashMap<String, String>();
		weatherAttrMap.put("fullDescription", "weather");
		weatherAttrMap.put("date", "weather");
		weatherAttrMap.put("weather", "weather");
		weatherAttrMap.put("wind", "weather");
		weatherAttrMap.put("hightC", "weather");
		weatherAttrMap.put("lowC", "weather");
		weatherAttrMap.put("hightF", "weather");
		weatherAttrMap.put("lowF", "weather");
		return weatherAttrMap;
	}
	
	/**
	 * 根据座位图的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnSeatMapAttrMap() {
		// The map holds a single entry, so content is the only key that gives a non-null value,
		// namely seatMap.
		Map<String, String> seatMapAttrMap = new HashMap<String, String>();
		seatMapAttrMap.put("content", "seatMap");
		return seatMapAttrMap;
	}
	
	/**
	 * 根据机舱记录Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnCabinLogInfoAttrMap() {
		Map<String, String> cabinLogInfoAttrMap = new HashMap<String, String>();
		// logId is the only key in this map that is renamed, to id. The other four keys map to
		// themselves.
		cabinLogInfoAttrMap.put("logId", "id");
		cabinLogInfoAttrMap.put("typeName", "typeName");
		cabinLogInfoAttrMap.put("status", "status");
		cabinLogInfoAttrMap.put("info", "info");
		cabinLogInfoAttrMap.put("picName", "picName");
		return cabinLogInfoAttrMap;
	}
	
	/**
	 * 根据机舱情况Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnCabinNoAttrMap() {
		// noId maps to id, while name and num keep their own names.
		Map<String, String> cabinNoAttrMap = new HashMap<String, String>();
		cabinNoAttrMap.put("noId", "id");
		cabinNoAttrMap.put("name", "name");
		cabinNoAttrMap.put("num", "num");
		return cabinNoAttrMap;
	}
	
	/**
	 * 根据机舱打分情况Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnCabinScoreAttrMap() {
		// Two keys are renamed here: scoreId becomes id and detail becomes remark. description and
		// score stay unchanged.
		Map<String, String> cabinScoreAttrMap = new HashMap<String, String>();
		cabinScoreAttrMap.put("scoreId", "id");
		cabinScoreAttrMap.put("description", "description");
		cabinScoreAttrMap.put("score", "score");
		cabinScoreAttrMap.put("detail", "remark");
		return cabinScoreAttrMap;
	}
	
	/**
	 * 根据常旅客里程明细Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnMileageRecordAttrMap() {
		// Each of the twelve keys maps to itself. A lookup therefore only confirms that a name is
		// one of those listed and returns the same string.
		Map<String, String> mileageRecordAttrMap = new HashMap<String, String>();
		mileageRecordAttrMap.put("flightNo", "flightNo");
		mileageRecordAttrMap.put("flightDate", "flightDate");
		mileageRecordAttrMap.put("uid", "uid");
		mileageRecordAttrMap.put("accumulateExchangeMileage", "accumulateExchangeMileage");//兑换积分
		mileageRecordAttrMap.put("arrAirport", "arrAirport");
		mileageRecordAttrMap.put("incomeDate", "incomeDate");//收入时间
		mileageRecordAttrMap.put("carbin", "carbin");
		mileageRecordAttrMap.put("depAirport", "depAirport");
		mileageRecordAttrMap.put("accumulateUpgradeMileage", "accumulateUpgradeMileage");
		mileageRecordAttrMap.put("accumulateUpgradeSegment", "accumulateUpgradeSegment");
		mileageRecordAttrMap.put("recordFlightDate", "recordFlightDate");
		mileageRecordAttrMap.put("recordFlightNo", "recordFlightNo");
		return mileageRecordAttrMap;
	}
	
	/**
	 * Builds a new map of thirteen names, each mapped to itself. Like every method here, it has no
	 * parameters and no effect beyond the map it returns.
	 */
	public static Map<String, String> returnFlightOverviewAttrMap() {
		Map<String, String> flightOverviewAttrMap = new HashMap<String, String>();
		flightOverviewAttrMap.put("planeId", "planeId");
		flightOverviewAttrMap.put("planeType", "planeType");
		flightOverviewAttrMap.put("depGate", "depGate");
		flightOverviewAttrMap.put("depStand", "depStand");
		flightOverviewAttrMap.put("arvStand", "arvStand");
		flightOverviewAttrMap.put("legInfo", "legInfo");
		flightOverviewAttrMap.put("membersInfo", "membersInfo");
		flightOverviewAttrMap.put("depName", "depName");
		flightOverviewAttrMap.put("arvName", "arvName");
		flightOverviewAttrMap.put("shareCode", "shareCode");
		flightOverviewAttrMap.put("depWeather", "depWeather");
		flightOverviewAttrMap.put("upgradeFlag", "upgradeFlag");
		flightOverviewAttrMap.put("flag", "flag");
		return flightOverviewAttrMap;
	}
	
	/**
	 * Builds a new map of eight names, each mapped to itself. tktNo and certificateNo are spelled
	 * differently from ticketNo and certificateId in the passenger map, so neither map can be
	 * queried with the other's keys.
	 */
	public static Map<String, String> returnPassengerUpgradePriceAttrMap() {
		Map<String, String> passengerUpgradePriceAttrMap = new HashMap<String, String>();
		passengerUpgradePriceAttrMap.put("upgradeId", "upgradeId");
		passengerUpgradePriceAttrMap.put("tktNo", "tktNo");
		passengerUpgradePriceAttrMap.put("name", "name");
		passengerUpgradePriceAttrMap.put("certificateNo", "certificateNo");
		passengerUpgradePriceAttrMap.put("totalFare", "totalFare");
		passengerUpgradePriceAttrMap.put("cabin", "cabin");
		passengerUpgradePriceAttrMap.put("price", "price");
		passengerUpgradePriceAttrMap.put("psgPhone", "psgPhone");
		return passengerUpgradePriceAttrMap;
	}
	
	/**
	 * 根据飞机供应品的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnAircraftOfferDetailMap() {
		// Every key maps to itself except actCount and recycleCount, which both map to
		// supplyCount. For example, get("recycleCount") returns supplyCount.
		Map<String, String> aircraftOfferDetailMap = new HashMap<String, String>();
		aircraftOfferDetailMap.put("taskId", "taskId");
		aircraftOfferDetailMap.put("placeCd", "placeCd");
		aircraftOfferDetailMap.put("placeName", "placeName");
		aircraftOfferDetailMap.put("supplyId", "supplyId");
		aircraftOfferDetailMap.put("supplyName", "supplyName");
		aircraftOfferDetailMap.put("supplyPack", "supplyPack");
		aircraftOfferDetailMap.put("supplyUnit", "supplyUnit");
		aircraftOfferDetailMap.put("supplyCount", "supplyCount");
		// Because actCount, recycleCount and supplyCount share one value, a reverse map of this
		// table would collapse all three into a single entry.
		aircraftOfferDetailMap.put("actCount", "supplyCount");
		aircraftOfferDetailMap.put("recycleCount", "supplyCount");
		aircraftOfferDetailMap.put("opType", "opType");
		aircraftOfferDetailMap.put("busiInd", "busiInd");
		aircraftOfferDetailMap.put("isDutyFree", "isDutyFree");//是否免税
		aircraftOfferDetailMap.put("isValuables", "isValuables");//是否贵重
		return aircraftOfferDetailMap;
	}
	
	/**
	 * 根据制单概述的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnAircraftOfferPropertyMap() {
		// taskId, busiInd and opType also appear in the supply detail map above, each mapped to
		// itself. taskType, taskSeq, supplyCd and arpCd appear only in this one of the two maps.
		Map<String, String> aircraftOfferPropertyMap = new HashMap<String, String>();
		aircraftOfferPropertyMap.put("taskId", "taskId");
		aircraftOfferPropertyMap.put("busiInd", "busiInd");
		aircraftOfferPropertyMap.put("taskType", "taskType");
		aircraftOfferPropertyMap.put("taskSeq", "taskSeq");
		aircraftOfferPropertyMap.put("supplyCd", "supplyCd");
		aircraftOfferPropertyMap.put("arpCd", "arpCd");
		aircraftOfferPropertyMap.put("opType", "opType");
		return aircraftOfferPropertyMap;
	}
	
	/**
	 * 根据机上服务安排单的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnSCCServiceOrderMap() {
		Map<String, String> sCCServiceOrderMap = new HashMap<String, String>();
		// sccid is renamed to id, and the other eight keys keep their names.
		sCCServiceOrderMap.put("sccid", "id");
		sCCServiceOrderMap.put("orderDescription", "orderDescription");
		sCCServiceOrderMap.put("orderName", "orderName");
		sCCServiceOrderMap.put("uid", "uid");
		sCCServiceOrderMap.put("certificateIdNum", "certificateIdNum");
		sCCServiceOrderMap.put("cnName", "cnName");
		sCCServiceOrderMap.put("enName", "enName");
		sCCServiceOrderMap.put("type", "type");//SCC类型
		sCCServiceOrderMap.put("ticketNo", "ticketNo");
		return sCCServiceOrderMap;
	}
	
	/**
	 * 根据机上服务安排单明细的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnSCCServiceOrderItemMap() {
		Map<String, String> sCCServiceOrderItemMap = new HashMap<String, String>();
		sCCServiceOrderItemMap.put("orderId", "orderId");
		// sccItemId is renamed to id, while orderId stays orderId. So in this map get returns id
		// only for sccItemId.
		sCCServiceOrderItemMap.put("sccItemId", "id");
		sCCServiceOrderItemMap.put("servicePoint", "servicePoint");
		sCCServiceOrderItemMap.put("status", "status");
		sCCServiceOrderItemMap.put("content", "content");
		sCCServiceOrderItemMap.put("remark", "remark");
		sCCServiceOrderItemMap.put("opId", "opId");
		return sCCServiceOrderItemMap;
	}
	
	/**
	 * 根据事务的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnTaskAttrMap() {
		// Each of the fourteen keys maps to itself. flightNo and flightDate use the same spelling
		// here as in the mileage record map.
		Map<String, String> taskAttrMap = new HashMap<String, String>();
		taskAttrMap.put("taskType", "taskType");//事务类型
		taskAttrMap.put("flightNo", "flightNo");
		taskAttrMap.put("flightDate", "flightDate");
		taskAttrMap.put("schFlightDate", "schFlightDate");
		taskAttrMap.put("depPort", "depPort");
		taskAttrMap.put("arrPort", "arrPort");
		taskAttrMap.put("depTime", "depTime");
		taskAttrMap.put("arrTime", "arrTime");
		taskAttrMap.put("plane", "plane");
		taskAttrMap.put("planeId", "planeId");
		taskAttrMap.put("actRank", "actRank");
		taskAttrMap.put("depPortName", "depPortName");
		taskAttrMap.put("arrPortName", "arrPortName");
		taskAttrMap.put("alnCd", "alnCd");
		return taskAttrMap;
	}
	
	/**
	 * 根据保留故障的Object的中的key与json中属性名称的map值
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnRetainFaultInfoAttrMap() {
		// Five identity entries. description is also a key in the cabin score, lost goods and
		// BCCoopItem maps, but each call builds a separate instance, so these maps never affect
		// one another.
		Map<String, String> retainFaultInfoAttrMap = new HashMap<String, String>();
		retainFaultInfoAttrMap.put("description", "description");
		retainFaultInfoAttrMap.put("recordDate", "recordDate");
		retainFaultInfoAttrMap.put("worker", "worker");
		retainFaultInfoAttrMap.put("retainReason", "retainReason");
		retainFaultInfoAttrMap.put("signDate", "signDate");
		return retainFaultInfoAttrMap;
	}
	
	/**
	 * Holds only boardPassNo mapped to itself, the same entry the passenger map contains, in a new
	 * one-entry map.
	 */
	public static Map<String, String> returnUMIndBoardPassNo() {
		Map<String, String> umIndBoardPassNo = new HashMap<String, String>();
		umIndBoardPassNo.put("boardPassNo", "boardPassNo");
		return umIndBoardPassNo;
	}
	
	/**
	 * Each of the 21 keys maps to itself. The first two entries are exactly the contents of
	 * returnLostPropertySegmentInfo.
	 */
	public static Map<String, String> returnLoseGoodsManager() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("airPorts", "airPorts");
		map.put("airPortsCN", "airPortsCN");
		map.put("photoURL", "photoURL");
		map.put("description", "description");
		map.put("brand", "brand");
		map.put("fltInfo", "fltInfo");
		map.put("arrPort", "arrPort");
		map.put("position", "position");
		map.put("areaInfo", "areaInfo");
		map.put("time", "time");
		map.put("digit", "digit");
		map.put("securities", "securities");
		map.put("clothes", "clothes");
		map.put("books", "books");
		map.put("cosmetic", "cosmetic");
		map.put("foods", "foods");
		map.put("medical", "medical");
		map.put("others", "others");
		map.put("isDownload", "isDownload");
		map.put("isUpload", "isUpload");
		map.put("fileNo", "fileNo");
		return map;
	}
	
	/**
	 * Returns only airPorts and airPortsCN, the same two identity entries that open
	 * returnLoseGoodsManager, as a separate new map.
	 */
	public static Map<String, String> returnLostPropertySegmentInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("airPorts", "airPorts");
		map.put("airPortsCN", "airPortsCN");
		return map;
	}
	
	/**
	 * mid is renamed to id, and every other key keeps its name. For example, get("mid") returns
	 * id, while get("id") returns null because id is not itself a key.
	 */
	public static Map<String, String> returnBCCoopItem() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("workNo", "workNo");
		map.put("fltNo", "fltNo");
		map.put("fltDate", "fltDate");
		map.put("fltTime", "fltTime");
		map.put("dep", "dep");
		map.put("arr", "arr");
		map.put("downTime", "downTime");
		map.put("planeType", "planeType");
		map.put("planeId", "planeId");
		map.put("mid", "id");
		map.put("module", "module");
		map.put("moduleIndex", "moduleIndex");
		map.put("dataType", "dataType");
		map.put("dataTypeIndex", "dataTypeIndex");
		map.put("conditionType", "conditionType");
		map.put("condition1", "condition1");
		map.put("condition2", "condition2");
		map.put("lastUpdate", "lastUpdate");
		map.put("title", "title");
		map.put("no", "no");
		map.put("description", "description");
		return map;
	}
	
	/**
	 * Fourteen identity entries. It repeats workNo, fltNo, fltDate, dep and arr from
	 * returnBCCoopItem, but it has no fltTime key.
	 */
	public static Map<String, String> returnBCAnnex() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("workNo", "workNo");
		map.put("fltNo", "fltNo");
		map.put("fltDate", "fltDate");
		map.put("dep", "dep");
		map.put("arr", "arr");
		map.put("module", "module");
		map.put("dataType", "dataType");
		map.put("url", "url");
		map.put("accName", "accName");
		map.put("ftpName", "ftpName");
		map.put("updateUser", "updateUser");
		map.put("lastUpdate", "lastUpdate");
		map.put("opentime", "opentime");
		map.put("savepath", "savepath");
		return map;
	}
	
	/**
	 * BCPlanePic
	 * @return Map<String, String>
	 */
	public static Map<String, String> returnBCPlanePic() {
		// All entries are identity pairs. The map begins with the same workNo, fltNo, fltDate, dep
		// and arr keys as returnBCAnnex and then adds picture, seat and area fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("workNo", "workNo");
		map.put("fltNo", "fltNo");
		map.put("fltDate", "fltDate");
		map.put("dep", "dep");
		map.put("arr", "arr");
		map.put("planeType", "planeType");
		map.put("picPath", "picPath");
		map.put("picWidth", "picWidth");
		map.put("picHeight", "picHeight");
		map.put("upCabinFlag", "upCabinFlag");
		map.put("cabin", "cabin");
		map.put("position", "position");
		map.put("acceptRank", "acceptRank");
		map.put("seatNo", "seatNo");
		map.put("sideFlag", "sideFlag");
		map.put("anchorX", "anchorX");
		map.put("anchorY", "anchorY");
		map.put("areaX", "areaX");
		map.put("areaY", "areaY");
		map.put("areaWidth", "areaWidth");
		map.put("areaHeight", "areaHeight");
		return map;
	}
	
	public static Map<String, String> returnBCCabinCrew() {
		// Every key maps to itself, so a lookup succeeds only for a name spelled exactly as
		// listed. For example, fltTime is a key here and in returnBCCoopItem, but not in
		// returnBCAnnex.
		Map<String, String> map = new HashMap<String, String>();
		map.put("workNo", "workNo");
		map.put("fltNo", "fltNo");
		map.put("fltDate", "fltDate");
		map.put("fltTime", "fltTime");
		map.put("dep", "dep");
		map.put("arr", "arr");
		map.put("staffNum", "staffNum");
		map.put("name", "name");
		map.put("photoPath", "photoPath");
		map.put("phone", "phone");
		map.put("position", "position");
		map.put("actingRole", "actingRole");
		map.put("base", "base");
		map.put("payTm", "payTm");
		map.put("actingRank", "actingRank");
		map.put("rankAge", "rankAge");
		map.put("firstFlyTiem", "firstFlyTiem");
		map.put("skillLevel", "skillLevel");
		map.put("englishLevel", "englishLevel");
		map.put("topSales", "topSales");
		map.put("eliteTeam", "eliteTeam");
		map.put("charaterQualification", "charaterQualification");
		map.put("announcerQualification", "announcerQualification");
		map.put("broadcastQualification", "broadcastQualification");
		map.put("simleNum", "simleNum");
		map.put("secureNum", "secureNum");
		map.put("managerNum", "managerNum");
		map.put("isUpload", "isUpload");
		return map;
	}
	
	public static Map<String, String> returnBCOverviewsAndInfo() {
		// This map uses fltDt where the other BC maps in this class use fltDate. Because HashMap
		// keys are case- and spelling-sensitive, get("fltDate") returns null here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("workNo", "workNo");
		map.put("fltNo", "fltNo");
		map.put("fltDt", "fltDt");
		map.put("dep", "dep");
		map.put("arr", "arr");
		map.put("planeType", "planeType");
		map.put("planeId", "planeId");
		
		// The entries in this group map to themselves, like the group above. The blank lines only
		// group the source and have no effect on the map.
		map.put("seriesNo", "seriesNo");
		map.put("fltId", "fltId");
		map.put("downTime", "downTime");
		map.put("boardTime", "boardTime");
		map.put("shareCode", "shareCode");
		map.put("depName", "depName");
		map.put("arrName", "arrName");
		map.put("depWeather", "depWeather");
		map.put("arrWeather", "arrWeather");
		map.put("schDepTime", "schDepTime");
		map.put("schArrTime", "schArrTime");
		map.put("depTimedif", "depTimedif");
		map.put("arrTimedif", "arrTimedif");
		map.put("depStandInfo", "depStandInfo");
		map.put("depGateInfo", "depGateInfo");
		map.put("arrStandInfo", "arrStandInfo");
		map.put("delayReason", "delayReason");
		map.put("upgradeFlag", "upgradeFlag");
		
		// Six keys in this group map to their own name plus Vo. For example, get("transferInfo")
		// returns transferInfoVo. The last two keys, crewInfo and finishTime, stay unchanged.
		map.put("bookingStaticsInfo", "bookingStaticsInfoVo");
		map.put("cabinStaticsInfo", "cabinStaticsInfoVo");
		map.put("transferInfo", "transferInfoVo");
		map.put("serviceStaticsInfo", "serviceStaticsInfoVo");
		map.put("specialPsgInfo", "specialPsgInfoVo");
		map.put("specialMealInfo", "specialMealInfoVo");
		map.put("crewInfo", "crewInfo");
		map.put("finishTime", "finishTime");
		
		return map;
	}
	
	public static Map<String, String> returnFltSupplyInfoDTOMap() {
		// This is an identity map whose task key is spelled taskID, with a capital ID, not taskId
		// as in the aircraft offer maps. Lookups are case-sensitive, so get("taskId") returns null
		// here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("taskID", "taskID");
		map.put("soflSeqNr", "soflSeqNr");
		map.put("arpCdStr", "arpCdStr");
		map.put("arpChnStr", "arpChnStr");
		map.put("taskType", "taskType");
		map.put("supplyCd", "supplyCd");
		map.put("needGrdConfirm", "needGrdConfirm");
		map.put("recycledKitchen", "recycledKitchen");
		map.put("grdConfirmedKitchen", "grdConfirmedKitchen");
		map.put("busiInd", "busiInd");
		map.put("opType", "opType");		
		return map;
	}

	public static Map<String, String> returnFltSupplyGoodsDTOMap() {
		// taskID and supplyID are also capitalised here, unlike supplyId in
		// returnAircraftOfferDetailMap. recycleCount maps to itself here, not to supplyCount as it
		// does in that map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("taskID", "taskID");
                map.put("placeCd", "placeCd"); 
		map.put("placeName", "placeName");
		map.put("supplyID", "supplyID");
		map.put("supplyName", "supplyName");
		map.put("supplyPack", "supplyPack");
		map.put("supplyUnit", "supplyUnit");
		map.put("supplyCount", "supplyCount");
		map.put("recycleCount", "recycleCount");
		map.put("isCount", "isCount");
		map.put("seqNr", "seqNr");

		// HashMap keeps no insertion order, so these grouped entries may appear anywhere among the
		// others when the map is iterated.
		map.put("supplyTypeNameFstID", "supplyTypeNameFstID");
		map.put("supplyTypeNameFst", "supplyTypeNameFst");
		map.put("supplyTypeNameCnd", "supplyTypeNameCnd");
		map.put("supplyTypeNameCndID", "supplyTypeNameCndID");
		
		return map;
	}

	public static Map<String, String> returnFltSupplyRelationinfoMap() {
		// This is an identity map. It shares taskID, busiInd, taskType and needGrdConfirm with
		// returnFltSupplyInfoDTOMap, and taskID, placeCd and placeName with
		// returnFltSupplyGoodsDTOMap.
		Map<String, String> map = new HashMap<String, String>();
		map.put("taskID", "taskID");
		map.put("busiInd", "busiInd");
		map.put("taskType", "taskType");
		map.put("placeCd", "placeCd");
		map.put("placeName", "placeName");
		map.put("needGrdConfirm", "needGrdConfirm");
		map.put("isConfirmed", "isConfirmed");
		map.put("uploadFlag", "uploadFlag");
		map.put("grdConName", "grdConName");
		map.put("isRecycled", "isRecycled");
		return map;
	}
	
	public static Map<String, String> returnBCPreFlightInfo() {
		// This is an identity map in which ARVCD is the only all-capitals key. Lookups are
		// case-sensitive, so get("arvCd") or get("arvcd") would return null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("fltNum", "fltNum");
		map.put("alnCd", "alnCd");
		map.put("fltDate", "fltDate");
		map.put("fltTime", "fltTime");
		map.put("tailNum", "tailNum");
		map.put("fleetCd", "fleetCd");
		map.put("depCd", "depCd");
		map.put("ARVCD", "ARVCD");
		map.put("workNo", "workNo");
		map.put("startDt", "startDt");
		map.put("endDt", "endDt");
		map.put("sumTime", "sumTime");
		map.put("compInd", "compInd");
		map.put("provideInd", "provideInd");
		map.put("moduleName", "moduleName");//模块名称
		map.put("moduleStatus", "moduleStatus");//模块状态
		map.put("operDt", "operDt");
		map.put("isFinish", "isFinish");

		return map;
	}

}
