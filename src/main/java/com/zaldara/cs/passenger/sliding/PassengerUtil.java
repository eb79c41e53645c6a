/*
 * Static helpers for passenger screens: screen size, a cabin query, bitmap loading with
 * downsampling, masking of personal fields, image paths, a service-order summary for the flight
 * panel, and soft-keyboard control. They also include process, which builds a tier-by-cabin count
 * grid. Each method stands alone, except that process relies on sortCabin and sortTier for its
 * column and row order.
 */
package com.zaldara.cs.passenger.sliding;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.activeandroid.Application;
import com.zaldara.cs.domain.CombineKey;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SCCServiceOrder;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.passenger.PSGByMTierCabin;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * PassengerUtil:乘机人管理的工具类，存放一些共用的方法
 */
public class PassengerUtil {

	/**
	 * The context must be an Activity; any other Context makes the cast throw ClassCastException.
	 */
	public static int getWindowWidth(Context context){  
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;  	
    }
	
	public static int getWindowHeight(Context context){  
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;  	
    }
	
	/**
	 * The query runs as given and must return a "cabin" column. Values from all rows are joined
	 * with no separator: rows "F" and "Y" give "FY", and no rows give "".
	 */
	public static String querySeat(String query, Context context) {
		String cabin = "";
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		
		Cursor cursor = database.rawQuery(query, null);
		while(cursor.moveToNext()){
			cabin = cabin + cursor.getString(cursor.getColumnIndex("cabin"));
		}
		LogUtil.i("csfddd", "舱位=" + cabin);
		cursor.close();
		return cabin;
	}
	
	
	/**
	 * getBitmapByFile: 通过File获取图片
	 * @param imgFile
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByFile(File imgFile){
		Bitmap bitmap = null;
		FileInputStream imageInFile = null;
	    try {
	    	imageInFile = new FileInputStream(imgFile);
	    	final FileDescriptor inFileDescriptor = imageInFile.getFD();
	    	
	    	// Two-pass decode: the bounds-only pass fills outWidth and outHeight, BitmapUtiles
	    	// turns them into inSampleSize, and the second pass decodes the pixels.
	    	BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(inFileDescriptor, null, options);
			options.inSampleSize = BitmapUtiles.computeSampleSize(options, 80, 4900);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(imageInFile, null, options);
		} 
		catch (Exception e) 
		{
			// Any failure is only printed, and null is returned; the stream is closed in finally
			// either way.
			e.printStackTrace();
		}
		finally
		{
			if (imageInFile != null) {
				try {
					imageInFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * repalceDatas: 将乘机人的文字信息替换成“***”
	 * @param psg
	 */
	public static void repalceDatas(Passenger psg) 
	{
		// Masks the fields in place on the given object with fixed-length strings whatever the
		// original lengths; nothing is persisted here.
		psg.chineseName="****";
		psg.enFirstname="****";
		psg.englishName="****";
		psg.enLastname="****";
		psg.cnFirstname="*";
		psg.cnLastname="***";
		psg.customerId="**********";
		psg.email="**********";
		psg.certificateId="**********";
		psg.oName="*****";
		psg.headShip="**********";
		psg.memberNo="**********";
		psg.mobile="**********";
		psg.address="**********";
		psg.telNo="**********";
	}
	
	
	/**
	 * getMMTFDirectory: 获取某个乘机人的图片文件夹路径
	 * @param psg
	 * @return String
	 */
	public static String getMMTFDirectory(Passenger psg) 
	{
		// Only the base directory is created if it is missing. The returned path appends
		// boardPassNo without creating that subdirectory, and a null boardPassNo is appended as
		// "null".
		String filePath = "/sdcard/csaircabin/mmtf/";
        File file = new File(filePath);
        if(!file.exists()||!file.isDirectory())
        {
        	file.mkdirs();
        }
        
        String boardPassNo = psg.boardPassNo;
        return filePath + boardPassNo;
	}
	
	
	/**
	 * getImageList:将以分号分隔的文件名拆分成列表
	 * @param filePath
	 * @param fileName
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getImageList(String filePath,String fileName) {
		ArrayList<String> imageList = new ArrayList<String>();
        // String.split drops trailing empty strings, so "a.jpg;b.jpg;" gives two names, while ""
        // gives one empty name.
        String fileNames[] = fileName.split(";");
		for(String filename : fileNames)
		{
			imageList.add(filename);
		}
		return imageList;
	}

	
	public static String getAbsoluteImagePath(Uri uri) 
	{
		String imagePath = uri.toString().replace("file://", "");
		if(!imagePath.startsWith("/mnt"))
			imagePath = "/mnt" + imagePath;
		return imagePath;
	}
	
	
	/**
	 * getBitmap: 加载图片的方法，减少图片的大小
	 * @param path
	 * @param context
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(String path, Context context) 
	{
			Uri uri = Uri.parse(path);
			ContentResolver mContentResolver = context.getContentResolver();
			try {
				
				// 这一段的作用是得到调整尺寸的图片
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image size, so no pixels are allocated yet.
				options.inJustDecodeBounds = true;
				InputStream inputStream = mContentResolver.openInputStream(uri);
				BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
				
				
				final int REQUIRED_SIZE = 1024;
			    int scale = 1;
			    // Scale is the power of two nearest to longest side / 1024. For a 4000-pixel side,
			    // log2(4000/1024) ≈ 1.97 rounds to 2, giving scale 4; images within 1024 on both
			    // sides keep scale 1.
			    if (options.outHeight > REQUIRED_SIZE || options.outWidth > REQUIRED_SIZE) 
			    {
			        scale = (int)Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE / 
			           (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			    }
			    //Decode with inSampleSize
		        BitmapFactory.Options scalOptions = new BitmapFactory.Options();
		        scalOptions.inSampleSize = scale;
		        // The stream is opened again because the bounds pass consumed the first one.
		        inputStream = mContentResolver.openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, scalOptions);
				inputStream.close();
				return bitmap;
			} catch (FileNotFoundException e) {
				Log.e("tag", "file " + path + " not found");
			} catch (IOException e) {
				Log.e("tag", "file " + path + " not found");
			}
			return null;
	}
	
	
	/**
	 * CountSCCNumber: 当前航班面板显示的工单数量
	 * @param sccList:工单列表
	 * @param sccItemList:工单详情列表
	 * @return String
	 */
	public static String CountSCCNumber(ArrayList<SCCServiceOrder> sccList, ArrayList<SCCServiceOrderItem> sccItemList) {
		// ot1–ot3 count orders of type 1–3. otNo1–otNo3 count that order's items with servicePoint
		// "Cabin" and status "I".
		int ot1 = 0;
		int ot2 = 0;
		int ot3 = 0;
		
		int otNo1 = 0;
		int otNo2 = 0;
		int otNo3 = 0;
		
		for (int i = 0; i < sccList.size(); i++) {
			SCCServiceOrder scc = sccList.get(i);
			String type = scc.type;
			String orderId = scc.sccid;
			
			for (int j = 0; j < sccItemList.size(); j++) {
				SCCServiceOrderItem sccItem = sccItemList.get(j);
				//只算客舱的工单
				if (orderId.equals(sccItem.orderId)
						&& sccItem.servicePoint.equals("Cabin")
						&& sccItem.status.equals("I")) {
					if (type.equals("1")) {
						otNo1++;
					} else if (type.equals("2")) {
						otNo2++;
					} else if (type.equals("3")) {
						otNo3++;
					}
				}
			}
			
			// Each order is counted once by type, however many items it has.
			if (type.equals("1")) {
				ot1++;
			} else if (type.equals("2")) {
				ot2++;
			} else if (type.equals("3")) {
				ot3++;
			}
		}
		String sccInfo = null;
		// The result is null when no order has type 1, 2 or 3, which includes an empty list.
		if (ot1 + ot2 + ot3 == 0) {
			sccInfo = null;
		} else {
			String total1 = otNo1 + "";
			String total2 = otNo2 + "";
			String total3 = otNo3 + "";
			
			// A type that has orders but no matching items shows "√": two type-1 orders with 3
			// matching items plus one type-2 order with none give "工单(3/√/0)".
			if (otNo1 == 0 && ot1 != 0) {
				// 都打勾
				total1 = "√";
			}

			if (otNo2 == 0 && ot2 != 0) {
				total2 = "√";
			}

			if (otNo3 == 0 && ot3 != 0) {
				total3 = "√";
			}
			
			sccInfo = "工单(" + total1 + "/" + total2 + "/" + total3 + ")";
		}
		return sccInfo;
	}
	
