/*
 * Loads one flight's data from a per-flight SQLite database into a SinglePassengerInfo cache,
 * which screens then read. initDataForDb is the entry point: it opens the database named by
 * CreateDbUtil.getNowFlight and reads the flight overview first. It then settles the overview's
 * flag through isInternationalFlight, because isUpgrad branches on that flag while initDatas2
 * builds each passenger. After the passenger list come the seat flags, cabin service types, cabin
 * codes, navigation data, the praise permission, tier statistics, weather and transfer counts, and
 * the helper is closed last. For each passenger, initNewSCC, isUpgrad and isMMTF fill the
 * service-order, upgrade and unaccompanied-minor fields from further queries on the same open
 * database.
 */
package com.zaldara.cs.passenger.flightservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.DatabaseHelper;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.FlightOverview;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.domain.Weather;
import com.zaldara.cs.passenger.PSGByMTierCabin;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 航班信息数据库查询
 */
public class PassengerDBUtil {

	/**
	 * 初始化航班信息查询
	 *
	 * @param context
	 * @param cache
	 */
	public static void initDataForDb(Context context, SinglePassengerInfo cache) {
		// Start of the whole load; the elapsed milliseconds from getTimeInMillis are logged at the
		// end.
		long startTime = Calendar.getInstance().getTimeInMillis();

		// Which flight gets loaded depends entirely on the database name this call returns; every
		// query below runs against that one database.
		String dbName = CreateDbUtil.getNowFlight(context);
		DatabaseHelper dbHelper = new DatabaseHelper(context, dbName);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Read later only for the stored login work number under "remmberName", which decides
		// canPraise.
		SharedPreferences setting = context.getSharedPreferences(
				"loginMessage", Context.MODE_PRIVATE);

		long startTime_initDatas2 = Calendar.getInstance().getTimeInMillis();
		// Must run before initDatas2, because isUpgrad reads cache.flightOverview.flag for every
		// passenger and needs the overview object in the cache by then.
		cache.flightOverview = queryFlightOverview(context, database,
				"select * from FlightOverview");

		// Fills flightOverview.flag in place when it is blank, so the upgrade logic always sees
		// either "1" or "0" after this call.
		isInternationalFlight(context,database,cache.flightOverview);

		// Passengers come back ordered by seatNo, with those lacking a valid seat moved to the end
		// by initDatas2.
		cache.allDatas = initDatas2(context, database, cache,
				"select * from passenger p order by p.seatNo");

		long consumingTime_initDatas2 = Calendar.getInstance()
				.getTimeInMillis() - startTime_initDatas2;
		LogUtil.i("fs", consumingTime_initDatas2 + " 微秒 initDatas2");
		// 所有有效Seat的数据
		ArrayList<Object> allSeatData = getAllSeatData(
				context,
				database,
				"select p.Id as Id, s.side as side, s.cabin as cabin from passenger p, "
						+ "(select side, seatNo, cabin from Seat where seatNo!='') s where p.seatNo = s.seatNo group by s.seatNo order by p.seatNo");
		// 添加座位标识符
		ArrayList<Object> newSeatData = FlightServiceUtil.addSeatFlag(
				cache.allDatas, allSeatData);
		// The seat-flagged list built from allDatas and the side/cabin rows; this is the only
		// place side and cabin reach the cache for the full query used here.
		cache.allSeatDatas = newSeatData;
		// Flight-wide service types, separate from the per-passenger ones set in initNewSCC.
		querySCCType(context, database, cache);

		// 初始化舱位
		String cabin = querySeat(context, database, "select distinct s.cabin from seat s");
		// Distinct cabin codes concatenated in the order SQLite returns them, e.g. rows "F" and
		// "Y" give "FY"; an empty seat table gives "".
		cache.cabin = cabin;

		// 左侧导航列表数据封装
		cache.leftData = FlightServiceUtil.initLeftNavData(context, cache);

		// Defaults to "" when no login was stored, which skips the member scan and leaves
		// canPraise false.
		String workNo = setting.getString("remmberName", "");
		if (cache.flightOverview != null) {
			String membersInfo = cache.flightOverview.membersInfo;
			// Reset first so that only a matching crew entry can turn it on.
			cache.canPraise = false;
			if (!"".equals(workNo) && membersInfo != null
					&& !"".equals(membersInfo)) {
				// membersInfo holds entries separated by "&", each with fields separated by "_";
				// field 0 is compared with the work number and field 2 is searched for role
				// substrings. Example: "A1_x_SG&B2_y_QQ" with work number "B2" checks "QQ", finds
				// none of the substrings, and canPraise stays false.
				String[] members = membersInfo.split("&");
				for (int i = 0; i < members.length; i++) {
					String[] info = members[i].split("_");
					if (workNo.equals(info[0])) {
						// These are substring tests, so any field 2 containing one of the listed
						// codes anywhere matches; the first match ends the scan.
						if (info[2].contains("DA") || info[2].contains("HA")
								|| info[2].contains("FAT")
								|| info[2].contains("AT")
								|| info[2].contains("SG")) {
							cache.canPraise = true;
							break;
						}
					}
				}
			}
		} else {
			cache.canPraise = false;
		}

		// Counts per cabin and tier with zero rows removed, so the list can be empty on a flight
		// with no seated passengers.
		ArrayList<PSGByMTierCabin> cabinList = initPSGStatisticByFClass(
				context, database);
		// When CharValidator.isValidate rejects the count list, initTable supplies zero-count rows
		// instead, so the left statistics table still lists the tiers present.
		if (!CharValidator.isValidate(cabinList)) {
			cabinList = initTable(context, database);
		}
		cache.cabinList = cabinList;
		ArrayList<Weather> weatherList = queryWeather(context, database,
				"select * from weather");
		cache.ws = weatherList;

		// 如果航班总览信息不为空，并且标识符不为空，则获取当前天气
		if (cache.flightOverview != null && !cache.flightOverview.isNull()) {
			String weather = cache.flightOverview.depWeather;
			if (weather != null && !"".equals(weather.trim())) {
				String[] weathers = weather.split(",");
				if (weathers != null && weathers.length >= 3) {
					weather = weathers[2];
				}else {
					weather = "unknow";
				}
				cache.flightOverview.weather = weather.trim();
			}else {
				cache.flightOverview.weather = "unknow";
			}
		}
		// 统计联程旅客数和联程航班数
		initTransferData(context, database, cache);

		// Closing must stay after every query above, since the per-passenger helpers and
		// statistics all use the same database handle.
		if (dbHelper != null) {
			dbHelper.close();
		}

		long consumingTime = Calendar.getInstance().getTimeInMillis()
				- startTime;
		LogUtil.i("fs", consumingTime + " 微秒 总");

	}

