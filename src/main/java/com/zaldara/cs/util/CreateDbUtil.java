/*
 * Manages the per-user flight database files in the application's database directory, plus the
 * login and flight details kept in SharedPreferences. createOrOpen first removes any " hh:mm:ss"
 * time from the requested name. It then records in the isDelFlag preference whether a file of that
 * name already exists, switches the Application to that database, and stores the user, password,
 * unique id and database name. The listing methods split each file name on "-" and keep only files
 * whose second part is "DB", whose first part is the user name and whose last part is not
 * "journal". Deletion helpers remove files by exact name or by the age read from the name, and
 * isModify checks a database for edited rows. The static mApplication is shared by the switch,
 * close and single-argument delete methods.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Application;
import com.activeandroid.DbService;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * ###################################################
 * 
 *           创建或打开航班数据库
 * 
 * ###################################################
 */
public class CreateDbUtil {

	/**
	 * Serves both as the SharedPreferences file name for the user, flag and error-file entries and
	 * as the database name whose parent directory databaseDir resolves; cleanUserDatabase clears
	 * only this preferences file.
	 */
	public final static String PREFS_NAME = "UserDatabase";
	/**
	 * Separate preferences file for the current flight, so cleanUserDatabase leaves the saved
	 * nowFlight value in place.
	 */
	public final static String NOW_FLIGHT = "nowFlight";
	/**
	 * Set from the context's application by switchDatabase and closeDatabase; it stays null until
	 * one of them runs, and while it is null the single-argument delDatabaseByDbname skips its
	 * switch step.
	 */
	public static Application mApplication;
	
    public static void createOrOpen(String User, String password, String uniqueId, String DbName, Context context) {
		
	    // Matches one space followed by two digits, colon, two digits, colon, two digits; for
	    // example "abc 12:30:45" becomes "abc", and a name without such a part passes through
	    // unchanged. Every occurrence is removed, not only a trailing one.
	    String regEx="[ ]{1}\\d{2}:\\d{2}:\\d{2}";    
	    Pattern pat = Pattern.compile(regEx);  
	    String s = pat.matcher(DbName).replaceAll("");
        LogUtil.d("mylog", "   dbname   "+s+ "  context  "+context);
        // Runs before switchDatabase, so the Delete/noDelete flag is computed from the directory
        // as it stood before the switch.
        saveIsDelFlagBydbname(s,context);
        
        //切换到新的数据库中
        switchDatabase(context,s);
        
        //将用户名和数据库名存起来
        saveUserAndDbName(User,password,uniqueId,s,context);
    }
    
    /**
     * 应用的数据库目录（设备上为/data/data/com.zaldara.cs/databases/）
     */
    private static File databaseDir() {
    	// Resolves the path a database named PREFS_NAME would have and takes its parent, which
    	// gives the directory holding the application's database files; no file of that name needs
    	// to exist.
    	return Application.getInstance().getDatabasePath(PREFS_NAME).getParentFile();
    }

	/**
     * 获取数据库目录下所有的文件名称
     * @return
     */
    public static File[] getDatabaseFile(){
    	File file = databaseDir();
    	// Returns null when the directory cannot be listed, for example when it does not exist;
    	// callers check for null before looping.
    	return file.listFiles();
    }

