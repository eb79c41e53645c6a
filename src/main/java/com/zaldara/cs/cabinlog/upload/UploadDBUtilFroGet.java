/*
 * Collects rows with modifyFlag 'Y' from three local tables and turns them into UploadGroup
 * entries for the upload list. getDataFromDB calls one private builder per table in a fixed order:
 * cabin numbers, cabin logs, then scores. Each builder opens the database through the
 * Application's database manager, runs its query, and wraps every row in a domain object inside an
 * UploadChild. It then closes the cursor and the database before returning. A builder returns null
 * when its query has no rows, so the result holds between zero and three groups, one for each
 * table that had modified rows.
 */
package com.zaldara.cs.cabinlog.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Application;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.domain.CabinScoreInfo;

import java.util.ArrayList;

public class UploadDBUtilFroGet {

	private static StringBuilder sb;

	/**
	 * Never returns null: a table with no modified rows adds nothing, so an empty list means
	 * nothing is pending. The append order fixes group positions in the adapter; for example, with
	 * no cabin-number rows the log group becomes position 0.
	 */
	public static ArrayList<UploadGroup> getDataFromDB(Context context) {
		ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

		ArrayList<UploadGroup> temp = getCabinNoInfo(context);
		if (temp != null) {
			data_Array.addAll(temp);
		}

		temp = getCabinLogInfo(context);
		if (temp != null) {
			data_Array.addAll(temp);
		}

		temp = getCabinScoreInfo(context);
		if (temp != null) {
			data_Array.addAll(temp);
		}
		return data_Array;
	}

	/**
	 * Each matching row becomes one child, and all children go into a single group. Returns null
	 * rather than an empty list when the query matches nothing, and getDataFromDB relies on that
	 * to skip the group.
	 */
	private static ArrayList<UploadGroup> getCabinNoInfo(Context context) {

		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		// Only rows whose modifyFlag column equals 'Y' are read, and the three selected columns
		// are the ones looked up by name below.
		String sql = "select name, noId, num from " + "cabinNoInfo" + " where modifyFlag=" + "'Y'";
		Cursor c1 = database.rawQuery(sql, null);
		int count = c1.getCount();
		if (count != 0) {
			ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
			ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();

			while (c1.moveToNext()) {
				String name = c1.getString(c1.getColumnIndex("name"));
				String noId = c1.getString(c1.getColumnIndex("noId"));
				String num = c1.getString(c1.getColumnIndex("num"));
				// The domain object is kept in the child's list, and only name, noId and num are
				// set on it here.
				CabinNoInfo cabinNoInfo = new CabinNoInfo(context);
				cabinNoInfo.name = name;
				cabinNoInfo.noId = noId;
				cabinNoInfo.num = num;

				StringBuilder sb = new StringBuilder();
				// The display text joins name and num with fixed labels and two-space separators;
				// noId is kept only in the domain object.
				sb.append("姓名").append(":").append(name).append("  ").append("号位").append(":").append(num).append("  ");

				ArrayList<Object> list = new ArrayList<Object>();
				list.add(cabinNoInfo);

				UploadChild uploadChild = new UploadChild();
				// All cabin-number children share this fixed id, while log and score children take
				// their id from a value in their row.
				uploadChild.childid = "CABINNO";
				// Children start with flag 1, which the adapter draws as checked, so every
				// modified row is preselected.
				uploadChild.flag = 1;
				uploadChild.childname = sb.toString();
				uploadChild.list = list;
				childData.add(uploadChild);

			}
			UploadGroup uploadgroup = new UploadGroup();
			// Flag 2 is only a starting value: the adapter recomputes the group flag from its
			// children each time the group row is drawn, so with all children at 1 it becomes 1.
			uploadgroup.flag = 2;
			uploadgroup.childData = childData;
			uploadgroup.groupname = "乘务号位";

			data_Array.add(uploadgroup);
			// The cursor and the database are closed on both the rows path and the no-rows path
			// before returning.
			c1.close();
			database.close();
			return data_Array;

		}
		c1.close();
		database.close();
		return null;

	}

