/*
 * Keeps four SQLite tables in one local database: avatar cache records keyed by uid, per-flight
 * avatar cache hit statistics with an upload flag, business notices keyed by noticeId, and ebook
 * entries carrying read and soft-delete flags. Avatar rows mirror image files named by uid under a
 * fixed folder. The add methods record each file's length and the current time, and
 * DeleteAvatarDataAndFiles removes the oldest files together with their rows. Hit statistics move
 * through three calls in order: insertHitRecord writes a row with isUpdate "N", getHitRecordAsJson
 * exports every "N" row, and markHitRecordUploaded flips those rows to "Y". Most public methods
 * open a database handle and close it before returning.
 */
package com.zaldara.cs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zaldara.cs.domain.BusinessNotice;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.domain.FlightInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserBehaviorDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Used only by insertHitRecord, to read the current flight through FlightInfo.query.
	 */
	private Context context;
	private static final String DATABASE_NAME = "user-behavior.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. That drops
	 * and recreates the avatar, hit-rate and notice tables, and migrates ebook_info only when the
	 * new version is 4.
	 */
	private final static int DATABASE_VERSION = 4;

	private final String AVATAR_UID = "uid";
	private final String AVATAR_TIMESTAMP = "timestamp";
	private final String AVATAR_TABLE_NAME = "avatar";// 客户头像表
	private final String AVATAR_FILESIZE = "filesize";
	/**
	 * Timestamps and file sizes are written as long values, but these columns have TEXT affinity,
	 * so SQLite stores them as text. Ordering and the timestamp comparison in
	 * DeleteAvatarDataAndFiles are therefore text comparisons, which agree with numeric order
	 * while every millisecond timestamp has the same number of digits.
	 */
	private final String AVATAR_TABLE_CREATE = "CREATE TABLE " + AVATAR_TABLE_NAME + " ( " + AVATAR_UID
			+ " TEXT PRIMARY KEY, " + AVATAR_TIMESTAMP + " TEXT, " + AVATAR_FILESIZE + " TEXT)";
	/**
	 * Avatar files are named by the uid alone inside this folder. addOneInAvatar builds the same
	 * path from its own string literal, so both must change together.
	 */
	File avatarFolder = new File("/sdcard/CabinService/SvcPic/");

	private final String AVATAR_HITRATE_TABLE_NAME = "avatar_hitrate"; // 客户头像缓存命中表
	private final String HITRATE_ID = "_id";
	private final String HITRATE_FLTDATE = "flightDate";
	private final String HITRATE_FLTNO = "flightNo";
	private final String HITRATE_DEP = "departure";
	private final String HITRATE_ARR = "arrive";
	private final String HITRATE_PSGPICNUM = "psgPicNum";
	private final String HITRATE_CACHEHITNUM = "cacheHitNum";
	private final String HITRATE_FAILNUM = "downloadFailNum";
	private final String HITRATE_ISUPDATE = "isUpdate";
	/**
	 * Holds one row per flight date and number; isUpdate stays "N" until the row has been reported
	 * and becomes "Y" afterwards.
	 */
	private final String AVATAR_HITRATE_TABLE_CREATE = "CREATE TABLE " + AVATAR_HITRATE_TABLE_NAME + " ( " + HITRATE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + HITRATE_FLTDATE + " TEXT, " + HITRATE_FLTNO + " TEXT, "
			+ HITRATE_DEP + " TEXT, " + HITRATE_ARR + " TEXT, " + HITRATE_PSGPICNUM + " INTEGER, " + HITRATE_CACHEHITNUM
			+ " INTEGER, " + HITRATE_FAILNUM + " INTEGER, " + HITRATE_ISUPDATE + " TEXT)";

	private final String NOTICE_TABLE_NAME = "business_notice";
	private final String NOTICEID = "noticeId";
	private final String NOTICETITLE = "title";
	private final String UPLOADTIME = "uploadTime";
	private final String ROLES = "roles";
	private final String DOWNLOAD = "download";

	private final String NOTICE_CREATE_SQL = "CREATE TABLE " + NOTICE_TABLE_NAME + " ( " + NOTICEID
			+ " TEXT PRIMARY KEY, " + NOTICETITLE + " TEXT, " + UPLOADTIME + " TEXT, " + ROLES + " TEXT, "
			+ DOWNLOAD + " TEXT)";

	private final String EBOOK_TABLE_NAME = "ebook_info";
	private final String EBOOKID = "ebookId";
	private final String EBOOKTITLE = "title";
	private final String UPTIME = "uploadTime";
	private final String FAVORITE = "favorite";
	private final String READTIME = "readTime";
	private final String DOWNLOADTIME = "downLoadTime";
	private final String ISREAD = "isRead";
	private final String ISDELETE = "isDelete";

	/**
	 * isRead and isDelete hold single-letter flags. isDelete "Y" hides a book from the list
	 * queries, while "N" and "I" keep it visible; migrated rows get "I".
	 */
	private final String EBOOK_CREATE_SQL = "CREATE TABLE " + EBOOK_TABLE_NAME + " ( " + EBOOKID + " TEXT PRIMARY KEY, "
			+ EBOOKTITLE + " TEXT, " + UPTIME + " TEXT, " + FAVORITE + " TEXT, " + READTIME + " TEXT, " + DOWNLOADTIME
			+ " TEXT, " + ISREAD + " TEXT, " + ISDELETE + " TEXT)";

	public UserBehaviorDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AVATAR_TABLE_CREATE);
		db.execSQL(AVATAR_HITRATE_TABLE_CREATE);
		db.execSQL(EBOOK_CREATE_SQL);
		db.execSQL(NOTICE_CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops, the ebook migration and the recreates all run in one transaction, so a
		// failure before setTransactionSuccessful rolls the whole upgrade back instead of leaving
		// tables missing.
		db.beginTransaction();
		LogUtil.w("Robin", "Upgrading user_behavior database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + AVATAR_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + AVATAR_HITRATE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + NOTICE_TABLE_NAME);

		// SQLiteOpenHelper passes the version given to its constructor as newVersion, so with
		// DATABASE_VERSION at 4 this branch runs on every upgrade. ebook_info keeps its data by
		// being renamed, recreated with the current schema and refilled.
		if (newVersion == 4) {
			// 数据迁移, ebook_info
			db.execSQL("ALTER TABLE " + EBOOK_TABLE_NAME + " RENAME TO temp_" + EBOOK_TABLE_NAME);
			db.execSQL(EBOOK_CREATE_SQL);
			// The SELECT yields eight values in the column order of EBOOK_CREATE_SQL. It copies
			// the first six from the old table and sets isRead to 'Y' and isDelete to 'I' for
			// every migrated book, so the old table must already have those six columns.
			db.execSQL("INSERT INTO " + EBOOK_TABLE_NAME + " SELECT " + EBOOKID + ", " + EBOOKTITLE + ", " + UPTIME
					+ ", " + FAVORITE + ", " + READTIME + ", " + DOWNLOADTIME + ", 'Y' " + ISREAD
					+ ", " + "'I' " + ISDELETE + " FROM " + "temp_" + EBOOK_TABLE_NAME);

			db.execSQL("DROP TABLE IF EXISTS " + "temp_" + EBOOK_TABLE_NAME);
		}

		// Runs after the ebook step so the three dropped tables exist again, empty, with the
		// current schema.
		db.execSQL(AVATAR_TABLE_CREATE);
		db.execSQL(AVATAR_HITRATE_TABLE_CREATE);
		db.execSQL(NOTICE_CREATE_SQL);

		// Marking success is what makes endTransaction commit; without it the upgrade would be
		// rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * 插入一条头像信息记录到客户头像表
	 */
	private boolean insertItemInAvatar(SQLiteDatabase db, String uid, Long timeStamp, long fileSize) {
		// Upsert by uid: a lookup decides between insert and update, and both write the same three
		// values. Returns true whatever insert or update report.
		ContentValues cv = new ContentValues();
		cv.put(AVATAR_UID, uid);
		cv.put(AVATAR_TIMESTAMP, timeStamp);
		cv.put(AVATAR_FILESIZE, fileSize);
		Cursor c = db.query(AVATAR_TABLE_NAME, null, "uid=?", new String[] { uid }, null, null, null);
		if (c.getCount() == 0) {
			db.insert(AVATAR_TABLE_NAME, null, cv);
			LogUtil.i("Robin", "已存入avatar:uid=" + uid + ", timestamp=" + timeStamp + ", fileSize=" + fileSize);
		} else {
			db.update(AVATAR_TABLE_NAME, cv, "uid=?", new String[] { uid });
			LogUtil.i("Robin", "已更新avatar:uid=" + uid + ", timestamp=" + timeStamp + ", fileSize=" + fileSize);
		}
		c.close();
		return true;
	}

	/**
	 * 从客户头像表获取拥有头像的客户列表
	 */
	public List<String> getCustomersWithAvatar(List<String[]> customersIdAndLevel) {
		SQLiteDatabase db = getReadableDatabase();
		List<String> customersWithAvatar = new ArrayList<String>();
		// Walks the input from last to first, so the result lists matching uids in reverse input
		// order. Only element 0 of each array, the uid, is read.
		for (int i = customersIdAndLevel.size() - 1; i >= 0; i--) {
			String uid = customersIdAndLevel.get(i)[0];
			Cursor c = db.query(AVATAR_TABLE_NAME, null, "uid=?", new String[] { uid }, null, null, null);
			if (c != null && c.getCount() > 0)
				customersWithAvatar.add(uid);
			if (c != null)
				c.close();
		}
		db.close();
		return customersWithAvatar;
	}

	/**
	 * 从客户头像表删除含有无效图片（文件被误删）的数据记录条目
	 */
	public void deleteInvalidAvatars(List<String> invalidAvatar) {
		SQLiteDatabase db = getWritableDatabase();
		// Each uid is deleted in its own statement; uids absent from the table are ignored.
		for (String uid : invalidAvatar) {
			db.delete(AVATAR_TABLE_NAME, "uid=?", new String[] { uid });
		}
		db.close();
	}

	/**
	 * 获取无用头像数据记录--按时间戳降序排列的前deleteCount条头像数据记录
	 */
	public List<String> getUselessAvatar(int deleteCount) {
		SQLiteDatabase db = getReadableDatabase();
		// Sorted newest first and capped at deleteCount rows, so this returns the uids most
		// recently added or refreshed. A deleteCount of 0 gives an empty list.
		Cursor c = db.query(AVATAR_TABLE_NAME, new String[] { AVATAR_UID }, null, null, null, null,
				AVATAR_TIMESTAMP + " DESC", String.valueOf(deleteCount));
		List<String> uselessAvatar = new ArrayList<String>();
		while (c.moveToNext()) {
			uselessAvatar.add(c.getString(0));
		}
		c.close();
		return uselessAvatar;
	}

	/**
	 * 在客户头像表插入若干条头像数据记录
	 */
	public void addSomeInAvatar(List<String> uids) {
		SQLiteDatabase db = getWritableDatabase();
		for (String uid : uids) {
			File avatar = new File(avatarFolder, uid);
			// Records the file's current length. File.length() returns 0 for a missing file, so a
			// uid with no image still gets a row with size 0. Each uid gets its own
			// currentTimeMillis, so rows in one batch may share or differ in timestamp.
			insertItemInAvatar(db, uid, System.currentTimeMillis(), avatar.length());
		}
		db.close();
	}

	/**
	 * 在客户头像表插入单条头像数据记录
	 */
	public void addOneInAvatar(String uid) {
		SQLiteDatabase db = getWritableDatabase();
		// Spells out the same folder as avatarFolder again.
		File avatar = new File("/sdcard/CabinService/SvcPic/", uid);
		insertItemInAvatar(db, uid, System.currentTimeMillis(), avatar.length());
		db.close();
	}

	/**
	 * 删除头像数据时的 1.删除本地与数据表中的头像文件 2.删除本地与数据表中的头像数据记录
	 * 
	 * @param deleteCount 要删除的最旧头像条数
	 */
	public void DeleteAvatarDataAndFiles(int deleteCount) {
		SQLiteDatabase db = getWritableDatabase();
		// Sorted oldest first, so the cursor holds up to deleteCount of the least recently stamped
		// avatars. Example: rows a=100, b=200, c=300, d=300 and deleteCount 3 select a, b and one
		// of c or d. The loop deletes those three files, the timestamp<300 statement removes a and
		// b, and the uid deletes remove the chosen 300 row while the other one stays.
		Cursor uselessAvatarCursor = db.query(AVATAR_TABLE_NAME, new String[] { AVATAR_UID, AVATAR_TIMESTAMP }, null,
				null, null, null, AVATAR_TIMESTAMP, String.valueOf(deleteCount));
		List<String> deletedUids = new ArrayList<String>();
		while (uselessAvatarCursor.moveToNext()) {
			String uid = uselessAvatarCursor.getString(0);
			LogUtil.i("Robin", "uid=" + uid + ";timestamp=" + uselessAvatarCursor.getLong(1));
			File uselessAvatar = new File(avatarFolder, uid);
			// A missing file is skipped, but its uid is still collected, so its row is removed
			// anyway.
			if (uselessAvatar.exists())
				FileUtils.deleteFile(uselessAvatar);
			deletedUids.add(uid);
		}
		// The last row holds the newest timestamp among those selected. Rows below it are all
		// among those selected; rows sharing that timestamp are removed only by their selected uid,
		// so uids stamped in the same millisecond beyond the limit stay. If no rows were selected,
		// nothing is deleted.
		if (uselessAvatarCursor.moveToLast())
			db.execSQL(
					"delete from " + AVATAR_TABLE_NAME + " where timestamp<" + String.valueOf(uselessAvatarCursor.getLong(1)));
		for (String uid : deletedUids)
			db.delete(AVATAR_TABLE_NAME, "uid=?", new String[] { uid });
		uselessAvatarCursor.close();
		db.close();
	}

	/**
	 * 将覆盖过头像的旅客取出，更新其在数据库中的时间戳
	 */
	public void updateSomeInAvatar(List<String> customersWithAvatar) {
		SQLiteDatabase db = getWritableDatabase();
		for (String uid : customersWithAvatar) {
			ContentValues cv = new ContentValues();
			cv.put(AVATAR_UID, uid);
			long timestamp = System.currentTimeMillis();
			cv.put(AVATAR_TIMESTAMP, timestamp);
			// Only the timestamp changes; filesize keeps its earlier value, and uids with no row
			// are skipped because update matches nothing. A fresh stamp moves these avatars to the
			// back of the oldest-first selection in DeleteAvatarDataAndFiles.
			int i = db.update(AVATAR_TABLE_NAME, cv, "uid=?", new String[] { uid });
			if (i > 0)
				LogUtil.i("Robin", "已更新旅客头像信息，uid=" + uid + ",timeStamp=" + timestamp);
		}
		db.close();
	}

	/**
	 * 插入一条客户头像命中记录到数据表中
	 */
	public boolean insertHitRecord(int targetSum, int hitNum, int downLoadFailureNum) {
		boolean suscess = false;
		// Only the first FlightInfo returned is used; with none, nothing is written and false is
		// returned.
		ArrayList<FlightInfo> flightInfos = FlightInfo.query(context, FlightInfo.class);
		if (flightInfos != null && flightInfos.size() > 0) {
			FlightInfo flightInfo = flightInfos.get(0);
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.query(AVATAR_HITRATE_TABLE_NAME, null, "flightDate=? AND flightNo=?",
					new String[] { flightInfo.fltDate, flightInfo.fltNo }, null, null, null);
			// Allows at most one row per flightDate and flightNo. A second call for the same
			// flight writes nothing, keeps the first counts and returns false.
			if (!c.moveToNext()) {
				// 生成这一条记录
				ContentValues hitRecord = new ContentValues();
				hitRecord.put(HITRATE_FLTDATE, flightInfo.fltDate);
				hitRecord.put(HITRATE_FLTNO, flightInfo.fltNo);
				hitRecord.put(HITRATE_DEP, flightInfo.origin);
				hitRecord.put(HITRATE_ARR, flightInfo.destination);
				hitRecord.put(HITRATE_PSGPICNUM, targetSum);
				hitRecord.put(HITRATE_CACHEHITNUM, hitNum);
				hitRecord.put(HITRATE_FAILNUM, downLoadFailureNum);
				hitRecord.put(HITRATE_ISUPDATE, "N");
				// 插入这一条记录
				long itemId = db.insert(AVATAR_HITRATE_TABLE_NAME, null, hitRecord);
				LogUtil.i("Robin", "向数据库插入旅客头像命中记录：" + hitRecord.toString());
				// insert returns -1 on failure and the new row id otherwise.
				if (itemId != -1)
					suscess = true;
			}
			c.close();
			db.close();
		}
		return suscess;
	}

	/**
	 * 获取客户头像文件夹下存储的头像文件总和大小
	 */
	public long getAvatarFileSize() {
		SQLiteDatabase db = getWritableDatabase();
		// Sums the sizes recorded when the rows were written, not the current sizes on disk.
		Cursor c = db.rawQuery("select SUM(filesize) from avatar", null);
		c.moveToFirst();
		long avatarFileSize = c.getLong(0);
		LogUtil.i("Robin", "已存储文件" + c.getLong(0) + "b");
		// Integer division truncates, so 5,767,168 bytes logs as 5 M.
		LogUtil.i("Robin", "已存储文件" + (c.getLong(0) / 1024 / 1024) + "M");
		c.close();
		db.close();
		return avatarFileSize;
	}

	/**
	 * 判断客户头像命中记录表中是否有未上传的记录
	 */
	public boolean isUpdate() {
		boolean isAvatarHitrateUpdate = false;
		SQLiteDatabase db = getReadableDatabase();
		// True as soon as any hit row still has isUpdate "N".
		Cursor c = db.query(AVATAR_HITRATE_TABLE_NAME, null, "isUpdate=?", new String[] { "N" }, null, null, null);
		if (c.getCount() > 0) {
			LogUtil.i("Robin", "有需要上传的旅客头像命中统计信息");
			isAvatarHitrateUpdate = true;
		} else
			LogUtil.i("Robin", "没有需要上传的旅客头像命中统计信息");
		c.close();
		db.close();
		return isAvatarHitrateUpdate;
	}

	/**
	 * 将客户头像命中记录表上传服务器的记录转为JSON字串
	 */
	public String getHitRecordAsJson() {
		StringBuffer hitRecordJson = new StringBuffer("{\"cacheStatList\":[");
		SQLiteDatabase db = getReadableDatabase();
		// Pending rows are read with every column in table order, so the indexes below are 1
		// flightDate, 2 flightNo, 3 departure, 4 arrive, 5 psgPicNum, 6 cacheHitNum and 7
		// downloadFailNum.
		Cursor c = db.query(AVATAR_HITRATE_TABLE_NAME, null, "isUpdate=?", new String[] { "N" }, null, null, null);
		String s;
		if (c.getCount() > 0) {
			LogUtil.i("Robin", "有需要上传的旅客头像命中统计信息");
			while (c.moveToNext()) {
				// Keeps the first ten characters of the stored flight date; a shorter value makes
				// substring throw.
				String fltDt = c.getString(1).substring(0, 10);
				// Every value, counts included, is emitted as a quoted JSON string, and each
				// object is followed by a comma.
				hitRecordJson.append("{\"fltDt\":\"" + fltDt + "\"," + "\"downloadFailNum\":\"" + c.getString(7) + "\","
						+ "\"fltNo\":\"" + c.getString(2) + "\"," + "\"cacheHitNum\":\"" + c.getString(6) + "\","
						+ "\"arr\":\"" + c.getString(4) + "\"," + "\"psgPicNum\":\"" + c.getString(5) + "\","
						+ "\"dep\":\"" + c.getString(3) + "\"},");
			}
			// Removes the comma after the last object. This line is reached only when at least one
			// row was appended, so the character removed is always that comma and the result reads
			// {"cacheStatList":[{...}]}.
			hitRecordJson.deleteCharAt(hitRecordJson.length() - 1);
			hitRecordJson.append("]" + "}");
			s = hitRecordJson.toString();
		} else {
			LogUtil.i("Robin", "没有需要上传的旅客头像命中统计信息");
			// Null, rather than an empty list, signals that there is nothing to upload.
			s = null;
		}
		c.close();
		db.close();
		return s;
	}

	/**
	 * 上传到服务器的记录均标记为已上传
	 */
	public int markHitRecordUploaded() {
		int i = 0;
		SQLiteDatabase db = getWritableDatabase();
		// Flags every row that is "N" at the moment of the call, including any inserted after
		// getHitRecordAsJson built its string, so call this right after that string has been sent.
		Cursor c = db.query(AVATAR_HITRATE_TABLE_NAME, null, "isUpdate=?", new String[] { "N" }, null, null, null);
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put(HITRATE_ISUPDATE, "Y");
				// Rows are matched by _id, which is column 0. The returned count is the number of
				// rows visited, not the result of each update.
				db.update(AVATAR_HITRATE_TABLE_NAME, cv, "_id=?", new String[] { c.getString(0) });
				i++;
			}
			LogUtil.i("Robin", "成功修改上传的旅客头像命中标记位");
		} else
			LogUtil.i("Robin", "没有需要修改上传的旅客头像命中标记位");
		c.close();
		db.close();
		return i;
	}

	/**
	 * 判断本地是否有至少一个旅客头像图片
	 */
	public boolean hasAvatar() {
		SQLiteDatabase db = getWritableDatabase();
		// COUNT(*) yields one row with one value, so simpleQueryForLong reads it directly.
		SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + AVATAR_TABLE_NAME);
		long avatarCount = statement.simpleQueryForLong();
		db.close();
		return avatarCount > 0L;
	}

	/*
	 * 查询业务公告
	 */
	public List<BusinessNotice> queryBusinessNoticeModule() {
		List<BusinessNotice> list = new ArrayList<BusinessNotice>();
		SQLiteDatabase database = getReadableDatabase();
		// Returns all notices with no ordering, or an empty list when the table has none.
		Cursor c = database.query(NOTICE_TABLE_NAME, null, null, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				BusinessNotice notice = new BusinessNotice();
				notice.setId(c.getString(c.getColumnIndex(NOTICEID)));
				notice.setTitle(c.getString(c.getColumnIndex(NOTICETITLE)));
				notice.setRoles(c.getString(c.getColumnIndex(ROLES)));
				notice.setUploadTime(c.getString(c.getColumnIndex(UPLOADTIME)));
				notice.setDownload(c.getString(c.getColumnIndex(DOWNLOAD)));
				list.add(notice);
			}
		}
		c.close();
		database.close();
		return list;
	}

	/*
	 * 保存或更新业务公告
	 */
	public void saveOrUpdateBusinessNoticeList(List<BusinessNotice> list) {
		// A null or empty list returns without opening the database.
		if (list != null && list.size() > 0) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = null;
			for (BusinessNotice notice : list) {
				// Upsert by noticeId. The id goes into values only on insert, because updates
				// already match on it.
				c = db.query(NOTICE_TABLE_NAME, new String[] { NOTICEID }, NOTICEID + " =? ",
						new String[] { notice.getId() }, null, null, null);
				ContentValues values = new ContentValues();
				values.put(NOTICETITLE, notice.getTitle());
				values.put(UPLOADTIME, notice.getUploadTime());
				values.put(ROLES, notice.getRoles());
				values.put(DOWNLOAD, notice.getDownload());

				if (c != null && c.getCount() > 0) {
					// 如果数据库中已存在此条记录，则更新
					db.update(NOTICE_TABLE_NAME, values, NOTICEID + " =? ", new String[] { notice.getId() });
				} else {
					// 如果数据库中不存在此条记录，则插入
					values.put(NOTICEID, notice.getId());
					db.insert(NOTICE_TABLE_NAME, "", values);
				}
				if (c != null)
					c.close();
			}

			db.close();
		}
	}

	public ArrayList<EBook> queryEBookList() {
		// 过滤掉已删除的
		ArrayList<EBook> list = new ArrayList<EBook>();
		SQLiteDatabase database = getReadableDatabase();

		// Rows whose isDelete is "Y", NULL or any other value are left out.
		Cursor c = database.query(EBOOK_TABLE_NAME, null, "isDelete ='N' or isDelete = 'I'", null, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				EBook eBook = new EBook();
				eBook.setBookID(c.getString(c.getColumnIndex(EBOOKID)));
				eBook.setTitle(c.getString(c.getColumnIndex(EBOOKTITLE)));
				eBook.setUpTime(c.getString(c.getColumnIndex(UPTIME)));
				eBook.setFavorite(c.getString(c.getColumnIndex(FAVORITE)));
				eBook.setReadTime(c.getString(c.getColumnIndex(READTIME)));
				eBook.setDownLoadTime(c.getString(c.getColumnIndex(DOWNLOADTIME)));
				eBook.setIsRead(c.getString(c.getColumnIndex(ISREAD)));
				eBook.setIsDelete(c.getString(c.getColumnIndex(ISDELETE)));
				list.add(eBook);
			}
		}
		c.close();
		database.close();
		return list;
	}

	public ArrayList<EBook> queryEBookListForDownloaded() {
		// 过滤掉已删除的
		ArrayList<EBook> list = new ArrayList<EBook>();
		SQLiteDatabase database = getReadableDatabase();

		// Uses the same filter and mapping as queryEBookList, so both methods return the same
		// rows.
		Cursor c = database.query(EBOOK_TABLE_NAME, null, "isDelete ='N' or isDelete = 'I'", null, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				EBook eBook = new EBook();
				eBook.setBookID(c.getString(c.getColumnIndex(EBOOKID)));
				eBook.setTitle(c.getString(c.getColumnIndex(EBOOKTITLE)));
				eBook.setUpTime(c.getString(c.getColumnIndex(UPTIME)));
				eBook.setFavorite(c.getString(c.getColumnIndex(FAVORITE)));
				eBook.setReadTime(c.getString(c.getColumnIndex(READTIME)));
				eBook.setDownLoadTime(c.getString(c.getColumnIndex(DOWNLOADTIME)));
				eBook.setIsRead(c.getString(c.getColumnIndex(ISREAD)));
				eBook.setIsDelete(c.getString(c.getColumnIndex(ISDELETE)));
				list.add(eBook);
			}
		}
		c.close();
		database.close();
		return list;
	}

	/*
	 * 按ID查询电子书信息
	 */
	public EBook queryEBook(String bookID) {
		// Never returns null: with no match, the fresh empty EBook comes back. Only the first
		// matching row is read, and isRead and isDelete are left unset.
		EBook eBook = new EBook();
		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.query(EBOOK_TABLE_NAME, null, EBOOKID + " =? ", new String[] { bookID }, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				eBook.setBookID(c.getString(c.getColumnIndex(EBOOKID)));
				eBook.setTitle(c.getString(c.getColumnIndex(EBOOKTITLE)));
				eBook.setUpTime(c.getString(c.getColumnIndex(UPTIME)));
				eBook.setFavorite(c.getString(c.getColumnIndex(FAVORITE)));
				eBook.setReadTime(c.getString(c.getColumnIndex(READTIME)));
				eBook.setDownLoadTime(c.getString(c.getColumnIndex(DOWNLOADTIME)));
				break;
			}
		}
		c.close();
		database.close();
		return eBook;
	}

	public void saveOrUpdateEBookList(List<EBook> list) {
		// 更新增加 删除标记
		if (list != null && list.size() > 0) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = null;
			for (EBook eBook : list) {
				// Existing rows are matched by title first, then by ebookId. An update by title
				// rewrites every column of each row with that title, including its ebookId.
				c = db.query(EBOOK_TABLE_NAME, new String[] { EBOOKTITLE }, EBOOKTITLE + " =? ",
						new String[] { eBook.getTitle() }, null, null, null);
				ContentValues values = new ContentValues();
				values.put(EBOOKID, eBook.getBookID());
				values.put(EBOOKTITLE, eBook.getTitle());
				values.put(UPTIME, eBook.getUpTime());
				values.put(FAVORITE, eBook.getFavorite());
				values.put(READTIME, eBook.getReadTime());
				values.put(DOWNLOADTIME, eBook.getDownLoadTime());
				values.put(ISDELETE, eBook.getIsDelete());
				values.put(ISREAD, eBook.getIsRead());

				// The ebookId is tried only when no title matches and the id is non-null; a book
				// whose title and id are both new is inserted. Example: if the table holds id b0
				// titled T, saving id b1 titled T rewrites that row to id b1.
				if (c != null && c.getCount() > 0) {
					LogUtil.i("ebook", "update ebook table --------");
					db.update(EBOOK_TABLE_NAME, values, EBOOKTITLE + " =? ", new String[] { eBook.getTitle() });// 更新数据
				} else if (eBook.getBookID() != null && db.update(EBOOK_TABLE_NAME, values, EBOOKID + " =? ",
						new String[] { eBook.getBookID() }) > 0) {
					LogUtil.i("ebook", "update ebook table --------");
				} else {
					// 如果数据库中不存在此条记录，则插入
					LogUtil.i("ebook", "insert ebook table -----");
					db.insert(EBOOK_TABLE_NAME, "", values);
				}
				if (c != null)
					c.close();
			}
			db.close();
		}
	}

	public void saveOrUpdateEBookListForAuto(List<EBook> list) {

		if (list != null && list.size() > 0) {
			SQLiteDatabase db = getWritableDatabase();
			// Each book is replaced outright: its row is deleted by ebookId and inserted again.
			// This resets favorite and readTime to empty strings, and a book not yet stored is
			// simply added.
			for (EBook eBook : list) {
				// 先删除已有记录
				db.delete(EBOOK_TABLE_NAME, EBOOKID + " =? ", new String[] { eBook.getBookID() });

				ContentValues values = new ContentValues();
				values.put(EBOOKID, eBook.getBookID());
				values.put(EBOOKTITLE, eBook.getTitle());
				values.put(UPTIME, eBook.getUpTime());
				values.put(FAVORITE, "");
				values.put(READTIME, "");
				values.put(DOWNLOADTIME, eBook.getDownLoadTime());
				values.put(ISREAD, eBook.getIsRead());
				values.put(ISDELETE, eBook.getIsDelete());
				db.insert(EBOOK_TABLE_NAME, "", values);
			}
			db.close();
		}

	}

	public void deleteEBookForAuto(String bookID) {
		// 表中不删除，将其删除标记变成Y
		if (bookID != null) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.query(EBOOK_TABLE_NAME, new String[] { EBOOKID }, EBOOKID + " =? ", new String[] { bookID },
					null, null, null);

			// Soft delete: the row stays with isDelete "Y", which the list queries filter out. An
			// unknown or null id changes nothing.
			if (c != null && c.getCount() > 0) {
				ContentValues values = new ContentValues();

				values.put(ISDELETE, "Y");
				db.update(EBOOK_TABLE_NAME, values, EBOOKID + " =? ", new String[] { bookID });
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
			db.close();
		}
	}

	public void markAsRead(String bookID) {
		if (bookID != null) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.query(EBOOK_TABLE_NAME, new String[] { EBOOKID }, EBOOKID + " =? ", new String[] { bookID },
					null, null, null);

			if (c != null && c.getCount() > 0) {
				ContentValues values = new ContentValues();

				values.put(ISREAD, "Y");
				// Sets isRead to "Y" only when a row with this id exists; null ids are ignored.
				db.update(EBOOK_TABLE_NAME, values, EBOOKID + " =? ", new String[] { bookID });
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
			db.close();
		}
	}

}
