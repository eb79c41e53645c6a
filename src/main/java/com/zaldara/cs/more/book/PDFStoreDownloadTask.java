/*
 * Sends an HTTP POST in the background and either saves the response as a PDF under /sdcard or
 * returns it as text. The flag picks the mode: "DOWLOADBOOK" and "DOWNLOAD_BNOT" stream into a
 * temp file that is renamed to its final name on success, and any other flag reads the body into
 * memory. Start, progress and failure go to the optional DownloadProgressListener. A cancel() on
 * the task is checked between chunks, and a cancelled file download deletes its partial file.
 */
package com.zaldara.cs.more.book;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.network.DownloadProgressListener;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 电子书下载相关异步任务
 */
public class PDFStoreDownloadTask extends AsyncTask<String, Integer, String> {
	
	/** 下载事件监听接口 */
	private DownloadProgressListener listener;
	
	/** book名称 */
	String bookName;
	
	/**
	 * Formats the wall-clock time sent with each start and progress callback.
	 */
	SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/** 下载地址 */
	private String PDFurl;
	
	// 下载类型标识
	String flag;
	
	/** 下载书状态 */
	private int bookStatus;
	
	/** activity */
	private Activity activity;
	
	/** 上下文 */
	private Context context;
	
	/********* 下载状态 *********/
	private boolean taskCancelled; // 取消
	/**
	 * Timeouts are in milliseconds: 60 s to connect and 120 s to read on most devices, while the
	 * _p1000 pair (300 s and 600 s) applies only when the device model is GT-P1000.
	 */
	private static final int timeoutConnection = 60000;
	private static final int timeoutSocket = 120000;
	private static final int timeoutConnection_p1000 = 300000;
	private static final int timeoutSocket_p1000 = 600000;
	/**
	 * Content length reported by the server, stored only in the two file modes.
	 */
	int proMaxLength;
	
	/**
	 * The constructors differ in whether they keep a book name, an Activity or a Context. The file
	 * modes need the book name to build paths, and an Activity or a Context must be set because
	 * doInBackground builds a CookieManage from one of them.
	 */
	public PDFStoreDownloadTask(String purl, String flag, Activity activity) {
		super();
		PDFurl = purl;
		this.flag = flag;
		this.activity = activity;
	}
	
	public PDFStoreDownloadTask(String purl, String bname, String flag, Activity activity) {
		super();
		PDFurl = purl;
		this.flag = flag;
		bookName = bname;
		this.activity = activity;
	}
	
	public PDFStoreDownloadTask(String purl, String bname, String flag, Context context) {
		super();
		PDFurl = purl;
		this.flag = flag;
		bookName = bname;
		this.context = context;
	}

	public DownloadProgressListener getListener() {
		return listener;
	}

	public void setListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	public int getBookStatus() {
		return bookStatus;
	}

	public void setBookStatus(int bookStatus) {
		this.bookStatus = bookStatus;
	}

	public boolean isTaskCancelled() {
		return taskCancelled;
	}

	public void setTaskCancelled(boolean taskCancelled) {
		this.taskCancelled = taskCancelled;
	}

