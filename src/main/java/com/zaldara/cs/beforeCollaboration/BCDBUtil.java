/*
 * Static helpers over a local SQLite store of per-leg crew and pre-flight data. They turn cursor
 * rows from many tables into domain objects, build JSON upload payloads, and stamp or clear row
 * flags. getBC_FlightLeg reads the legs for one staff number and date from BCOverviewsAndInfo.
 * uploadJosnList and uploadBCPreFlightRecordJosnList use that leg list to query crew and record
 * rows per leg through the assembly mappers. updateSuccess takes a JSON string with the keys
 * uploadJosnList writes and resets the matching crew rows' isUpload flag to 'N'. Methods that take
 * a SQLiteDatabase leave it open for the caller, while updateSuccess and
 * finishTimeToOverviewsAndInfo open and close their own through CreateDbUtil.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldara.cs.beforeCollaboration.object.BC_FlightLeg;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCCoopItem;
import com.zaldara.cs.domain.BCOverviewsAndInfo;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.domain.BCPreFlightRecordInfo;
import com.zaldara.cs.domain.DrinkInfo;
import com.zaldara.cs.domain.DrinkInfosVer;
import com.zaldara.cs.domain.ElecMeal;
import com.zaldara.cs.domain.FltInfo;
import com.zaldara.cs.domain.FltLine;
import com.zaldara.cs.domain.MealDt;
import com.zaldara.cs.domain.MealHd;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every mapper looks columns up by literal name, so renaming a table column makes
 * getColumnIndex return -1 and the following read fails.
 */
public class BCDBUtil {
	