	/**
	 * 查询客舱服务类型
	 *
	 * @param context
	 * @param database
	 * @param cache
	 */
	private static void querySCCType(Context context, SQLiteDatabase database,
			SinglePassengerInfo cache) {
		// Builds the flight-wide list of distinct service types that have at least one item at
		// servicePoint 'Cabin', and for each type the distinct order names. This costs one extra
		// query per type.
		ArrayList<Integer> sccType = new ArrayList<Integer>();
		HashMap<Integer, ArrayList<String>> sccDetail = new HashMap<Integer, ArrayList<String>>();
		String sql1 = "select distinct scc.type from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId";
		Cursor cursor1 = database.rawQuery(sql1, null);

		while (cursor1.moveToNext()) {
			// The type column is read as an integer, so it is the map key for sccDetail and the
			// element of sccType.
			Integer type = cursor1.getInt(cursor1.getColumnIndex("type"));
			sccType.add(type);
			LogUtil.i("flightservice", "type" + " " + type);

			// The integer type is written into the SQL as a quoted literal; the filter is
			// otherwise the same join as the outer query, narrowed to one type.
			String sql2 = "select distinct scc.orderName as orderName from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId and scc.type = '"
					+ type + "'";

			Cursor cursor2 = database.rawQuery(sql2, null);
			ArrayList<String> temp = new ArrayList<String>();
			while (cursor2.moveToNext()) {
				String orderName = cursor2.getString(cursor2
						.getColumnIndex("orderName"));
				temp.add(orderName);
			}
			sccDetail.put(type, temp);
			cursor2.close();
		}
		cursor1.close();

		cache.sccType = sccType;
		cache.sccDetail = sccDetail;
	}

