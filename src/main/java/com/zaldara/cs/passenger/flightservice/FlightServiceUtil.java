/*
 * Builds the data behind a flight's passenger screens. It marks passengers as high-end or copies
 * seat attributes onto them, inserts row-number headers into passenger lists, and turns cached
 * passenger and seat lists into the grouped left navigation. It also maps sub-cabin letters to
 * physical cabins and weather text to drawable resources. initLeftNavData reads allDatas,
 * allSeatDatas, sccDetail and cabin from a SinglePassengerInfo cache and returns groups in a fixed
 * section order: overview, passenger tier, work-order type, passenger statistics, then cabin and
 * aisle side. resetLeftselectFlag and printLeftselectFlag later walk cache.leftData to clear or
 * log each selectFlag.
 */
package com.zaldara.cs.passenger.flightservice;

import android.content.Context;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static helpers and no fields, so each method works only on the arguments and cache it
 * is given.
 */
public class FlightServiceUtil {

	/** 根据子舱位获取物理舱位，无法识别时原样返回 **/
	public static String getPhysicalCabin(String SubCabin) {
		String physicalCabin = "";
		// Each branch tests the upper-cased input against a run of letters with indexOf. A
		// multi-letter input therefore also maps when it appears as a contiguous run inside one
		// list: "c" becomes "C" and maps to "J", and "DI" maps to "J". "AB" matches no list and is
		// returned in its original case.
		if (SubCabin != null && !SubCabin.equals("")) {
			if (SubCabin.toUpperCase().equals("A")) {
				physicalCabin = "A";
			} else if ("FP".indexOf(SubCabin.toUpperCase()) != -1) {
				physicalCabin = "F";
			} else if ("JCDIO".indexOf(SubCabin.toUpperCase()) != -1) {
				physicalCabin = "J";
			} else if ("WS".indexOf(SubCabin.toUpperCase()) != -1) {
				physicalCabin = "W";
			} else if ("YBMHKULQEVZTNRGX".indexOf(SubCabin.toUpperCase()) != -1) {
				physicalCabin = "Y";
			} else {
				physicalCabin = SubCabin;
			}
		} else {
			// Null and empty input both give the empty string, so callers never receive null from
			// this method.
			physicalCabin = "";
		}

		return physicalCabin;
	}

	// 添加高端旅客
	public static ArrayList<Object> addHighPsg(ArrayList<Object> allData,
			ArrayList<Object> highPsgData) {
		// Marks passengers in place and returns the same allData list it was given. Non-Passenger
		// entries in allData are skipped, but every entry of highPsgData is cast to Passenger and
		// must be one. Ids are compared with getId().equals and the inner loop never breaks, so
		// the cost is size(allData) times size(highPsgData) comparisons.
		int allDataSize = allData.size();
		for (int i = 0; i < allDataSize; i++) {
			Object object = allData.get(i);
			if (object instanceof Passenger) {
				Passenger allPassenger = (Passenger) object;
				int highSize = highPsgData.size();
				for (int j = 0; j < highSize; j++) {
					Passenger highPassenger = (Passenger) highPsgData.get(j);
					if (allPassenger.getId().equals(highPassenger.getId())) {
						allPassenger.isHighPsg = true;
					}
				}
			}
		}
		return allData;
	}

	// 添加座位通道及舱位标志
	public static ArrayList<Object> addSeatFlag(ArrayList<Object> allData,
			ArrayList<Object> allSeatData) {
		// Unlike addHighPsg, builds a new list. It holds only the passengers of allData that have
		// a seat entry with the same id, in allData's order, and each gets that entry's side and
		// fltClass copied onto it. A passenger matched by two seat entries is added twice and
		// keeps the last entry's values.
		ArrayList<Object> newSeatData = new ArrayList<Object>();
		int allSize = allData.size();
		for (int i = 0; i < allSize; i++) {
			Object object = allData.get(i);
			if (object instanceof Passenger) {
				Passenger allPassenger = (Passenger) object;
				int allSeatSize = allSeatData.size();
				for (int j = 0; j < allSeatSize; j++) {
					Passenger seatPassenger = (Passenger) allSeatData.get(j);
					if (allPassenger.getId().equals(seatPassenger.getId())) {
						allPassenger.side = seatPassenger.side;
						allPassenger.fltClass = seatPassenger.fltClass;
						newSeatData.add(allPassenger);
					}
				}
			}
		}
		return newSeatData;
	}

	/** 判断是否值机 **/
	public static boolean isGetPlane(String seatNo) {
		if (seatNo == null || seatNo.length() == 0 || "".equals(seatNo)) {// 未值机
			return false;
		}
		// The whole string must be one to five digits followed by exactly one letter. "12A" and
		// "00001k" count as checked in; "A12", "12AB" and "123456A" do not.
		if (seatNo.matches("[0-9]{1,5}[a-zA-Z]")) {// 已值机
			return true;
		}

		// Any non-empty value that does not fit the pattern is treated as not checked in.
		return false;
	}