	/**
	 * hideSoftInput:让软键盘隐藏(不是通过点击按钮隐藏)
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the decor view's window token, with no flags.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
	
	/**
	 * isOpneSoftInput:判断软键盘是否打开
	 * @param activity
	 * @return
	 */
	public static boolean isOpneSoftInput(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Returns whatever isActive reports for the input method manager.
		return imm.isActive();
       
	}
	
	/**
	 * Builds a flat grid for display: first an empty cell and the display name of each present
	 * cabin, then one row per tier with the tier label followed by a count for each cabin. For
	 * example, cabins F and Y, with only (Y, VIP) = 2, give ["", F name, Y name, "VIP", "0", "2"].
	 */
	public static ArrayList<String> process(ArrayList<PSGByMTierCabin> datas) {
		
		final HashMap<String, String> scaleCabin = new HashMap<String, String>();
		scaleCabin.put("A", "明珠头等舱");
		scaleCabin.put("F", "头等舱");
		scaleCabin.put("J", "公务舱");
		scaleCabin.put("W", "明珠经济舱");
		scaleCabin.put("Y", "经济舱");
		
		Set<String> cabinList = new HashSet<String>();
		Set<String> tierList = new HashSet<String>();
		
		
		HashMap<CombineKey, Integer> map = new HashMap<CombineKey, Integer>();
		for(PSGByMTierCabin psg : datas) 
		{
			cabinList.add(psg.cabinFlag);
			tierList.add(psg.tierFlag);
			
			CombineKey ck = new CombineKey();
			ck.cabin = psg.cabinFlag;
			ck.tier = psg.tierFlag;
			map.put(ck, psg.count);
		}
		
		ArrayList<String> sortedCabinList = sortCabin(cabinList);
		ArrayList<String> sortedTierList = sortTier(tierList);
		ArrayList<String> generalResultList = new ArrayList<String>();
		
		generalResultList.add("");
		
		//添加所有的舱位
		for(String cabinCode : sortedCabinList) 
		{
			// sortCabin keeps only the five codes in scaleCabin, so every lookup here finds a
			// name.
			generalResultList.add(scaleCabin.get(cabinCode));
		}
		//判断每一个舱位等级下，是否存在对应的舱位
		for(String tier : sortedTierList) 
		{
			generalResultList.add(tier);
			for(String cabin : sortedCabinList) 
			{
				CombineKey combineKey = new CombineKey();
				combineKey.cabin = cabin;
				combineKey.tier = tier;
				// Each lookup uses a new key with the same cabin and tier as the stored entries; a
				// combination with no entry counts as 0.
				Integer value = map.get(combineKey);
				if(null == value)
				{
					value = 0;
				}
				generalResultList.add(value + "");
			}
		}
		return generalResultList;
	}

	
	/**
	 * @param cabinSet:舱位代码
	 * @return ArrayList<String>
	 */
	private static ArrayList<String> sortCabin(Set<String> cabinSet) {
		// Emits codes in the fixed order A, F, J, W, Y whatever the set's iteration order; codes
		// outside these five are dropped. The break stops each scan once its code is found.
		ArrayList<String> sortedCabinList = new ArrayList<String>();
		
		for(String cabin : cabinSet) 
		{
			if(cabin.equals("A"))
			{
				sortedCabinList.add(cabin);
				break;
			}
		}
		
		for(String cabin : cabinSet) 
		{
			if(cabin.equals("F"))
			{
				sortedCabinList.add(cabin);
				break;
			}
		}
		
		for(String cabin : cabinSet) 
		{
			if(cabin.equals("J"))
			{
				sortedCabinList.add(cabin);
				break;
			}
		}
		
		for(String cabin : cabinSet) 
		{
			if(cabin.equals("W"))
			{
				sortedCabinList.add(cabin);
				break;
			}
		}
		
		for(String cabin : cabinSet) 
		{
			if(cabin.equals("Y"))
			{
				sortedCabinList.add(cabin);
				break;
			}
		}
		
		return sortedCabinList;
	}
	
	/**
	 * Orders tiers by a fixed list from VVIP down; tiers outside that list are dropped, so their
	 * counts never reach the grid.
	 */
	private static ArrayList<String> sortTier(Set<String> tierSet) {
		ArrayList<String> sortedTierList = new ArrayList<String>();
		
		for(String tier : tierSet) 
		{
			if(tier.equals("VVIP"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		for(String tier : tierSet) 
		{
			if(tier.equals("VIP"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		for(String tier : tierSet) 
		{
			if(tier.equals("公司领导"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		for(String tier : tierSet) 
		{
			if(tier.equals("金卡会员"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		for(String tier : tierSet) 
		{
			if(tier.equals("银卡会员"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		for(String tier : tierSet) 
		{
			if(tier.equals("普通卡"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		for(String tier : tierSet) 
		{
			if(tier.equals("普通旅客"))
			{
				sortedTierList.add(tier);
				break;
			}
		}
		
		return sortedTierList;
	}
}
