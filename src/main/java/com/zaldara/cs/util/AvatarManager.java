/*
 * Manages the customer photo cache in a fixed folder on external storage, together with its
 * records held by UserBehaviorDBOpenHelper, through one lazily created instance. Incoming photos
 * in the temp subfolder are downscaled, recompressed to JPEG, moved into the folder and
 * registered. Cleanup keeps deleting batches through the helper while the tracked size reaches the
 * limit or the card is nearly full. It also stores avatar hit statistics for upload, and passes
 * business notice and e-book reads and writes straight to the same helper.
 */
package com.zaldara.cs.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.activeandroid.Application;
import com.zaldara.cs.domain.BusinessNotice;
import com.zaldara.cs.domain.EBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要完成和图片相关的一系列操作 , Manager类
 *
 */
public class AvatarManager {

	/**
	 * Created on the first getInstance call; context arguments on later calls are ignored.
	 */
	private static AvatarManager manager;

	// 图片文件夹路径
	File avatarFolder = new File("/sdcard/CabinService/SvcPic/");

	// 初始化一些常量
	private final long BOUNDARY_VALUE = 1024l * 1024 * 1024;       		//图片缓存文件夹界限
	/**
	 * Total space divided by free space must stay at or below this ratio, about one tenth free.
	 */
	private final int FREE_VALUE = 10;                            		//总空间与剩余空间之比的界限
	private final int DELETE_COUNT = 300;                         		//每次删除图片的个数
	private Context context;
	/**
	 * Set from the helper's return value each time markHitRecordUploaded runs.
	 */
	public int  avatarHitRecordUnuploadCount;//DB里面等待上传的头像使用记录的条数
	UserBehaviorDBOpenHelper dbHelper;

	/**
	 * 单例模式，通过 getInstance 获取
	 *
	 * @param context
	 */
	private AvatarManager(Context context) {
		this.dbHelper = new UserBehaviorDBOpenHelper(context);
		this.context=context;
	}

	/**
	 * 对客户照片文件夹进行管理，反复删除最少使用的文件，直到文件夹大小和卡上空间都回到界限内
	 *
	 */
	public void startCleanCustomerAvatar()
	{
		
			// Ends only when the helper reports no avatar records left, or when the size limit and
			// the free-space check both pass; each round removes one batch of DELETE_COUNT.
			while (hasAvatar()  
					&&(isReachTheThreshold() 				//文件夹大小是否超过阈值
							||isNearlyFull())) 				//手机空间是否将满
			{
				DeleteRarelyUsedPictures();
	
			}
		
	}
	
	/**
	 * 图库中是否有头像记录
	 * @return
	 */
	private boolean hasAvatar() {
	
		return dbHelper.hasAvatar();
	}

	/**
	 * 判断整个卡的空间，如果剩余空间少于界限值则认为将满；SD卡未挂载时返回false
	 */
	private boolean isNearlyFull() {
		boolean result = false;
		File sdcardDir = null; 
		long availCount, blockCount, blockSize;
		String sDcString = android.os.Environment.getExternalStorageState();   
		// With no mounted card this reports false, so cleanup then depends only on the folder
		// size.
		if(sDcString.equals(android.os.Environment.MEDIA_MOUNTED)){   
			sdcardDir = Environment.getExternalStorageDirectory(); //得到SD卡根目录     
		}
		else
		{
			return result;
		}
		StatFs sf = new StatFs(sdcardDir.getPath());
		
		blockSize = sf.getBlockSize(); //block的size,Byte 						
		blockCount = sf.getBlockCount(); //总block数目 
		availCount = sf.getAvailableBlocks(); //可用的block数目 									
		LogUtil.d("", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + (blockSize * blockCount / 1024) + "KB");									
		LogUtil.d("", "可用的block数目：:" + availCount + ",剩余空间:" + (availCount * blockSize / 1024) + "KB");
		// Zero free blocks is handled first, which also keeps the ratio below from dividing by
		// zero; example: 32 GB total with 3 GB free gives 10 (integer division), which is not
		// full, while 2.9 GB free gives 11, which is.
		if( availCount == 0 )       //没有剩余空间
		{
			result = true;
		}
		else if( ((blockSize * blockCount) / (blockSize * availCount) ) > FREE_VALUE )       //总空间/剩余空间>10，则认为已接近满
		{
							
			result = true;					
		}
		return result;
	}
	
	/**
	 * The helper returns uids for the given customers; the list is walked from the end so that
	 * remove(i) cannot shift entries not yet visited, and records whose file is gone are dropped
	 * from the result and deleted in a single helper call.
	 */
	public List<String> getCustomersWithAvatar(List<String[]> customersIdAndLevel) 
	{
		List<String> exsistUidInAvatar= dbHelper.getCustomersWithAvatar(customersIdAndLevel);
		List<String> notExsistAvatar = new ArrayList<String>();
		
		//图库中有记录但文件夹中没有对应图片的，从结果中去掉，并删除这些无效记录
		for(int i= exsistUidInAvatar.size()-1;i>=0;i--)
		{
			String uid=exsistUidInAvatar.get(i);
			File avatarFile = new File("/sdcard/CabinService/SvcPic/" , uid);
			if(!FileUtils.isFileExsist(avatarFile))
			{
				notExsistAvatar.add(uid);
				exsistUidInAvatar.remove(i);
			}
		}
		if(notExsistAvatar.size()>0)
		{
			dbHelper.deleteInvalidAvatars(notExsistAvatar);
		}
		return exsistUidInAvatar;
		
	}