	/**
	 * 查询乘客信息
	 *
	 * @param context
	 * @param database
	 * @param cache
	 * @param criteria
	 * @return
	 */
	private static ArrayList<Object> initDatas2(Context context,
			SQLiteDatabase database, SinglePassengerInfo cache, String criteria) {
		ArrayList<Object> datas = new ArrayList<Object>();
		ArrayList<Object> tempDatas = new ArrayList<Object>();

		// One FlightInfo object is reused for every row, so with several rows the last row's
		// values win; with none, the fields keep the constructor's defaults.
		FlightInfo info = new FlightInfo(context);

		Cursor cursor0 = database.rawQuery("select * from FlightInfo", null);
		LogUtil.i("fs", " FlightInfo count" + cursor0.getCount());
		while (cursor0.moveToNext()) {
			// Id is read as a string and parsed, so a non-numeric Id throws NumberFormatException
			// and aborts the whole load.
			info.setId(Long.valueOf(cursor0.getString(cursor0
					.getColumnIndex("Id"))));
			info.carrier = cursor0.getString((cursor0
					.getColumnIndex("carrier")));
			info.destination = cursor0.getString(cursor0
					.getColumnIndex("destination"));
			info.destinationName = cursor0.getString(cursor0
					.getColumnIndex("destinationName"));
			info.flightActArrTime = cursor0.getString(cursor0
					.getColumnIndex("flightActArrTime"));
			info.flightActArrLocalTime = cursor0.getString(cursor0
					.getColumnIndex("flightActArrLocalTime"));
			info.fltDate = cursor0.getString(cursor0.getColumnIndex("fltDate"));
			info.fltNo = cursor0.getString(cursor0.getColumnIndex("fltNo"));
			info.origin = cursor0.getString(cursor0.getColumnIndex("origin"));
			info.serverTime = cursor0
					.getString((cursor0.getColumnIndex("serverTime")));
			LogUtil.i("fs", " info " + info.flightActArrLocalTime);
		}
		cache.flightInfo = info;
		LogUtil.i("fs", " info total" + info.flightActArrLocalTime);
		// The arrival local time is what each transfer passenger's onward date is checked against
		// below.
		String flightActArrLocalTime = info.flightActArrLocalTime;

		cursor0.close();

		Cursor cursor = database.rawQuery(criteria, null);

		while (cursor.moveToNext()) {
			Passenger passenger = new Passenger(context);

			// 全部数据需要添加舱位和靠窗座属性
			if (criteria.contains("Seat")) {
				passenger.side = cursor.getString(cursor.getColumnIndex("side"));
				passenger.fltClass = cursor.getString(cursor
						.getColumnIndex("cabin"));
			}
			passenger.totalMileage = cursor.getString(cursor
					.getColumnIndex("totalMileage"));
			passenger.usefulMileage = cursor.getString(cursor
					.getColumnIndex("usefulMileage"));
			passenger.upgradeMileage = cursor.getString(cursor
					.getColumnIndex("upgradeMileage"));
			passenger.upgradeSegment = cursor.getString(cursor
					.getColumnIndex("upgradeSegment"));

			passenger.memberNo = cursor.getString(cursor
					.getColumnIndex("memberNo"));
			passenger.mobile = cursor.getString(cursor
					.getColumnIndex("mobile"));
			passenger.email = cursor.getString(cursor.getColumnIndex("email"));
			passenger.telNo = cursor.getString(cursor.getColumnIndex("telNo"));
			passenger.address = cursor.getString(cursor
					.getColumnIndex("address"));
			passenger.birthday = cursor.getString(cursor
					.getColumnIndex("birthday"));
			// Id is read with getInt and widened, unlike the FlightInfo and overview Ids, which
			// are parsed from strings.
			Long id = (long) cursor.getInt(cursor.getColumnIndex("Id"));
			passenger.setId(id);
			passenger.chineseName = cursor.getString(cursor
					.getColumnIndex("chineseName"));
			passenger.englishName = cursor.getString(cursor
					.getColumnIndex("englishName"));
			passenger.classLove = cursor.getString(cursor
					.getColumnIndex("classLove"));
			passenger.contraindication = cursor.getString(cursor
					.getColumnIndex("contraindication"));
			passenger.displayValue = cursor.getString(cursor
					.getColumnIndex("displayValue"));
			passenger.seatLove = cursor.getString(cursor
					.getColumnIndex("seatLove"));
			passenger.specSeatLove = cursor.getString(cursor
					.getColumnIndex("specSeatLove"));
			passenger.transfer = cursor.getString(cursor
					.getColumnIndex("transfer"));
			passenger.boardGate = cursor.getString(cursor
					.getColumnIndex("boardGate"));
			passenger.gatePosition = cursor.getString(cursor
					.getColumnIndex("gatePosition"));
			passenger.roomFoodLove = cursor.getString(cursor
					.getColumnIndex("roomFoodLove"));
			passenger.readLove = cursor.getString(cursor
					.getColumnIndex("readLove"));
			passenger.wineLove = cursor.getString(cursor
					.getColumnIndex("wineLove"));
			passenger.drinkLove = cursor.getString(cursor
					.getColumnIndex("drinkLove"));
			passenger.checkInLove = cursor.getString(cursor
					.getColumnIndex("checkInLove"));
			passenger.fltFoodLove = cursor.getString(cursor
					.getColumnIndex("fltFoodLove"));
			passenger.fltEntertainment = cursor.getString(cursor
					.getColumnIndex("fltEntertainment"));
			passenger.customerId = cursor.getString(cursor
					.getColumnIndex("customerId"));
			passenger.ffpTier = cursor.getString(cursor
					.getColumnIndex("ffpTier"));
			passenger.customerTier = cursor.getString(cursor
					.getColumnIndex("customerTier"));
			passenger.headShip = cursor.getString(cursor
					.getColumnIndex("headShip"));
			passenger.oName = cursor.getString(cursor.getColumnIndex("oName"));
			passenger.tDestination = cursor.getString(cursor
					.getColumnIndex("tDestination"));
			passenger.tFltDate = cursor.getString(cursor
					.getColumnIndex("tFltDate"));
			passenger.tFlownFltNo = cursor.getString(cursor
					.getColumnIndex("tFlownFltNo"));
			passenger.seatNo = cursor.getString(cursor.getColumnIndex("seatNo"));
			passenger.sex = cursor.getString(cursor.getColumnIndex("sex"));
			passenger.infInd = cursor.getString(cursor.getColumnIndex("infInd"));
			passenger.childInd = cursor
					.getString(cursor.getColumnIndex("childInd"));
			passenger.padInd = cursor.getString(cursor.getColumnIndex("padInd"));
			passenger.blndInd = cursor
					.getString(cursor.getColumnIndex("blndInd"));
			passenger.deaf = cursor.getString(cursor.getColumnIndex("deaf"));
			passenger.stcr = cursor.getString(cursor.getColumnIndex("stcr"));
			passenger.umInd = cursor.getString(cursor.getColumnIndex("umInd"));
			passenger.wheelChairInd = cursor.getString(cursor
					.getColumnIndex("wheelChairInd"));
			passenger.vipInd = cursor.getString(cursor
					.getColumnIndex("vipInd"));
			passenger.spmlInfo = cursor.getString(cursor
					.getColumnIndex("spmlInfo"));
			passenger.specialPsgFlag = cursor.getString(cursor
					.getColumnIndex("specialPsgFlag"));
			passenger.bsctInd = cursor.getString(cursor
					.getColumnIndex("bsctInd"));
			passenger.tFltTime = cursor.getString(cursor
					.getColumnIndex("tFltTime"));
			passenger.certificateId = cursor.getString(cursor
					.getColumnIndex("certificateId"));
			passenger.certificateType = cursor.getString(cursor
					.getColumnIndex("certificateType"));
			passenger.cnFirstname = cursor.getString(cursor
					.getColumnIndex("cnFirstname"));
			passenger.cnLastname = cursor.getString(cursor
					.getColumnIndex("cnLastname"));
			passenger.enFirstname = cursor.getString(cursor
					.getColumnIndex("enFirstname"));
			passenger.enLastname = cursor.getString(cursor
					.getColumnIndex("enLastname"));
			passenger.origin = cursor.getString(cursor.getColumnIndex("origin"));
			passenger.destination = cursor.getString(cursor
					.getColumnIndex("destination"));
			passenger.modifyFlag = cursor.getString(cursor
					.getColumnIndex("modifyFlag"));
			passenger.postCode = cursor.getString(cursor
					.getColumnIndex("postCode"));
			passenger.disturbDisabled = cursor.getString(cursor
					.getColumnIndex("disturbDisabled"));
			passenger.applyFlag = cursor.getString(cursor
					.getColumnIndex("applyFlag"));
			passenger.updateMileage = cursor.getString(cursor
					.getColumnIndex("updateMileage"));
			passenger.updateSegment = cursor.getString(cursor
					.getColumnIndex("updateSegment"));
			passenger.rowNo = cursor.getString(cursor.getColumnIndex("rowNo"));
			passenger.dispraise = cursor.getString(cursor
					.getColumnIndex("dispraise"));
			passenger.praise = cursor.getString(cursor
					.getColumnIndex("praise"));

			passenger.serviceDifficulty = cursor.getString(cursor
					.getColumnIndex("serviceDifficulty"));
			passenger.popularityFlag = cursor.getString(cursor
					.getColumnIndex("popularityFlag"));
			passenger.tShareCode = cursor.getString(cursor
					.getColumnIndex("tShareCode"));
			passenger.boardPassNo = cursor.getString(cursor
					.getColumnIndex("boardPassNo"));

			passenger.ticketNo = cursor.getString(cursor
					.getColumnIndex("ticketNo"));

			// 判断乘客status_flag
			// 联程乘客和正常乘客
			if (passenger.tFltDate != null && !passenger.tFltDate.equals("")) {
				String time;
				if (flightActArrLocalTime==null) {
					time=null;
				}else {
					time = CalendarUtil.correctDate(passenger.tFltDate,
							flightActArrLocalTime);
				}

				// The flag is set only for onward dates longer than 14 characters: a non-null
				// result from CalendarUtil.correctDate gives "N" and null gives "Y". Shorter dates
				// leave transferDelayFlag as the Passenger constructor set it.
				if (passenger.tFltDate.length() > 14) {
					if (time != null) {
						passenger.transferDelayFlag = "N";
					} else {
						passenger.transferDelayFlag = "Y";
					}
				}
			}

			// 无有效座位号的乘客排在最后
			if (passenger.seatNo == null || passenger.seatNo.length() == 0
					|| "".equals(passenger.seatNo)) {
				passenger.rowNo = "";
				passenger.seatNo = "";
				tempDatas.add(passenger);
			} else {
				// Accepts one or two digits followed by one letter: "12A" gives rowNo "12" and
				// "3C" gives "3". "123A", "A12" or "12AB" are treated like no seat and cleared.
				if (passenger.seatNo.matches("[0-9]{1,2}[a-zA-Z]")) {
					passenger.rowNo = passenger.seatNo.substring(0,
							passenger.seatNo.length() - 1);
					datas.add(passenger);
				} else {
					passenger.rowNo = "";
					passenger.seatNo = "";
					tempDatas.add(passenger);
				}
			}

			// SCC
			initNewSCC(passenger, database, context);
			// 判断是否升舱
			isUpgrad(context, passenger, database, cache);
			// 判断无陪旅客标识
			isMMTF(passenger, database);
		}
		// Appending after the loop keeps the seatNo order inside each group: valid seats first,
		// then invalid or missing ones.
		cursor.close();
		datas.addAll(tempDatas);
		return datas;
	}

	/**
	 * 测试乘客
	 *
	 * @param datas
	 * @param context
	 * @param pid
	 */
	private static void enrollTest(ArrayList<Object> datas, Context context,
			Long pid) {
		// 测试
		Long l = pid;
		// Adds two fixed-content passengers whose Ids are pid + 1 and pid + 2, built through
		// newPassenger.
		Passenger passenger1 = newPassenger(context, l + 1, "测试", "PPG1234567890",
				"护照", "");
		Passenger passenger2 = newPassenger(context, l + 1 + 1, "测试",
				"PP400000000004", "护照", "400000000004");
		datas.add(passenger1);
		datas.add(passenger2);
	}

