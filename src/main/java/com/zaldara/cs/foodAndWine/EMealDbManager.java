/*
 * Stores and reads the electronic menu, drink list and flight-route data in a local SQLite
 * database taken from the ActiveAndroid Application's DatabaseManager. Each database method gets
 * the manager through getDbManger, opens the database, does its work and closes it in finally, so
 * no connection is kept between calls. The two insert methods parse a JSON string and replace the
 * old rows for the same route or cabin code inside one transaction, then set isNeedUpdate to N on
 * the matching FltLine or DrinkInfosVer row. The saveOrUpdate methods write those version rows
 * from domain lists, and the query methods run caller-built SQL and map each row through BCDBUtil.
 * Exceptions raised inside each try are printed and not rethrown.
 */
package com.zaldara.cs.foodAndWine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Application;
import com.activeandroid.DatabaseManager;
import com.zaldara.cs.beforeCollaboration.BCDBUtil;
import com.zaldara.cs.domain.DrinkInfo;
import com.zaldara.cs.domain.DrinkInfosVer;
import com.zaldara.cs.domain.ElecMeal;
import com.zaldara.cs.domain.FltInfo;
import com.zaldara.cs.domain.FltLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子菜单相关数据库操作
 */
public class EMealDbManager {

	/**
	 * Lazily created shared instance; volatile so that a thread reading it outside the lock in
	 * getInSingleton sees a fully constructed object.
	 */
	private static volatile EMealDbManager eMealDbManager = null;
	
	/**
	 * Database name passed to switchDatabase only when the application has no current
	 * DatabaseManager.
	 */
	String dataBaseName = "DB_Gallery_User";
	
	/**
	 * 获取本类对象，单例
	 * @return
	 */
	public static EMealDbManager getInSingleton() {
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from creating two instances.
		if(eMealDbManager == null){
			synchronized (EMealDbManager.class) {
				if(eMealDbManager == null){
					eMealDbManager = new EMealDbManager();
				}
			}
		}
		return eMealDbManager;
	}

	/**
	 * 获取数据库连接
	 * 
	 * @param mContext
	 * @return
	 * @throws Exception 
	 */
	private DatabaseManager getDbManger(Context mContext) throws Exception{
		// The application context must be a com.activeandroid.Application (or a subclass),
		// otherwise the cast throws and the calling method only prints the exception.
		Application mApplication = (Application)mContext.getApplicationContext();
		DatabaseManager mDbManager = mApplication.getDatabaseManager();
		if(mDbManager==null){
			// Switches to dataBaseName and asks once more; if there is still no manager, the
			// exception makes the caller skip its database work.
			mApplication.switchDatabase(dataBaseName);
			mDbManager = mApplication.getDatabaseManager();
			if(mDbManager==null){
				throw new Exception("无法获取相应数据库");
			}
		}
		return mDbManager;
	}