	/**
	 * 用于对图片尺寸进行限制，设置图片质量；最短边不超过500时不做处理
	 *
	 * @param f
	 */
	public void zoomPicture(File f) 
	{
		// Empty files are left as they are rather than decoded.
		if(f.length()==0)
		{
			return;
		}
		// 首先对图片的大小进行取样
		// 新建一个配置
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode: outWidth and outHeight are filled in without loading pixels.
		options.inJustDecodeBounds = true;
		// 这时只读取尺寸，不会占用内存
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		int h = options.outHeight;
		int w = options.outWidth;
        float goalWidth=0;
        // goalWidth ends up as the shorter side.
        if(h>w)
        {
        	goalWidth=w;
        }
        else
        {
        	goalWidth=h;
        }
		if (goalWidth > 500.0F) {// 如果最短边大于500则按比例取样缩小
			// Integer division: a shorter side of 1200 gives 2, while 900 gives 1, so that image
			// keeps its size but is still re-encoded as JPEG below.
			options.inSampleSize = (int)(goalWidth/500.0F);
			// 再次设置inJustDecodeBounds为false
			options.inJustDecodeBounds = false;
			
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

			FileOutputStream fOut = null;
			try {
				// The file already exists, so the output stream truncates it and the scaled bitmap
				// overwrites the original in place.
				f.createNewFile(); // 创建文件
				fOut = new FileOutputStream(f);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap.recycle();
				return;
			}

			// Re-encoded as JPEG at quality 60 whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
			// 关闭流和回收
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			bitmap.recycle();
		}
	}

	/**
	 * 图片文件夹大小是否达到上限
	 * @return 达到true，没达到false
	 */
	private boolean isReachTheThreshold() 
	{
		boolean result = false;	
		long avatarFileSize = dbHelper.getAvatarFileSize();
		// True when the size is at least 1073741824.
		if (avatarFileSize / BOUNDARY_VALUE >= 1) 
		{
			LogUtil.i("Young", "图片缓存文件夹大小超过阈值");
			result = true;
		} 
		return result;
	}

	/**
	 * 删除最少使用的图片
	 */
	private void DeleteRarelyUsedPictures() 
	{					
		// Deletes one batch of 300 through the helper, which picks the entries.
		dbHelper.DeleteAvatarDataAndFiles(DELETE_COUNT);		
	}

	/**
	 * 先把临时文件夹中的图片处理妥当地放到SVCPIC中，然后向图库增加条目
	 */
	public void processTempFiles(List<String[]> customerIdAndLevelList) 
	{
		File tempParent=new File("/sdcard/CabinService/SvcPic/temp/");
		List<String> uids=new ArrayList<String>();
		// Null when the temp folder is missing, in which case nothing is moved or registered.
		File[] tempFiles=tempParent.listFiles();
		if(tempFiles==null)
		{
			return;
		}
		for(File tempFile:tempFiles)
		{
			// The temp file name serves as the customer uid and as the target file name.
			String uid=tempFile.getName();
			
			File file = new File("/sdcard/CabinService/SvcPic/" ,uid);
			
			ProcessFile(  tempFile, file);
			uids.add(uid);
		}
		// All uids are registered in one helper call after every file has been moved.
		dbHelper.addSomeInAvatar(uids);
	}

	/**
	 * Compresses in the temp folder first, then moves the result into the avatar folder by
	 * renaming it.
	 */
	private void ProcessFile(File tempFile, File file) {

			// 压缩临时文件后移到头像文件夹
			zoomPicture(  tempFile);
			tempFile.renameTo(file);
	}
	
	
	/**
	 * Single-file version of processTempFiles: the uid names both the temp file and the target.
	 */
	public void processSingleFile(String uid) {
		
		File tempFile = new File("/sdcard/CabinService/SvcPic/temp/"+uid);
		File file = new File("/sdcard/CabinService/SvcPic/" + uid);
		
		ProcessFile(  tempFile,   file);
		dbHelper.addOneInAvatar(uid);
	}


	/**
	 * 更新图库中的条目
	 * @param uids
	 */
	public void startUpdateCustomerAvatar(List<String> uids) 
	{
		  dbHelper.updateSomeInAvatar(uids);
	}
	

	/**
	 * 增加一条本地的头像命中记录
	 */
	public void addHitRecord(int targetSum, int hitNum,int downLoadFailureNum) 
	{
		dbHelper.insertHitRecord(targetSum, hitNum,downLoadFailureNum);
	}
	
	
	
	public static AvatarManager getInstance(Context context) {

		if (manager == null) {
			manager = new AvatarManager(context);
		}
		return manager;
	}

	