	/** 按排号插入分组标题 **/
	public static ArrayList<Object> getAll(ArrayList<Object> datas) {
		// Each entry is cast to Passenger, so the input must not already contain header strings
		// from an earlier call. The result mixes String headers and Passenger objects, and its
		// size is the input size plus the number of headers.
		ArrayList<Object> tempData = new ArrayList<Object>();
		String lastRowNo = "";
		int size = datas.size();
		boolean noRowHeaderAdded = false;
		for (int i = 0; i < size; i++) {
			Passenger passenger = (Passenger) datas.get(i);

			if (null == passenger.rowNo || "".equals(passenger.rowNo)) {
				// Passengers with a null or empty rowNo share a single "" header, added only the
				// first time such a passenger appears. A later run of row-less passengers gets no
				// new header.
				if (!noRowHeaderAdded) {
					tempData.add("");
					noRowHeaderAdded = true;
				}
			} else {
				// A header is added whenever rowNo differs from the last non-empty row seen, so
				// headers group correctly only when the input is already ordered by row.
				if (!lastRowNo.equals(passenger.rowNo)) {
					tempData.add(passenger.rowNo);
					lastRowNo = passenger.rowNo;
				}
			}
			tempData.add(passenger);

		}

		// Example with rows 3, 3, 5, none, 5 gives "3", p1, p2, "5", p3, "", p4, p5. Because
		// lastRowNo is still "5", p5 gets no new header and ends up after the empty header.
		return tempData;
	}