	/**
	 * 将电子菜单存入ElecMeal、MealHd、MealDt表
	 * @param mContext
	 * @param jsonStr 电子菜单列表
	 */
	public void insertElecMealToDatabase(Context mContext, String jsonStr) {
		// Declared outside the try so that finally can still end the transaction and close every
		// cursor when parsing or a query fails partway.
		SQLiteDatabase db = null;
		Cursor cs = null,cs_hd=null,cs_dt=null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				//2.开启事务
				db.beginTransaction();
				
				// Expected shape: an object with mealInfoList, whose entries carry route, cabin,
				// flight, month and picture fields plus mealHdList, whose headers carry hdName,
				// hdSeq and mealDtList, whose details carry dtName, dtDesc, dtSeq and picUrl. A
				// missing key throws, which rolls back the whole batch.
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray mealInfoList = jsonObject.getJSONArray("mealInfoList");
	
				//拿第一个截取arvArpCd和depArpCd作为数据唯一标识
				JSONObject obj = mealInfoList.getJSONObject(0);
				// Only the first entry's airport pair chooses which stored menus are removed. An
				// empty mealInfoList makes getJSONObject(0) throw, so nothing is deleted or
				// inserted.
				String arvArpCd = obj.getString("arvArpCd");
				String depArpCd = obj.getString("depArpCd");
				//先删除ElecMeal表中arvArpCd和depArpCd相同的数据，其他关联的值也一并删除
				cs = db.query("ElecMeal", new String[] { "Id" }, "depArpCd = ? and arvArpCd = ?", new String[] { depArpCd, arvArpCd }, null, null, null);
				// Child rows are removed by hand, walking ElecMeal to MealHd to MealDt by Id. A
				// new cursor is opened for each parent and closed after its loop.
				while (cs.moveToNext()) {
					Long id = cs.getLong(cs.getColumnIndex("Id"));
					//删除ElecMeal行，根据id
					db.delete("ElecMeal", "Id = \""+id+"\"", null);
					//遍历MealHd，
					cs_hd = db.query("MealHd", new String[] { "Id" }, "elecMealId = \""+id+"\"", null, null, null, null);
					while (cs_hd.moveToNext()) {
						Long hd_id = cs_hd.getLong(cs.getColumnIndex("Id"));
						//删除MealHd
						db.delete("MealHd", "Id = \""+hd_id+"\"", null);
						//遍历MealDt
						cs_dt = db.query("MealDt", new String[] { "Id" }, "mealHdId = \""+hd_id+"\"", null, null, null, null);
						while (cs_dt.moveToNext()) {
							Long dt_id = cs_dt.getLong(cs.getColumnIndex("Id"));
							//删除MealDt
							db.delete("MealDt", "Id = \""+dt_id+"\"", null);
						}
						cs_dt.close();
					}
					cs_hd.close();
				}
				
				// Each insert returns the new row id, which becomes the parent key of the next
				// level. For example, if an ElecMeal row gets id 7, its headers are stored with
				// elecMealId "7"; a header that gets id 12 stores its dishes with mealHdId 12.
				for (int i = 0; i < mealInfoList.length(); i++) {
					JSONObject mealInfo = mealInfoList.getJSONObject(i);
					ContentValues values = new ContentValues();
					values.put("arvArpCd", mealInfo.getString("arvArpCd"));
					arvArpCd = mealInfo.getString("arvArpCd");
					values.put("cabinTpCd", mealInfo.getString("cabinTpCd"));
					values.put("cabinTpName", mealInfo.getString("cabinTpName"));
					values.put("depArpCd", mealInfo.getString("depArpCd"));
					depArpCd = mealInfo.getString("depArpCd");
					values.put("fltNr", mealInfo.getString("fltNr"));
					values.put("month", mealInfo.getString("month"));
					values.put("picByte", mealInfo.getString("picByte"));
					// The raw mealHdList JSON text is kept as a column on ElecMeal as well as
					// being split into MealHd and MealDt rows below.
					values.put("mealHdList", mealInfo.getString("mealHdList"));
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					// downTime holds the local download day as yyyy-MM-dd text; a new formatter is
					// created for each entry.
					values.put("downTime",simpleDateFormat.format(new Date()));
					//插入ElecMeal表
					Long elecMealInsertId = db.insert("ElecMeal", null, values);
					
					JSONArray mealHdList = mealInfo.getJSONArray("mealHdList");
					
					for (int j2 = 0; j2 < mealHdList.length(); j2++) {
						JSONObject hdInfo = mealHdList.getJSONObject(j2);
						ContentValues hd_values = new ContentValues();
						hd_values.put("elecMealId", String.valueOf(elecMealInsertId));
						hd_values.put("hdName", hdInfo.getString("hdName"));
						hd_values.put("hdSeq", hdInfo.getString("hdSeq"));
						hd_values.put("mealDtList", hdInfo.getString("mealDtList"));
						//插入MealHd表
						Long mealHdInsertId = db.insert("MealHd",null, hd_values);
						
						JSONArray mealDtList = hdInfo.getJSONArray("mealDtList");
						
						for (int j = 0; j < mealDtList.length(); j++) {
							JSONObject dtInfo = mealDtList.getJSONObject(j);
							ContentValues dt_values = new ContentValues();
							dt_values.put("mealHdId", mealHdInsertId);
							dt_values.put("dtName", dtInfo.getString("dtName"));
							dt_values.put("dtDesc", dtInfo.getString("dtDesc"));
							dt_values.put("dtSeq", dtInfo.getString("dtSeq"));
							dt_values.put("picUrl", dtInfo.getString("picUrl"));
							//插入MealDt表
							db.insert("MealDt", null, dt_values);
						}
					}
				}
				// Uses depArpCd and arvArpCd as reassigned in the loop, that is the pair of the
				// last mealInfoList entry. It runs inside the same transaction, so the route is
				// marked current only if every insert succeeded.
				db.execSQL("UPDATE FltLine SET isNeedUpdate = 'N' WHERE depArpCd = ? and arvArpCd = ?", new Object[] { depArpCd, arvArpCd });
				//3.标记数据处理成功
				db.setTransactionSuccessful();
			}else
				return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; after an
			// exception it rolls back all the deletes and inserts above. The early return also
			// passes through this block.
			if (db != null && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (cs_dt != null && !cs_dt.isClosed()){
				cs_dt.close();
			}
			if (cs_hd != null && !cs_hd.isClosed()){
				cs_hd.close();
			}
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 将饮品存入DrinkInfo表
	 * @param mContext
	 * @param jsonStr 酒水列表
	 */
	public void insertDrinkToDatabase(Context mContext, String jsonStr) {
		// Expected JSON: an object with drinksList, each entry holding cabinTpCd, cabinTpName,
		// picByte and drinksdtList, whose items hold desc, name, picUrl and seq. The cabin-level
		// fields are copied onto every drink row.
		SQLiteDatabase db = null;
		try {
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			//2.开启事务
			if(db.isOpen()){
				db.beginTransaction();
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray drinkList = jsonObject.getJSONArray("drinksList");
			
				for (int i = 0; i < drinkList.length(); i++) {
	
					String cabinTpCd,cabinTpName,desc,name,picUrl,seq,picByte,downTime;
					
					JSONObject drinks = drinkList.getJSONObject(i);
					cabinTpCd=drinks.getString("cabinTpCd");
					cabinTpName=drinks.getString("cabinTpName");
					picByte=drinks.getString("picByte");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					// One download day is shared by all drink rows of a cabin.
					downTime = simpleDateFormat.format(new Date());
					
					JSONArray drinks_dt = drinks.getJSONArray("drinksdtList");
					
					//删除DrinkInfo表中cabinTpCd相同的数据，然后插入
					
					db.delete("DrinkInfo", "cabinTpCd = ?", new String[] { cabinTpCd });
					
					// The cabin's old rows are deleted before this loop, so a repeated download
					// replaces them instead of adding duplicates, and a cabin with an empty
					// drinksdtList ends with no rows.
					for (int j = 0; j < drinks_dt.length(); j++) {
						JSONObject drinks_dtInfo = drinks_dt.getJSONObject(j);
						
						ContentValues values = new ContentValues();
						values.put("cabinTpCd", cabinTpCd);
						values.put("cabinTpName", cabinTpName);
						desc=drinks_dtInfo.getString("desc");
						values.put("desc", desc);
						name=drinks_dtInfo.getString("name");
						values.put("name", name);
						picUrl=drinks_dtInfo.getString("picUrl");
						values.put("picUrl", picUrl);
						seq=drinks_dtInfo.getString("seq");
						values.put("seq", seq);
						values.put("picByte", picByte);
						values.put("downTime", downTime);
						db.insert("DrinkInfo", null, values);
					}
					
					// Marks this cabin's version row current within the same transaction. If a
					// later cabin fails, both this flag and the new drink rows roll back.
					db.execSQL("UPDATE DrinkInfosVer SET isNeedUpdate = \"N\" WHERE cabinTpCd = ?", new Object[] { cabinTpCd });
				}
				//3.标记数据处理成功
				db.setTransactionSuccessful();
			}else
				return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// As in insertElecMealToDatabase: rollback unless setTransactionSuccessful ran, then
			// the connection is always closed.
			if (db != null && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新FltLine表，标记更新状态
	 * @param mContext
	 * @param eMealInfoId
	 * @param updateSign
	 */
	public void updateFltLinesStatus(Context mContext, String eMealInfoId, String updateSign) {

		SQLiteDatabase db = null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			//2.开启事务
			if(db.isOpen()){
				db.beginTransaction();
				ContentValues values = new ContentValues();
				// updateSign is stored as given. The insert methods use "N" to mean the data is
				// current, so another value asks for a new download.
				values.put("isNeedUpdate", updateSign);
				// Matches the FltLine row whose id equals eMealInfoId; if no row matches, nothing
				// changes and no error is raised.
				db.update("FltLine", values, "id = ?",new String[]{eMealInfoId});
				//3.标记数据处理成功
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
		}
		
	
	}

	
	/**
	 * 更新DrinkInfosVer表中的更新状态
	 * @param mContext
	 * @param drinkInfoId
	 * @param updateSign
	 */
	public void updateDrinkVerStatus(Context mContext, String drinkInfoId, String updateSign) {

		SQLiteDatabase db = null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			//2.开启事务
			if(db.isOpen()){
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("isNeedUpdate", updateSign);
				// Same pattern as updateFltLinesStatus, applied to a DrinkInfosVer row by id.
				db.update("DrinkInfosVer", values, "id = ?", new String[]{drinkInfoId});
				//3.标记数据处理成功
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (db != null) {
				db.close();
			}
		}
	
	}

	/**
	 * 存储或更新航线数据
	 * @param mContext
	 * @param fltLines
	 */
	public void saveOrUpdateFltLine(Context mContext, List<FltLine> fltLines) {
		// Runs without a transaction, so each statement is committed on its own and a failure
		// partway keeps the routes already written.
		SQLiteDatabase db = null;
		Cursor cs =null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				// Each route is looked up by its airport pair; the cursor is closed at the end of
				// the iteration before the next query replaces it.
				for (FltLine fltline : fltLines) {
					//查询FltLine表中是否存在depArpCd和arvArpCd相同的数据
					cs = db.query("FltLine", new String[] { "Id" },
							"depArpCd = ? and arvArpCd = ?", new String[] { String.valueOf(fltline.getDepArpCd()), String.valueOf(fltline.getArvArpCd()) }, null, null,
							null);
					ContentValues fltline_values = new ContentValues();
					fltline_values.put("depArpCd", fltline.getDepArpCd());
					fltline_values.put("arvArpCd", fltline.getArvArpCd());
					fltline_values.put("arvCityName",fltline.getArvCityName());
					fltline_values.put("depCityName",fltline.getDepCityName());
					fltline_values.put("ver",fltline.getVer());
					// The stored fltInfos column is the route's fltInfos text with a "fltInfos":
					// label in front, while the FltInfo rows below are parsed from the unprefixed
					// text.
					fltline_values.put("fltInfos","\"fltInfos\":"+fltline.getFltInfos());
					fltline_values.put("isNeedUpdate",fltline.getIsNeedUpdate());
					// An existing route is updated in place and its FltInfo rows are replaced
					// under the first matching Id; a new route is inserted and the returned row id
					// links its FltInfo rows.
					if (cs != null && cs.getCount() > 0) {
						
						 db.update("FltLine", fltline_values,"depArpCd = ? and arvArpCd = ?", new String[] { String.valueOf(fltline.getDepArpCd()), String.valueOf(fltline.getArvArpCd()) });	
					 	//解析FltInfos
						JSONArray FltInfos = new JSONArray(fltline.getFltInfos());
						//查询fltInfo所关联的参数fltLineId子段
						cs.moveToFirst();
						// First column of the first matching row, which is the Id column requested
						// in the query.
						int fltLineId = cs.getInt(0);
						//删除此fltLineId所关联的数据
						db.delete("FltInfo", "fltLineId = "+fltLineId, null);
						
						for (int i = 0; i < FltInfos.length(); i++) {
							JSONObject fltInfoObj = FltInfos.getJSONObject(i);
							ContentValues _values = new ContentValues();
							_values.put("fltLineId", fltLineId);
							_values.put("cabinTpName",fltInfoObj.getString("cabinTpName"));
							_values.put("cabinTpcds",fltInfoObj.getString("cabinTpcds"));
							_values.put("fltNr",fltInfoObj.getString("fltNr"));
							db.insert("FltInfo", null, _values);
						}
					}else{
						//插入FltLine表
						
						Long fltlineId  = db.insert("FltLine", null, fltline_values);
						//解析FltInfos
						JSONArray fltInfos = new JSONArray(fltline.getFltInfos());
						// getFltInfos must be a JSON array text; each item needs cabinTpName,
						// cabinTpcds and fltNr, or the throw stops all remaining routes.
						for (int i = 0; i < fltInfos.length(); i++) {
							JSONObject fltInfoObj = fltInfos.getJSONObject(i);
							ContentValues fltInfos_values = new ContentValues();
							//插入fltInfo表
							fltInfos_values.put("fltLineId", fltlineId);
							fltInfos_values.put("cabinTpName",fltInfoObj.getString("cabinTpName"));
							fltInfos_values.put("cabinTpcds",fltInfoObj.getString("cabinTpcds"));
							fltInfos_values.put("fltNr",fltInfoObj.getString("fltNr"));
							db.insert("FltInfo", null, fltInfos_values);
						}
					}
					// Closing here keeps one open cursor at most; finally only handles the cursor
					// of an iteration that threw.
					if (cs != null && !cs.isClosed()){
						cs.close();
					}
				}
			}else
				return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}
	}
	
	/**
	 * 存储或更新饮品版本数据
	 * @param mContext
	 * @param drinkInfos
	 */
	public void saveOrUpdateDrinkVer(Context mContext, List<DrinkInfosVer> drinkInfos) {
		SQLiteDatabase db = null;
		Cursor cs =null;
		try {
			//1.获取连接:
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				// Upsert keyed by cabinTpCd with no transaction: an existing row is updated,
				// otherwise a new row is inserted. All columns are fetched only to test whether
				// the row exists.
				for (DrinkInfosVer drinkInfoVer : drinkInfos) {
					//查询DrinkInfosVer表中是否存在cabinTpCd相同的数据
					
					cs = db.query("DrinkInfosVer", null,
							"cabinTpCd = ?", new String[] { String.valueOf(drinkInfoVer.getCabinTpCd()) }, null, null,
							null);
					ContentValues drinkInfoVer_values = new ContentValues();
					drinkInfoVer_values.put("cabinTpCd", drinkInfoVer.getCabinTpCd());
					drinkInfoVer_values.put("cabinTpName", drinkInfoVer.getCabinTpName());
					drinkInfoVer_values.put("ver", drinkInfoVer.getVer());
					drinkInfoVer_values.put("isNeedUpdate", drinkInfoVer.getIsNeedUpdate());
					if (cs != null && cs.getCount() > 0) {
						db.update("DrinkInfosVer", drinkInfoVer_values, "cabinTpCd = ?", new String[] { String.valueOf(drinkInfoVer.getCabinTpCd()) });
					}else{
						db.insert("DrinkInfosVer", null, drinkInfoVer_values);
					}
					if (cs != null && !cs.isClosed()){
						cs.close();
					}
				}
			}else
				return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}
	}
	
	/**
	 *  更新指定表中的数据
	 * @param mContext
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public void updateEmealRow(Context mContext,  String tableName, ContentValues values,String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				// Generic update with caller-supplied table, values and where clause; whereArgs
				// are bound to the ? placeholders, and there is no transaction.
				db.update(tableName, values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * 删除DrinkInfo表中cabinTpCd相同的数据
	 * @param mContext
	 * @param cabinTpCd
	 */
	public void deleteDrinkInfoRowByCabinTpCd(Context mContext, String cabinTpCd) {
		SQLiteDatabase db = null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			//2.删除dbRows
			if(db.isOpen()){
				// Removes every drink row of one cabin; String.valueOf turns a null code into the
				// text "null".
				db.delete("DrinkInfo", "cabinTpCd = ?", new String[] { String.valueOf(cabinTpCd) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	
	}

	/**
	 * 删除DrinkInfo表中的所有数据
	 * @param mContext
	 */
	public void deleteAllDrinkInfoRow(Context mContext) {
		SQLiteDatabase db = null;
		try {
			//1.获取连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			//2.删除数据
			if(db.isOpen()){
				// Null where clause deletes every row of DrinkInfo.
				db.delete("DrinkInfo", null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	/**
	 * 删除ElecMeal表中arvArpCd和depArpCd相同的数据，以及第一条关联MealHd下的MealDt数据
	 * @param mContext
	 * @param depArpCd
	 * @param arvArpCd
	 */
	public void deleteElecMealRowByDepArpCdAndArvArpCd(Context mContext,  String depArpCd,String arvArpCd) {

		SQLiteDatabase db = null;
		Cursor cs = null,cs_hd=null;
		try {
			//1.获取数据库连接
			
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				// Only the first matching menu and, within it, the first MealHd row have their
				// MealDt rows deleted; the MealHd rows themselves are left in place.
				cs = db.query("ElecMeal", new String[] { "Id" }, "depArpCd = ? and arvArpCd = ?", new String[] { String.valueOf(depArpCd), String.valueOf(arvArpCd) }, null, null, null);
				if (cs != null && cs.getCount() > 0) {
					cs.moveToFirst();
					int id = cs.getInt(0);
					
					//2.删除MealDt表中的数据，根据mealHdId
					cs_hd = db.query("MealHd", new String[] { "Id" }, "elecMealId = \""+id+"\"", null, null, null, null);
					if (cs_hd != null && cs_hd.getCount() > 0) {
						cs_hd.moveToFirst();
						int hd_id = cs_hd.getInt(0);
						db.delete("MealDt", "mealHdId = \""+hd_id+"\"", null);
					}
				}
				//3.删除ElecMeal表中的数据
				db.delete("ElecMeal", "depArpCd = ? and arvArpCd = ?", new String[] { String.valueOf(depArpCd), String.valueOf(arvArpCd) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs_hd != null && !cs_hd.isClosed()){
				cs_hd.close();
			}
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}
	
		
	}
	
	/**
	 * 删除DrinkInfosVer表中cabinTpCd相同的数据
	 * @param mContext
	 * @param cabinTpCd
	 */
	public void deleteDrinkInfosVerRowByCabinTpCd(Context mContext, String cabinTpCd) {

		SQLiteDatabase db = null;
		try {
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				//2.删除dbRows
				db.delete("DrinkInfosVer", "cabinTpCd = ?", new String[] { String.valueOf(cabinTpCd) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		
	}
	
	/**
	 * 删除FltLine表中depArpCd与arvArpCd相同的航线所关联的FltInfo数据
	 * @param mContext
	 * @param depArpCd
	 * @param arvArpCd
	 */
	public void deleteFltLineRowByDepArpCdAndArvArpCd(Context mContext,  String depArpCd, String arvArpCd) {		
		
		SQLiteDatabase db = null;
		Cursor cs = null;
		try {
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				// Only FltInfo rows of the first matching route are deleted; the FltLine row
				// itself stays.
				cs = db.query("FltLine", new String[] { "Id" }, "depArpCd = ? and arvArpCd = ?", new String[] { String.valueOf(depArpCd), String.valueOf(arvArpCd) }, null, null, null);
				if (cs != null && cs.getCount() > 0) {
					cs.moveToFirst();
					int fltLineId = cs.getInt(0);
					//2.删除FltInfo表中的数据
					db.delete("FltInfo", "fltLineId = "+fltLineId, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}
	}

	/**
	 * 查询FltLine表中的记录
	 * @param mContext
	 * @param querySql
	 */
	public ArrayList<FltLine> queryFltLine(Context mContext, String querySql) {

		// The SQL is run as given with no bound arguments. The list stays empty when nothing
		// matches or the query fails, and holds the rows read before any failure.
		ArrayList<FltLine> fltlineList = new ArrayList<FltLine>();
		SQLiteDatabase db = null;
		Cursor cs = null;
		FltLine fltline =null;
		try {
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				//2.定义查询
				cs = db.rawQuery(querySql, null);
				
				//遍历结果集
				while (cs.moveToNext()) {
					// BCDBUtil builds one object from the cursor's current row, so the query must
					// return the columns it reads.
					fltline = BCDBUtil.assemblyFltLine(cs, mContext);
					fltlineList.add(fltline);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}
		return fltlineList;
	}

	/**
	 * 查询FltInfo表中的记录
	 * @param mContext
	 * @param fltInfoSql
	 */
	public ArrayList<FltInfo> queryFltInfo(Context mContext, String fltInfoSql) {
		
		// Same pattern as queryFltLine, mapping rows to FltInfo.
		ArrayList<FltInfo> fltInfoList = new ArrayList<FltInfo>();
		SQLiteDatabase db = null;
		Cursor cs = null;
		FltInfo fltInfo = null;
		try{
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				//2.创建查询
				cs = db.rawQuery(fltInfoSql, null);
				//3.遍历结果集
				while(cs.moveToNext()){
					fltInfo = BCDBUtil.assemblyFltInfo(cs, mContext);
					fltInfoList.add(fltInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}	
		return fltInfoList;
	
	}
	
	/**
	 * 查询DrinkInfosVer表中的记录
	 * @param mContext
	 * @param drinkInfoVerSql
	 */
	public ArrayList<DrinkInfosVer> queryDrinkInfosVer(Context mContext, String drinkInfoVerSql) {
		
		// Same pattern as queryFltLine, mapping rows to DrinkInfosVer.
		ArrayList<DrinkInfosVer> drinkInfoVerList = new ArrayList<DrinkInfosVer>();
		SQLiteDatabase db = null;
		Cursor cs = null;
		DrinkInfosVer drinkInfoVer = null;
		try{
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				//2.创建查询
				cs = db.rawQuery(drinkInfoVerSql, null);
				//3.遍历结果集
				while(cs.moveToNext()){
					drinkInfoVer = BCDBUtil.assemblyDrinkInfosVer(cs, mContext);
					drinkInfoVerList.add(drinkInfoVer);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}	
		return drinkInfoVerList;
	
	}
	
	/**
	 * 统计数据数量，取结果集最后一行的第一列，无结果时返回-1
	 * @param mContext
	 * @param drinkInfoSql
	 * @return
	 */
	public int queryDrinkInfoCount(Context mContext, String drinkInfoSql) {
		
		SQLiteDatabase db = null;
		Cursor cs = null;
		// Stays -1 when the query returns no rows or fails; for a COUNT(*) query the single row's
		// value replaces it.
		int count = -1;
		try{
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){	
				//2.创建查询
				cs = db.rawQuery(drinkInfoSql, null);
				//3.遍历结果集
				while(cs.moveToNext()){
					 count = cs.getInt(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}	
		return count;
	
	}

	/**
	 * 查询饮品表
	 * @param mContext
	 * @param drinkInfoSql
	 * @return
	 */
	public ArrayList<DrinkInfo> queryDrinkInfo(Context mContext, String drinkInfoSql) {
		
		// Same pattern as queryFltLine, mapping rows to DrinkInfo.
		ArrayList<DrinkInfo> drinkInfoList = new ArrayList<DrinkInfo>();
		SQLiteDatabase db = null;
		Cursor cs = null;
		DrinkInfo drink = null;
			try{
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){
				//2.创建查询
				cs = db.rawQuery(drinkInfoSql, null);
				//	3.遍历结果集
				while(cs.moveToNext()){
					drink = BCDBUtil.assemblyDrinkInfo(cs, mContext);
					drinkInfoList.add(drink);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}	
		return drinkInfoList;
	
	}

	/**
	 * 查询ElecMeal表中的数据，返回结果列表
	 * @param mContext
	 * @param eMealInfoSql
	 */
	public ArrayList<ElecMeal> queryElecMeal(Context mContext, String eMealInfoSql) {
		
		// Same pattern as queryFltLine, mapping rows to ElecMeal.
		ArrayList<ElecMeal> eMealInfosList = new ArrayList<ElecMeal>();
		SQLiteDatabase db = null;
		Cursor cs = null;
		ElecMeal eMealInfo = null;
			try{
			//1.获取数据库连接
			DatabaseManager mDbManager = getDbManger(mContext);
			db = mDbManager.openDB();
			if(db.isOpen()){	
				//2.创建查询语句
				cs = db.rawQuery(eMealInfoSql, null);
				//遍历查询结果
				while(cs.moveToNext()){
					eMealInfo = BCDBUtil.assemblyElecMeal(cs, mContext);
					eMealInfosList.add(eMealInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cs != null && !cs.isClosed()){
				cs.close();
			}
			db.close();
		}	
		return eMealInfosList;
	
	}
	
	
}