	/**
	 * 构造乘客对象
	 *
	 * @param context
	 * @param id
	 * @param chineseName
	 * @param certificateId
	 * @param certificateType
	 * @param memberNo
	 * @return
	 */
	private static Passenger newPassenger(Context context, Long id,
			String chineseName, String certificateId, String certificateType,
			String memberNo) {
		// Sets most string fields to "" rather than leaving them null, and upgradeFlag to "N", so
		// string comparisons on them behave like a passenger with no data; only Id, name,
		// certificate and member number come from the arguments.
		Passenger passenger = new Passenger(context);
		passenger.totalMileage = "";
		passenger.usefulMileage = "";
		passenger.upgradeMileage = "";
		passenger.upgradeSegment = "";
		passenger.upgradeFlag = "N";
		passenger.memberNo = memberNo;
		passenger.mobile = "";
		passenger.email = "";
		passenger.telNo = "";
		passenger.address = "";
		passenger.birthday = "";
		passenger.setId(id);
		passenger.chineseName = chineseName;
		passenger.englishName = "";
		passenger.classLove = "";
		passenger.contraindication = "";
		passenger.displayValue = "";
		passenger.seatLove = "";
		passenger.specSeatLove = "";
		passenger.transfer = "";
		passenger.boardGate = "";
		passenger.gatePosition = "";
		passenger.roomFoodLove = "";
		passenger.readLove = "";
		passenger.wineLove = "";
		passenger.drinkLove = "";
		passenger.checkInLove = "";
		passenger.fltFoodLove = "";
		passenger.fltEntertainment = "";
		passenger.customerId = "";
		passenger.ffpTier = "";
		passenger.customerTier = "";
		passenger.headShip = "";
		passenger.oName = "";
		passenger.tDestination = "";
		passenger.tFltDate = "";
		passenger.tFlownFltNo = "";
		passenger.seatNo = "";
		passenger.sex = "";
		passenger.infInd = "";
		passenger.childInd = "";
		passenger.padInd = "";
		passenger.blndInd = "";
		passenger.deaf = "";
		passenger.stcr = "";
		passenger.umInd = "";
		passenger.wheelChairInd = "";
		passenger.vipInd = "";
		passenger.spmlInfo = "";
		passenger.specialPsgFlag = "";
		passenger.bsctInd = "";
		passenger.tFltTime = "";
		passenger.certificateId = certificateId;
		passenger.certificateType = certificateType;
		passenger.cnFirstname = "";
		passenger.cnLastname = "";
		passenger.enFirstname = "";
		passenger.enLastname = "";
		passenger.origin = "";
		passenger.destination = "";
		passenger.modifyFlag = "";
		passenger.postCode = "";
		passenger.disturbDisabled = "";
		passenger.applyFlag = "";
		passenger.updateMileage = "";
		passenger.updateSegment = "";
		passenger.rowNo = "";
		return passenger;
	}

	/**
	 * 初始化客舱调配标注
	 *
	 * @param passenger
	 * @param db
	 */
	private static void initNewSCC(Passenger passenger, SQLiteDatabase db,
			Context context) {
		// Without a ticket number the four service fields are set to empty collections, so readers
		// get empty lists and maps rather than whatever the constructor left.
		if (!CharValidator.isValidate(passenger.ticketNo)) {
			passenger.sCCServiceOrder = new ArrayList<SCCServiceOrder>();
			passenger.sCCServiceOrderItem = new ArrayList<SCCServiceOrderItem>();
			passenger.sccType = new ArrayList<Integer>();
			passenger.sccDetail = new HashMap<Integer, ArrayList<String>>();
			return;
		}
		String where = "ticketNo = ? and ticketNo not null and length(ticketNo) > 0";
		// Orders for this ticket, sorted by type; the where clause also excludes null and empty
		// ticket numbers at the SQL level.
		Cursor cursor = db.query("SCCServiceOrder", null, where,
				new String[] { passenger.ticketNo }, null, null, "type");
		int count = cursor.getCount();
		// Same empty result as the no-ticket case, with the cursor closed before returning.
		if (count == 0) {
			passenger.sCCServiceOrder = new ArrayList<SCCServiceOrder>();
			passenger.sCCServiceOrderItem = new ArrayList<SCCServiceOrderItem>();
			passenger.sccType = new ArrayList<Integer>();
			passenger.sccDetail = new HashMap<Integer, ArrayList<String>>();

			cursor.close();
			return;
		}

		ArrayList<SCCServiceOrder> sccList = new ArrayList<SCCServiceOrder>();
		ArrayList<SCCServiceOrderItem> sccItemList = new ArrayList<SCCServiceOrderItem>();
		ArrayList<Integer> sccType = new ArrayList<Integer>();
		HashMap<Integer, ArrayList<String>> sccDetail = new HashMap<Integer, ArrayList<String>>();
		// For each order, its items are loaded by orderId = sccid. Items at a 'Cabin' service
		// point (any case) inherit the order's name and all others get "". Items from every order
		// go into one flat list.
		while (cursor.moveToNext()) {
			SCCServiceOrder scc = new SCCServiceOrder(context);
			Long id = (long) cursor.getInt(cursor.getColumnIndex("Id"));
			scc.setId(id);
			scc.sccid = cursor.getString(cursor.getColumnIndex("sccid"));
			scc.orderDescription = cursor.getString(cursor
					.getColumnIndex("orderDescription"));
			scc.orderName = cursor.getString(cursor.getColumnIndex("orderName"));
			scc.uid = cursor.getString(cursor.getColumnIndex("uid"));
			scc.type = cursor.getString(cursor.getColumnIndex("type"));
			scc.ticketNo = cursor.getString(cursor.getColumnIndex("ticketNo"));

			// SCCServiceOrderItem
			String sqlItem = "orderId=?";
			Cursor cursor2 = db.query("SCCServiceOrderItem", null, sqlItem,
					new String[] { String.valueOf(scc.sccid) }, null, null, null);
			while (cursor2.moveToNext()) {
				SCCServiceOrderItem sccItem = new SCCServiceOrderItem(context);
				Long sccid = (long) cursor2.getInt(cursor2.getColumnIndex("Id"));
				sccItem.setId(sccid);
				sccItem.orderId = cursor2.getString(cursor2
						.getColumnIndex("orderId"));
				sccItem.sccItemId = cursor2.getString(cursor2
						.getColumnIndex("sccItemId"));
				sccItem.servicePoint = cursor2.getString(cursor2
						.getColumnIndex("servicePoint"));
				sccItem.status = cursor2.getString(cursor2
						.getColumnIndex("status"));
				sccItem.content = cursor2.getString(cursor2
						.getColumnIndex("content"));
				sccItem.remark = cursor2.getString(cursor2
						.getColumnIndex("remark"));
				sccItem.opId = cursor2.getString(cursor2.getColumnIndex("opId"));
				sccItem.modifyFlag = cursor2.getString(cursor2
						.getColumnIndex("modifyFlag"));
				if ("Cabin".equalsIgnoreCase(sccItem.servicePoint)) {
					sccItem.orderName = scc.orderName;
				} else {
					sccItem.orderName = "";
				}

				sccItemList.add(sccItem);
			}
			cursor2.close();
			sccList.add(scc);
		}
		cursor.close();
		passenger.sCCServiceOrder = sccList;
		passenger.sCCServiceOrderItem = sccItemList;

		// Types and names are computed again with a separate join, so sccType holds only types
		// that have a 'Cabin' item, while sCCServiceOrder holds every order of the ticket. The
		// inner query repeats per type, as in querySCCType but filtered by this ticket.
		String sql1 = "select distinct scc.type from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId"
				+ " and scc.ticketNo = ?"
				+ " and ticketNo not null and length(ticketNo) > 0";
		Cursor cursor1 = db.rawQuery(sql1, new String[] { passenger.ticketNo });

		while (cursor1.moveToNext()) {
			Integer type = cursor1.getInt(cursor1.getColumnIndex("type"));
			sccType.add(type);

			String sql2 = "select distinct scc.orderName as orderName from SCCServiceOrder as scc, SCCServiceOrderItem as sccitem where sccitem.servicePoint = 'Cabin' and scc.sccid = sccitem.orderId"
					+ " and type = '"
					+ type
					+ "'"
					+ " and scc.ticketNo = ?";

			Cursor cursor2 = db.rawQuery(sql2, new String[] { passenger.ticketNo });
			ArrayList<String> temp = new ArrayList<String>();
			while (cursor2.moveToNext()) {
				String orderName = cursor2.getString(cursor2
						.getColumnIndex("orderName"));
				temp.add(orderName);
			}

			sccDetail.put(type, temp);
			cursor2.close();
		}
		cursor1.close();

		passenger.sccType = sccType;
		passenger.sccDetail = sccDetail;
	}

