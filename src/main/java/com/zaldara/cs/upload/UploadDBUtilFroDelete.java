/*
 * Updates local records once their upload has succeeded: most helpers set a flag column such as
 * modifyFlag or isUpload to 'N', and some also delete UpdatePassenger rows, delete signature or
 * photo files, or patch cached Passenger objects. The public deleteDataFromDB* entry points walk a
 * list of UploadGroup, match each groupname against fixed labels and pass that group's UploadChild
 * list to a per-table helper. Most helpers keep only children whose flag and uploadflag are both 1
 * and collect record keys from them. They then open the database from the application's database
 * manager, run the updates in a transaction and close it. Cached passengers are patched in the
 * allDatas list of the SinglePassengerInfo instance from newInstance().
 */
package com.zaldara.cs.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Application;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.domain.EnrollPassenger;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.domain.FltSupplyRelationinfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.domain.MileageDeviation;
import com.zaldara.cs.domain.MuMianTongFei;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.PassengerEvent;
import com.zaldara.cs.domain.PassengerUpgradeMasterOrder;
import com.zaldara.cs.domain.PassengerUpgradeRecord;
import com.zaldara.cs.domain.PassengerUpgradeSonOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.domain.UpdatePassenger;
import com.zaldara.cs.losegoodsmanage.LGMUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 数据上传成功后，对数据的处理
     删除--》常量的表
     改modifyflag --》业务数据表
 *
 */