	// 返回所有飞行段上传的json串
	public static ArrayList<String> uploadJosnList(SQLiteDatabase db, Context context, String opId, String fltDt,			
			ArrayList<BC_FlightLeg> flightList ) {
		// Builds at most one JSON string per leg, in flightList order. A leg adds a string only
		// when at least one of its crew rows is flagged isUpload = 'Y' and every crew row of that
		// leg has a position. Otherwise the leg adds nothing, so the result can be shorter than
		// flightList or empty.
		ArrayList<String> uploadList = new ArrayList<String>();
		
		int size = flightList.size();
		for(int i=0; i < size; i++) {
			BC_FlightLeg tempFlightLeg = flightList.get(i);
			String fltNo = tempFlightLeg.fltNo;
			String dep = tempFlightLeg.dep;
			String arr = tempFlightLeg.arr;
			String upload_fltDt = "";
			// The same five arguments serve both queries below, so their order must match the
			// placeholders workNo, fltDate, fltNo, dep, arr. A null value passes through
			// String.valueOf(Object) and is bound as the text "null" rather than as SQL NULL.
			String[] args = new String[] { String.valueOf(opId), String.valueOf(fltDt), String.valueOf(fltNo),
					String.valueOf(dep), String.valueOf(arr) };

			// 判断该航段是否修改了机组人员，即isUpload字段是否为'Y'
			StringBuilder sql = new StringBuilder();
			// Only legs with at least one crew row still marked 'Y' go on to be uploaded;
			// updateSuccess is what turns those rows back to 'N'.
			sql.append("select count(*) as total from BCCabinCrew where ");
			sql.append("isUpload = 'Y' and ");
			sql.append("workNo = ? and ");
			sql.append("fltDate = ? and ");
			sql.append("fltNo = ? and ");
			sql.append("dep = ? and ");
			sql.append("arr = ?");
			// count(*) always yields exactly one row, so the loop runs once and the "0" default
			// only matters if the read fails to replace it.
			String total = "0";
			Cursor cursor1 = db.rawQuery(sql.toString(), args);
			while(cursor1.moveToNext()) {
				total = cursor1.getString(cursor1.getColumnIndex("total"));
			}
			cursor1.close();

			/**
			 *  修改过机组人员
			 */
			if(Integer.valueOf(total).intValue() > 0) {
				ArrayList<BCCabinCrew> bcCabinCrewList = new ArrayList<BCCabinCrew>();
				StringBuilder sql1 = new StringBuilder();				
				// This query leaves out the isUpload filter on purpose. Once any crew row of the
				// leg is flagged, every crew row of that leg is loaded and sent, not just the
				// flagged ones.
				sql1.append("select * from BCCabinCrew where ");				
				sql1.append("workNo = ? and ");
				sql1.append("fltDate = ? and ");
				sql1.append("fltNo = ? and ");
				sql1.append("dep = ? and ");
				sql1.append("arr = ?");
				Cursor cursor2 = db.rawQuery(sql1.toString(), args);
				while(cursor2.moveToNext()) {
					// The upload mapper keeps position as stored. assemblyCabinCrew could
					// overwrite it with its "无需分配" marker, which would pass the position check
					// below even when nothing was assigned.
					BCCabinCrew tempBCCabinCrew = assemblyCabinCrewForUpload(cursor2, context);
					bcCabinCrewList.add(tempBCCabinCrew);
				}
				cursor2.close();
				
				/**
				 * 判断是否分配好了每一位机组人员的位置，所有的机组人员的位置都不能为空，否则不能上传数据
				 */
				boolean isUpload = true;
				// One crew member whose position CharValidator rejects blocks the whole leg. For
				// example, with 5 crew and 4 positions set, nothing is sent for that leg, and its
				// rows stay 'Y' so the next call tries again.
				for(BCCabinCrew cab : bcCabinCrewList) {
					if(!CharValidator.isValidate(cab.position)) {
						isUpload = false;
						break;
					}					
				}
				
				if(isUpload) {
					JSONObject jsonObject = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					try {
						jsonObject.put("opId", opId);
						jsonObject.put("fltNo", fltNo);	
						jsonObject.put("dep", dep);		
						jsonObject.put("arr", arr);								
						for(BCCabinCrew cab : bcCabinCrewList) {									
							JSONObject cabinLocation = new JSONObject();
							cabinLocation.put("actingRank", cab.actingRank);
							cabinLocation.put("chnName", cab.name);
							cabinLocation.put("locationNum", cab.position);
							cabinLocation.put("staffNum", cab.staffNum);
							// Overwritten on every pass, so fltDt ends up holding the fltTime of
							// the last crew row read. It is never left empty here, because the
							// count above guarantees at least one row.
							upload_fltDt = cab.fltTime;
							jsonArray.put(cabinLocation);
						}
						jsonObject.put("CabinLocations", jsonArray);
						jsonObject.put("seriesNo", tempFlightLeg.seriesNo);
						// fltDt comes from the crew rows' fltTime column, not from the fltDt
						// parameter. updateSuccess relies on this, because it matches this value
						// against fltTime.
						jsonObject.put("fltDt", upload_fltDt);
						uploadList.add(jsonObject.toString());
					} catch (JSONException e) {
						// A JSON error drops only this leg; legs already added stay in the list.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
		}
		return uploadList;
	}
	
	// 上传数据成功~标记本地数据状态
	public synchronized static void   updateSuccess(Context context, String jsonData) throws JSONException {
		SQLiteDatabase db = CreateDbUtil.getSQLiteDatabase(context);
		ContentValues values = new ContentValues();
		StringBuilder where = new StringBuilder();
		
		JSONObject jsonObject = new JSONObject(jsonData);
		String opId = jsonObject.optString("opId");
		String fltDt = jsonObject.optString("fltDt");
		String fltNo = jsonObject.optString("fltNo");
		String dep = jsonObject.optString("dep");
		String arr = jsonObject.optString("arr");		
		
		// Clearing the flag makes uploadJosnList skip this leg until some crew row is set back to
		// 'Y'.
		values.put("isUpload", "N");
		where.append("workNo = ? and ");
		where.append("fltTime = ? and ");
		where.append("fltNo = ? and ");
		where.append("dep = ? and ");
		where.append("arr = ?");
		// The payload's fltDt is matched against the fltTime column, mirroring uploadJosnList,
		// which fills fltDt from fltTime. Matching on fltDate here would update no rows.
		String[] whereArgs = new String[] { opId, fltDt, fltNo, dep, arr };
		int updateNumber = db.update("BCCabinCrew", values, where.toString(), whereArgs);
		LogUtil.i("bc", "updateNumber " + updateNumber);
		CreateDbUtil.closeSQLiteDatabase(db);
	}
	
	/**
	 * Returns a single JSON object whose preFlightVoList array gathers qualifying records from all
	 * legs. A record qualifies when it is flagged isUpload = 'Y' and passes CharValidator on all
	 * 14 checked fields; any other record is left out. With an empty flightList the key is never
	 * written and the result is "{}". Unlike updateSuccess for crew rows, nothing here changes the
	 * records' flags.
	 */
	public static String uploadBCPreFlightRecordJosnList(SQLiteDatabase db, Context context, String opId, String fltDt, ArrayList<BC_FlightLeg> flightList) {
	
		int size = flightList.size();
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<size;i++) {
			BC_FlightLeg tempFlightLeg = flightList.get(i);
			String fltNo = tempFlightLeg.fltNo;
			String dep = tempFlightLeg.dep;
			String arr = tempFlightLeg.arr;
			try {
				//BCPreFlightRecordInfo
				StringBuilder sql2 = new StringBuilder();
				sql2.append("select * from BCPreFlightRecordInfo where ");
				sql2.append("isUpload = 'Y' and ");
				sql2.append("workNo = ? and ");
				sql2.append("fltDate = ? and ");
				sql2.append("fltNum = ? and ");
				sql2.append("depCd = ? and ");
				sql2.append("ARVCD = ?");
				// Placeholder order is workNo, fltDate, fltNum, depCd, ARVCD. These column names
				// differ from the crew table's, though the leg values are the same.
				String[] args = new String[] { String.valueOf(opId), String.valueOf(fltDt), String.valueOf(fltNo),
						String.valueOf(dep), String.valueOf(arr) };
				Cursor cursor2 = db.rawQuery(sql2.toString(), args);
				while(cursor2.moveToNext()) {
					BCPreFlightRecordInfo tempBCPreFlightRecordInfo = assemblyBCPreFlightRecordInfo(cursor2, context);
					// fltTime is not among the checked fields, yet it is the value sent as fltDt.
					// An empty fltTime therefore still passes. operDt is read by the mapper but
					// never sent.
					if(CharValidator.isValidate(tempBCPreFlightRecordInfo.fltNum) 
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.alnCd)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.fltDate)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.tailNum)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.fleetCd)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.depCd)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.ARVCD)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.workNo)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.startDt)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.endDt)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.sumTime)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.compInd)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.provideInd)
							&& CharValidator.isValidate(tempBCPreFlightRecordInfo.moduleName)
							) {	
						JSONObject bCPreFlightRecordInfo = new JSONObject();
						bCPreFlightRecordInfo.put("fltNum", tempBCPreFlightRecordInfo.fltNum);		
						bCPreFlightRecordInfo.put("alnCd", tempBCPreFlightRecordInfo.alnCd);		
						// The query filters on fltDate, but the payload's fltDt key carries the
						// fltTime column.
						bCPreFlightRecordInfo.put("fltDt", tempBCPreFlightRecordInfo.fltTime);	
						bCPreFlightRecordInfo.put("tailNum", tempBCPreFlightRecordInfo.tailNum);
						bCPreFlightRecordInfo.put("fleetCd", tempBCPreFlightRecordInfo.fleetCd);
						bCPreFlightRecordInfo.put("depCd", tempBCPreFlightRecordInfo.depCd);
						bCPreFlightRecordInfo.put("arvcd", tempBCPreFlightRecordInfo.ARVCD);
						// The record's workNo column is sent under the key staffNum, and ARVCD
						// under lower-case arvcd.
						bCPreFlightRecordInfo.put("staffNum", tempBCPreFlightRecordInfo.workNo);
						bCPreFlightRecordInfo.put("startDt", tempBCPreFlightRecordInfo.startDt);
						bCPreFlightRecordInfo.put("endDt", tempBCPreFlightRecordInfo.endDt);
						bCPreFlightRecordInfo.put("sumTime", tempBCPreFlightRecordInfo.sumTime);
						bCPreFlightRecordInfo.put("compInd", tempBCPreFlightRecordInfo.compInd);
						bCPreFlightRecordInfo.put("provideInd", tempBCPreFlightRecordInfo.provideInd);
						bCPreFlightRecordInfo.put("moduleName", tempBCPreFlightRecordInfo.moduleName);
						jsonArray.put(bCPreFlightRecordInfo);
					}
				}
				cursor2.close();					
				// The same array object is written under the key on every leg. Each put replaces
				// the key with the growing array, so the final object holds the records of all
				// legs.
				jsonObject.put("preFlightVoList", jsonArray);
			} catch (Exception e) {
				// An exception on one leg is only logged; the loop moves on, and records added
				// before it stay in the array.
				LogUtil.i("bcPreFlightRecordInfo", e.toString());
			}
		}
		return jsonObject.toString();
	}
		
	// 获取航段信息
	public static ArrayList<BC_FlightLeg> getBC_FlightLeg(SQLiteDatabase db, Context context, String opId, String date) {		
		// Returns one BC_FlightLeg per BCOverviewsAndInfo row for this staff number and date. Any
		// exception empties the list, so callers get either every leg or none.
		ArrayList<BC_FlightLeg> flightList = new ArrayList<BC_FlightLeg>();
		
		StringBuilder sql = new StringBuilder();
		sql.append("select fltNo, dep, arr, depName, arrName, seriesNo from BCOverviewsAndInfo where ");
		sql.append("workNo = ? and ");
		sql.append("fltDt = ?");
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(opId), String.valueOf(date) });
			while(cursor.moveToNext()) {
				StringBuilder sb = new StringBuilder();
				StringBuilder sbDisplay = new StringBuilder();
				BC_FlightLeg bc_FlightLeg = new BC_FlightLeg();
				String fltNo = cursor.getString(cursor.getColumnIndex("fltNo"));
				String dep = cursor.getString(cursor.getColumnIndex("dep"));
				String arr = cursor.getString(cursor.getColumnIndex("arr"));
				String depName = cursor.getString(cursor.getColumnIndex("depName"));
				String arrName = cursor.getString(cursor.getColumnIndex("arrName"));
				// A blank station name falls back to the station code. A NULL name throws here,
				// and the catch then turns the whole result into an empty list.
				if(depName.length() == 0) {
					depName = dep;
				}
				if(arrName.length() == 0) {
					arrName = arr;
				}
				// flightLegContent always uses codes, while the display text uses names when
				// present. For example, fltNo "X1", dep "AAA", arr "BBB" with depName "City1" and
				// an empty arrName gives "X1 AAA-BBB" and "X1 City1-BBB".
				sb.append(fltNo + " " + dep + "-" + arr);
				sbDisplay.append(fltNo + " " + depName + "-" + arrName);
				String seriesNo = cursor.getString(cursor.getColumnIndex("seriesNo"));

				bc_FlightLeg.fltNo = fltNo;
				bc_FlightLeg.dep = dep;
				bc_FlightLeg.arr = arr;
				bc_FlightLeg.depName = depName;
				bc_FlightLeg.arrName = arrName;
				bc_FlightLeg.flightLegContent = sb.toString();
				bc_FlightLeg.flightLegContentDisplay = sbDisplay.toString();
				bc_FlightLeg.seriesNo = seriesNo;
				flightList.add(bc_FlightLeg);
			}
			cursor.close();			
		} catch(Exception e) {
			// Legs added before the failure are discarded, so no partial list is returned.
			flightList.clear();
			if(cursor != null) {
				cursor.close();
			}
		}
		return flightList;
	}
	
	// 请求完任务时间~同步到BCOverviewAndInfo表的finishTime字段
	public static void finishTimeToOverviewsAndInfo(Context context, BeforeCollaborationInfo cache) {
		// Writes the current time from CalendarUtil into finishTime on every leg row for the
		// cached user and flight date, not on one leg. It opens and closes its own database
		// handle.
		SQLiteDatabase db = CreateDbUtil.getSQLiteDatabase(context);
		ContentValues values = new ContentValues();
		StringBuilder where = new StringBuilder();
		
		String opId = cache.pUser;
		String fltDt = cache.fltDate;
		String date = CalendarUtil.correctyyyyMMddHHssDate();
		
		values.put("finishTime", date);
		where.append("workNo = ? and ");
		where.append("fltDt = ?");
		String[] whereArgs = new String[] { String.valueOf(opId), String.valueOf(fltDt) };
		int updateNumber = db.update("BCOverviewsAndInfo", values, where.toString(), whereArgs);
		LogUtil.i("bc", "finishTimeToOverviewsAndInfo " + updateNumber);
		CreateDbUtil.closeSQLiteDatabase(db);
	}
	
	// 获取某个工号所有航段的请求完任务时间
	public static ArrayList<String> getFinishTimeFromOverviewsAndInfo(SQLiteDatabase db, String opId, String date) {
		// Returns one entry per matching leg row, using the same workNo and fltDt filter as
		// getBC_FlightLeg. An entry is null for a row whose finishTime was never set.
		ArrayList<String> finishTimeList = new ArrayList<String>();
		
		StringBuilder sql = new StringBuilder();
		sql.append("select finishTime from BCOverviewsAndInfo where ");
		sql.append("workNo = ? and ");
		sql.append("fltDt = ?");
		
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(opId), String.valueOf(date) });
		while(cursor.moveToNext()) {
			String finishTime = cursor.getString(cursor.getColumnIndex("finishTime"));
			finishTimeList.add(finishTime);
		}
		cursor.close();
		
		return finishTimeList;
	}
		
	// BCCoopItem表
	public static BCCoopItem assemblyCoopItem(Cursor cursor1, Context context) {
		// Reads only the row the cursor is already on; the caller positions it. Id is read as text
		// and parsed with Long.valueOf, so a NULL or non-numeric Id throws NumberFormatException.
		BCCoopItem bccoopItem = new BCCoopItem(context);
		bccoopItem.setId(Long.valueOf(cursor1.getString((cursor1.getColumnIndex("Id")))));
		bccoopItem.workNo = cursor1.getString((cursor1.getColumnIndex("workNo"))); 
		bccoopItem.fltNo = cursor1.getString((cursor1.getColumnIndex("fltNo")));
		bccoopItem.fltDate = cursor1.getString((cursor1.getColumnIndex("fltDate")));
		bccoopItem.fltTime = cursor1.getString((cursor1.getColumnIndex("fltTime")));
		bccoopItem.dep = cursor1.getString((cursor1.getColumnIndex("dep")));
		bccoopItem.arr = cursor1.getString((cursor1.getColumnIndex("arr")));
		bccoopItem.downTime = cursor1.getString((cursor1.getColumnIndex("downTime")));
		bccoopItem.planeType = cursor1.getString((cursor1.getColumnIndex("planeType")));
		bccoopItem.planeId = cursor1.getString((cursor1.getColumnIndex("planeId")));
		bccoopItem.mid = cursor1.getString((cursor1.getColumnIndex("mid")));
		bccoopItem.module = cursor1.getString((cursor1.getColumnIndex("module")));
		bccoopItem.moduleIndex = cursor1.getString((cursor1.getColumnIndex("moduleIndex")));
		bccoopItem.dataType = cursor1.getString((cursor1.getColumnIndex("dataType")));
		bccoopItem.dataTypeIndex = cursor1.getString((cursor1.getColumnIndex("dataTypeIndex")));
		bccoopItem.conditionType = cursor1.getString((cursor1.getColumnIndex("conditionType")));
		bccoopItem.condition1 = cursor1.getString((cursor1.getColumnIndex("condition1")));
		bccoopItem.condition2 = cursor1.getString((cursor1.getColumnIndex("condition2")));
		bccoopItem.lastUpdate = cursor1.getString((cursor1.getColumnIndex("lastUpdate")));
		bccoopItem.title = cursor1.getString((cursor1.getColumnIndex("title")));
		bccoopItem.no = cursor1.getString((cursor1.getColumnIndex("no")));
		bccoopItem.description = cursor1.getString((cursor1.getColumnIndex("description")));
		return bccoopItem;
	}
	
	// BCAnnex表
	public static BCAnnex assemblyAnnex(Cursor cursor2, Context context) {
		// A plain column-to-field copy; savepath is a stored path that fileIsExists can check on
		// disk.
		BCAnnex bcAnnex = new BCAnnex(context);
		bcAnnex.setId(Long.valueOf(cursor2.getString((cursor2.getColumnIndex("Id")))));
		bcAnnex.workNo = cursor2.getString((cursor2.getColumnIndex("workNo"))); 
		bcAnnex.fltNo = cursor2.getString((cursor2.getColumnIndex("fltNo")));
		bcAnnex.fltDate = cursor2.getString((cursor2.getColumnIndex("fltDate")));
		bcAnnex.dep = cursor2.getString((cursor2.getColumnIndex("dep")));
		bcAnnex.arr = cursor2.getString((cursor2.getColumnIndex("arr")));
		bcAnnex.module = cursor2.getString((cursor2.getColumnIndex("module")));
		bcAnnex.dataType = cursor2.getString((cursor2.getColumnIndex("dataType")));
		bcAnnex.url = cursor2.getString((cursor2.getColumnIndex("url")));
		bcAnnex.accName = cursor2.getString((cursor2.getColumnIndex("accName")));
		bcAnnex.updateUser = cursor2.getString((cursor2.getColumnIndex("updateUser")));
		bcAnnex.lastUpdate = cursor2.getString((cursor2.getColumnIndex("lastUpdate")));
		bcAnnex.ftpName = cursor2.getString((cursor2.getColumnIndex("ftpName")));
		bcAnnex.opentime = cursor2.getString((cursor2.getColumnIndex("opentime")));
		bcAnnex.savepath = cursor2.getString((cursor2.getColumnIndex("savepath")));
		return bcAnnex;
	}
	
	// BCOverviewsAndInfo表
	public static BCOverviewsAndInfo assemblyOverviewsAndInfoCursor(Cursor cursor, Context context) {
		// Copies every overview column as text, including times, weather and the statistics
		// blocks; no parsing or defaulting is done here.
		BCOverviewsAndInfo bcOverviewsAndInfo = new BCOverviewsAndInfo(context);
		bcOverviewsAndInfo.setId(Long.valueOf(cursor.getString((cursor.getColumnIndex("Id")))));
		bcOverviewsAndInfo.workNo = cursor.getString((cursor.getColumnIndex("workNo")));  
		bcOverviewsAndInfo.fltNo = cursor.getString((cursor.getColumnIndex("fltNo")));
		bcOverviewsAndInfo.fltDt = cursor.getString((cursor.getColumnIndex("fltDt")));
		bcOverviewsAndInfo.dep = cursor.getString((cursor.getColumnIndex("dep")));
		bcOverviewsAndInfo.arr = cursor.getString((cursor.getColumnIndex("arr")));
		bcOverviewsAndInfo.planeType = cursor.getString((cursor.getColumnIndex("planeType")));
		bcOverviewsAndInfo.planeId = cursor.getString((cursor.getColumnIndex("planeId")));
		bcOverviewsAndInfo.seriesNo = cursor.getString((cursor.getColumnIndex("seriesNo")));
		bcOverviewsAndInfo.fltId = cursor.getString((cursor.getColumnIndex("fltId")));
		bcOverviewsAndInfo.downTime = cursor.getString((cursor.getColumnIndex("downTime")));
		bcOverviewsAndInfo.boardTime = cursor.getString((cursor.getColumnIndex("boardTime")));
		bcOverviewsAndInfo.shareCode = cursor.getString((cursor.getColumnIndex("shareCode")));
		bcOverviewsAndInfo.depName = cursor.getString((cursor.getColumnIndex("depName")));
		bcOverviewsAndInfo.arrName = cursor.getString((cursor.getColumnIndex("arrName")));
		bcOverviewsAndInfo.depWeather = cursor.getString((cursor.getColumnIndex("depWeather")));
		bcOverviewsAndInfo.arrWeather = cursor.getString((cursor.getColumnIndex("arrWeather")));
		bcOverviewsAndInfo.schDepTime = cursor.getString((cursor.getColumnIndex("schDepTime")));
		bcOverviewsAndInfo.schArrTime = cursor.getString((cursor.getColumnIndex("schArrTime")));
		bcOverviewsAndInfo.depTimedif = cursor.getString((cursor.getColumnIndex("depTimedif")));
		bcOverviewsAndInfo.arrTimedif = cursor.getString((cursor.getColumnIndex("arrTimedif")));
		bcOverviewsAndInfo.depStandInfo = cursor.getString((cursor.getColumnIndex("depStandInfo")));
		bcOverviewsAndInfo.depGateInfo = cursor.getString((cursor.getColumnIndex("depGateInfo")));
		bcOverviewsAndInfo.arrStandInfo = cursor.getString((cursor.getColumnIndex("arrStandInfo")));
		bcOverviewsAndInfo.delayReason = cursor.getString((cursor.getColumnIndex("delayReason")));
		bcOverviewsAndInfo.upgradeFlag = cursor.getString((cursor.getColumnIndex("upgradeFlag")));
		bcOverviewsAndInfo.bookingStaticsInfo = cursor.getString((cursor.getColumnIndex("bookingStaticsInfo")));
		bcOverviewsAndInfo.cabinStaticsInfo = cursor.getString((cursor.getColumnIndex("cabinStaticsInfo")));
		bcOverviewsAndInfo.transferInfo = cursor.getString((cursor.getColumnIndex("transferInfo")));
		bcOverviewsAndInfo.serviceStaticsInfo = cursor.getString((cursor.getColumnIndex("serviceStaticsInfo")));
		bcOverviewsAndInfo.specialPsgInfo = cursor.getString((cursor.getColumnIndex("specialPsgInfo")));
		bcOverviewsAndInfo.specialMealInfo = cursor.getString((cursor.getColumnIndex("specialMealInfo")));
		bcOverviewsAndInfo.crewInfo = cursor.getString((cursor.getColumnIndex("crewInfo")));
		return bcOverviewsAndInfo;
	}
	
	// BCCabinCrew表
	public static BCCabinCrew assemblyCabinCrew(Cursor cursor2, Context context) {
		// Besides copying columns, this derives sortActingRole and sortActingRank, and may replace
		// position with the "无需分配" marker. It is meant for display and sorting. uploadJosnList
		// uses assemblyCabinCrewForUpload instead, because the marker would hide an unassigned
		// position.
		BCCabinCrew bcCabinCrew = new BCCabinCrew(context);
		bcCabinCrew.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));
		bcCabinCrew.workNo = cursor2.getString(cursor2.getColumnIndex("workNo"));  
		bcCabinCrew.fltNo = cursor2.getString(cursor2.getColumnIndex("fltNo"));
		bcCabinCrew.fltDate = cursor2.getString(cursor2.getColumnIndex("fltDate"));
		bcCabinCrew.fltTime = cursor2.getString(cursor2.getColumnIndex("fltTime"));
		bcCabinCrew.dep = cursor2.getString(cursor2.getColumnIndex("dep"));
		bcCabinCrew.arr = cursor2.getString(cursor2.getColumnIndex("arr"));
		bcCabinCrew.staffNum = cursor2.getString(cursor2.getColumnIndex("staffNum"));
		bcCabinCrew.name = cursor2.getString(cursor2.getColumnIndex("name"));
		bcCabinCrew.photoPath = cursor2.getString(cursor2.getColumnIndex("photoPath"));
		bcCabinCrew.phone = cursor2.getString(cursor2.getColumnIndex("phone"));
		bcCabinCrew.position = cursor2.getString(cursor2.getColumnIndex("position")); 
		bcCabinCrew.actingRole = cursor2.getString(cursor2.getColumnIndex("actingRole"));
		bcCabinCrew.base = cursor2.getString(cursor2.getColumnIndex("base"));
		bcCabinCrew.payTm = cursor2.getString(cursor2.getColumnIndex("payTm"));
		bcCabinCrew.actingRank = cursor2.getString(cursor2.getColumnIndex("actingRank"));
		bcCabinCrew.rankAge = cursor2.getString(cursor2.getColumnIndex("rankAge"));
		bcCabinCrew.firstFlyTiem = cursor2.getString(cursor2.getColumnIndex("firstFlyTiem"));
		bcCabinCrew.skillLevel = cursor2.getString(cursor2.getColumnIndex("skillLevel"));
		bcCabinCrew.englishLevel = cursor2.getString(cursor2.getColumnIndex("englishLevel"));
		bcCabinCrew.topSales = cursor2.getString(cursor2.getColumnIndex("topSales"));
		bcCabinCrew.eliteTeam = cursor2.getString(cursor2.getColumnIndex("eliteTeam"));
		bcCabinCrew.charaterQualification = cursor2.getString(cursor2.getColumnIndex("charaterQualification"));
		bcCabinCrew.announcerQualification = cursor2.getString(cursor2.getColumnIndex("announcerQualification"));
		bcCabinCrew.broadcastQualification = cursor2.getString(cursor2.getColumnIndex("broadcastQualification"));
		bcCabinCrew.simleNum = cursor2.getString(cursor2.getColumnIndex("simleNum"));
		bcCabinCrew.secureNum = cursor2.getString(cursor2.getColumnIndex("secureNum"));
		bcCabinCrew.managerNum = cursor2.getString(cursor2.getColumnIndex("managerNum"));
		
		
		// With a role present, sortActingRole is whatever BCUtil.getRole returns for it. A missing
		// role gives "other" and the marker position, even if a real position was stored.
		if(CharValidator.isValidate(bcCabinCrew.actingRole)) {
			String role = BCUtil.getRole(bcCabinCrew.actingRole);
			if("other".equals(role)) {				
				// this member is not this flight
				bcCabinCrew.position = "无需分配";
			}
			bcCabinCrew.sortActingRole = role;
		} else {
			bcCabinCrew.sortActingRole = "other";
			bcCabinCrew.position = "无需分配";
		}
		
		// The rank step runs after the role step on purpose: it reads the position the role step
		// may have just overwritten. Marked crew get rank key "other" whatever their rank.
		if(CharValidator.isValidate(bcCabinCrew.actingRank)) {	
			if("无需分配".equals(bcCabinCrew.position)) {
				bcCabinCrew.sortActingRank = "other";	
			}
			else {
				// These are substring tests, not equality. Any rank that contains, for example,
				// "DA" anywhere goes through BCUtil.getRole, and a rank containing none of the
				// codes gets the empty key "".
				if(bcCabinCrew.actingRank.contains("DA") || bcCabinCrew.actingRank.contains("HA")
				|| bcCabinCrew.actingRank.contains("AT") || bcCabinCrew.actingRank.contains("FAT")
				|| bcCabinCrew.actingRank.contains("CCTU") || bcCabinCrew.actingRank.contains("CCTI")
				|| bcCabinCrew.actingRank.contains("CHCU") || bcCabinCrew.actingRank.contains("CHCI")) {
					bcCabinCrew.sortActingRank = BCUtil.getRole(bcCabinCrew.actingRank);	
				} 
				else 
				{
					bcCabinCrew.sortActingRank = "";	
				}
			}	
		} else {
			// A missing rank gives "other" even when the crew member has a real position.
			bcCabinCrew.sortActingRank = "other";
		}
		
		return bcCabinCrew;
	}
	
	//assemblyCabinCrewForUpload
	public static BCCabinCrew assemblyCabinCrewForUpload(Cursor cursor2, Context context) {
		// Same column copy as assemblyCabinCrew, minus simleNum, secureNum and managerNum and with
		// no derived sort keys. position stays exactly as stored, which the position check in
		// uploadJosnList depends on.
		BCCabinCrew bcCabinCrew = new BCCabinCrew(context);
		bcCabinCrew.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));
		bcCabinCrew.workNo = cursor2.getString(cursor2.getColumnIndex("workNo"));  
		bcCabinCrew.fltNo = cursor2.getString(cursor2.getColumnIndex("fltNo"));
		bcCabinCrew.fltDate = cursor2.getString(cursor2.getColumnIndex("fltDate"));
		bcCabinCrew.fltTime = cursor2.getString(cursor2.getColumnIndex("fltTime"));
		bcCabinCrew.dep = cursor2.getString(cursor2.getColumnIndex("dep"));
		bcCabinCrew.arr = cursor2.getString(cursor2.getColumnIndex("arr"));
		bcCabinCrew.staffNum = cursor2.getString(cursor2.getColumnIndex("staffNum"));
		bcCabinCrew.name = cursor2.getString(cursor2.getColumnIndex("name"));
		bcCabinCrew.photoPath = cursor2.getString(cursor2.getColumnIndex("photoPath"));
		bcCabinCrew.phone = cursor2.getString(cursor2.getColumnIndex("phone"));
		bcCabinCrew.position = cursor2.getString(cursor2.getColumnIndex("position")); 
		bcCabinCrew.actingRole = cursor2.getString(cursor2.getColumnIndex("actingRole"));
		bcCabinCrew.base = cursor2.getString(cursor2.getColumnIndex("base"));
		bcCabinCrew.payTm = cursor2.getString(cursor2.getColumnIndex("payTm"));
		bcCabinCrew.actingRank = cursor2.getString(cursor2.getColumnIndex("actingRank"));
		bcCabinCrew.rankAge = cursor2.getString(cursor2.getColumnIndex("rankAge"));
		bcCabinCrew.firstFlyTiem = cursor2.getString(cursor2.getColumnIndex("firstFlyTiem"));
		bcCabinCrew.skillLevel = cursor2.getString(cursor2.getColumnIndex("skillLevel"));
		bcCabinCrew.englishLevel = cursor2.getString(cursor2.getColumnIndex("englishLevel"));
		bcCabinCrew.topSales = cursor2.getString(cursor2.getColumnIndex("topSales"));
		bcCabinCrew.eliteTeam = cursor2.getString(cursor2.getColumnIndex("eliteTeam"));
		bcCabinCrew.charaterQualification = cursor2.getString(cursor2.getColumnIndex("charaterQualification"));
		bcCabinCrew.announcerQualification = cursor2.getString(cursor2.getColumnIndex("announcerQualification"));
		bcCabinCrew.broadcastQualification = cursor2.getString(cursor2.getColumnIndex("broadcastQualification"));
		
		return bcCabinCrew;
	}
	
	// BCPlanePic表
	public static BCPlanePic assemblyPlanePic(Cursor cursor2, Context context) {
		// Size, anchor and area values stay as text; callers must parse them before using them as
		// numbers.
		BCPlanePic bcPlanePic = new BCPlanePic(context);
		bcPlanePic.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));
		bcPlanePic.workNo = cursor2.getString(cursor2.getColumnIndex("workNo"));  
		bcPlanePic.fltNo = cursor2.getString(cursor2.getColumnIndex("fltNo"));
		bcPlanePic.fltDate = cursor2.getString(cursor2.getColumnIndex("fltDate"));
		bcPlanePic.dep = cursor2.getString(cursor2.getColumnIndex("dep"));
		bcPlanePic.arr = cursor2.getString(cursor2.getColumnIndex("arr"));
		bcPlanePic.planeType = cursor2.getString(cursor2.getColumnIndex("planeType"));
		bcPlanePic.picPath = cursor2.getString(cursor2.getColumnIndex("picPath"));
		bcPlanePic.picWidth = cursor2.getString(cursor2.getColumnIndex("picWidth"));
		bcPlanePic.picHeight = cursor2.getString(cursor2.getColumnIndex("picHeight"));
		bcPlanePic.upCabinFlag = cursor2.getString(cursor2.getColumnIndex("upCabinFlag"));
		bcPlanePic.cabin = cursor2.getString(cursor2.getColumnIndex("cabin")); 
		bcPlanePic.position = cursor2.getString(cursor2.getColumnIndex("position"));
		bcPlanePic.acceptRank = cursor2.getString(cursor2.getColumnIndex("acceptRank"));
		bcPlanePic.seatNo = cursor2.getString(cursor2.getColumnIndex("seatNo"));
		bcPlanePic.sideFlag = cursor2.getString(cursor2.getColumnIndex("sideFlag"));
		bcPlanePic.anchorX = cursor2.getString(cursor2.getColumnIndex("anchorX"));
		bcPlanePic.anchorY = cursor2.getString(cursor2.getColumnIndex("anchorY"));
		bcPlanePic.areaX = cursor2.getString(cursor2.getColumnIndex("areaX"));
		bcPlanePic.areaY = cursor2.getString(cursor2.getColumnIndex("areaY"));
		bcPlanePic.areaWidth = cursor2.getString(cursor2.getColumnIndex("areaWidth"));
		bcPlanePic.areaHeight = cursor2.getString(cursor2.getColumnIndex("areaHeight"));
		bcPlanePic.name = cursor2.getString(cursor2.getColumnIndex("name"));
		bcPlanePic.staffNum = cursor2.getString(cursor2.getColumnIndex("staffNum"));		
		return bcPlanePic;
	}				
	
	/**
	 * Maps one BCPreFlightRecordInfo row, including operDt. The caller checks fields for validity;
	 * this mapper does not.
	 */
	public static BCPreFlightRecordInfo assemblyBCPreFlightRecordInfo(Cursor cursor2, Context context) {
		BCPreFlightRecordInfo bcPreFlightRecordInfo = new BCPreFlightRecordInfo(context);
		bcPreFlightRecordInfo.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));
		bcPreFlightRecordInfo.fltNum  = cursor2.getString(cursor2.getColumnIndex("fltNum"));
		bcPreFlightRecordInfo.alnCd  = cursor2.getString(cursor2.getColumnIndex("alnCd"));
		bcPreFlightRecordInfo.fltDate  = cursor2.getString(cursor2.getColumnIndex("fltDate"));
		bcPreFlightRecordInfo.fltTime  = cursor2.getString(cursor2.getColumnIndex("fltTime"));
		bcPreFlightRecordInfo.tailNum  = cursor2.getString(cursor2.getColumnIndex("tailNum"));
		bcPreFlightRecordInfo.fleetCd  = cursor2.getString(cursor2.getColumnIndex("fleetCd"));
		bcPreFlightRecordInfo.depCd  = cursor2.getString(cursor2.getColumnIndex("depCd"));
		bcPreFlightRecordInfo.ARVCD  = cursor2.getString(cursor2.getColumnIndex("ARVCD"));
		bcPreFlightRecordInfo.workNo  = cursor2.getString(cursor2.getColumnIndex("workNo"));
		bcPreFlightRecordInfo.startDt  = cursor2.getString(cursor2.getColumnIndex("startDt"));
		bcPreFlightRecordInfo.endDt  = cursor2.getString(cursor2.getColumnIndex("endDt"));
		bcPreFlightRecordInfo.sumTime  = cursor2.getString(cursor2.getColumnIndex("sumTime"));
		bcPreFlightRecordInfo.compInd  = cursor2.getString(cursor2.getColumnIndex("compInd"));
		bcPreFlightRecordInfo.provideInd  = cursor2.getString(cursor2.getColumnIndex("provideInd"));
		bcPreFlightRecordInfo.moduleName  = cursor2.getString(cursor2.getColumnIndex("moduleName"));
		bcPreFlightRecordInfo.operDt  = cursor2.getString(cursor2.getColumnIndex("operDt"));
				
		return bcPreFlightRecordInfo;
	}
	
	// mealhd表
	public static MealHd assemblyMealHd(Cursor cursor2, Context context) {
		MealHd mealHd = new MealHd(context);
		// mealDtList is kept as raw stored text; nothing here splits it into MealDt objects.
		mealHd.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));
		mealHd.hdSeq = cursor2.getString(cursor2.getColumnIndex("hdSeq"));
		mealHd.hdName = cursor2.getString(cursor2.getColumnIndex("hdName"));
		mealHd.elecMealId = cursor2.getString(cursor2.getColumnIndex("elecMealId"));
		mealHd.mealDtList = cursor2.getString(cursor2.getColumnIndex("mealDtList"));
		return mealHd;
	}
	
	// mealDt表
	public static MealDt assemblyMealDt(Cursor cursor2, Context context) {
		MealDt mealDt = new MealDt(context);
		// Unlike most mappers above, this one fills the object through setters rather than public
		// fields; Id still goes through text parsing.
		mealDt.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));				
		mealDt.setDtSeq(cursor2.getString(cursor2.getColumnIndex("dtSeq")));
		mealDt.setDtName(cursor2.getString(cursor2.getColumnIndex("dtName")));
		mealDt.setDtDesc(cursor2.getString(cursor2.getColumnIndex("dtDesc")));
		mealDt.setPicUrl(cursor2.getString(cursor2.getColumnIndex("picUrl")));				
		return mealDt;
	}
	
	// drinkInfo表
	public static DrinkInfo assemblyDrinkInfo(Cursor cursor2, Context context) {
		DrinkInfo drinkInfo = new DrinkInfo(context);
		drinkInfo.setId(Long.valueOf(cursor2.getString(cursor2.getColumnIndex("Id"))));				
		drinkInfo.setCabinTpcd(cursor2.getString(cursor2.getColumnIndex("cabinTpcd")));
		drinkInfo.setCabinTpName(cursor2.getString(cursor2.getColumnIndex("cabinTpName")));
		drinkInfo.setSeq(cursor2.getString(cursor2.getColumnIndex("seq")));
		drinkInfo.setPicUrl(cursor2.getString(cursor2.getColumnIndex("picUrl")));
		drinkInfo.setName(cursor2.getString(cursor2.getColumnIndex("name")));
		drinkInfo.setDesc(cursor2.getString(cursor2.getColumnIndex("desc")));
		drinkInfo.setDownTime(cursor2.getString(cursor2.getColumnIndex("downTime")));				
		return drinkInfo;
	}
	
	// fltLine表
	public static FltLine assemblyFltLine(Cursor cursor2, Context context) {
		FltLine fltLine = new FltLine(context);
		// Id is read with getLong, not parsed from text as in the earlier mappers, so text parsing
		// errors cannot arise here.
		fltLine.setId(Long.valueOf(cursor2.getLong(cursor2.getColumnIndex("Id"))));				
		fltLine.setArvArpCd(cursor2.getString(cursor2.getColumnIndex("arvArpCd")));
		fltLine.setArvCityName(cursor2.getString(cursor2.getColumnIndex("arvCityName")));
		fltLine.setDepArpCd(cursor2.getString(cursor2.getColumnIndex("depArpCd")));	
		fltLine.setDepCityName(cursor2.getString(cursor2.getColumnIndex("depCityName")));	
		fltLine.setFltInfos(cursor2.getString(cursor2.getColumnIndex("fltInfos")));	
		fltLine.setVer(cursor2.getString(cursor2.getColumnIndex("ver")));		
		fltLine.setIsNeedUpdate(cursor2.getString(cursor2.getColumnIndex("isNeedUpdate")));		
		return fltLine;
	}
	
	// fltInfo表
	public static FltInfo assemblyFltInfo(Cursor cursor2, Context context) {
		FltInfo fltInfo = new FltInfo(context);
		// fltLineId is kept as text.
		fltInfo.setId(Long.valueOf(cursor2.getLong(cursor2.getColumnIndex("Id"))));				
		fltInfo.setCabinTpcds(cursor2.getString(cursor2.getColumnIndex("cabinTpcds")));
		fltInfo.setCabinTpName(cursor2.getString(cursor2.getColumnIndex("cabinTpName")));
		fltInfo.setFltLineId(cursor2.getString(cursor2.getColumnIndex("fltLineId")));
		fltInfo.setFltNr(cursor2.getString(cursor2.getColumnIndex("fltNr")));	
		return fltInfo;
	}
	
	// elecMeal表
	public static ElecMeal assemblyElecMeal(Cursor cursor2, Context context) {
		ElecMeal elecMeal = new ElecMeal(context);
		// picByte and mealHdList are kept as stored text; any decoding is left to the caller.
		elecMeal.setId(Long.valueOf(cursor2.getLong(cursor2.getColumnIndex("Id"))));				
		elecMeal.setArvArpCd(cursor2.getString(cursor2.getColumnIndex("arvArpCd")));
		elecMeal.setCabinTpcd(cursor2.getString(cursor2.getColumnIndex("cabinTpcd")));
		elecMeal.setCabinTpName(cursor2.getString(cursor2.getColumnIndex("cabinTpName")));
		elecMeal.setDepArpCd(cursor2.getString(cursor2.getColumnIndex("depArpCd")));
		elecMeal.setDownTime(cursor2.getString(cursor2.getColumnIndex("downTime")));
		elecMeal.setFltNr(cursor2.getString(cursor2.getColumnIndex("fltNr")));
		elecMeal.setMealHdList(cursor2.getString(cursor2.getColumnIndex("mealHdList")));
		elecMeal.setMonth(cursor2.getString(cursor2.getColumnIndex("month")));
		elecMeal.setPicByte(cursor2.getString(cursor2.getColumnIndex("picByte")));		
		return elecMeal;
	}
	
	// drinkInfosVer表
	public static DrinkInfosVer assemblyDrinkInfosVer(Cursor cursor2, Context context) {
		DrinkInfosVer drinkInfosVer = new DrinkInfosVer(context);
		// Same pattern as assemblyFltLine: a numeric Id read, with isNeedUpdate and ver kept as
		// text.
		drinkInfosVer.setId(Long.valueOf(cursor2.getLong(cursor2.getColumnIndex("Id"))));				
		drinkInfosVer.setCabinTpCd(cursor2.getString(cursor2.getColumnIndex("cabinTpCd")));
		drinkInfosVer.setCabinTpName(cursor2.getString(cursor2.getColumnIndex("cabinTpName")));
		drinkInfosVer.setIsNeedUpdate(cursor2.getString(cursor2.getColumnIndex("isNeedUpdate")));
		drinkInfosVer.setVer(cursor2.getString(cursor2.getColumnIndex("ver")));			
		return drinkInfosVer;
	}
	
	/**
	 * Returns true only when the path exists on disk. A null path makes the File constructor throw
	 * NullPointerException, which the catch turns into false, as it does any SecurityException
	 * from exists().
	 */
	public static boolean fileIsExists(String savePath){
		try{
			File f=new File(savePath);
			if(!f.exists()){ 
				return false;
			} 
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
}