	/**
	 * 初始化客舱调配标注
	 *
	 * @param passenger
	 * @param db
	 */
	private static void initNewSCC2(Passenger passenger, SQLiteDatabase db,
			Context context) {
		// Same no-ticket handling as initNewSCC.
		if (!CharValidator.isValidate(passenger.ticketNo)) {
			passenger.sCCServiceOrder = new ArrayList<SCCServiceOrder>();
			passenger.sCCServiceOrderItem = new ArrayList<SCCServiceOrderItem>();
			passenger.sccType = new ArrayList<Integer>();
			passenger.sccDetail = new HashMap<Integer, ArrayList<String>>();
			return;
		}
		long startTime = Calendar.getInstance().getTimeInMillis();

		String where = "ticketNo = ? and ticketNo not null and length(ticketNo) > 0";
		Cursor cursor = db.query("SCCServiceOrder", null, where,
				new String[] { passenger.ticketNo }, null, null, null);
		int count = cursor.getCount();
		if (count == 0) {
			passenger.sCCServiceOrder = new ArrayList<SCCServiceOrder>();
			passenger.sCCServiceOrderItem = new ArrayList<SCCServiceOrderItem>();
			passenger.sccType = new ArrayList<Integer>();
			passenger.sccDetail = new HashMap<Integer, ArrayList<String>>();

			cursor.close();
			return;
		}

		ArrayList<SCCServiceOrder> sccList = new ArrayList<SCCServiceOrder>();
		ArrayList<SCCServiceOrderItem> sccItemList = new ArrayList<SCCServiceOrderItem>();
		HashMap<Integer, ArrayList<String>> sccDetail = new HashMap<Integer, ArrayList<String>>();
		HashSet<Integer> typeSet = new HashSet<Integer>();
		// Builds the types and names in the same pass as the orders, without the extra join
		// queries. Unlike initNewSCC, it takes types and names from every order, not only those
		// with a 'Cabin' item.
		while (cursor.moveToNext()) {
			SCCServiceOrder scc = new SCCServiceOrder(context);
			Long id = (long) cursor.getInt(cursor.getColumnIndex("Id"));
			scc.setId(id);
			scc.sccid = cursor.getString(cursor.getColumnIndex("sccid"));
			scc.orderDescription = cursor.getString(cursor
					.getColumnIndex("orderDescription"));
			scc.orderName = cursor.getString(cursor.getColumnIndex("orderName"));
			scc.uid = cursor.getString(cursor.getColumnIndex("uid"));
			scc.type = cursor.getString(cursor.getColumnIndex("type"));
			scc.ticketNo = cursor.getString(cursor.getColumnIndex("ticketNo"));

			if (CharValidator.isValidate(scc.type)) {
				// Integer.valueOf throws NumberFormatException on a non-numeric type string. Types
				// collect in a HashSet, so sccType's order at the end is not the query order.
				int type = Integer.valueOf(scc.type);
				typeSet.add(type);
				ArrayList<String> temp = null;
				if (sccDetail.get(type) != null) {
					temp = sccDetail.get(type);
				} else {
					temp = new ArrayList<String>();
				}

				// The list is stored only when a new, valid name is added. A type whose orders all
				// lack a name is in typeSet but has no sccDetail entry, and duplicate names are
				// skipped.
				if (CharValidator.isValidate(scc.orderName)
						&& !temp.contains(scc.orderName)) {
					temp.add(scc.orderName);
					sccDetail.put(type, temp);
				}

			}

			// SCCServiceOrderItem
			String sqlItem = "orderId=?";
			Cursor cursor2 = db.query("SCCServiceOrderItem", null, sqlItem,
					new String[] { String.valueOf(scc.sccid) }, null, null, null);
			while (cursor2.moveToNext()) {
				SCCServiceOrderItem sccItem = new SCCServiceOrderItem(context);
				Long sccid = (long) cursor2.getInt(cursor2.getColumnIndex("Id"));
				sccItem.setId(sccid);
				sccItem.orderId = cursor2.getString(cursor2
						.getColumnIndex("orderId"));
				sccItem.sccItemId = cursor2.getString(cursor2
						.getColumnIndex("sccItemId"));
				sccItem.servicePoint = cursor2.getString(cursor2
						.getColumnIndex("servicePoint"));
				sccItem.status = cursor2.getString(cursor2
						.getColumnIndex("status"));
				sccItem.content = cursor2.getString(cursor2
						.getColumnIndex("content"));
				sccItem.remark = cursor2.getString(cursor2
						.getColumnIndex("remark"));
				sccItem.opId = cursor2.getString(cursor2.getColumnIndex("opId"));
				sccItem.modifyFlag = cursor2.getString(cursor2
						.getColumnIndex("modifyFlag"));
				if ("Cabin".equalsIgnoreCase(sccItem.servicePoint)) {
					sccItem.orderName = scc.orderName;
				} else {
					sccItem.orderName = "";
				}

				sccItemList.add(sccItem);
			}
			cursor2.close();
			sccList.add(scc);
		}
		cursor.close();
		passenger.sCCServiceOrder = sccList;
		passenger.sCCServiceOrderItem = sccItemList;
		passenger.sccType = new ArrayList<Integer>(typeSet);
		passenger.sccDetail = sccDetail;
		long consumingTime = Calendar.getInstance().getTimeInMillis()
				- startTime;
		LogUtil.i("fs", consumingTime + " 微秒 第二");

	}

