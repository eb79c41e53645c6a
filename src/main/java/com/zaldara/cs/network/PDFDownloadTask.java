/*
 * Downloads a document, or fetches a text response, for an activity or context and reports to an
 * optional DownloadProgressListener. The flag picks the mode. DOWLOADBOOK and DOWNLOAD_BNOT append
 * the first parameter to the base URL, stream the body into a tmp file, rename it into the
 * eBookPDF or BNotPDF folder and return a completion tag; any other flag reads the body into a 100
 * KB buffer and returns it as text. Requests are POSTs carrying the WebView cookie for the URL,
 * and before Honeycomb the encrypted name and password from CookieManage go into the query as
 * well.
 */
package com.zaldara.cs.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zaldara.cs.login.CookieManage;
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
import java.util.Date;

/**
 * <p>iBook 任务类</p>
 */

public class PDFDownloadTask extends AsyncTask<String, Integer, String> { 

	/**
	 * Longer limits, 5 minutes to connect and 10 to read, used for one specific device model;
	 * other devices get 1 and 2 minutes.
	 */
	private static final int timeoutConnection_p1000 = 1000 * 60 * 5;
	private static final int timeoutSocket_p1000 = 1000 * 60 * 10;

	private static final int timeoutConnection = 1000 * 60 ;
	private static final int timeoutSocket = 1000 * 60 * 2;

	private DownloadProgressListener listener;
	SimpleDateFormat d            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Set by onCancelled so code holding the task can query cancellation through isTaskCancelled.
	 */
	private  boolean     taskCancelled;
	private  int         bookStatus;

    private Context context ;

	String bookName; // 书籍名称
    private String PDFurl;
    private Activity activity;
	String flag;
	/**
	 * Content length recorded in the download modes; stays 0 in text mode.
	 */
	int proMaxLength ;
 
	public PDFDownloadTask(String PDFurl,String flag,Activity activity){
		this.PDFurl	       = PDFurl;
		this.flag 	       = flag;
		this.activity      = activity; 
	}
	public PDFDownloadTask(String PDFurl,String bookName,String flag,Activity activity){ 
		this.PDFurl	       = PDFurl;
		this.flag          = flag;
		this.bookName 	   = bookName;
		this.activity      = activity;
	}

	public PDFDownloadTask(String PDFurl, String bookName, String flag, Context context) {
		this.PDFurl	       = PDFurl;
		this.flag          = flag;
		this.bookName 	   = bookName;
		this.context      = context;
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
	protected String doInBackground(String... params) { 
		String data = null;
		String urlString = PDFurl;
		if(isCancelled()){
			return null;
		}
		
		// The constructor must have set either activity or context, since setEncryptNamePwd is
		// called on the result.
		CookieManage cookieManage = null;
		if(activity!=null){
			cookieManage = new CookieManage(activity);
		}else if(context!=null){
			cookieManage = new CookieManage(context);
		}
    	cookieManage.setEncryptNamePwd();
		
		// Download modes append params[0] directly to PDFurl and join credentials with '&', while
		// other modes start the query with '?' themselves.
		if(flag.equals("DOWLOADBOOK") || flag.equals("DOWNLOAD_BNOT")){
			urlString = urlString + params[0];
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				urlString = urlString + "&user="+cookieManage.getEncryptName()+"&pass="+cookieManage.getEncryptPwd();
			}
		}else{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				urlString = urlString + "?user="+cookieManage.getEncryptName()+"&pass="+cookieManage.getEncryptPwd();
			}
 
		} 
		// 不记录账号密码
		int credentialIndex = urlString.indexOf("user=");
		LogUtil.i("ebook", "PDFDownloadTask down " + (credentialIndex >= 0 ? urlString.substring(0, credentialIndex) : urlString));