	@Override
	protected String doInBackground(String... urls) {
		
		String url = PDFurl;
		// Returns at once if cancel() was called before the background work started.
		if (isCancelled()) {
			return null;
		}
		
		CookieManage cookieManage = null;
		if (activity != null) {
			cookieManage = new CookieManage(activity);
		} else if (context != null) {
			cookieManage = new CookieManage(context);
		}
		cookieManage.setEncryptNamePwd();
		
		// In the two file modes, urls[0] is appended to the base URL; other modes ignore the
		// execute arguments.
		if (flag.equals("DOWLOADBOOK") || flag.equals("DOWNLOAD_BNOT")) {
			url = url + urls[0];
			// Credentials go in the query only on releases before 2.4 (API level below 11). Here
			// they are joined with "&", since the URL already carries a query.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				url = url + "&user=" + cookieManage.getEncryptName() 
						+ "&pass=" + cookieManage.getEncryptPwd();
			}
			
		} else {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				url = url + "?user=" + cookieManage.getEncryptName() 
						+ "&pass=" + cookieManage.getEncryptPwd();
			}
		}
		
		// 日志中隐藏密码
		LogUtil.i("ebook","PDFDownloadTask down " + url.replaceAll("pass=[^&]*", "pass=***"));
		try {	
			CookieManager cookiemanager = CookieManager.getInstance();
			
			// Cookie sync is started only when the task was built with a Context, and the request
			// sends whatever CookieManager holds for this URL as its Cookie header.
			if (context != null) {
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
				cookieSyncManager.startSync();
			}
			
			URL uri = new URL(url);
			
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			
			conn.setUseCaches(false);
			
			//p1000单独设超时时间
			if("GT-P1000".equals(android.os.Build.MODEL)) {
				conn.setConnectTimeout(timeoutConnection_p1000);
		        conn.setReadTimeout(timeoutSocket_p1000);
			} else {
				conn.setConnectTimeout(timeoutConnection);
		        conn.setReadTimeout(timeoutSocket);
			}
			
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain");
			conn.addRequestProperty("Cookie", cookiemanager.getCookie(url));
			
			// Stays 0 in text mode, so there the start callback reports length 0, and after data
			// arrives the sum == length check never matches.
			int length = 0;
			if (flag.equals("DOWLOADBOOK") || flag.equals("DOWNLOAD_BNOT")) {
				length = conn.getContentLength();
				proMaxLength = length;
				LogUtil.d("eook", "PDFDownloadTask conn length  :  " + length);
			}
			
			if (listener != null && !isCancelled()){
				String currTime = d.format(new Date());
				listener.onDownloadStart(length, currTime);
			}
			
			if (!flag.equals("DOWLOADBOOK") && !flag.equals("DOWNLOAD_BNOT")) {
				
				// Capacity is 1024 * 100 = 102400 bytes; a longer body makes put throw, and the
				// outer catch reports that as a download failure.
				ByteBuffer contentBuffer = ByteBuffer.allocate(1024 * 100 );
				LogUtil.i("test", "begin to connect network");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					LogUtil.i("test", "Connect to success");
					InputStream inStream = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(inStream);
					try {
					byte buffer[] = new byte[1024];
					int len;
					int sum = 0;
					// tempTime marks the start, so every chunk is reported until more than 500 ms
					// have passed since tempT. At that point a report is sent and tempT moves,
					// after which reports come at most about every 500 ms, plus one when the total
					// equals length. For example, chunks at 100 ms and 400 ms both report, one at
					// 700 ms reports and resets tempT, and one at 900 ms does not.
					long tempT = Calendar.getInstance().getTimeInMillis();
					long tempTime = tempT;
					while ((len = bis.read(buffer)) != -1) {
						contentBuffer.put(buffer, 0, len);
						
						if (listener != null) {
							sum += len;
							
							String currtime = d.format(new Date());
							
							long temp = Calendar.getInstance().getTimeInMillis();
							if(temp - tempT > 500){
								listener.onDownloadProgressUpdate(sum, length, currtime);
								tempT = temp;
							}
							
							if(tempTime == tempT){
								listener.onDownloadProgressUpdate(sum, length, currtime);
							}
							
							if(sum == length){
								listener.onDownloadProgressUpdate(sum, length, currtime);
							}
						}
						
					}
					} finally {
						bis.close();
						conn.disconnect();
					}
					byte[] dt = contentBuffer.array();
					// Only the filled part, up to position(), becomes the string, decoded with the
					// platform default charset.
					return new String(dt, 0, contentBuffer.position());
				} else {
					if (listener != null) {
						listener.onDownloadFail(new IOException("下载失败"));
					}
				}
				
			} else {
				// A response without a Content-Length (-1) is handled like an error status and
				// reported as a failure.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && conn.getContentLength() != -1) {
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					File tmpFile = null;
					File file = null;
					String resultMsg = null;
					//电子书
					if(flag.equals("DOWLOADBOOK")){
						resultMsg = "DownLoadBook_OK";
						tmpFile = new File("/sdcard/CabinService/eBookPDF//tmp/" + bookName);
						file = new File("/sdcard/CabinService/eBookPDF/" + bookName);
					}
					//BNOT
					if(flag.equals("DOWNLOAD_BNOT")) {
						resultMsg = "DownLoad_BNot_OK";
						tmpFile = new File("/sdcard/CabinService/BNotPDF//tmp/" + bookName);
						file = new File("/sdcard/CabinService/BNotPDF/" + bookName);
					}
					
					File parent = file.getParentFile();
					if ((parent != null) && (!parent.exists())) {
						parent.mkdirs();
					}
					
					File tmpParent = tmpFile.getParentFile();
					if ((tmpParent != null) && (!tmpParent.exists())) {
						tmpParent.mkdirs();
					}
					
					FileOutputStream fos = new FileOutputStream(tmpFile);
					int numread;
					int downLoadFileSize = 0;
					
					// Same throttle as text mode, with temp as the last-report time and tempTime
					// as the start.
					long temp = Calendar.getInstance().getTimeInMillis();
					long tempTime = temp;
					
					while ((numread = is.read(buffer)) != -1){
						fos.write(buffer, 0, numread);
						
						downLoadFileSize += numread;
						
						String currtime = d.format(new Date());
						
						long tempT = Calendar.getInstance().getTimeInMillis();
						if(tempT - temp > 500){
							listener.onDownloadProgressUpdate(downLoadFileSize, length, currtime);
							temp = tempT;
						}
						
						if(tempTime == temp){
							listener.onDownloadProgressUpdate(downLoadFileSize, length, currtime);
						}
						
						if(downLoadFileSize == length){
							listener.onDownloadProgressUpdate(downLoadFileSize, length, currtime);
						}
						
						// Checked after each chunk is written, so a cancel stops the transfer
						// within one 1024-byte read.
						if (isCancelled()) {
							break;
						}
					}
					
					// Only a transfer that ends without cancellation is renamed into the final
					// path. A cancelled run closes both streams, deletes its temp file and returns
					// null.
					if (!isCancelled()) {
						tmpFile.renameTo(file);
					} else {
						fos.close();
						is.close();
						tmpFile.delete();
						return null;
					}
					fos.close();
					is.close();
					return resultMsg;
				} else if (listener != null) {
					listener.onDownloadFail(new IOException("下载失败"));
				}
			}
			
		} catch (Throwable e) {
			// Any error, such as a failed connection, a timeout or a bad URL, is logged and
			// reported as a failure, and the method then returns null.
			LogUtil.e("Download", "failz" , e);
			if (listener != null) {
				listener.onDownloadFail(new IOException("下载失败"));
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// 判断当前的任务是否被取消
		if (isCancelled()) {
			return;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		taskCancelled = true;
		
		if (listener != null) {
			listener.onDownloadFail(new Exception("下载取消"));
		}
	}

}