	// 初始化左边栏数据
	public static ArrayList<LeftNavGroupObject> initLeftNavData(Context context,
			SinglePassengerInfo cache) {
		/* 全局缓存 */
		ArrayList<Object> leftdata = cache.allDatas;
		// allDatas feeds the tier, work-order and statistics sections. allSeatDatas feeds the
		// cabin sections through each Passenger's fltClass and side. cabin is tested with contains
		// for A, F, W, J and Y, so it must not be null.
		ArrayList<Object> cabinseat_data = cache.allSeatDatas;
		String cabin = cache.cabin;

		ArrayList<LeftNavGroupObject> groupList = new ArrayList<LeftNavGroupObject>();// 总的数组

		// 总览
		LeftNavGroupObject group_overview = new LeftNavGroupObject();
		LeftNavObject itemData_overview = new LeftNavObject();
		ArrayList<LeftNavObject> childList_overview = new ArrayList<LeftNavObject>();
		// group
		itemData_overview.title = "航班总览";
		// The overview group is always added first, even for an empty flight, with number 0 and an
		// empty child list.
		itemData_overview.number = 0;
		itemData_overview.selectFlag = false;

		group_overview.group = itemData_overview;
		group_overview.childList = childList_overview;

		groupList.add(group_overview);

		// 旅客级别
		ArrayList<String> judgeRank = new ArrayList<String>();
		judgeRank.add("普通旅客");
		judgeRank.add("LIP");
		judgeRank.add("CIP");
		judgeRank.add("准高端");
		judgeRank.add("");
		judgeRank.add(null);

		// 初始化左边链表数据
		LeftNavObject all = new LeftNavObject();
		// Holds one bucket for each rank 0 to 5 in pasRankSORT, plus ordinaryPsgs for rank 6. all
		// collects every passenger whatever its tier.
		LeftNavObject vvips = new LeftNavObject();
		LeftNavObject vips = new LeftNavObject();
		LeftNavObject companyLeaders = new LeftNavObject();
		LeftNavObject goldMembers = new LeftNavObject();
		LeftNavObject silverMembers = new LeftNavObject();
		LeftNavObject commonMembers = new LeftNavObject();
		LeftNavObject ordinaryPsgs = new LeftNavObject();
		int leftdataSize = leftdata.size();

		// For each work-order type, maps a detail name from cache.sccDetail to the child entry
		// that collects passengers with that detail. group_one to group_three collect every
		// passenger of their type.
		HashMap<String, LeftNavObject> map_one = new HashMap<String, LeftNavObject>();
		HashMap<String, LeftNavObject> map_two = new HashMap<String, LeftNavObject>();
		HashMap<String, LeftNavObject> map_three = new HashMap<String, LeftNavObject>();
		LeftNavObject group_one = new LeftNavObject();
		LeftNavObject group_two = new LeftNavObject();
		LeftNavObject group_three = new LeftNavObject();

		LeftNavObject sccType_all = new LeftNavObject();
		LeftNavObject vipInd_L = new LeftNavObject();
		LeftNavObject specialPsgFlag_L = new LeftNavObject();
		LeftNavObject spmlInfo_L = new LeftNavObject();
		LeftNavObject transfer_L = new LeftNavObject();
		LeftNavObject transferDelayFlag_L = new LeftNavObject();
		LeftNavObject checkinPsg_L = new LeftNavObject();
		LeftNavObject noCheckinPsg = new LeftNavObject();

		// 排序
		String[] pasRankSORT = new String[6];

		// Array order is the rank: a lower index wins when a tier string contains several of these
		// words.
		pasRankSORT[0] = "VVIP";
		pasRankSORT[1] = "VIP";
		pasRankSORT[2] = "公司领导";
		pasRankSORT[3] = "金卡";
		pasRankSORT[4] = "银卡";
		pasRankSORT[5] = "普通卡";

		// 添加左边的数据
		for (int i = 0; i < leftdataSize; i++) {
			// 判断是旅客才增加 ；
			if (leftdata.get(i).getClass().getName()
					.equals("com.zaldara.cs.domain.Passenger")) {
				// Entries are chosen by exact runtime class name, so only plain Passenger objects
				// are counted. Other entries, such as strings and any subclass, are skipped.
				Passenger psg = (Passenger) leftdata.get(i);
				all.passengerList.add(psg);

				if ("张三".equals(psg.chineseName)) {
					LogUtil.i("旅客级别", "旅客级别：" + psg.customerTier + "-----会员级别："
							+ psg.ffpTier);
				}
				String customerTier = psg.customerTier;

				// An empty or null customerTier falls back to ffpTier. In that case both rank
				// searches below scan the same string and give the same rank.
				if ("".equals(customerTier) || customerTier == null) {
					customerTier = psg.ffpTier;
				}

				// 6 means "no tier matched" and selects the ordinary-passenger list. A null
				// tier string keeps its own rank at 6.
				int customerTierNum = 6;
				int ffpTierNum = 6;
				// Each string is scanned from rank 0 upward and keeps its first hit, and then the
				// smaller rank wins. Example: customerTier "金卡会员" gives 3 and ffpTier "VIP" gives
				// 1, so the passenger goes to vips. If both strings are null, the rank stays at 6.
				if (customerTier != null || psg.ffpTier != null) {
					// 取匹配到的最高等级（"VVIP" 同时包含 "VIP"）
					for (int j = 0; j < pasRankSORT.length; j++) {
						if (customerTierNum == 6 && customerTier != null
								&& customerTier.contains(pasRankSORT[j])) {
							customerTierNum = j;
						}

						if (ffpTierNum == 6 && psg.ffpTier != null
								&& psg.ffpTier.contains(pasRankSORT[j])) {
							ffpTierNum = j;
						}
					}

				}

				int result;
				if (customerTierNum < ffpTierNum) {
					result = customerTierNum;
				} else {
					result = ffpTierNum;
				}

				// result is the minimum of two values in 0 to 6, so every Passenger lands in
				// exactly one tier bucket.
				switch (result) {
				case 0:
					vvips.passengerList.add(psg);
					break;
				case 1:
					vips.passengerList.add(psg);
					break;
				case 2:
					companyLeaders.passengerList.add(psg);
					break;
				case 3:
					goldMembers.passengerList.add(psg);
					break;
				case 4:
					silverMembers.passengerList.add(psg);
					break;
				case 5:
					commonMembers.passengerList.add(psg);
					break;
				case 6:
					ordinaryPsgs.passengerList.add(psg);
					break;
				default:
					break;
				}

				// 工单类型
				if (CharValidator.isValidate(psg.sccType)) {
					// sccType is tested with contains on the integers 1, 2 and 3, so one passenger
					// can fall into several types. For any type it has, both cache.sccDetail and
					// psg.sccDetail must hold a list for that type, because both are dereferenced
					// without checks.
					sccType_all.passengerList.add(psg);
					int typeNumber = 1;
					if (psg.sccType.contains(typeNumber)) {
						group_one.passengerList.add(psg);

						ArrayList<String> list = cache.sccDetail
								.get(typeNumber);
						int size = list.size();
						// For each name in the cache's list that the passenger's own detail list
						// also contains, the passenger is added to that name's child. The child is
						// created on first use and number counts the additions, so a name listed
						// twice in the cache list counts the passenger twice.
						for (int j = 0; j < size; j++) {
							if (psg.sccDetail
									.get(typeNumber).contains(list.get(j))) {
								LeftNavObject temp;
								// put stores the same object again when the name already exists.
								// The title is always the map key.
								if (map_one.get(list.get(j)) != null) {
									temp = map_one.get(list.get(j));
								} else {
									temp = new LeftNavObject();
								}
								temp.passengerList.add(psg);
								temp.number++;
								temp.title = list.get(j);
								temp.selectFlag = false;
								map_one.put(list.get(j), temp);
							}
						}
					}
					// Type 2 repeats the type-1 steps with map_two and group_two.
					typeNumber = 2;
					if (psg.sccType.contains(typeNumber)) {
						group_two.passengerList.add(psg);

						ArrayList<String> list = cache.sccDetail
								.get(typeNumber);
						int size = list.size();
						for (int j = 0; j < size; j++) {
							if (psg.sccDetail
									.get(typeNumber).contains(list.get(j))) {
								LeftNavObject temp;
								if (map_two.get(list.get(j)) != null) {
									temp = map_two.get(list.get(j));
								} else {
									temp = new LeftNavObject();
								}
								temp.passengerList.add(psg);
								temp.number++;
								temp.title = list.get(j);
								temp.selectFlag = false;
								map_two.put(list.get(j), temp);
							}
						}
					}
					// Type 3 repeats the same steps with map_three and group_three.
					typeNumber = 3;
					if (psg.sccType.contains(typeNumber)) {
						group_three.passengerList.add(psg);

						ArrayList<String> list = cache.sccDetail
								.get(typeNumber);
						int size = list.size();
						for (int j = 0; j < size; j++) {
							if (psg.sccDetail
									.get(typeNumber).contains(list.get(j))) {
								LeftNavObject temp;
								if (map_three.get(list.get(j)) != null) {
									temp = map_three.get(list.get(j));
								} else {
									temp = new LeftNavObject();
								}
								temp.passengerList.add(psg);
								temp.number++;
								temp.title = list.get(j);
								temp.selectFlag = false;
								map_three.put(list.get(j), temp);
							}
						}
					}
				}

				// 重要旅客、特殊旅客、特餐旅客
				if (CharValidator.isValidate(psg.vipInd)) {
					vipInd_L.passengerList.add(psg);
				}

				if (CharValidator.isValidate(psg.padInd)
						|| CharValidator.isValidate(psg.blndInd)
						|| CharValidator.isValidate(psg.deaf)
						|| CharValidator.isValidate(psg.stcr)
						|| CharValidator.isValidate(psg.umInd)
						|| CharValidator.isValidate(psg.wheelChairInd)
						|| CharValidator.isValidate(psg.bsctInd)) {
					// A passenger goes into the special list once if any one of the seven
					// indicator fields passes CharValidator.isValidate.
					specialPsgFlag_L.passengerList.add(psg);
				}

				if (CharValidator.isValidate(psg.spmlInfo)) {
					spmlInfo_L.passengerList.add(psg);
				}

				// 中转板块
				if (CharValidator.isValidate(psg.transfer)
						&& psg.transfer.equals("Y")
						&& CharValidator.isValidate(psg.rowNo)) {
					// Both transfer lists need the flag to equal "Y" exactly and a valid rowNo. A
					// passenger without a valid rowNo is left out of both.
					transfer_L.passengerList.add(psg);
				}
				if (CharValidator.isValidate(psg.transferDelayFlag)
						&& psg.transferDelayFlag.equals("Y")
						&& CharValidator.isValidate(psg.rowNo)) {
					transferDelayFlag_L.passengerList.add(psg);
				}

				// 已值机旅客
				if (CharValidator.isValidate(psg.seatNo)
						&& psg.seatNo.matches("[0-9]{1,5}[a-zA-Z]{1}")) {
					// Uses the same pattern as isGetPlane. A seatNo that passes
					// CharValidator.isValidate but does not match the pattern lands in neither
					// this list nor the not-checked-in list.
					checkinPsg_L.passengerList.add(psg);
				}

				// 未值机旅客
				if (!CharValidator.isValidate(psg.seatNo)) {
					noCheckinPsg.passengerList.add(psg);
				}

			}
		}

		// 添加全部旅客
		boolean first = true;
		// first marks the first non-empty group of a section, and that group gets firstString as
		// the section heading; first is reset before each later section. number is taken from the
		// passenger count before getAll replaces passengerList with the list that includes
		// headers, so it counts passengers only.
		if (all.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			all.title = "全部旅客";
			all.number = all.passengerList.size();
			all.passengerList = getAll(all.passengerList);
			all.selectFlag = false;
			if (first) {
				first = false;
				all.firstString = "旅客等级";
			}
			group.group = all;
			// Tier and statistics groups have an empty child list; only the work-order type groups
			// carry children.
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加全部VVIP旅客
		if (vvips.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			vvips.title = "VVIP";
			vvips.number = vvips.passengerList.size();
			vvips.passengerList = getAll(vvips.passengerList);
			vvips.selectFlag = false;
			if (first) {
				first = false;
				vvips.firstString = "旅客等级";
			}
			group.group = vvips;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加全部VIP旅客
		if (vips.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			vips.title = "VIP";
			vips.number = vips.passengerList.size();
			vips.passengerList = getAll(vips.passengerList);
			vips.selectFlag = false;
			if (first) {
				first = false;
				vips.firstString = "旅客等级";
			}
			group.group = vips;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加全部公司领导旅客
		if (companyLeaders.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			companyLeaders.title = "公司领导";
			companyLeaders.number = companyLeaders.passengerList.size();
			companyLeaders.passengerList = getAll(companyLeaders.passengerList);
			companyLeaders.selectFlag = false;
			if (first) {
				first = false;
				companyLeaders.firstString = "旅客等级";
			}
			group.group = companyLeaders;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加全部金卡会员旅客
		if (goldMembers.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			goldMembers.title = "金卡会员";
			goldMembers.number = goldMembers.passengerList.size();
			goldMembers.passengerList = getAll(goldMembers.passengerList);
			goldMembers.selectFlag = false;
			if (first) {
				first = false;
				goldMembers.firstString = "旅客等级";
			}
			group.group = goldMembers;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加全部银卡会员旅客
		if (silverMembers.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			silverMembers.title = "银卡会员";
			silverMembers.number = silverMembers.passengerList.size();
			silverMembers.passengerList = getAll(silverMembers.passengerList);
			silverMembers.selectFlag = false;
			if (first) {
				first = false;
				silverMembers.firstString = "旅客等级";
			}
			group.group = silverMembers;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加全部普通卡旅客
		if (commonMembers.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			commonMembers.title = "普通卡";
			commonMembers.number = commonMembers.passengerList.size();
			commonMembers.passengerList = getAll(commonMembers.passengerList);
			commonMembers.selectFlag = false;
			if (first) {
				first = false;
				commonMembers.firstString = "旅客等级";
			}
			group.group = commonMembers;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加全部普通旅客
		if (ordinaryPsgs.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			ordinaryPsgs.title = "普通旅客";
			ordinaryPsgs.number = ordinaryPsgs.passengerList.size();
			ordinaryPsgs.passengerList = getAll(ordinaryPsgs.passengerList);
			ordinaryPsgs.selectFlag = false;
			if (first) {
				ordinaryPsgs.firstString = "旅客等级";
			}
			group.group = ordinaryPsgs;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加所有工单
		first = true;
		// Counts every passenger whose sccType passes validation, even one that has none of types
		// 1 to 3.
		if (sccType_all.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			sccType_all.title = "所有工单";
			sccType_all.number = sccType_all.passengerList.size();
			sccType_all.passengerList = getAll(sccType_all.passengerList);
			sccType_all.selectFlag = false;
			if (first) {
				first = false;
				sccType_all.firstString = "工单类型";
			}
			group.group = sccType_all;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}
		// 添加1类工单
		if (map_one != null && map_one.size() > 0) {
			ArrayList<LeftNavObject> childList = new ArrayList<LeftNavObject>();
			int total = 0;
			Iterator<Map.Entry<String, LeftNavObject>> iterator = map_one
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, LeftNavObject> entry = iterator.next();
				total += entry.getValue().passengerList
						.size();
				LeftNavObject child = entry.getValue();
				// Each child's own list also goes through getAll. Children come out in HashMap
				// iteration order, which is unspecified and need not follow the order of
				// cache.sccDetail.
				child.passengerList = getAll(child.passengerList);
				childList.add(child);
			}
			LeftNavGroupObject sccType_one = new LeftNavGroupObject();
			group_one.title = "必须反馈工单";
			// number counts every type-1 passenger, including those that matched no detail name.
			// The group itself appears only when at least one detail name matched.
			group_one.number = group_one.passengerList.size();
			group_one.passengerList = getAll(group_one.passengerList);
			group_one.selectFlag = false;
			if (first) {
				first = false;
				group_one.firstString = "工单类型";
			}
			sccType_one.group = group_one;
			sccType_one.childList = childList;
			groupList.add(sccType_one);
		}
		// 添加2类工单
		if (map_two != null && map_two.size() > 0) {
			// Same steps as type 1 for optional-feedback work orders.
			ArrayList<LeftNavObject> childList = new ArrayList<LeftNavObject>();
			int total = 0;
			Iterator<Map.Entry<String, LeftNavObject>> iterator = map_two
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, LeftNavObject> entry = iterator.next();
				total += entry.getValue().passengerList
						.size();
				LeftNavObject child = entry.getValue();
				child.passengerList = getAll(child.passengerList);
				childList.add(child);
			}
			LeftNavGroupObject sccType_two = new LeftNavGroupObject();
			group_two.title = "可选反馈工单";
			group_two.number = group_two.passengerList.size();
			group_two.passengerList = getAll(group_two.passengerList);
			group_two.selectFlag = false;
			if (first) {
				first = false;
				group_two.firstString = "工单类型";
			}
			sccType_two.group = group_two;
			sccType_two.childList = childList;
			groupList.add(sccType_two);
		}
		// 添加3类工单
		if (map_three != null && map_three.size() > 0) {
			ArrayList<LeftNavObject> childList = new ArrayList<LeftNavObject>();
			int total = 0;
			Iterator<Map.Entry<String, LeftNavObject>> iterator = map_three
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, LeftNavObject> entry = iterator.next();
				total += entry.getValue().passengerList
						.size();
				LeftNavObject child = entry.getValue();
				child.passengerList = getAll(child.passengerList);
				childList.add(child);
			}
			LeftNavGroupObject sccType_three = new LeftNavGroupObject();
			group_three.title = "服务提示工单";
			group_three.number = group_three.passengerList.size();
			group_three.passengerList = getAll(group_three.passengerList);
			group_three.selectFlag = false;
			if (first) {
				group_three.firstString = "工单类型";
			}
			sccType_three.group = group_three;
			sccType_three.childList = childList;
			groupList.add(sccType_three);
		}

		// 添加vip旅客
		first = true;
		// The statistics section repeats the tier-section pattern. It is independent of tiers, so
		// one passenger can appear in several of these groups.
		if (vipInd_L.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			vipInd_L.title = "重要旅客";
			vipInd_L.number = vipInd_L.passengerList.size();
			vipInd_L.passengerList = getAll(vipInd_L.passengerList);
			vipInd_L.selectFlag = false;
			if (first) {
				first = false;
				vipInd_L.firstString = "旅客统计";
			}
			group.group = vipInd_L;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加特殊旅客:
		if (specialPsgFlag_L.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			specialPsgFlag_L.title = "特殊旅客";
			specialPsgFlag_L.number = specialPsgFlag_L.passengerList.size();
			specialPsgFlag_L.passengerList = getAll(specialPsgFlag_L.passengerList);
			specialPsgFlag_L.selectFlag = false;
			if (first) {
				first = false;
				specialPsgFlag_L.firstString = "旅客统计";
			}
			group.group = specialPsgFlag_L;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加特餐旅客：
		if (spmlInfo_L.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			spmlInfo_L.title = "特殊餐食旅客";
			spmlInfo_L.number = spmlInfo_L.passengerList.size();
			spmlInfo_L.passengerList = getAll(spmlInfo_L.passengerList);
			spmlInfo_L.selectFlag = false;
			if (first) {
				first = false;
				spmlInfo_L.firstString = "旅客统计";
			}
			group.group = spmlInfo_L;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加中转旅客：
		if (transfer_L.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			transfer_L.title = "中转旅客";
			transfer_L.number = transfer_L.passengerList.size();
			transfer_L.passengerList = getAll(transfer_L.passengerList);
			transfer_L.selectFlag = false;
			if (first) {
				first = false;
				transfer_L.firstString = "旅客统计";
			}
			group.group = transfer_L;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加中转延迟旅客：
		if (transferDelayFlag_L.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			transferDelayFlag_L.title = "中转延误旅客";
			transferDelayFlag_L.number = transferDelayFlag_L.passengerList
					.size();
			transferDelayFlag_L.passengerList = getAll(transferDelayFlag_L.passengerList);
			transferDelayFlag_L.selectFlag = false;
			if (first) {
				first = false;
				transferDelayFlag_L.firstString = "旅客统计";
			}
			group.group = transferDelayFlag_L;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加已值机旅客：
		if (checkinPsg_L.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			checkinPsg_L.title = "已值机旅客";
			checkinPsg_L.number = checkinPsg_L.passengerList.size();
			checkinPsg_L.passengerList = getAll(checkinPsg_L.passengerList);
			checkinPsg_L.selectFlag = false;
			if (first) {
				first = false;
				checkinPsg_L.firstString = "旅客统计";
			}
			group.group = checkinPsg_L;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 添加未值机旅客
		if (noCheckinPsg.passengerList.size() > 0) {
			LeftNavGroupObject group = new LeftNavGroupObject();
			noCheckinPsg.title = "未值机旅客";
			noCheckinPsg.number = noCheckinPsg.passengerList.size();
			noCheckinPsg.passengerList = getAll(noCheckinPsg.passengerList);
			noCheckinPsg.selectFlag = false;
			if (first) {
				noCheckinPsg.firstString = "旅客统计";
			}
			group.group = noCheckinPsg;
			group.childList = new ArrayList<LeftNavObject>();
			groupList.add(group);
		}

		// 按舱位和左右通道划分座位信息
		LeftNavObject al = new LeftNavObject();
		LeftNavObject ar = new LeftNavObject();
		LeftNavObject fl = new LeftNavObject();
		LeftNavObject fr = new LeftNavObject();
		LeftNavObject wl = new LeftNavObject();
		LeftNavObject wr = new LeftNavObject();
		LeftNavObject jl = new LeftNavObject();
		LeftNavObject jr = new LeftNavObject();
		LeftNavObject yl = new LeftNavObject();
		LeftNavObject yr = new LeftNavObject();

		int cabinseat_dataSize = cabinseat_data.size();
		for (int i = 0; i < cabinseat_dataSize; i++) {
			if (cabinseat_data.get(i).getClass().getName()
					.equals("com.zaldara.cs.domain.Passenger")) {
				// Uses the same exact-class check as the passenger loop, so only plain Passenger
				// entries of the seat list are sorted by cabin and side.
				Passenger psg = (Passenger) cabinseat_data.get(i);

				if ("A".equals(psg.fltClass)) {
					if ("L".equals(psg.side)) {
						al.passengerList.add(psg);
					} else if ("R".equals(psg.side)) {
						ar.passengerList.add(psg);
					}
				} else if ("F".equals(psg.fltClass)) {
					if ("L".equals(psg.side)) {
						fl.passengerList.add(psg);
					} else if ("R".equals(psg.side)) {
						fr.passengerList.add(psg);
					}
				} else if ("W".equals(psg.fltClass)) {
					if ("L".equals(psg.side)) {
						wl.passengerList.add(psg);
					} else if ("R".equals(psg.side)) {
						wr.passengerList.add(psg);
					}
				} else if ("J".equals(psg.fltClass)) {
					if ("L".equals(psg.side)) {
						jl.passengerList.add(psg);
					} else if ("R".equals(psg.side)) {
						jr.passengerList.add(psg);
					}
				} else if ("Y".equals(psg.fltClass)) {
					if ("L".equals(psg.side)) {
						yl.passengerList.add(psg);
					} else if ("R".equals(psg.side)) {
						yr.passengerList.add(psg);
					}
				}

			}
		}

		first = true;
		// A cabin's groups appear only when cabin contains its letter and at least one side is
		// non-empty, and each non-empty side gets its own group. Example: cabin "JY" with
		// passengers only in jl and yr yields two groups, and the jl group carries the heading.
		if (cabin.contains("A")
				&& (al.passengerList.size() > 0 || ar.passengerList.size() > 0)) {
			if (al.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				al.title = "明珠头等舱左通道";
				al.number = al.passengerList.size();
				al.passengerList = getAll(al.passengerList);
				al.selectFlag = false;
				if (first) {
					first = false;
					al.firstString = "舱位等级";
				}
				group.group = al;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
			if (ar.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				ar.title = "明珠头等舱右通道";
				ar.number = ar.passengerList.size();
				ar.passengerList = getAll(ar.passengerList);
				ar.selectFlag = false;
				if (first) {
					first = false;
					ar.firstString = "舱位等级";
				}
				group.group = ar;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
		}

		if (cabin.contains("F")
				&& (fl.passengerList.size() > 0 || fr.passengerList.size() > 0)) {
			if (fl.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				fl.title = "头等舱左通道";
				fl.number = fl.passengerList.size();
				fl.passengerList = getAll(fl.passengerList);
				fl.selectFlag = false;
				if (first) {
					first = false;
					fl.firstString = "舱位等级";
				}
				group.group = fl;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
			if (fr.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				fr.title = "头等舱右通道";
				fr.number = fr.passengerList.size();
				fr.passengerList = getAll(fr.passengerList);
				fr.selectFlag = false;
				if (first) {
					first = false;
					fr.firstString = "舱位等级";
				}
				group.group = fr;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
		}

		if (cabin.contains("W")
				&& (wl.passengerList.size() > 0 || wr.passengerList.size() > 0)) {
			if (wl.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				wl.title = "明珠经济舱左通道";
				wl.number = wl.passengerList.size();
				wl.passengerList = getAll(wl.passengerList);
				wl.selectFlag = false;
				if (first) {
					first = false;
					wl.firstString = "舱位等级";
				}
				group.group = wl;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
			if (wr.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				wr.title = "明珠经济舱右通道";
				wr.number = wr.passengerList.size();
				wr.passengerList = getAll(wr.passengerList);
				wr.selectFlag = false;
				if (first) {
					first = false;
					wr.firstString = "舱位等级";
				}
				group.group = wr;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
		}

		if (cabin.contains("J")
				&& (jl.passengerList.size() > 0 || jr.passengerList.size() > 0)) {
			if (jl.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				jl.title = "公务舱左通道";
				jl.number = jl.passengerList.size();
				jl.passengerList = getAll(jl.passengerList);
				jl.selectFlag = false;
				if (first) {
					first = false;
					jl.firstString = "舱位等级";
				}
				group.group = jl;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
			if (jr.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				jr.title = "公务舱右通道";
				jr.number = jr.passengerList.size();
				jr.passengerList = getAll(jr.passengerList);
				jr.selectFlag = false;
				if (first) {
					first = false;
					jr.firstString = "舱位等级";
				}
				group.group = jr;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
		}

		if (cabin.contains("Y")
				&& (yl.passengerList.size() > 0 || yr.passengerList.size() > 0)) {
			if (yl.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				yl.title = "经济舱左通道";
				yl.number = yl.passengerList.size();
				yl.passengerList = getAll(yl.passengerList);
				yl.selectFlag = false;
				if (first) {
					first = false;
					yl.firstString = "舱位等级";
				}
				group.group = yl;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
			if (yr.passengerList.size() > 0) {
				LeftNavGroupObject group = new LeftNavGroupObject();
				yr.title = "经济舱右通道";
				yr.number = yr.passengerList.size();
				yr.passengerList = getAll(yr.passengerList);
				yr.selectFlag = false;
				if (first) {
					yr.firstString = "舱位等级";
				}
				group.group = yr;
				group.childList = new ArrayList<LeftNavObject>();
				groupList.add(group);
			}
		}

		return groupList;

	}

	/** 重置左侧列表的所有选中状态标志 的方法 **/
	public static void resetLeftselectFlag(SinglePassengerInfo cache) {
		// Clears selectFlag on every group in cache.leftData and on each of its children.
		// childList must be non-null; every group that initLeftNavData builds has one.
		int size = cache.leftData.size();
		for (int i = 0; i < size; i++) {
			cache.leftData.get(i).group.selectFlag = false;
			int childSize = cache.leftData.get(i).childList.size();
			if (childSize > 0) {
				for (int j = 0; j < childSize; j++) {
					cache.leftData.get(i).childList.get(j).selectFlag = false;
				}
			}
		}
	}

	/** 打印所有状态为真的对象 **/
	public static void printLeftselectFlag(SinglePassengerInfo cache) {
		int size = cache.leftData.size();
		for (int i = 0; i < size; i++) {
			// Logs under the tag "fs" the title of every group and child whose selectFlag is set;
			// unselected entries produce no output.
			boolean groupFlag = cache.leftData.get(i).group.selectFlag;
			if (groupFlag) {
				LogUtil.i("fs", "group title "
						+ cache.leftData.get(i).group.title + " groupFlag "
						+ groupFlag);
			}
			int childSize = cache.leftData.get(i).childList.size();
			if (childSize > 0) {
				for (int j = 0; j < childSize; j++) {
					boolean childFlag = cache.leftData.get(i).childList.get(j).selectFlag;
					if (childFlag) {
						LogUtil.i("fs",
								"chold title "
										+ cache.leftData.get(i).childList.get(j).title
										+ " childFlag " + childFlag);
					}
				}
			}
		}
	}

	/** 根据天气获取图标资源 **/
	public static int findImageId(String s) {

		// s must not be null. Rain is checked first, then snow, then sunny, then the rest, so text
		// with several words takes the first matching branch. "雨夹雪" has rain and snow but no
		// overcast, cloud or sun, and gives w45_7. "多云转晴" has sun and cloud but no rain or snow,
		// and gives w45_2.
		int iId = R.drawable.w45;
		if (s.contains("雨")) {
			if (s.contains("阴") || s.contains("云")) {
				iId = R.drawable.w45_5;
			} else if (s.contains("晴")) {
				iId = R.drawable.w45_4;
			} else if (s.contains("雪")) {
				// Within the rain branch, overcast or cloud is checked before sun or snow, so
				// "阴有雨夹雪" gives w45_5 rather than w45_7.
				iId = R.drawable.w45_7;
			} else {
				iId = R.drawable.w45_6;
			}
		} else if (s.contains("雪")) {
			if (s.contains("阴") || s.contains("云")) {
				iId = R.drawable.w45_9;
			} else if (s.contains("晴")) {
				iId = R.drawable.w45_12;
			} else {
				iId = R.drawable.w45_8;
			}
		} else if (s.contains("晴")) {
			if (s.contains("阴") || s.contains("云")) {
				iId = R.drawable.w45_2;
			} else {

				iId = R.drawable.w45_1;
			}
		} else {
			if (s.contains("阴") || s.contains("云")) {
				iId = R.drawable.w45_3;
			} else if (s.contains("沙")) {
				iId = R.drawable.w45_11;
			} else if (s.contains("冰雹")) {
				iId = R.drawable.w45_10;
			} else {
				iId = R.drawable.w45;
			}
		}

		return iId;
	}

}