	private static ArrayList<UploadGroup> getCabinLogInfo(Context context) {

		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		String sql = "select logId, typeName, status, info from " + "CabinLogInfo"
				+ " where modifyFlag=" + "'Y'";
		Cursor c1 = database.rawQuery(sql, null);
		int count = c1.getCount();
		if (count != 0) {
			ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
			ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();
			while (c1.moveToNext()) {
				String logId = c1.getString(c1.getColumnIndex("logId"));
				String typeName = c1.getString(c1.getColumnIndex("typeName"));
				String status = c1.getString(c1.getColumnIndex("status"));
				String info = c1.getString(c1.getColumnIndex("info"));
				CabinLogInfo cabinLogInfo = new CabinLogInfo(context);
				cabinLogInfo.logId = logId;
				cabinLogInfo.typeName = typeName;
				cabinLogInfo.status = status;
				cabinLogInfo.info = info;

				StringBuilder sb = new StringBuilder();
				sb.append("乘务日志类型").append(":").append(typeName).append("  ").append("内容").append(":")
						.append(info).append("  ");

				ArrayList<Object> list = new ArrayList<Object>();
				list.add(cabinLogInfo);

				UploadChild uploadChild = new UploadChild();
				// typeName is used as the child id here, so two log rows of the same type get the
				// same id.
				uploadChild.childid = typeName;
				uploadChild.flag = 1;
				uploadChild.childname = sb.toString();
				uploadChild.list = list;
				childData.add(uploadChild);

			}
			UploadGroup uploadgroup = new UploadGroup();
			uploadgroup.flag = 2;
			uploadgroup.childData = childData;
			uploadgroup.groupname = "乘务日志";

			data_Array.add(uploadgroup);
			c1.close();
			database.close();
			return data_Array;
		}
		c1.close();
		database.close();
		return null;

	}

	/**
	 * Works like the other builders, but the score column is parsed to an int and an empty detail
	 * gets a placeholder in the display text.
	 */
	private static ArrayList<UploadGroup> getCabinScoreInfo(Context context) {

		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		String sql = "select scoreId, description, score, detail from " + "cabinScoreInfo"
				+ " where modifyFlag=" + "'Y'";
		Cursor c1 = database.rawQuery(sql, null);
		int count = c1.getCount();
		if (count != 0) {
			ArrayList<UploadChild> childData = new ArrayList<UploadChild>();
			ArrayList<UploadGroup> data_Array = new ArrayList<UploadGroup>();
			while (c1.moveToNext()) {
				String scoreId = c1.getString(c1.getColumnIndex("scoreId"));
				String description = c1.getString(c1.getColumnIndex("description"));
				String score = c1.getString(c1.getColumnIndex("score"));
				String detail = c1.getString(c1.getColumnIndex("detail"));
				// A null detail becomes "" so that the equals check below and setDetail never see
				// null.
				if (detail == null) {
					detail = "";
				}

				CabinScoreInfo cabinScoreInfo = new CabinScoreInfo(context);
				cabinScoreInfo.setScoreId(scoreId);
				cabinScoreInfo.setDescription(description);
				// score must hold a decimal integer string; otherwise Integer.valueOf throws
				// NumberFormatException.
				cabinScoreInfo.setScore(Integer.valueOf(score));
				cabinScoreInfo.setDetail(detail);

				StringBuilder sb = new StringBuilder();

				// The score is followed by a newline, so the label always spans two lines: item
				// and score on the first, and the explanation on the second, with a fixed
				// placeholder when detail is empty.
				if (detail.equals("")) {
					sb.append("项目:").append(description).append("  ").append("分数:")
							.append(new StringBuilder(String.valueOf(score)).append("\n")).append("说明:无");
				} else {
					sb.append("项目:").append(description).append("  ").append("分数:")
							.append(new StringBuilder(String.valueOf(score)).append("\n")).append("说明:")
							.append(detail);
				}
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(cabinScoreInfo);

				UploadChild uploadChild = new UploadChild();
				uploadChild.childid = scoreId;
				uploadChild.flag = 1;
				uploadChild.childname = sb.toString();
				uploadChild.list = list;
				childData.add(uploadChild);

			}
			UploadGroup uploadgroup = new UploadGroup();
			uploadgroup.flag = 2;
			uploadgroup.childData = childData;
			uploadgroup.groupname = "乘务日志评分";

			data_Array.add(uploadgroup);
			c1.close();
			database.close();
			return data_Array;
		}
		c1.close();
		database.close();
		return null;

	}

}
