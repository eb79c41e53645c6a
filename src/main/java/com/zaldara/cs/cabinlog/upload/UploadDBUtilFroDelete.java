/*
 * Marks uploaded records as no longer modified by setting modifyFlag to 'N'; rows are updated, not
 * removed. Each public method walks the upload groups and passes a group's children to a helper
 * chosen by the group name. Each helper keeps only children that are both selected (flag 1) and
 * uploaded (uploadflag 1) and collects one key per stored object. It then runs all of its updates
 * in a single transaction on the database opened from the application's database manager.
 */
package com.zaldara.cs.cabinlog.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Application;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

/**
 * 本类描述:修改数据库的modify为N
 */
public class UploadDBUtilFroDelete {

	/**
	 * 修改数据库的modify，上传成功改为N （排除CabinLogInfo）
	 * 
	 * @param context
	 * @param dataArray
	 */
	public static void deleteDataFromDB(Context context,
			ArrayList<UploadGroup> dataArray) {
		// Groups with any other name are skipped. groupname must be non-null, since equals is
		// called on it.
		int sizeOfGroup = dataArray.size();
		for (int i = 0; i < sizeOfGroup; i++) {
			UploadGroup uploadGroup = dataArray.get(i);
			String groupName = uploadGroup.groupname;
			ArrayList<UploadChild> childArray = uploadGroup.childData;
			// 更新乘务号位
			if (groupName.equals("乘务号位")) {
				deleteCabinNoInfo(context, childArray);
				// 更新乘务日志评分
			} else if (groupName.equals("乘务日志评分")) {
				deleteCabinScoreInfo(context, childArray);
			}
		}
	}

	/**
	 * 修改数据库的modify，上传成功改为N(只对于CabinLogInfo)
	 * 
	 * @param context
	 * @param dataArray
	 */
	public static void deleteDataFromDBFroCabinScoreInfo(Context context,
			ArrayList<UploadGroup> dataArray) {
		int sizeOfGroup = dataArray.size();
		for (int i = 0; i < sizeOfGroup; i++) {
			// Only the 乘务日志 group is acted on here, and its children carry CabinLogInfo objects.
			UploadGroup uploadGroup = dataArray.get(i);
			String groupName = uploadGroup.groupname;
			ArrayList<UploadChild> childArray = uploadGroup.childData;
			// 更新乘务日志
			if (groupName.equals("乘务日志")) {
				deleteCabinLogInfo(context, childArray);
			}
		}
	}

	/**
	 * 修改数据库的modify，上传成功改为N
	 * 
	 * @param context
	 * @param childList
	 */
	private static void deleteCabinNoInfo(Context context,
			ArrayList<UploadChild> childList) {
		int sizeOfChild = childList.size();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < sizeOfChild; i++) {

			// 只处理选中且上传成功的数据
			if (childList.get(i).flag == 1
					&& childList.get(i).uploadflag == 1) {
				// Every object in a kept child's list must be a CabinNoInfo, or the cast fails;
				// its name becomes the update key.
				int listSize = childList.get(i).list.size();
				for (int k = 0; k < listSize; k++) {
					CabinNoInfo noInfo = (CabinNoInfo) childList.get(i).list
							.get(k);
					String groupid = noInfo.name;
					arrayList.add(groupid);
				}

			}
		}
		int lengthlistId = arrayList.size();
		// With nothing to update, the method returns before opening the database.
		if (lengthlistId == 0) {
			return;
		}
		Application baseApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase sqliteDB = baseApplication.getDatabaseManager()
				.openDB();
		// If any execSQL throws, endTransaction runs without the success mark and every update in
		// this batch is rolled back.
		sqliteDB.beginTransaction();
		try {
			for (int i = 0; i < lengthlistId; i++) {
				String idName = arrayList.get(i);
				// A repeated name just re-runs the same update, which changes nothing further.
				String sql = "update cabinNoInfo set modifyFlag = 'N' where name = ?";
				LogUtil.i("newupload", "乘务号位 " + sql + " " + idName);
				sqliteDB.execSQL(sql, new Object[] { idName });
			}
			sqliteDB.setTransactionSuccessful();
		} finally {
			sqliteDB.endTransaction();
		}
		sqliteDB.close();
	}

	/**
	 * 修改数据库的modify，上传成功改为N
	 * 
	 * @param context
	 * @param childList
	 */
	private static void deleteCabinLogInfo(Context context,
			ArrayList<UploadChild> childList) {
		int sizeOfChild = childList.size();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < sizeOfChild; i++) {
			// 只处理选中且上传成功的数据
			if (childList.get(i).flag == 1
					&& childList.get(i).uploadflag == 1) {
				int listSize = childList.get(i).list.size();
				for (int k = 0; k < listSize; k++) {
					CabinLogInfo logInfo = (CabinLogInfo) childList.get(i).list
							.get(k);
					String groupid = logInfo.typeName;
					arrayList.add(groupid);
				}

			}
		}
		int lengthlistId = arrayList.size();
		if (lengthlistId == 0) {
			return;
		}
		Application baseApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase sqliteDB = baseApplication.getDatabaseManager()
				.openDB();
		sqliteDB.beginTransaction();
		try {
			for (int i = 0; i < lengthlistId; i++) {
				String idName = arrayList.get(i);
				// The match is on typeName, so every CabinLogInfo row sharing that typeName is
				// reset, not only the uploaded object.
				String sql = "update CabinLogInfo set modifyFlag = 'N' where typeName = ?";
				LogUtil.i("newupload", "乘务日志 " + sql + " " + idName);
				sqliteDB.execSQL(sql, new Object[] { idName });
			}
			sqliteDB.setTransactionSuccessful();
		} finally {
			sqliteDB.endTransaction();
		}
		sqliteDB.close();
	}

	/**
	 * 修改数据库中scoreInfo的modify，上传成功改为N
	 * 
	 * @param context
	 * @param childList
	 */
	private static void deleteCabinScoreInfo(Context context,
			ArrayList<UploadChild> childList) {
		int sizeOfChild = childList.size();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < sizeOfChild; i++) {

			// 只处理选中且上传成功的数据
			if (childList.get(i).flag == 1
					&& childList.get(i).uploadflag == 1) {
				int listSize = childList.get(i).list.size();
				for (int k = 0; k < listSize; k++) {
					CabinScoreInfo scoreInfo = (CabinScoreInfo) childList.get(
							i).list.get(k);
					String groupid = scoreInfo.getScoreId();
					arrayList.add(groupid);
				}

			}
		}
		int lengthlistId = arrayList.size();
		if (lengthlistId == 0) {
			return;
		}
		Application baseApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase sqliteDB = baseApplication.getDatabaseManager()
				.openDB();
		sqliteDB.beginTransaction();
		try {
			for (int i = 0; i < lengthlistId; i++) {
				String idName = arrayList.get(i);
				// Each CabinScoreInfo is matched by its scoreId.
				String sql = "update cabinScoreInfo set modifyFlag = 'N' where scoreId = ?";
				LogUtil.i("newupload", "保障评分 " + sql + " " + idName);
				sqliteDB.execSQL(sql, new Object[] { idName });
			}
			sqliteDB.setTransactionSuccessful();
		} finally {
			sqliteDB.endTransaction();
		}
		sqliteDB.close();
	}
}