    ////获取数据库所有文件名称
    public static String[] getDbFileName(String userName){
    	// Stays null when the listing fails, so callers must tell null (no listing) apart from an
    	// empty array (no matching files).
    	String[] arr = null;
    	File file = databaseDir();
    	File[] files=file.listFiles();
    	if (files!=null) {
	    	int len=files.length;
	    	ArrayList<String> al = new ArrayList<String>();
	    	
	    	for (int i = 0; i < len; i++) {  
				File f = files[i];
				// A name such as "u1-DB-a-b" splits into four parts; at least three parts are
				// required before parts 0 and 1 are read.
				String str[] = f.getName().split("-");
				int sLen = str.length;
				if (sLen>2) {
					// Skips names whose last dash-separated part is exactly "journal", so those
					// side files are not listed as flights.
					if(str[sLen-1].equals("journal")) {
						continue;
					}
					String fName = str[1];
					if (fName.equals("DB")) {
						String userNameNow = str[0];
						if (userNameNow.equals(userName)) {
							// Keeps the name without its first 10 and last 3 characters; a
							// 30-character name yields characters 10 through 26. A name shorter
							// than 13 characters makes substring throw
							// StringIndexOutOfBoundsException.
							String newData = f.getName().substring(10, f.getName().length()-3);
							al.add(newData);
						}
					}
				}else {
					continue;
				}
			}
	    	int leng = al.size();
	    	arr = new String[leng];
	    	for (int i = 0; i < leng; i++) {
	    		arr[i] = al.get(i);
	    		LogUtil.i("text", "用户下载的航班  = " + arr[i]);
			}    	
    	}
    	return arr;
    }
    
    
    ////返回数据库所有文件名称 ----> 只返回乘客数量大于0的
    public static String[] getDbFileName(String userName, Context context){
    	// Uses the same filter and trimming as the one-argument version, plus a passenger-count
    	// check against each matching database file.
    	String[] arr = null;
    	ArrayList<String> list = new ArrayList<String>();
    	File file = databaseDir();
    	File[] files=file.listFiles();
    	if (files!=null) {
	    	int len=files.length;
	    	for (int i = 0; i < len; i++) {  
				File f = files[i];
				String fileName = f.getName();	
				String str[] = fileName.split("-");
				int sLen = str.length;
				if (sLen>2) {
					if(str[sLen-1].equals("journal")) {
						continue;
					}
					String fName = str[1];
					if (fName.equals("DB")) {
						String userNameNow = str[0];
						if (userNameNow.equals(userName)) {
							String newData = f.getName().substring(10, f.getName().length()-3);
							// Passes the full file name, not the trimmed value, so DbService reads
							// that exact database; a count of zero or less drops the entry.
							int size = DbService.getPassengerCount(fileName,context);
							LogUtil.i("mytag", "newData = " + newData + " size = " + size + " fileName = " + fileName);
							if (size <= 0) {
								continue;
							}
							list.add(newData);
						}
					}
				}else {
					continue;
				}
			}
	    	int leng = list.size();
	    	arr = new String[leng];
	    	for (int i = 0; i < leng; i++) {
	    		arr[i] = list.get(i);
	    		LogUtil.i("text", "用户下载的航班  = " + arr[i]);
			}    	
    	}
    	return arr;
    }
    
    
    ////返回数据库所有文件名称 ----> map带服务时间,按修改时间倒序
    public static ArrayList<HashMap<String, String>> getDbFileName2(String userName, Context context){
    	// Unlike the array versions, returns an empty list rather than null when the directory
    	// cannot be listed.
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    	File file = databaseDir();
    	File[] files=file.listFiles();
    	if (files!=null) {
	    	int len=files.length;
	    	// Sorts the files newest first by last-modified time, so the returned maps keep that
	    	// order.
	    	Arrays.sort(files,new CompratorByLastModified());
	    	for (int i = 0; i < len; i++) {  
				File f = files[i];
				String fileName = f.getName();	
				String str[] = fileName.split("-");
				int sLen = str.length;
				if (sLen>2) {
					if(str[sLen-1].equals("journal")) {
						continue;
					}
					String fName = str[1];
					if (fName.equals("DB")) {
						String userNameNow = str[0];
						if (userNameNow.equals(userName)) {
							String newData = f.getName().substring(10, f.getName().length()-3);
							// The string returned for each file is stored as is under serverTime,
							// beside the trimmed name under flightData.
							String serverTime = DbService.getPassengerCount2(fileName,context);
							LogUtil.i("mytag", "newData = " + newData  +" size = " + serverTime + " fileName = " + fileName);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("flightData", newData);
							map.put("serverTime", serverTime);
							list.add(map);
						}
					}
				}else {
					continue;
				}
			}
    	}
    	return list;
    }
    
    //删除数据库文件下所有文件
    public static void deleteDatabase() {
    	// Deletes every entry in the database directory, regardless of user or name pattern;
    	// File.delete removes only files and empty directories, and its result is ignored.
    	File[] files = getDatabaseFile();
    	if (files!=null){
    		for (int i = 0; i < files.length; i++) {
        		files[i].delete();
    		}
    	}
    }
       
    //根据数据库名称删除到相应的数据库
    public static void delDatabaseByDbname(String dbName) {
    	
    	// Compares dbName with the bare file name exactly and deletes only the first match; the
    	// delete result is logged, not returned.
    	File[] files = getDatabaseFile();
    	if (files!=null) {
	    	int size = files.length;
	    	for (int i = 0; i< size; i++) {
	    		if (files[i].getName().equals(dbName)) {
	    			// Switches the shared application to an empty name before deleting, but only
	    			// if an earlier switchDatabase or closeDatabase call has set mApplication.
	    			if(mApplication != null){
	    				mApplication.switchDatabase("");
	    			}
	    			boolean deleted =	files[i].delete();
	    			LogUtil.i("text", "是否删除成功: delete " + deleted);
    				
	    			break;
	    		}
	    	}
    	}
    }