	/**
	 * Reads the distinct customerId values from the passenger table through the application's
	 * database manager and hands them to the helper; the cursor and database are closed only after
	 * the update.
	 */
	public void UpdateAllCustomerAvatar() 
	{
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
       
		String sql = "select distinct(customerId) from passenger;";
		Cursor cursor = database.rawQuery(sql, null);
		List<String> uids = new ArrayList<String>();
		while (cursor.moveToNext()) 
		{
			String uid = cursor.getString(0);				
			uids.add(uid);					
		}
		startUpdateCustomerAvatar(uids);
		
		cursor.close();
		database.close();
	}


	/**
	 * 返回的是满足json数据格式要求的纯粹json
	 * 
	 * @return
	 */
	public String getUnuploadRecordsAsJsonString()
	{
		// The helper's string is returned unchanged.
		return dbHelper.getHitRecordAsJson();// 已经是JSON格式了
	}

	/**
	 * 上传成功后调用，修改对应DB中的标识
	 */
	public void markHitRecordUploaded() {
		avatarHitRecordUnuploadCount=dbHelper.markHitRecordUploaded();	
	}

	/**
	 * Keeps copying every entry of the folder into files named by a running counter 1, 2, 3 and
	 * registering them, until the helper reports the size limit or a pass copies nothing.
	 */
	public void loadAvatars()
	{
		File avatarFolder = new File("/sdcard/CabinService/SvcPic/");
		int i=1;
		while(true)
		{
			if(!isReachTheThreshold())
			{
				ArrayList<String> fileList=new ArrayList<String>();
				for (File f : avatarFolder.listFiles()) 
				{
						// When a copy leaves no target, for example for a directory entry, the
						// counter is not advanced and that name is reused.
						File target=new File(avatarFolder,Integer.toString(i));
						copy(f,target);
						if(!target.exists())
						{
							continue;
						}
						fileList.add(Integer.toString(i));
						i++;
				}
				if(fileList.isEmpty())
				{
					break;
				}
					
				dbHelper.addSomeInAvatar(fileList);
				// i is one past the last number used, e.g. 4 after files 1 to 3 were added.
				LogUtil.i("Young", "已增加"+i+"张照片");
			}
			else
			{
				break;
			}
		}
	}

	//文件拷贝 
	private void copy(File fromFile, File toFile)
	{ 
	    InputStream fosfrom = null;
	    OutputStream fosto = null;
	    try { 
	        // A missing source writes nothing and raises nothing; callers detect this through
	        // toFile.exists().
	        boolean sourceExists = fromFile.exists();
	
	        if(sourceExists){//如果源文件存在
	            fosfrom = new FileInputStream(fromFile);  
	            fosto = new FileOutputStream(toFile);  
	            // Copies in 1 KB chunks until read returns no more bytes.
	            byte bt[] = new byte[1024];  
	            int c;  
	            while ((c = fosfrom.read(bt)) > 0) {  
	                fosto.write(bt, 0, c);  
	            } //将内容写到新文件当中               
	            // The streams are closed again in finally, which has no effect on streams that are
	            // already closed.
	            fosfrom.close();  
       
	            fosto.close();  
	        }
	    }
	    catch(Exception ex) { 
	    	// Failures are logged and a partly written copy is removed; no exception reaches the caller.
	    	LogUtil.e("Young", toFile.getName()+"复制失败");
	    	if(fosto != null) {
	    		toFile.delete();
	    	}
	    } 
	    finally {
	    	try {
	    		if(fosfrom != null) fosfrom.close();
	    	} catch(IOException e) {
	    		e.printStackTrace();
	    	}
	    	try {
	    		if(fosto != null) fosto.close();
	    	} catch(IOException e) {
	    		e.printStackTrace();
	    	}
	    }
	}
	
	
	/**
	 * These remaining methods pass straight to the helper without further handling.
	 */
	public List<BusinessNotice> queryBusinessNoticeModule()
	{
		return dbHelper.queryBusinessNoticeModule();
	}

	public void saveOrUpdateBusinessNoticeList(List<BusinessNotice> list) 
	{
		dbHelper.saveOrUpdateBusinessNoticeList(list);
	}
	
	public ArrayList<EBook> queryEBookList()
	{
		return dbHelper.queryEBookList();
	}

	public ArrayList<EBook> queryEBookListForDownloaded()
	{
		return dbHelper.queryEBookListForDownloaded();
	}
	
	public EBook queryEBook(String bookID) {
		return dbHelper.queryEBook(bookID);
	}
	
	public void saveOrUpdateEBookList(List<EBook> list) 
	{
		dbHelper.saveOrUpdateEBookList(list);
	}
	
	public void saveOrUpdateEBookListForAuto(ArrayList<EBook> list)
	{
		dbHelper.saveOrUpdateEBookListForAuto(list);
	}
	
	/**
	 * Uses the helper's ForAuto delete variant.
	 */
	public void deleteEBook(String bookID)
	{
		dbHelper.deleteEBookForAuto(bookID);
	}
	
	public void markAsRead(String bookID)
	{
		dbHelper.markAsRead(bookID);
	}
}