		try {
			CookieManager cookiemanager = CookieManager.getInstance();
			CookieSyncManager  cookieSyncManager = null;
			if (context != null) {
				cookieSyncManager = CookieSyncManager.createInstance(context);
				cookieSyncManager.startSync();
			}
			
			
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setUseCaches(false);
			if("GT-P1000".equals(Build.MODEL)){//GT-P1000
				conn.setConnectTimeout(timeoutConnection_p1000);
				conn.setReadTimeout(timeoutSocket_p1000);
			}else{
				conn.setConnectTimeout(timeoutConnection);
				conn.setReadTimeout(timeoutSocket);
			}                                                                                  
			conn.setRequestMethod("POST"); 
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain");
			// The WebView cookie for this URL carries the session on Honeycomb and later, where no
			// credentials are added to the query.
			conn.addRequestProperty("Cookie", cookiemanager.getCookie(urlString));
		
			int length = 0;
			if (flag.equals("DOWLOADBOOK") || flag.equals("DOWNLOAD_BNOT")) {
				// getContentLength makes the request; its value is passed as the total to
				// onDownloadStart and to every progress callback, and is -1 when the server gives
				// none.
				length = conn.getContentLength();
				proMaxLength = length;
				LogUtil.d("eook","PDFDownloadTask conn length  :  " + length);
			}
			if (listener != null && !isCancelled()) {
				String beginTime = d.format(new Date());
				listener.onDownloadStart(length,beginTime);
			}
			
			if(!(flag.equals("DOWLOADBOOK") || flag.equals("DOWNLOAD_BNOT"))){
				// The buffer is fixed at 102400 bytes; a longer body makes put throw
				// BufferOverflowException, which the catch below reports through onDownloadFail.
				ByteBuffer contentBuffer = ByteBuffer.allocate(102400);
				LogUtil.i("test","begin to connect network");
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
					LogUtil.i("test","Connect to success");
					InputStream inStream = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(inStream);
					byte[] buffer=new byte[1024];
					int sum = 0;
					int len =0;
					while ((len=bis.read(buffer))!=-1) {
						contentBuffer.put(buffer,0,len);
						if(listener!=null){
							sum += len;
							String endTime = d.format(new Date());
							listener.onDownloadProgressUpdate(sum, length, endTime);
						} 
					}   
					bis.close();
					byte[] dt = contentBuffer.array();
					return new String(dt); 
				}else{
					if(listener != null){
						listener.onDownloadFail(new IOException("下载失败"));
					}
				}
				
			}else{
				// A missing Content-Length (-1) is handled like a failed status, and nothing is
				// written.
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK && conn.getContentLength() != -1){
					
					String filePath    = null;
					File tmpFile        = null;
					File ibookFile = null;
					InputStream inStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int numread = 0;
					if(flag.equals("DOWLOADBOOK")){
						filePath  = "DownLoadBook_OK";
						// Writing into a tmp folder and renaming afterwards means the final folder
						// gets only files whose copy loop ended without cancellation.
						tmpFile    =  new File("/sdcard/CabinService/eBookPDF//tmp/"+bookName);
						ibookFile    =  new File("/sdcard/CabinService/eBookPDF/"+bookName);
					}
					if(flag.equals("DOWNLOAD_BNOT")){
						filePath  = "DownLoad_BNot_OK";
						tmpFile    =  new File("/sdcard/CabinService/BNotPDF//tmp/"+bookName);
						ibookFile    =  new File("/sdcard/CabinService/BNotPDF/"+bookName);
					}
					 
					File parentFile = ibookFile.getParentFile();
					if(parentFile != null && !parentFile.exists()){
						parentFile.mkdirs();
					}
					File tmpParent = tmpFile.getParentFile();
					if(tmpParent != null && !tmpParent.exists()){
						tmpParent.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(tmpFile);
					int downLoadFileSize = 0;
					while((numread = inStream.read(buffer)) != -1){
						fos.write(buffer, 0, numread);
						downLoadFileSize += numread;
						String endTime = d.format(new Date());
						if(listener!=null){
							listener.onDownloadProgressUpdate(downLoadFileSize, length, endTime);
						}
						
						// Checked after each 1 KB chunk, so a cancel stops the copy within one
						// read and the partial tmp file stays where it is.
						if (isCancelled()) {
							break;
						}
					}
					
					if (isCancelled()) {
						// data is still null here, so a cancelled download returns null and its
						// file is not renamed.
						return data;
					}
					tmpFile.renameTo(ibookFile);
					fos.close();
					inStream.close();
					// Returns DownLoadBook_OK or DownLoad_BNot_OK, which tells the caller which
					// folder received the file.
					return filePath;
				}else{
					if(listener != null){
						listener.onDownloadFail(new IOException("下载失败"));
					}
				}
			}
		} catch (Throwable e) {
			LogUtil.e("Download", "failz",e);
			if(listener != null){
				listener.onDownloadFail(new IOException("下载失败"));
			}
		}
		return null;
	}
 
	/**
	 * publishProgress is never called in this class; progress reaches the listener directly from
	 * the worker thread instead of through here.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(isCancelled()){
			return;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Marks the task so isTaskCancelled reports true, then gives the listener a failure that
		// carries a cancellation message.
		taskCancelled = true;
		if(listener != null){
			listener.onDownloadFail(new Exception("下载取消"));
		} 
	}
}