    //根据数据库名称删除到相应的数据库
    public static void delDatabaseByDbname(String dbName, Context context) {
    	
    	File[] files = getDatabaseFile();
    	if (files!=null) {
	    	int size = files.length;
	    	for (int i = 0; i< size; i++) {
	    		if (files[i].getName().equals(dbName)) {
	    			// Context.deleteDatabase removes the database together with its journal and
	    			// related files; the second delete then acts on the same path, and both
	    			// results are only logged.
	    			boolean dbDeleted =	context.deleteDatabase(files[i].getName());
	    			boolean fileDeleted = files[i].delete();
	    			LogUtil.i("text", "是否删除成功:" + dbDeleted + "      " + fileDeleted);
	    			break;
	    		}
	    	}
    	}
    }
        
    //根据数据库文件是否存在保存删除标志
    public static void saveIsDelFlagBydbname(String dbName,Context context) {
    	LogUtil.i("saveIsDelFlagBydbname", "saveIsDelFlagBydbnamek开始");
    	// The flag ends as Delete when any file name equals dbName, because the loop stops at that
    	// match; otherwise the last write is noDelete. A null listing writes noDelete, while an
    	// empty directory writes nothing and leaves the previous flag in place.
    	File[] files = getDatabaseFile();
    	if (files!=null) {
	    	int size = files.length;
	    	for (int i = 0; i< size; i++) {
	    		if (files[i].getName().equals(dbName)) {
	    			saveDelFlag("Delete",context);
	    			break;
	    		}else{
	    			saveDelFlag("noDelete",context);
	    		}
	    	}
    	}else{
    		saveDelFlag("noDelete",context);
    	}
    	LogUtil.i("saveIsDelFlagBydbname", "saveIsDelFlagBydbnamek结束");
    }
        
    //只与第一个数据库文件的路径比较
    public static boolean judgeDBName(String dbName) {
    	// Compares dbName with the full path string of the first listed file, so dbName must be a
    	// complete path to match. Returns false on a match or a failed listing, and true
    	// otherwise, including for an empty directory.
    	File[] files = getDatabaseFile();
		boolean b = true;
    	if (files!=null) {
    		int size = files.length;
    		if (size > 0) {
    			String file = files[0].toString();
    			LogUtil.i("text","-------file---- " + file);
    			if(file.equals(dbName)){
    				b = false;
    			}
    			LogUtil.i("text","-------dbName---- " + dbName + "----file----" + file + "----b---- " + b);
    		}  			
    	}else{
    		b = false;
    	}
    	return b;
    }
    
