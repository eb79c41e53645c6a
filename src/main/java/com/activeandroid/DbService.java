package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldara.cs.util.CreateDbUtil;

public class DbService
{
  public static int getPassengerCount(String dbname,Context context){
    Application mApplication = (Application)context.getApplicationContext();
    mApplication.switchDatabase(dbname);
    SQLiteDatabase writeDB = mApplication.getDatabaseManager().openDB(); 
    Cursor cursor = writeDB.rawQuery("select * from passenger ", null);
    int passengerCount= cursor.getCount();
    cursor.close();
    writeDB.close();
    if(passengerCount==0)
    	CreateDbUtil.delDatabaseByDbname(dbname);
    return passengerCount;
  }
  public static String getPassengerCount2(String dbname,Context context){
	    Application mApplication = (Application)context.getApplicationContext();
	    mApplication.switchDatabase(dbname);
	    SQLiteDatabase writeDB =  mApplication.getDatabaseManager().openDB();
	    Cursor cursor = writeDB.rawQuery("select * from passenger ", null);
	    int passengerCount= cursor.getCount();
	    String serverTime = "";
	    cursor.close();
	    if(passengerCount>0){
	    	Cursor cs = writeDB.rawQuery("select serverTime from FlightInfo", null);
	    	if(cs.moveToNext())
	    		serverTime = cs.getString(cs.getColumnIndex("serverTime"));
	    	cs.close();
	    }
	    writeDB.close();
	    if(passengerCount==0)
	    	CreateDbUtil.delDatabaseByDbname(dbname);
	    return serverTime;
	  }
  public static String getCurrentName(Context context){
	  String pUser = "";
	  Application mApplication = (Application)context.getApplicationContext();
	  SQLiteDatabase writeDB =  mApplication.getDatabaseManager().openDB();
	  Cursor cs = writeDB.query("user",null,null,null,null,null,null);
	  if(cs.moveToNext())
		  pUser = cs.getString(cs.getColumnIndex("pUser"));
	  cs.close();
	  writeDB.close();
	  return pUser;
  }
  public static String getCurrentNameRole(Context context){
	  String role = "";
	  Application mApplication = (Application)context.getApplicationContext();
	  SQLiteDatabase writeDB =  mApplication.getDatabaseManager().openDB();
	  Cursor cs = writeDB.query("user",null,null,null,null,null,null);
	  if(cs.moveToNext())
		  role = cs.getString(cs.getColumnIndex("role"));
	  cs.close();
	  writeDB.close();
	  return role;
  }
}
