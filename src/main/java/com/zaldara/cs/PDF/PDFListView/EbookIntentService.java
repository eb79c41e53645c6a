/*
 * Background service that downloads pushed e-books the user does not yet have. onStartCommand
 * reads an isRun extra, checks the autobook preference and EBookAutoDownloadUtil, takes the pushed
 * id-to-name map from preferences, drops ids already downloaded, and starts one PDFDownloadTask
 * per remaining book. Each task's onPostExecute saves a downloaded record, and the task started
 * last stops the service. The isRun and isWroking flags are shared between start commands and the
 * task callbacks; a start with isRun false makes pending callbacks stop the service instead of
 * saving.
 */
package com.zaldara.cs.PDF.PDFListView;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.network.PDFDownloadTask;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EbookIntentService extends Service {
	/**
	 * Copied from each start command's isRun extra; the download loop and every task callback read
	 * the latest value.
	 */
	private boolean isRun = false;
	/**
	 * True while a round of downloads is in progress; cleared wherever the service stops itself.
	 */
	private boolean isWroking = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtil.i("ebook", "EbookIntentService onStartCommand");
		Bundle bundle = intent.getExtras();
		isRun = bundle.getBoolean("isRun", false);
		
		// A second start asking to run while a round is active is ignored. A start asking to stop
		// passes through and clears isWroking below.
		if(isWroking && isRun)
			return START_NOT_STICKY;
		
		LogUtil.i("ebook", "EbookIntentService onStartCommand 进来 isRun " + isRun);
		isWroking = true;
		if (!isRun) {
			isWroking = false;
			return START_NOT_STICKY;
		}

		SharedPreferences setMystting = getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
		// The autobook preference counts as true when it was never stored.
		boolean isAuto = setMystting.getBoolean("autobook", true);
		if (!isAuto) {
			isWroking = false;
			// stopSelf only requests a stop and does not leave the method, so the block below is
			// skipped by its own isAuto test.
			stopSelf();
		}
		if (isAuto) {
			boolean autoDownload = EBookAutoDownloadUtil.isAutoDownload();
			if (!autoDownload) {
				isWroking = false;
				stopSelf();
			}
			if (autoDownload){
				HashMap<String, String> pushBook = getPushBook2();
				LogUtil.i("ebook", "EbookIntentService pushBook.size " + pushBook.size());
				int pushBook_size = pushBook.size();
				HashMap<String, String> autoBook = new HashMap<String, String>();
				if (pushBook_size > 0) {
					autoBook = getAutoBook(pushBook);
					// An empty map still reaches download, which then starts no task.
					if (autoBook.isEmpty()) {
						isWroking = false;
						stopSelf();
					}
					download(autoBook);// 下载没有下载完成的电子书。
				} else {
					isWroking = false;
					stopSelf();
				}
				
			} 
		}
		
		return START_NOT_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("ebook", "EbookIntentService onCreate");
	}
	@Override
	public void onDestroy() {
		LogUtil.i("ebook", "EbookIntentService onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Collects every string preference whose value contains pdf, keyed by preference name; s_val
	 * is reset on each pass so a non-string value never reuses the previous string.
	 */
	private HashMap<String, String> getPushBook(){
		//1.获取推荐的列表
		SharedPreferences setMystting = getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
		HashMap<String, ?> sp = (HashMap<String, ?>) setMystting.getAll();
		HashMap<String, String> pushBook = new HashMap<String, String>();
		Iterator<?> iter = sp.entrySet().iterator(); 
		String s_val = null; 
		while (iter.hasNext()) { 
			Map.Entry entry = (Map.Entry) iter.next(); 
			Object key = entry.getKey(); 
			Object val = entry.getValue(); 
			
			if (val instanceof String){
				s_val = (String)val; 
			}
			LogUtil.i("ebook", " s_val = " + s_val + " key = " + key.toString());
			if (null != s_val && s_val.contains("pdf")){
				String s_key = (String) key;  
				pushBook.put(s_key, s_val);
			}
			s_val = null;
		}
		return pushBook;
	}
	
	
	private HashMap<String, String> getPushBook2(){
		SharedPreferences setMystting = getSharedPreferences("loginMessage",Context.MODE_PRIVATE);
		// Expected shape is names joined by ##, then @@, then ids joined by ## in the same order;
		// for example a##b@@1##2 gives the map {1=a, 2=b}.
		String sp = setMystting.getString("ebookIds","");
		HashMap<String, String> pushBook = new HashMap<String, String>();
		if (!"".equals(sp)){
			String[] s =  sp.split("@@");
			String[] bookname = s[0].split("##");
			String[] bookid = s[1].split("##");
			// The name count drives the loop, so the id part needs at least as many entries.
			int length = bookname.length;
			for(int i = 0 ; i < length ;i++){
				pushBook.put(bookid[i],  bookname[i]);
				LogUtil.i("ebook", " bookid = " + bookid[i] + " bookname = " + bookname[i]);
			}
			
		}
		
		
		return pushBook;
	}
	
	
	private HashMap<String, String> getAutoBook(HashMap<String, String> pushBook){
		int pushBook_size = pushBook.size();
		HashMap<String, String> autoBook = new HashMap<String, String>();
		
		if (pushBook_size > 0) {
			ArrayList<EBook> list = null;
			// A pushed id is skipped when any EBook returned by queryEBookListForDownloaded has
			// the same bookID.
			list = AvatarManager.getInstance(this).queryEBookListForDownloaded();
			int size = list.size();
			if (size > 0) {
				Iterator<Map.Entry<String, String>> pushbook_iter = pushBook
						.entrySet().iterator();
				while (pushbook_iter.hasNext()) {
					Map.Entry<String, String> pushbook_entry = pushbook_iter
							.next();
					String s_key = pushbook_entry.getKey();
					// 已下载的电子书不再加入
					boolean isAdd = false;
					for (EBook downloaded : list) {
						if (s_key.equals(downloaded.getBookID())) {
							isAdd = true;
							break;
						}
					}
					if (!isAdd) {
						String s_val = pushbook_entry.getValue();
						autoBook.put(s_key, s_val);
					}
				}
			} else {
				Iterator<Map.Entry<String, String>> pushbook_iter = pushBook
						.entrySet().iterator();
				while (pushbook_iter.hasNext()) {
					Map.Entry<String, String> pushbook_entry = pushbook_iter
							.next();
					String s_key = pushbook_entry.getKey();
					String s_val = pushbook_entry.getValue();
					autoBook.put(s_key, s_val);
				}
			}

		}
		return autoBook;
	}
	
	private void download(HashMap<String, String> autoBook) {
		String url = "http://files.example/file/fileDownload!down.action?fileId=";
		String flag = "DOWLOADBOOK";
		Iterator<Map.Entry<String, String>> autoBook_iter = autoBook.entrySet()
				.iterator();
		int size = autoBook.size();
		// i counts tasks in HashMap iteration order, and temp captures it so each callback knows
		// its start position; with 3 books, the third task created is the one that stops the
		// service.
		int i = 0;
		while (autoBook_iter.hasNext()) {
			// Checked before each task is created; once isRun is cleared, the remaining books are
			// not started.
			if (!isRun){
				return;
			}
			
			LogUtil.i("ebook", "EbookIntentService download while isRun = " + isRun);
			i++;
			final int temp = i;
			
			Map.Entry<String, String> pushbook_entry = autoBook_iter.next();
			final String final_key = pushbook_entry.getKey();
			final String final_val = pushbook_entry.getValue();

			PDFDownloadTask pdfDownloadTask = new PDFDownloadTask(url,
					final_val, flag, EbookIntentService.this) {
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogUtil.i("ebook", "EbookIntentService download onPostExecute isRun = " + EbookIntentService.this.isRun);
					// When a later stop command has cleared isRun, the service stops here and the
					// success branch below does not save a record.
					if (!EbookIntentService.this.isRun){
						EbookIntentService.this.isWroking = false;
						EbookIntentService.this.stopSelf();
					}
					
					if (null != result) {
						LogUtil.i("ebook", "EbookIntentService download result isRun = " + EbookIntentService.this.isRun
								+ " result.equals(DownLoadBook_OK) " + result.equals("DownLoadBook_OK"));
						if (result.equals("DownLoadBook_OK") && EbookIntentService.this.isRun) {
							// 下载完成
							EBook eBook = new EBook();
							// The saved record is marked NEW, unread and not deleted, with the
							// current time as download time and an empty upTime that
							// ComparatorEBook later replaces with its default.
							eBook.setBookID(final_key);
							eBook.setTitle(final_val);
							eBook.setState(EBookModel.NEW);
							eBook.setIsRead("N");
							eBook.setIsDelete("N");
							eBook.setUpTime("");
							DateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							eBook.setDownLoadTime(format.format(new Date()));
							ArrayList<EBook> list = new ArrayList<EBook>();
							list.add(eBook);
							AvatarManager.getInstance(EbookIntentService.this)
									.saveOrUpdateEBookListForAuto(list);

							//判断是否是最后一个，是则停止掉service
							if (size == temp){
								// The stop depends on the task's start position, not on a count of
								// finished tasks.
								EbookIntentService.this.isWroking = false;
								EbookIntentService.this.stopSelf();
								LogUtil.d("mylog", "downloadtask onPostExecute stop onPostExecuteEbookIntentService ");
							}
								
							LogUtil.d("ebook", "wifi电子书下载完成 temp = " + temp
									+ " size = " + size);
						} else {
							LogUtil.d("ebook", "wifi电子书下载失败");
						}
					}
					// A failed or null result on the last task also stops the service, so the
					// round still ends.
					if (size == temp && !"DownLoadBook_OK".equals(result)){
						EbookIntentService.this.isWroking = false;
						EbookIntentService.this.stopSelf();
					}
				}
			};

			// All progress callbacks are empty; only onPostExecute reacts to the outcome.
			pdfDownloadTask
					.setListener(new DownloadProgressListener() {

						@Override
						public void onDownloadStart(int length, String beginTime) {
						}

						@Override
						public void onDownloadProgressUpdate(int progress,
								int sunLength, String endTime) {
						}

						@Override
						public void onDownloadProgressCancle(int flag) {
						}

						@Override
						public void onDownloadProgressCancle(int position,
								int flag, int status) {
						}

						@Override
						public void onDownloadFinish() {
						}

						@Override
						public void onDownloadFail(Exception ex) {
						}
					});

			pdfDownloadTask.setTaskCancelled(false);
			pdfDownloadTask.execute(final_key);
		}
	}
}
