/*
 * Stores and reads the app's login state in one private SharedPreferences file; every method opens
 * that file by PREFS_NAME and commits its edits synchronously. Two login paths share the isMember
 * flag: savePhoneNo sets it false, while phoneNoLogout and logout set it back to true. A stored
 * phoneNo or cardNo decides whether each path counts as logged in. Card data sits under two keys:
 * cardNo is written by save and read by isLogin, and cardNumber is written by saveCardNoUserName
 * and read by getCardNo and getCardNumber.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldara.cs.DaoConsts;

/**   
 * 保存登录信息
 */
public class SaveLoginInfoUtil {
	
	/**
	 * Every method opens the same preferences file by this name, so changing it leaves all
	 * previously stored values unread.
	 */
	public final static String PREFS_NAME = "MyFile";
	/**
	 * Set only by saveLoginType and kept in memory, so unlike the Logintype preference it is not
	 * written to disk and starts empty in each new process.
	 */
	public static String LoginType="";
	
	public static void save(String accountType, String account,Context context){
		
		// 写入
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("accountType", accountType);
		editor.putString("cardNo", account);
		editor.commit();
	}
	
	public static void savePhoneNo(Context context,String phoneNo)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phoneNo", phoneNo);
		// Marks a phone-number login as non-member; phoneNoLogout later empties the number and
		// restores the true flag.
		editor.putBoolean("isMember",false);
		editor.commit();
	}
	
	public static boolean isPhoneNoLogin(Context context)
	{
		boolean flag = false;
		String phoneNo = getPhoneNo(context);
		// getPhoneNo returns an empty string when the key is missing, so an empty phoneNo, such as
		// the one phoneNoLogout leaves, means not logged in.
		if(phoneNo != null && !phoneNo.equals(""))
			flag = true;
		return flag;
	}

	public static String getPhoneNo(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("phoneNo", "");
	}
	
	public static void phoneNoLogout(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phoneNo", "");
		editor.putBoolean("isMember",true);
		editor.commit();
	}
	
	
	public static void saveMember(boolean lsMember ,Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isMember",lsMember);
		editor.commit();
	}
	
	public static void saveCardNoUserName(String cardNumber, String userName,Context context){
		
		// 写入
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cardNumber", cardNumber);
		editor.putString("userName", userName);
		editor.commit();
	}
	
	/**
	 * Reads cardNumber, the key saveCardNoUserName writes, not the cardNo key that save writes.
	 */
	public static String getCardNo(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("cardNumber", "");
	}
	
	public static void saveLoginType(String loginType,Context context){
		LoginType = loginType;
	}
	
	public static void saveB2cName(String b2cname,Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("b2cname", b2cname);
		editor.commit();
	}
	public static String getB2CName(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("b2cname", "");
	}
	
	public static boolean isLogin(Context context){
		boolean loginstate = false;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// 判断是否登录
		String carNo = settings.getString("cardNo", "");
		String deviceID = DaoConsts.getDeviceId(context);
		// A cardNo equal to the device id counts as not logged in. An empty, missing or device-id
		// value gives false; for example, cardNo "123" with any other device id gives true.
		if (carNo != null && !carNo.equals("") && !carNo.equals(deviceID)) {
			loginstate = true;
		}
		return loginstate;

	}
	
	public static void logout(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		String cardNo = settings.getString("cardNo", "");
		cardNo =null;
		SharedPreferences.Editor editor = settings.edit();
		// Putting a null string makes the editor remove cardNo, so isLogin afterwards reads its
		// empty default and returns false.
		editor.putString("cardNo", cardNo);
		editor.putString("cardNumber","");
		editor.putString("userName","");
		editor.putBoolean("isMember",true);
		
		editor.commit();
		
	}
	
	
	public static void saveLogintype(String logintype,Context context){
		// 写入
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Logintype", logintype);
		editor.commit();
	}
	
	public static String LoadLogintype(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("Logintype", "");
	}
	
	
	
	/**
	 * Defaults to true when the flag was never written, so only savePhoneNo or saveMember(false)
	 * make this return false.
	 */
	public static boolean isMember(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// 判断是否会员
		return settings.getBoolean("isMember", true);
	}
	
	
	public static String getCardNumber(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("cardNumber", "");
	}
	
	public static String getUseName(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("userName", "");
	}
	
	public static final String PEARL = "明珠计划";
	public static final String BIGCUSTOMER = "大客户计划";
	
	public static String getLoyaltyName(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to BIGCUSTOMER until saveLoyaltyName stores another value.
		return settings.getString("loyaltyName", BIGCUSTOMER);
	}
	
	public static void saveLoyaltyName(String loyaltyName ,Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("loyaltyName",loyaltyName);
		editor.commit();
	}
	
	public static void saveTirID(String tirID ,Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tirID",tirID);
		editor.commit();
	}
	public static String getTirID(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("tirID", "");
	}
	
	
	
	
	
	
}