	/**
	 * 1.判断乘客是否升舱，二同时判断乘客是否已经支付 <br>
	 * 2.查看国际航班如果AJ舱支付即是已升
	 *
	 * @param context
	 * @param passenger
	 * @param db
	 * @param cache
	 */
	private static void isUpgrad(Context context, Passenger passenger,
			SQLiteDatabase db, SinglePassengerInfo cache) {

		// String.valueOf turns a null ticket into the text "null". The length(?) > 0 clause in the
		// SQL only excludes an empty ticket.
		String ticketNo = String.valueOf(passenger.ticketNo);
		String sql = "select count(*) as upgradeFlag from PassengerUpgradePrice where tktNo = ?"
				+ " and length(?) > 0";
		Cursor cursor = db.rawQuery(sql, new String[] { ticketNo, ticketNo });
		int upgradeFlag = 0;
		if (cursor.moveToFirst()) {
			upgradeFlag = cursor.getInt(cursor.getColumnIndex("upgradeFlag"));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		// A positive count means at least one upgrade price row exists for the ticket; otherwise
		// the flag is simply "N".
		if (upgradeFlag > 0) {
			// Lists each priced cabin for the ticket, with show 'Y' when that cabin also appears
			// in the seat table through the left join. Each row becomes a one-entry map of cabin
			// to show.
			sql = "select t1.cabin as tcabin,"
					+ "(CASE WHEN length(t2.cabin) > 0 THEN 'Y' "
					+ " ELSE 'N' END) as show "
					+ "from (select cabin from PassengerUpgradePrice where length(cabin) > 0 "
					+ "and tktNo = ?"
					+ " and length(?"
					+ ") > 0) t1 "
					+ "left join (select distinct cabin from seat where length(cabin) > 0) t2 "
					+ "on t1.cabin = t2.cabin";
			Cursor upgradeCursor = db.rawQuery(sql, new String[] { ticketNo, ticketNo });
			ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();
			boolean hasPrice = false;
			String key, value;
			while (upgradeCursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				key = upgradeCursor.getString(upgradeCursor
						.getColumnIndex("tcabin"));
				value = upgradeCursor.getString(upgradeCursor
						.getColumnIndex("show"));
				map.put(key, value);
				values.add(map);
			}
			int size = values.size();
			// For flag "1", only seated passengers can have a price. With zero rows or two or more
			// rows, any 'Y' counts. With exactly one row, it needs 'Y' and a cabin of A, F, J or
			// W. So {"J":"Y"} gives true, {"Y":"Y"} gives false, and {"Y":"N"},{"J":"Y"} gives
			// true.
			if ("1".equals(cache.flightOverview.flag)) {
				if (CharValidator.isValidate(passenger.seatNo)) {
					// 如果size等于1，则在是否单独判断标准下进行判断
					if (size != 1) {
						for (int i = 0; i < size; i++) {
							if (values.get(i).containsValue("Y")) {
								hasPrice = true;
								break;
							}
						}
					} else {
						if (values.get(0).containsValue("Y")
								&& (values.get(0).containsKey("A")
										|| values.get(0).containsKey("F")
										|| values.get(0).containsKey("J") || values
										.get(0).containsKey("W"))) {
							hasPrice = true;
						}
					}
				}
			} else if ("0".equals(cache.flightOverview.flag)) {
				if (size != 1) {
					for (int i = 0; i < size; i++) {
						if (values.get(i).containsValue("Y")) {
							hasPrice = true;
							break;
						}
					}
				} else {
					if (values.get(0).containsKey("A")) {
						hasPrice = true;
					}
				}
			}
			if (!upgradeCursor.isClosed()) {
				upgradeCursor.close();
			}
			passenger.upgradeFlag = "N";
			// upgradeFlag is always positive inside this branch, so hasPrice alone decides between
			// "Y" and "N" here.
			if (upgradeFlag > 0 && hasPrice) {
				passenger.upgradeFlag = "Y";
			}

			// 国际航班：查询已支付的升舱子订单
			if ("1".equals(cache.flightOverview.flag)) {
				sql = "select count(*) as number from PassengerUpgradeSonOrder where tktNo = ?"
						+ " and sonOrderState = '已支付'";
				Cursor sonCursor = db.rawQuery(sql, new String[] { ticketNo });
				int number = 0;
				sonCursor.moveToFirst();
				number = sonCursor.getInt(sonCursor
						.getColumnIndex("number"));
				if (!sonCursor.isClosed()) {
					sonCursor.close();
				}
				// 已支付
				if (number > 0) {
					sql = "select originalSeat,upSeat from PassengerUpgradeSonOrder where tktNo = ?";
					Cursor sonOrderCursor = db.rawQuery(sql,
							new String[] { passenger.ticketNo });
					if (sonOrderCursor.moveToFirst()) {
						String originalSeat, upSeat;
						originalSeat = sonOrderCursor.getString(sonOrderCursor
								.getColumnIndex("originalSeat"));
						upSeat = sonOrderCursor.getString(sonOrderCursor.getColumnIndex("upSeat"));

						originalSeat = FlightServiceUtil
								.getPhysicalCabin(originalSeat);
						upSeat = FlightServiceUtil.getPhysicalCabin(upSeat);
						passenger.upgradeFlag = "u" + originalSeat.trim()
								+ upSeat.trim();
					}
					if (!sonOrderCursor.isClosed()) {
						sonOrderCursor.close();
						sonOrderCursor = null;
					}
				}
			} else if ("0".equals(cache.flightOverview.flag)) {
				// For flag "0" there is no paid-state count: any upgrade record for the ticket
				// replaces the flag in the same "u" + old + new format, using the first row
				// returned.
				sql = "select oldCabin,upgradeCabin from PassengerUpgradeRecord where tktNo = ?";
				Cursor recordCursor = db.rawQuery(sql,
						new String[] { passenger.ticketNo });
				if (recordCursor.moveToFirst()) {
					String originalSeat, upSeat;
					originalSeat = recordCursor.getString(recordCursor
							.getColumnIndex("oldCabin"));
					upSeat = recordCursor.getString(recordCursor.getColumnIndex("upgradeCabin"));

					originalSeat = FlightServiceUtil
							.getPhysicalCabin(originalSeat);
					upSeat = FlightServiceUtil.getPhysicalCabin(upSeat);
					passenger.upgradeFlag = "u" + originalSeat.trim()
							+ upSeat.trim();
				}

				if ("张三".equals(passenger.chineseName)) {
					LogUtil.i("passenger.upgradeFlag",
							passenger.chineseName + "的upgradeFlag："
									+ passenger.upgradeFlag + "====="
									+ passenger.ticketNo);
				}

				if (!recordCursor.isClosed()) {
					recordCursor.close();
					recordCursor = null;
				}
			}

		} else {
			passenger.upgradeFlag = "N";
		}
	}

	private static void isMMTF(Passenger passenger, SQLiteDatabase db) {
		// Decides mmtfFlag from the passenger's umInd, board pass number and two tables; isUpload
		// starts at "Y" and only the checks below can clear it.
		String umInd = passenger.umInd;
		String boardPassNo = passenger.boardPassNo;
		String isUpload = "Y";
		ArrayList<String> boardPassNos_upload = new ArrayList<String>();
		// The whole UMIndBoardPassNo table is read again for every passenger.
		Cursor cursor = db.rawQuery(
				"select boardPassNo from UMIndBoardPassNo", null);
		String boardPassNo_notinDb;
		String modifyFlag_return;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				boardPassNo_notinDb = cursor.getString(cursor
						.getColumnIndex("boardPassNo"));
				boardPassNos_upload.add(boardPassNo_notinDb);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		int boardPassNoCount = boardPassNos_upload.size();
		// When that table has entries, a match on this passenger's board pass sets isUpload to
		// "N". In that case the mumiantongfei table is never consulted.
		if (boardPassNoCount > 0) {
			for (int i = 0; i < boardPassNoCount; i++) {
				if (boardPassNo != null && boardPassNo.equals(boardPassNos_upload.get(i))) {
					isUpload = "N";
					break;
				}
			}
		} else {
			// Reached only when UMIndBoardPassNo is empty. A mumiantongfei row with modifyFlag "N"
			// sets isUpload to "N", and a missing row leaves it "Y". A null board pass is queried
			// as the text "null".
			String sql = "select * from mumiantongfei where boardPassNo = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(boardPassNo) });
			if (cursor.moveToFirst()) {
				modifyFlag_return = cursor.getString(cursor
						.getColumnIndex("modifyFlag"));
				if ("N".equals(modifyFlag_return)) {
					isUpload = "N";
				}
			} else {
				isUpload = "Y";
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// "Y" needs umInd exactly "UM", a non-empty board pass and isUpload "Y". For example, "UM"
		// with pass "012" and a table holding only "005" gives "Y".
		if ("UM".equals(umInd) && boardPassNo != null && !"".equals(boardPassNo)
				&& "Y".equals(isUpload)) {
			// 可以建模
			passenger.mmtfFlag = "Y";
		} else {
			// 不可以建模
			passenger.mmtfFlag = "N";
		}
	}

	/**
	 * Returns thin Passenger objects carrying only Id, side and cabin. With the join and group by
	 * seatNo in initDataForDb's query, there is one row per seat shared by passenger and Seat.
	 */
	private static ArrayList<Object> getAllSeatData(Context context,
			SQLiteDatabase database, String query) {

		ArrayList<Object> datas = new ArrayList<Object>();
		Cursor cursor = database.rawQuery(query, null);
		LogUtil.i("flightservice", "座位旅客数量是=" + cursor.getCount());
		while (cursor.moveToNext()) {
			Passenger passenger = new Passenger(context);
			Long id = (long) cursor.getInt(cursor.getColumnIndex("Id"));
			passenger.setId(id);
			passenger.side = cursor.getString(cursor.getColumnIndex("side"));
			passenger.fltClass = cursor.getString(cursor.getColumnIndex("cabin"));
			datas.add(passenger);
		}
		cursor.close();
		return datas;
	}

	public static String querySeat(Context context,
			SQLiteDatabase database, String query) {

		// Starts from "" so an empty result returns "" rather than null. A null cabin value is
		// appended as the text "null".
		String cabin = "";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext()) {
			cabin += cursor.getString(cursor
					.getColumnIndex("cabin"));
		}
		LogUtil.i("flightservice", "舱位=" + cabin);
		cursor.close();
		return cabin;
	}

	/**
	 * Never returns null: an empty table leaves the new object's fields as the constructor set
	 * them, and with several rows the last row's values win.
	 */
	private static FlightOverview queryFlightOverview(Context context,
			SQLiteDatabase database, String query_flightOverview) {
		FlightOverview flightOverview = new FlightOverview(context);
		Cursor cursor = database.rawQuery(query_flightOverview, null);

		while (cursor.moveToNext()) {

			// ---航班总览--
			flightOverview.setId(Long.valueOf(cursor.getString(cursor
					.getColumnIndex("Id"))));
			flightOverview.planeId = cursor.getString(cursor
					.getColumnIndex("planeId"));
			flightOverview.planeType = cursor.getString(cursor
					.getColumnIndex("planeType"));
			flightOverview.depGate = cursor.getString(cursor
					.getColumnIndex("depGate"));
			flightOverview.depStand = cursor.getString(cursor
					.getColumnIndex("depStand"));
			flightOverview.arvStand = cursor.getString(cursor
					.getColumnIndex("arvStand"));
			flightOverview.legInfo = cursor.getString(cursor
					.getColumnIndex("legInfo"));
			flightOverview.membersInfo = cursor.getString(cursor
					.getColumnIndex("membersInfo"));
			flightOverview.depName = cursor.getString(cursor
					.getColumnIndex("depName"));
			flightOverview.arvName = cursor.getString(cursor
					.getColumnIndex("arvName"));
			flightOverview.shareCode = cursor.getString(cursor
					.getColumnIndex("shareCode"));
			flightOverview.depWeather = cursor.getString(cursor
					.getColumnIndex("depWeather"));
			flightOverview.upgradeFlag = cursor.getString(cursor
					.getColumnIndex("upgradeFlag"));
			flightOverview.flag = cursor.getString(cursor
					.getColumnIndex("flag"));
		}
		cursor.close();
		return flightOverview;
	}

	private static ArrayList<Weather> queryWeather(Context context,
			SQLiteDatabase database, String query_flightOverview) {
		// One Weather per row in table order. The columns description, hight_c, low_c, hight_f and
		// low_f map to differently named fields.
		ArrayList<Weather> list = new ArrayList<Weather>();
		Cursor cursor = database.rawQuery(query_flightOverview, null);

		while (cursor.moveToNext()) {
			Weather weather = new Weather(context);
			weather.setId(Long.valueOf(cursor.getString(cursor
					.getColumnIndex("Id"))));
			weather.fullDescription = cursor.getString(cursor
					.getColumnIndex("description"));
			weather.date = cursor.getString(cursor.getColumnIndex("date"));
			weather.weather = cursor.getString(cursor.getColumnIndex("weather"));
			weather.wind = cursor.getString(cursor.getColumnIndex("wind"));
			weather.hightC = cursor.getString(cursor.getColumnIndex("hight_c"));
			weather.lowC = cursor.getString(cursor.getColumnIndex("low_c"));
			weather.hightF = cursor.getString(cursor.getColumnIndex("hight_f"));
			weather.lowF = cursor.getString(cursor.getColumnIndex("low_f"));

			list.add(weather);

		}
		cursor.close();
		return list;
	}

	/**
	 * 按等级舱位段分别统计人数<br>
	 * 不为null
	 * 所有舱位下的等级<br>
	 * 用于左侧等级舱位人员统计表
	 *
	 * @return
	 */
	public static ArrayList<PSGByMTierCabin> initPSGStatisticByFClass(
			Context context, SQLiteDatabase database) {
		// 5 cabins times 7 tiers gives 35 count queries, each counting distinct seated passengers
		// joined to that cabin's seats.
		String[] cabins = { "A", "F", "J", "W", "Y" };
		String[] fltclass = { "公司领导", "金卡会员", "银卡会员", "普通旅客", "普通卡", "VVIP",
				"VIP" };
		ArrayList<PSGByMTierCabin> psgList = new ArrayList<PSGByMTierCabin>();
		String sql;
		for (int i = 0; i < cabins.length; i++) {
			for (int j = 0; j < fltclass.length; j++) {
				PSGByMTierCabin psgByMTierCabin = new PSGByMTierCabin();
				// "普通卡" and "普通旅客" split the same base group, whose customerTier is '普通旅客', '',
				// 'CIP', 'LIP' or '准高端', by ffpTier equal or not equal to '普通卡'. Under SQL rules,
				// rows with a NULL ffpTier match neither.
				if (fltclass[j].equals("普通卡")) {
					// 普通卡：普通等级中持普通卡的旅客
					sql = "select count(*) from (select distinct(p.seatNo) "
							+ "from passenger as p, seat as s where p.seatNo!='' "
							+ "and (p.customerTier='普通旅客' or p.customerTier='' or customerTier='CIP' or customerTier='LIP' or customerTier='准高端') "
							+ "and p.ffpTier='普通卡' and p.seatNo =s.seatNo and s.cabin = '"
							+ cabins[i] + "' group by s.seatNo)";
				} else if (fltclass[j].equals("普通旅客")) {
					// 普通旅客：普通等级中不持普通卡的旅客
					sql = "select count(*) from (select distinct(p.seatNo) "
							+ "from passenger as p, seat as s where p.seatNo!='' "
							+ "and (p.customerTier='普通旅客' or p.customerTier='' or customerTier='CIP' or customerTier='LIP' or customerTier='准高端') "
							+ "and p.ffpTier!='普通卡' and p.seatNo =s.seatNo and s.cabin = '"
							+ cabins[i] + "' group by s.seatNo)";
				} else {
					// The other tiers match customerTier exactly, so a passenger counts under at
					// most one of them.
					sql = "select count(*) from (select distinct(p.seatNo) from passenger p, Seat s where p.seatNo!='' "
							+ "and p.seatNo=s.seatNo and s.cabin='"
							+ cabins[i]
							+ "' and p.customerTier='" + fltclass[j] + "' group by s.seatNo)";
				}
				Cursor cursor = database.rawQuery(sql, null);
				psgByMTierCabin.cabinFlag = cabins[i];
				psgByMTierCabin.tierFlag = fltclass[j];

				// 统计出每个舱位对应等级中的人数
				while (cursor.moveToNext()) {
					// count(*) returns exactly one row, so this loop sets count once.
					psgByMTierCabin.count = cursor.getInt(0);
				}

				// 等于0的过滤
				if (psgByMTierCabin.count != 0) {
					psgList.add(psgByMTierCabin);
				}
				cursor.close();
			}
		}
		return psgList;
	}

	/**
	 * 返回舱位下有效等级<br>
	 * 对每个舱位列出存在旅客的等级，人数为0
	 *
	 * @param context
	 * @param database
	 * @return
	 */
	public static ArrayList<PSGByMTierCabin> initTable(Context context,
			SQLiteDatabase database) {
		// Only cabins F, W and Y are covered here, unlike the five in initPSGStatisticByFClass.
		String[] cabins = { "F", "W", "Y" };
		String[] fltclass = { "公司领导", "金卡会员", "银卡会员", "普通旅客", "普通卡", "VVIP",
				"VIP" };
		ArrayList<PSGByMTierCabin> tempInit = new ArrayList<PSGByMTierCabin>();
		Cursor cursor = null;
		for (int i = 0; i < cabins.length; i++) {
			for (int j = 0; j < fltclass.length; j++) {
				PSGByMTierCabin psg = new PSGByMTierCabin();
				String sql;
				// The tier checks ignore cabin and seat. A tier found anywhere in the passenger
				// table is added under each of the three cabins with count 0. For example, if only
				// '金卡会员' passengers exist, the result has three rows, F, W and Y, for that tier.
				if (fltclass[j].equals("普通卡")) {
					// 普通卡：普通等级中持普通卡的旅客
					sql = "select * from (select * from passenger as p "
							+ "where (p.customerTier='普通旅客' or p.customerTier='' or customerTier='CIP' or customerTier='LIP' or customerTier='准高端') and p.ffpTier='普通卡')";
				} else if (fltclass[j].equals("普通旅客")) {
					// 普通旅客：普通等级中不持普通卡的旅客
					sql = "select * from (select * from passenger as p "
							+ "where (p.customerTier='普通旅客' or p.customerTier='' or customerTier='CIP' or customerTier='LIP' or customerTier='准高端') and p.ffpTier!='普通卡')";
				} else {
					sql = "select * from (select * from passenger p "
							+ "where  p.customerTier='" + fltclass[j] + "')";
				}
				cursor = database.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					psg.cabinFlag = cabins[i];
					psg.tierFlag = fltclass[j];
					psg.count = 0;
					tempInit.add(psg);
				}
			}
		}
		cursor.close();
		return tempInit;
	}

	/**
	 * 去重查询tFlownFltNo
	 *
	 * @param context
	 * @param database
	 * @param cache
	 *
	 */
	private static void initTransferData(Context context,
			SQLiteDatabase database, SinglePassengerInfo cache) {
		// 联程旅客数
		String[] columns = { "tFlownFltNo" };
		// Counts every passenger row with transfer = 'Y'.
		Cursor psg_cursor = database.query("passenger", columns,
				"transfer = 'Y'", null, null, null, null);
		cache.transfer_psg_count = psg_cursor.getCount();
		psg_cursor.close();
		// 联程航班数量
		String[] columns_fltNo = { "tFlownFltNo", "tFltDate", "tDestination",
				"boardGate", "gatePosition", "tShareCode" };
		// Grouping by tFlownFltNo gives one row per onward flight number among transfer
		// passengers. For example, 5 transfer passengers on two onward flights give 5 and 2. All
		// null flight numbers form one group.
		Cursor fltNo_cursor = database.query("passenger", columns_fltNo,
				"transfer = 'Y'", null, "tFlownFltNo", null, null);
		cache.transfer_flight_count = fltNo_cursor.getCount();
		fltNo_cursor.close();
	}

	private static void isInternationalFlight(Context context,
			SQLiteDatabase database,
			FlightOverview flightOverview) {
		// 如果没有定义是否国际国内，需要判断
		String price = "";
		// Runs only when the flag is not already valid, and changes the object passed in, which is
		// cache.flightOverview.
		if (!CharValidator.isValidate(flightOverview.flag)) {
			Cursor cursor = database
					.rawQuery(
							"select price from PassengerUpgradePrice limit 1",
							null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				price = cursor.getString(cursor
						.getColumnIndex("price"));
			}
			// Only the exact text "1.0" from the first price row SQLite returns sets flag "1". Any
			// other value, or an empty table, sets "0".
			if ("1.0".equals(price)) {
				flightOverview.flag = "1";
			} else {
				flightOverview.flag = "0";
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

}