    public static void saveTempUserInfo(String pId, String deviceId, String flightDate, String fltNo, Context context) {
    	// Stores the four values in PREFS_NAME with commit, which writes synchronously; each value
    	// is read back by its own getter, which returns an empty string when it is missing.
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);    
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("pId", pId);
    	 editor.putString("deviceId", deviceId); 
    	 editor.putString("flightDate", flightDate); 
    	 editor.putString("fltNo", fltNo); 
    	 editor.commit();
    }
    
    public static String getPid(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	return settings.getString("pId", "");
    }
    
    public static String getDeviceId(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	return settings.getString("deviceId", "");
    }
    
    public static String getFlightDate(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	return settings.getString("flightDate", "");
    }
    
    public static String getFltNo(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	return settings.getString("fltNo", "");
    }
    
    /**
	 * 用sharedprefence保存用户和数据库名。
	 */
    public static void saveUserAndDbName(String User,String password, String uniqueId ,String DbName,Context context) {
    	LogUtil.i("saveUserAndDbName", "saveUserAndDbName开始");
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("User", User);
    	 editor.putString("DbName", DbName); 
    	 editor.putString("password", password);
    	 editor.putString("uniqueId", uniqueId);
    	 editor.commit();
    	 LogUtil.i("saveUserAndDbName", "saveUserAndDbName结束");
    }
    
    /**
     * 用sharedprefence保存用户 
     * @param User
     * @param password
     * @param context
     */
    public static void saveUser(String User,String password, Context context) {
    	// Overwrites only User and password, leaving DbName and uniqueId from saveUserAndDbName
    	// untouched.
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);   
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("User", User);
    	 editor.putString("password", password);    	
    	 editor.commit();
    }
    
    /**
     * ################################################
     * 
     * @param isDelFlag
     * @param context
     * 
     * 用sharedprefence保存删除标志(isDelFlag)
     *              > Delete 为删除过数据库
     *              > noDelete 为没有删除过数据库
     * ################################################
     *              
     */
    public static void saveDelFlag(String isDelFlag, Context context) {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);   
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("isDelFlag", isDelFlag);  	
    	 editor.commit();
    }
    
    
    /**
     * 获取保存的删除标志
     * @return
     */
    public static String getDelFlag(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	// Returns an empty string if neither saveIsDelFlagBydbname nor saveDelFlag has run since
    	// the preferences were last cleared.
    	return settings.getString("isDelFlag", "");
    }
    
    /**
	 * 获取保存的用户名。
	 * 
	 * @return
	 */
    public static String getUser(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	// Falls back to the fixed value "100001", not an empty string, when no user has been saved
    	// or after cleanUserDatabase.
    	return settings.getString("User", "100001");
    }
    
    /**
	 * 获取保存的用户密码
	 * 
	 * @return
	 */
    public static String getUserPassword(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	return settings.getString("password", "");
    }
    
    /**
	 * 获取保存的uniqueId
	 * 
	 * @return
	 */
    public static String getUniqueId(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	return settings.getString("uniqueId", "");
    }
    
    
    /**
	 * 清空用户数据。
	 * 
	 */
    public static void cleanUserDatabase(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);   
    	SharedPreferences.Editor editor = settings.edit();
    	// Removes every key in PREFS_NAME, including user, password, database name, flag and error
    	// file name; database files and the nowFlight preferences file are left alone.
    	editor.clear();
    	editor.commit();
    }
    
   /**
    * #############################################################
    * 
    *               定时清理数据库小于指定时间的数据
    * 
    * #############################################################
    */
    public static void delDbByTime() {
    	DateFormat  df = new SimpleDateFormat("yyyy-MM-dd");
    	Date nowData = new Date();

    	File[] files = getDatabaseFile();
    	if (files!=null) {
    		for (int i = 0; i < files.length; i++) {
    			File f = files[i];
    			// For any name whose part 1 is DB, reads the year from dash-separated part 3, the
    			// month from part 4 and the day from the first two characters of part 5.
    			String[] str = f.getName().split("-");
    			
    			if (str.length > 2) {
    				String fName = str[1];
    				if (fName.equals("DB")) {
    					String year = str[3];
    					String month = str[4];
    					String data = str[5].substring(0,2);
    					String strMaxDate = df.format(nowData);
    					String strMinDate = year + "-" + month + "-" +data;
    					// compareData returns whole days from the file's date to today; a file 13
    					// or more days old is deleted and one exactly 12 days old is kept. Journal
    					// files sharing the same parts are checked the same way.
    					long n = compareData(strMaxDate, strMinDate);
    					if (n > 12) {
    						f.delete();
    					}
    				}
    			}
    		}
    	}
    }
   /**
    * #############################################################
    * 
    *               定时清理SDCard（导入的定时文件）的数据
    * 
    * #############################################################
    */
	public static void delSdcardFileByData() {
    	DateFormat  df = new SimpleDateFormat("yyyy-MM-dd");
    	Date nowData = new Date();
		// Scans the fixed /sdcard/ directory with the same name pattern as delDbByTime.
		File file = new File("/sdcard/");
    	File[] files=file.listFiles();	
    	if (files!=null) {
	    	int len=files.length;	
	    	for (int i = 0; i < len; i++) {  
				File f = files[i];
				String fName = f.getName();	
				String str[] = fName.split("-");
				int sLen = str.length;
				if (sLen>2) {
					String fName1 = str[1];
					if (fName1.equals("DB")) {
						String year = str[3];
						String month = str[4];
						String data = str[5].substring(0,2);
						String strMaxDate = df.format(nowData);
    					String strMinDate = year + "-" + month + "-" +data;
    					long n = compareData(strMaxDate, strMinDate);
    					// Uses >= here, so a file is deleted at 12 days, one day sooner than in
    					// delDbByTime.
    					if (n >= 12) {
    						f.delete();
    					}
					}
				}
    		}
    	}

	}
	
	/**
	 * Returns the whole number of days from strMinDate to strMaxDate, both in yyyy-MM-dd form;
	 * twelve days apart gives 12, and an earlier strMaxDate gives a negative count. If either
	 * string fails to parse, both millisecond values stay 0 and the result is 0.
	 */
	public static long compareData(String strMaxDate, String strMinDate){
		LogUtil.i("data", strMaxDate + "----------->" + strMinDate);
		Calendar cal1 = Calendar.getInstance();  
        Calendar cal2 = Calendar.getInstance();  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
        long lCal1 = 0;
        long lCal2 = 0;
		try {
		 cal1.setTime(new java.sql.Date(sdf.parse(strMaxDate).getTime()));
		 cal2.setTime(new java.sql.Date(sdf.parse(strMinDate).getTime()));
		  lCal1 = cal1.getTimeInMillis();
		  lCal2 = cal2.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (lCal1-lCal2)/1000/60/60/24;
	}
	
	public static void saveNowFlight(String nowFlight, Context context){
		// Writes to the NOW_FLIGHT preferences file, not PREFS_NAME, under a key of the same name.
		SharedPreferences settings = context.getSharedPreferences(NOW_FLIGHT,Context.MODE_PRIVATE);
   	    SharedPreferences.Editor editor = settings.edit();
   	    editor.putString("nowFlight", nowFlight);   	 
   	    editor.commit();
	}
	
	public static String getNowFlight(Context context){
		SharedPreferences settings = context.getSharedPreferences(NOW_FLIGHT,Context.MODE_PRIVATE);
		return settings.getString("nowFlight", "");
	}
	
	/**
     * ################################################
     * 
     * @param errorFileName
     * @param context
     * 
     * 用sharedprefence保存上传错误时的数据库
     * ################################################
     *              
     */
	public static void saveUpLoadErrorName(String errorFileName, Context context){
		LogUtil.i("saveUpLoadErrorName", "saveUpLoadErrorName开始");
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);   
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("errorFileName", errorFileName);  	
    	 editor.commit();
    	 LogUtil.i("saveUpLoadErrorName", "saveUpLoadErrorName结束");
	}
	
	/**
     * 获取错误上传文件名
     * @return
     */
    public static String getErrorFileName(Context context){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	// Returns an empty string when no upload error name has been saved.
    	return settings.getString("errorFileName", "");
    }
	
	 /**
     * 判断是否修改过的CS航班执行控制数据库
     * @param context
     * @param dbName
     * @return
     */
    public static boolean isModify(Context context, String dbName){
    	// Starts as true and becomes false only after every query below has found no rows.
    	boolean flag = true;
		// Switches the shared application to dbName first, so openDB below opens that database;
		// the switch stays in effect after this method returns.
		switchDatabase(context,dbName);
	    Application mApplication = (Application) context.getApplicationContext();
    	SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
    	String sql = "";
    	int count = 0;
    	Cursor c1 = null;
    	/// UpdatePassenger
    	sql = "select certificateId from UpdatePassenger group by certificateId";
    	// Each check counts the rows of one query and returns true at the first that has any,
    	// closing the cursor and then the database first; the later tables are not queried.
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	}
    	
    	/// cabinNoInfo
    	sql = "select name, noId, num from cabinNoInfo where modifyFlag='Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	}
    	
    	/// CabinLogInfo
    	sql = "select logId, typeName, status, info from CabinLogInfo where modifyFlag='Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	}
    	
    	/// 里程调整
    	sql = "select ffpNo, title, custName, mobileNo, description from MileageDeviation where modified = 'true'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	} 
    	
    	///	旅客升舱记录
    	sql = "select pur.upgradeId as upgradeId, pur.certificateNo as certificateNo, " +
    			"pur.depart as depart, pur.destination as destination, pur.flightDate as flightDate, " +
    			"pur.flightNo as flightNo, pur.oldCabin as oldCabin, pur.paymentPattern as paymentPattern, " +
    			"pur.psgName as psgName, pur.tktNo as tktNo, pur.totalFare as totalFare, " +
    			"pur.upgradeCabin as upgradeCabin, pur.upgradeSeatNo as upgradeSeatNo, pur.upgradePrice as upgradePrice," +
    			" pur.phone1 as phone1, pur.phone2 as phone2, pur.memberNo as memberNo, " +
    			"pur.memberTier as memberTier, pur.uploadFileName as uploadFileName from PassengerUpgradeRecord as pur " +
    			"where modifyFlag='Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	} 
    	
    	///	AircraftOfferProperty 已确认
    	sql = "select taskId, taskType, taskSeq from AircraftOfferProperty where confirm = 'Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	} 
    	
    	///	cabinScoreInfo
    	sql = "select scoreId, description, score, detail from cabinScoreInfo where modifyFlag='Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	} 
    	
    	///  PassengerEvent
    	sql = "select pe.uuid as uuid, pe.uid as uid, pe.cnName as cnName, pe.enName as enName, " +
    			"pe.certificateId as certificateId, pe.eventTypeId as eventTypeId, pe.eventDesc as eventDesc," +
    			" pe.eventDate as eventDate, pe.flightDate as flightDate, pe.flightNo as flightNo," +
    			" pe.arrive as arrive, pe.departure as departure, pe.opId as opId, " +
    			" p.seatNo as seatNo from PassengerEvent as pe, passenger as p where pe.certificateId = p.certificateId" +
    			" and pe.modifyFlag = 'Y'";
    	// Because of the join with passenger, only events whose certificateId matches a passenger
    	// row are counted.
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	} 
    	
    	///  DZ、DN 旅客未填写服务难度
    	sql = "select * from passenger where (popularityFlag =\"DZ\" or popularityFlag =\"DN\") and serviceDifficulty =\"\"";
    	// Counts DZ or DN passengers whose serviceDifficulty is an empty string; rows where it is
    	// NULL do not match.
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	}
    	
    	/// mumiantongfei
    	sql = "select * from mumiantongfei where modifyFlag = 'Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {
    		database.close();
    		return flag;
    	}
    	
    	/// LoseGoodsManager
    	sql = "select * from LoseGoodsManager where isUpload = 'Y'";
    	// LoseGoodsManager and EnrollPassenger count rows whose isUpload is 'Y'.
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {	
    		database.close();
    		return flag;
    	}
    	
    	/// EnrollPassenger
    	sql = "select * from EnrollPassenger where isUpload = 'Y'";
    	c1 = database.rawQuery(sql, null);
    	count = c1.getCount();
    	c1.close();
    	if (count > 0) {	
    		database.close();
    		return flag;
    	}
    	
    	// Reached only when all twelve checks found no rows.
    	database.close();
    	flag = false;
    	return flag;
    }

	public static SQLiteDatabase getSQLiteDatabase(Context context) {
	    // Opens whichever database the application is currently switched to; the caller closes the
	    // handle, for example through closeSQLiteDatabase.
	    Application mApplication = (Application) context.getApplicationContext();
	    return mApplication.getDatabaseManager().openDB();
	}
    
    public static SQLiteDatabase getSQLiteDatabase(Context context, String dataBaseName) {
    	Application mApplication = (Application) context.getApplicationContext();
    	// Switches to dataBaseName exactly as given, without the time removal done by
    	// switchDatabase, before opening it.
    	mApplication.switchDatabase(dataBaseName);
    	return mApplication.getDatabaseManager().openDB();
    }
    
    public static void closeSQLiteDatabase(SQLiteDatabase database) {
    	database.close();
    }
    
   /**
    * Orders files newest first by last-modified time: a positive f2 minus f1 means f2 is newer, so
    * f1 sorts after it.
    */
   static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			long diff = f2.lastModified() - f1.lastModified();
			// Maps the long difference to 1, 0 or -1 instead of casting it, since a millisecond
			// gap can exceed the int range.
			return diff > 0 ? 1: diff == 0 ? 0 : -1;
		}
		@Override
		public boolean equals(Object obj) {
		   return true;
		}
		
	}  
    public static void switchDatabase(Context context,String dbName) {
    	LogUtil.i("switchDatabase", "switchDatabase开始");
        // Stores the application in mApplication and removes any space plus hh:mm:ss part as
        // createOrOpen does, so names with or without a time reach the same database.
        mApplication = (Application) context.getApplicationContext();
        if(Pattern.compile("[ ]{1}\\d{2}:\\d{2}:\\d{2}").matcher(dbName).find()){
        	dbName = dbName.replaceAll("[ ]{1}\\d{2}:\\d{2}:\\d{2}", "");
        }
        mApplication.switchDatabase(dbName);
        LogUtil.i("switchDatabase", "switchDatabase结束");
    }
    
    public static void closeDatabase(Context context,String dbName) {
        // Handles the name the same way as switchDatabase, then asks the application to close that
        // database; it also updates mApplication.
        mApplication = (Application) context.getApplicationContext();
        if(Pattern.compile("[ ]{1}\\d{2}:\\d{2}:\\d{2}").matcher(dbName).find()){
        	dbName = dbName.replaceAll("[ ]{1}\\d{2}:\\d{2}:\\d{2}", "");
        }
        mApplication.closeDatabase(dbName);
    }

}