public class UploadDBUtilFroDelete {
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDB(Context context, ArrayList<UploadGroup> dataArray) {
		// Groups are handled in list order. A groupname matching none of the labels below is
		// skipped, and because the labels are tested in an else-if chain, each group reaches at
		// most one helper.
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			// This label's helper is the one that deletes rows instead of clearing a flag.
			if (groupname.equals("旅客信息")) {
				//从数据库删除的是上传成功但是删除失败的
				deletePassenger(context, childData);
			} else if (groupname.equals("乘务号位")) {
				deleteCabinNoInfo(context, childData);
			} else if (groupname.equals("乘务日志评分")) {
				deleteCabinScoreInfo(context, childData);
			} else if (groupname.equals("服务单")) {
				deleteSCC(context, childData);
			} else if (groupname.equals("旅客事件")) {
				deletePassengerEvent(context, childData);
			} else if (groupname.equals("旅客信用评价")) {
				// This label goes to modifyPassenger, which changes Passenger objects and the
				// cache rather than issuing SQL directly.
				modifyPassenger(context, childData);
			} else if (groupname.equals("快速入会")) {
				modifyEnroll(context, childData);
			} else if (groupname.equals("机供品交接-航机员确认")) {
				// This label clears uploadFlag and sets isRecycled on FltSupplyRelationinfo rows.
				// The count-data handover group is handled separately by
				// deleteDataFromDBForHANDOVER.
				modifyHandOver2(context, childData);
			}
		}
	}
	
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDBFroCabinScoreInfo(Context context, ArrayList<UploadGroup> dataArray) {
		// Only the group carrying this label reaches deleteCabinLogInfo, and every other group is
		// ignored. A caller that also needs the other tables must call deleteDataFromDB as well.
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			if (groupname.equals("乘务日志")) {
				//从数据库删除的是上传成功但是删除失败的
				deleteCabinLogInfo(context, childData);
			} 
		}
	}
	
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDBFroUpgrade(Context context, ArrayList<UploadGroup> dataArray) {
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			if (groupname.equals("升舱记录")) {
				//从数据库删除的是上传成功但是删除失败的
				deleteUpgrade(context, childData);
			}
			// The two label checks are separate ifs, so each group is tested against both. The
			// upgrade group passes deleteFlag 1, which makes modifyUpgrade also delete each master
			// order's signature image.
			if (groupname.equals("机上升舱")) {
				modifyUpgrade(context, childData, 1);
			}
		}
	}
	
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDBFroUpgrade2(Context context, ArrayList<UploadGroup> dataArray) {
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			if (groupname.equals("升舱记录")) {
				//从数据库删除的是上传成功但是删除失败的
				deleteUpgrade(context, childData);
			}
			if (groupname.equals("机上升舱")) {
				// This method matches deleteDataFromDBFroUpgrade except for one value.
				// modifyUpgrade gets deleteFlag 2 here, so the master orders' signature images
				// stay on disk while the database flags are still cleared.
				modifyUpgrade(context, childData, 2);
			}
		}
	}
	
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDBFroMMTF(Context context, ArrayList<UploadGroup> dataArray) {
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			// Only this label is processed. deleteMMTF also removes the record's photos and resets
			// the matching passenger's mmtfFlag in the cache.
			if (groupname.equals("木棉童飞")) {
				//从数据库删除的是上传成功但是删除失败的
				deleteMMTF(context, childData);
			}
		}
	}
	
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDBForHANDOVER(Context context, ArrayList<UploadGroup> dataArray) {
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			if (groupname.equals("机供品交接-数据清点")) {
				ArrayList<UploadChild> childData = dataArray.get(i).childData;
				// Only the first child's flags decide the outcome. When both are 1, the two
				// updates below run with no WHERE clause, so every row of each table is changed.
				int uploadflag = childData.get(0).uploadflag;
				int flag = childData.get(0).flag;
				if (flag == 1 && uploadflag == 1) {
					Application mApplication = (Application) context.getApplicationContext();
					
					// Both statements share one transaction. If either throws, endTransaction runs
					// without the success mark and neither update is kept.
					SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
					db.beginTransaction();
					try {
						String sql = "update FltSupplyGoodsDTO set isUpload = 'N'";
						LogUtil.i("newupload", "机供品交接 " + sql);
						db.execSQL(sql);
						
						sql = "update FltSupplyRelationinfo set isRecycled = 'Y' ";
						LogUtil.i("newupload", "机供品数据关系表 " + sql);
						db.execSQL(sql);
						
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
					db.close();
				}
			}
		}
	}
	
	/**
	 * 删除对应的表数据
	 * @param context 上下文对象
	 * @param dataArray 各个子项需要操作的数据
	 */
	public static void deleteDataFromDBFroLGM(Context context, ArrayList<UploadGroup> dataArray) {
		int totaldatasize = dataArray.size();
		for (int i = 0; i < totaldatasize; i++) {
			String groupname = dataArray.get(i).groupname;
			ArrayList<UploadChild> childData = dataArray.get(i).childData;
			// Only the group with this label reaches deleteLGM, and the others are skipped.
			if (groupname.equals("遗失物品")) {
				//从数据库删除的是上传成功但是删除失败的
				deleteLGM(context, childData);
			}
		}
	}
	
	/**
	 * 旅客信息在数据库中的删除：没有modifyflag，而且是上传成功，但是删除没成功的
	 */
	private static void deletePassenger(Context context, ArrayList<UploadChild> childData) {
		// Unlike the other helpers, this one deletes matching UpdatePassenger rows outright. It
		// builds a single IN clause rather than binding one parameter per row.
		int totalchildsize = childData.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < totalchildsize; i++) {
			// Both values must be 1 for success.
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					UpdatePassenger updateP = (UpdatePassenger)childData.get(i).list.get(j);
					//根据唯一键进行删除，单引号转义
					String certificateid = String.valueOf(updateP.certificateId).replace("'", "''");
					sb.append("'").append(certificateid).append("',");
				}
			}
		}
		
		// An empty builder means no successful child contributed an id, so the database is never
		// opened.
		if (!sb.toString().equals("")) {
			// Every appended entry ends with a comma, so removing the last one leaves a
			// well-formed list such as 'A1','B2'.
			sb.deleteCharAt(sb.lastIndexOf(","));
			String sqlfor = sb.toString();
			String sql = "delete from UpdatePassenger where certificateId in (" + sqlfor + ")";
			LogUtil.i("newupload", "旅客信息 " + sql);
			Application mApplication = (Application) context.getApplicationContext();
			// The delete runs as one statement without an explicit transaction, and the database
			// is opened and closed within this call.
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.execSQL(sql);
			db.close();
		}
	}

	/** ====================================乘务号位===================================**/
	private static void deleteCabinNoInfo(Context context, ArrayList<UploadChild> childData) {
		// Keys are collected first, and the database is opened only when at least one successful
		// child supplied a record. A batch with no success therefore does no database work.
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					CabinNoInfo va = (CabinNoInfo)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String nameid = va.name;
					listid.add(nameid);
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String nameid = listid.get(j);
					// The key is bound as a parameter, so quote characters in it need no escaping,
					// unlike the literal list built in deletePassenger.
					String sql = "update cabinNoInfo set modifyFlag = 'N' where name = ?";
					LogUtil.i("newupload", "乘务号位 " + sql);
					db.execSQL(sql, new Object[] {nameid});
				}
				
				// Success is marked only after the loop. If any row's update throws,
				// endTransaction rolls back every flag update made in this batch.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	/** ====================================乘务日志===================================**/
	private static void deleteCabinLogInfo(Context context, ArrayList<UploadChild> childData) {
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					CabinLogInfo va = (CabinLogInfo)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String nameid = va.typeName;
					listid.add(nameid);
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String nameid = listid.get(j);
					String sql = "update CabinLogInfo set modifyFlag = 'N' where typeName = ?";
					LogUtil.i("newupload", "乘务日志 " + sql);
					db.execSQL(sql, new Object[] {nameid});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	/** ====================================里程偏差===================================**/
	private static void deleteMileageDeviation(Context context, ArrayList<UploadChild> childData) {
		// This helper follows the same collect-then-update pattern but clears a different column:
		// it sets modified to the text 'false', keyed by ffpNo, instead of setting modifyFlag to
		// 'N'.
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					MileageDeviation va = (MileageDeviation)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String nameid = va.ffpNo;
					listid.add(nameid);
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String nameid = listid.get(j);
					String sql = "update mileageDeviation set modified = 'false' where ffpNo = ?";
					LogUtil.i("newupload", "里程偏差 " + sql);
					db.execSQL(sql, new Object[] {nameid});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}
	
	/** ===============================升舱记录===========================================**/
	private static void deleteUpgrade(Context context, ArrayList<UploadChild> childData) {
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					PassengerUpgradeRecord va = (PassengerUpgradeRecord)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String nameid = va.certificateNo;
					listid.add(nameid);
					//删除签名图片
					File f = new File("/sdcard/csaircabin/esignture/upload/" + "/" + va.uploadFileName);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String nameid = listid.get(j);
					String sql = "update PassengerUpgradeRecord set modifyFlag = 'N' where certificateNo = ?";
					LogUtil.i("newupload", "升舱记录 " + sql);
					db.execSQL(sql, new Object[] {nameid});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}
	/** ===============================保障评分===========================================**/
	private static void deleteCabinScoreInfo(Context context, ArrayList<UploadChild> childData) {
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					CabinScoreInfo va = (CabinScoreInfo)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String nameid = va.getScoreId();
					listid.add(nameid);
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String nameid = listid.get(j);
					String sql = "update cabinScoreInfo set modifyFlag = 'N' where scoreId = ?";
					LogUtil.i("newupload", "保障评分 " + sql);
					db.execSQL(sql, new Object[] {nameid});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	/** ===============================SCC工单>>===========================================**/
	//子项：SCC工单
	private static void deleteSCC(Context context, ArrayList<UploadChild> childData) {

			// Besides clearing modifyFlag on SCCServiceOrderItem rows by orderId, this records
			// which passenger each successful child belongs to. The cached orders can then be
			// updated to match.
			int totalchildsize = childData.size();
			//上传成功删除失败的记录id的list
			ArrayList<String> listid = new ArrayList<String>();
			
			//同项：旅客信息-SCC工单
			HashSet<String> passengeridList = new HashSet<String>();
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;
				if (flag == 1 && uploadflag == 1) {
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						SCCServiceOrderItem va = (SCCServiceOrderItem)childData.get(i).list.get(j);
						//根据唯一键进行保存
						String idv = va.orderId;
						listid.add(idv);
						//同项：旅客信息-SCC工单
						passengeridList.add(childData.get(i).childid2);
					}
				}
			}
			
			int listsize = listid.size();
			if (listsize != 0) {
				Application mApplication = (Application) context.getApplicationContext();
				
				SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
				db.beginTransaction();
				try {
					for (int j = 0; j < listsize; j++) {
						String idv = listid.get(j);
						String sql = "update SCCServiceOrderItem set modifyFlag = 'N' where orderId = ?";
						LogUtil.i("newupload", "SCC工单 " + sql);
						db.execSQL(sql, new Object[] {idv});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
				//上传成功之后，上传缓存--同项：旅客信息-SCC工单
				uploadCacheForSCC(passengeridList, listid);
			}
	}
	
	//同项：旅客信息-SCC工单
	private static void uploadCacheForSCC(HashSet<String> passengeridList, ArrayList<String> listid) {
			// For each passenger id, this scans the cached list for the first Passenger whose id
			// string matches. It then changes modifyFlag on those of that passenger's SCC orders
			// whose orderId was just uploaded, and the break stops at the first match.
			SinglePassengerInfo spi = SinglePassengerInfo.newInstance();

			Iterator<String> it = passengeridList.iterator();
			int allDatassize = spi.allDatas.size();
			while (it.hasNext()) {
				String passengerid = it.next();
				for (int i = 0; i < allDatassize; i++) {
					Object oo = spi.allDatas.get(i);
					if (oo instanceof Passenger) {
						Passenger nu = (Passenger)oo;
						if (String.valueOf(nu.getId()).equals(passengerid)) {
							int size = nu.sCCServiceOrderItem.size();
							for (int k = 0; k < size; k++) {
								String idvk = nu.sCCServiceOrderItem.get(k).orderId;
								// Orders of the passenger that were not part of this upload keep
								// whatever flag they already had.
								if (listid.contains(idvk)) {
									//修改modifyflag
									if ("Y".equals(nu.sCCServiceOrderItem.get(k).modifyFlag)) {
										nu.sCCServiceOrderItem.get(k).modifyFlag = "N";
									}
								}
							}
							break;
						}
					}
				}
			}
	}
	
	/**===============================机上服务交接单>>===========================================**/
	private static void deleteHadver(Context context, ArrayList<UploadChild> childData) {

		//只有角色包含DA的用户才能进行删除
		Application mApplication = (Application) context.getApplicationContext();
		// The database is opened before the role check so the user table can be read. Both the
		// early return and the normal path close it.
		SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
		
				//用户名
				SharedPreferences sp_login = context.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
				// remmberName is read from the loginMessage preferences, with an empty default.
				// The role string comes from the role column of the first row in the user table,
				// or stays empty when that table has no rows.
				String username = sp_login.getString("remmberName", "");
				
				String roles = ""; 
				Cursor c = db.query("user", null, null, null, null, null, null);
				if (c.moveToNext()) {
					roles = c.getString(c.getColumnIndex("role"));
				}
				// LGMUtil.getRole derives the role from these two values. Any role that does not
				// contain DA ends the method before any update is made.
				String role = LGMUtil.getRole(roles, username);
				if (!role.contains("DA")) {
					c.close();
					db.close();
					return;
				}
				c.close();
		
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();

		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				// Here the key is the child's own childid, not a field of the items in its list,
				// so one key is collected per successful child.
				String idvj = childData.get(i).childid;
				//根据唯一键进行保存
				listid.add(idvj);
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String idvj = listid.get(j);
					
					// Only rows with the given taskId whose opType is C or R are marked. Rows with
					// other opType values keep their modifyFlag.
					String sqlvc = "update AircraftOfferDetail set modifyFlag='N' where (opType='C' or opType='R') and taskId = ?";
					LogUtil.i("newupload", "机上服务交接单 " + sqlvc);
					db.execSQL(sqlvc, new Object[] {idvj});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// The database is closed here whether or not any key was collected, because it was already
		// opened for the role lookup.
		db.close();
	}
	/** ===============================旅客事件>>===========================================**/
	//子项：旅客事件
	private static void deletePassengerEvent(Context context, ArrayList<UploadChild> childData) {
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				//删除列表的数量
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					PassengerEvent pe = (PassengerEvent)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String uuidv = pe.uuid;
					listid.add(uuidv);
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String uuidv = listid.get(j);
					String sql = "update PassengerEvent set modifyFlag = 'N' where uuid = ?";
					LogUtil.i("newupload", "旅客事件 " + sql);
					db.execSQL(sql, new Object[] {uuidv});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	/** ===============================旅客信用评价>>===========================================**/
	//子项：旅客信用评价
	public static void modifyPassenger(Context context, ArrayList<UploadChild> childData) {
			// No SQL is issued here. Each successful Passenger gets a new serviceDifficulty and a
			// save() call, and its cached copy is then patched by uploadCache.
			int totalchildsize = childData.size();
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;//1是成功
				if (flag == 1 && uploadflag == 1) {
					//删除列表的数量
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						Passenger oldpassenger = (Passenger)childData.get(i).list.get(j);
						// newPassengerv refers to the same object as oldpassenger, so setting
						// serviceDifficulty changes the passed-in Passenger itself.
						Passenger newPassengerv = oldpassenger;
						String serviceDifficulty = "";
						// popularityFlag 'DZ' maps to 'praise', and any other value, such as an
						// empty string, maps to 'dispraise'.
						if (oldpassenger.popularityFlag.equals("DZ")) {
							serviceDifficulty = "praise";
						} else {
							serviceDifficulty = "dispraise";
						}
						newPassengerv.serviceDifficulty = serviceDifficulty;
						newPassengerv.save();
						uploadCache(oldpassenger, newPassengerv);
					}
				}
			}
	}
	
	/**
	 * This finds the first cached Passenger whose englishName followed by certificateId equals
	 * that of the updated one, and copies serviceDifficulty into it. If none matches, the cache is
	 * left unchanged.
	 */
	private static void uploadCache(Passenger oldpassenger, Passenger newPassengerv) {
				SinglePassengerInfo spi = SinglePassengerInfo.newInstance();

				int index = -1;
				Passenger pv = null;
				for (int i = 0; i < spi.allDatas.size(); i++) {
					Object oo = spi.allDatas.get(i);
					if (oo instanceof Passenger) {
						Passenger nuo = (Passenger)oo;
						// The two fields are joined into one comparison key. For example,
						// englishName ZHANG with certificateId 123 gives 'ZHANG123' on both sides.
						String ida = nuo.englishName + nuo.certificateId;
						String idb = newPassengerv.englishName + newPassengerv.certificateId;
						if (ida.equals(idb)) {
							index = i;
							pv = nuo;
							pv.serviceDifficulty = newPassengerv.serviceDifficulty;
							break;
						}
					}
				}
				
				if (index != -1) {
					// pv was already modified in place, so this set stores the same object back at
					// its own index.
					spi.allDatas.set(index, pv);
				}
	}
		
	/** ===============================快速入会>>===========================================**/
	//子项：快速入会
	public static void modifyEnroll(Context context, ArrayList<UploadChild> childData) {
			int totalchildsize = childData.size();
			//上传成功删除失败的记录id的list
			ArrayList<String> listid = new ArrayList<String>();
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;
				if (flag == 1 && uploadflag == 1) {
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						EnrollPassenger pe = (EnrollPassenger)childData.get(i).list.get(j);
						//根据唯一键进行保存
						String uuidv = pe.getId().toString();
						listid.add(uuidv);
					}
				}
			}
			
			int listsize = listid.size();
			if (listsize != 0) {
				Application mApplication = (Application) context.getApplicationContext();
				
				SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
				db.beginTransaction();
				try {
					for (int j = 0; j < listsize; j++) {
						String uuidv = listid.get(j);
						// Here the cleared column is isUpload rather than modifyFlag.
						String sql = "update EnrollPassenger set isUpload = 'N' where Id = ?";
						LogUtil.i("newupload", "快速入会 " + sql);
						db.execSQL(sql, new Object[] {uuidv});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
			}
	}
	
	/** ===============================机供品交接-航机员确认签名>>===========================================**/
	//子项：机供品交接-航机员确认签名
	public static void modifyHandOver2(Context context, ArrayList<UploadChild> childData) {
			int totalchildsize = childData.size();
			//上传成功删除失败的记录id的list
			ArrayList<String> listid = new ArrayList<String>();
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;
				if (flag == 1 && uploadflag == 1) {
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						FltSupplyRelationinfo va = (FltSupplyRelationinfo)childData.get(i).list.get(j);
						//根据唯一键进行保存
						String va_taskid = va.getTaskID();
						String va_placeid = va.getPlaceCd();
						// Task and place are packed into one string joined by an underscore, then
						// split apart again before binding. For example, taskID T1 with placeCd P2
						// becomes 'T1_P2', which splits into ar[0] 'T1' and ar[1] 'P2'.
						String idv = va_taskid + "_" + va_placeid;
						listid.add(idv);
					}
				}
			}
			
			int listsize = listid.size();
			if (listsize != 0) {
				Application mApplication = (Application) context.getApplicationContext();
				
				SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
				db.beginTransaction();
				try {
					for (int j = 0; j < listsize; j++) {
						String idv = listid.get(j);
						String[] ar = idv.split("_");
						// Each matching row gets uploadFlag 'N' and isRecycled 'Y' in one
						// statement, inside the shared transaction.
						String sql = "update FltSupplyRelationinfo set uploadFlag = 'N',isRecycled = 'Y' where taskID = ? and placeCd = ?";
						LogUtil.i("newupload", "航机员确认签名 " + sql);
						db.execSQL(sql, new Object[] {ar[0], ar[1]});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
			}
	}
	/** ===============================机供品数据>>===========================================**/
	//子项：机供品数据
	public static void modifyHandOver1(Context context, ArrayList<UploadChild> childData) {
			int totalchildsize = childData.size();
			//上传成功删除失败的记录id的list
			ArrayList<String> listid = new ArrayList<String>();
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;
				if (flag == 1 && uploadflag == 1) {
					//三维数组
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						// Each list entry is itself a list of FltSupplyGoodsDTO, so a successful
						// child yields one key per goods item across all of its inner lists.
						ArrayList<Object> strArray = (ArrayList<Object>)childData.get(i).list.get(j);
						for (int k = 0; k < strArray.size(); k++) {
							FltSupplyGoodsDTO va = (FltSupplyGoodsDTO)strArray.get(k);
							//根据唯一键进行保存
							String va_taskid = va.getTaskID();
							String va_placeid = va.getPlaceCd();
							String va_supplyid = va.getSupplyId();
							// The three-part key is joined the same way. For example, T1, P2 and
							// S3 become 'T1_P2_S3', which splits into ar[0] to ar[2] for taskID,
							// placeCd and supplyId.
							String idv = va_taskid + "_" + va_placeid + "_" + va_supplyid;
							listid.add(idv);
						}
					}
				}
			}
			
			int listsize = listid.size();
			if (listsize != 0) {
				Application mApplication = (Application) context.getApplicationContext();
				
				SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
				db.beginTransaction();
				try {
					for (int j = 0; j < listsize; j++) {
						String idv = listid.get(j);
						String[] ar = idv.split("_");
						String sql = "update FltSupplyGoodsDTO set isUpload = 'N' where taskID = ? and placeCd = ?"
								+ " and supplyId = ?";
						LogUtil.i("newupload", "机供品数据 " + sql);
						db.execSQL(sql, new Object[] {ar[0], ar[1], ar[2]});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
			}
	}
	
	/** ===============================机上升舱>>===========================================**/
	//子项：机上升舱
	public static void modifyUpgrade(Context context, ArrayList<UploadChild> childData, int deleteFlag) {
		
			// Each list entry is an ArrayList pair: index 0 holds the master order and index 1 its
			// son order, so the two key lists grow in step.
			int totalchildsize = childData.size();
			//上传成功删除失败的记录id的list
			ArrayList<String> listid1 = new ArrayList<String>();
			ArrayList<String> listid2 = new ArrayList<String>();
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;
				if (flag == 1 && uploadflag == 1) {
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						//主订单
						ArrayList<Object> objectalist = (ArrayList<Object>)childData.get(i).list.get(j);
						PassengerUpgradeMasterOrder va = (PassengerUpgradeMasterOrder)objectalist.get(0);
						//根据唯一键进行保存
						String nameid = va.masterOrderId.toString();
						listid1.add(nameid);
						
						//子订单
						PassengerUpgradeSonOrder va2 = (PassengerUpgradeSonOrder)objectalist.get(1);
						//根据唯一键进行保存
						String nameid2 = va2.sonOrderNum.toString();
						listid2.add(nameid2);
						
						//删除签名图片
						if (deleteFlag == 1) {
							File f = new File("/sdcard/csaircabin/esignture/upload/" + "/" + va.paymentSignatureUrl);
							if (f.exists()) {
								f.delete();
							}
						}
					}
				}
			}
			
			int listsize = listid1.size();
			// Both updates depend on listid1 being non-empty. listid2 always has the same size,
			// since one key of each kind is added per entry.
			if (listsize != 0) {
				Application mApplication = (Application) context.getApplicationContext();
				
				SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
				db.beginTransaction();
				try {
					for (int j = 0; j < listsize; j++) {
						String nameid = listid1.get(j);
						String sql = "update PassengerUpgradeMasterOrder set modifyFlag = 'N' where masterOrderId = ?";
						LogUtil.i("newupload", "机上升舱主订单 " + sql);
						db.execSQL(sql, new Object[] {nameid});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				
				// The son orders are updated in a second transaction after the first has ended. A
				// failure here does not undo the master-order updates already committed.
				db.beginTransaction();
				int listsize2 = listid2.size();
				try {
					for (int q = 0; q < listsize2; q++) {
						String nameid = listid2.get(q);
						String sql = "update PassengerUpgradeSonOrder set modifyFlag = 'N' where sonOrderNum = ?";
						LogUtil.i("newupload", "机上升舱子订单 " + sql);
						db.execSQL(sql, new Object[] {nameid});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				
				db.close();
			}
	}
	
	/** ===============================木棉童飞>>===========================================**/
	//子项：木棉童飞
	private static void deleteMMTF(Context context, ArrayList<UploadChild> childData) {
			int totalchildsize = childData.size();
			//上传成功删除失败的记录id的list
			ArrayList<String> listid = new ArrayList<String>();
			// va is declared outside the loops and reassigned for each item, and the file and
			// passenger steps below use the current item.
			MuMianTongFei va = null;
			for (int i = 0; i < totalchildsize; i++) {
				int flag = childData.get(i).flag;
				int uploadflag = childData.get(i).uploadflag;
				if (flag == 1 && uploadflag == 1) {
					int childlistsize = childData.get(i).list.size();
					for (int j = 0; j < childlistsize; j++) {
						va = (MuMianTongFei)childData.get(i).list.get(j);
						//根据唯一键进行删除
						String nameid = va.boardPassNo;
						listid.add(nameid);
					
					//2.删除照片，以及存放文件
					String[] photoarray = va.photoName.split(";");
					int totalph = photoarray.length;
					for (int pp = 0; pp < totalph; pp++) {
						String pname = photoarray[pp];
						File fp = new File(va.photoDirectory + "/" + pname);
						fp.delete();
					}
					
					File ff = new File(va.photoDirectory);
					File[] fff = ff.listFiles();
					// listFiles returns null when the path is not a readable directory. The
					// directory is therefore removed only when it lists as existing and now empty.
					if (fff != null && fff.length == 0) {
						ff.delete();
					}
					
					//3.旅客-木棉童飞标志位重置
					String boardPassNov = String.valueOf(va.boardPassNo).replace("'", "''");
					String englishNamev = String.valueOf(va.englishName).replace("'", "''");
					ArrayList<Passenger> persons = Passenger.query(context, Passenger.class, null, "boardPassNo = '" + boardPassNov + "' and englishName = '" + englishNamev + "'");
					// Only the first passenger matching boardPassNo and englishName is changed.
					// Its new mmtfFlag is carried into the cache by uploadCacheMMTF, and save() is
					// not called here.
					Passenger p = persons.get(0);
					p.mmtfFlag = "N";
					//缓存
					uploadCacheMMTF(p);
					}
				}
			}
			
			int listsize = listid.size();
			if (listsize != 0) {
				Application mApplication = (Application) context.getApplicationContext();
				
				SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
				db.beginTransaction();
				try {
					for (int j = 0; j < listsize; j++) {
						String nameid = listid.get(j);
						// Besides clearing modifyFlag, this overwrites photoName with 0, because
						// its files were already deleted above.
						String sql = "update mumiantongfei set modifyFlag = 'N', photoName = 0 where boardPassNo = ?";
						LogUtil.i("newupload", "木棉童飞 " + sql);
						db.execSQL(sql, new Object[] {nameid});
					}
					
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
			}
	}
	
	/**
	 * 上传成功，更新缓存--木棉童飞
	 */
	private static void uploadCacheMMTF(Passenger p) {
			// This uses the same lookup as uploadCache. The first cached Passenger whose
			// englishName plus certificateId matches p receives p's mmtfFlag, and with no match
			// the cache is untouched.
			SinglePassengerInfo spi = SinglePassengerInfo.newInstance();
			//4.缓存
			int index = -1;
			Passenger pv = null;
			for (int i = 0; i < spi.allDatas.size(); i++) {
				Object oo = spi.allDatas.get(i);
				if (oo instanceof Passenger) {
					Passenger nuo = (Passenger)oo;
					String ida = nuo.englishName + nuo.certificateId;
					String idb = p.englishName + p.certificateId;
					if (ida.equals(idb)) {
						index = i;
						pv = nuo;
						pv.mmtfFlag = p.mmtfFlag;
						break;
					}
				}
			}
			
			if (index != -1) {
				spi.allDatas.set(index, pv);
			}
	}

	/** ===============================遗失物品>>===========================================**/
	//子项：遗失物品
	private static void deleteLGM(Context context, ArrayList<UploadChild> childData) {
		int totalchildsize = childData.size();
		//上传成功删除失败的记录id的list
		ArrayList<String> listid = new ArrayList<String>();
		for (int i = 0; i < totalchildsize; i++) {
			int flag = childData.get(i).flag;
			int uploadflag = childData.get(i).uploadflag;
			if (flag == 1 && uploadflag == 1) {
				int childlistsize = childData.get(i).list.size();
				for (int j = 0; j < childlistsize; j++) {
					LoseGoodsManager va = (LoseGoodsManager)childData.get(i).list.get(j);
					//根据唯一键进行保存
					String nameid = String.valueOf(va.getId());
					listid.add(nameid);
				}
			}
		}
		
		int listsize = listid.size();
		if (listsize != 0) {
			Application mApplication = (Application) context.getApplicationContext();
			
			SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
			db.beginTransaction();
			try {
				for (int j = 0; j < listsize; j++) {
					String nameid = listid.get(j);
					// LoseGoodsManager rows are updated by clearing isUpload, as with
					// EnrollPassenger, rather than modifyFlag.
					String sql = "update LoseGoodsManager set isUpload = 'N' where id = ?";
					LogUtil.i("newupload", "遗失物品 " + sql);
					db.execSQL(sql, new Object[] {nameid});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}
}
