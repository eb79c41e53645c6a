/*
 * Posts a command assembled from the execute arguments to a fixed server, reports download
 * progress to an optional listener, and returns the server's reply as a string. doInBackground
 * joins the arguments and passes them through DES.encrypt with DownloadTask.KEY, then
 * Base64Coder.encode, then CompressStream.zip. It sends those bytes and runs the reply back
 * through the matching reverse calls. After a successful reply it calls uplaoad for the signature
 * images named by e_SignatureImageString, so that setter and setListener belong before execute.
 * Cancellation and failures yield null, and failures are also reported to the listener.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.DES;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UploadDownloadTask extends AsyncTask<String, Integer, String> {
	/**
	 * 进度监听接口
	 */
	private DownloadProgressListener listener;
	
	/**
	 * 签名图片的文件名，多个以;分隔
	 */
	private String e_SignatureImageString;
	
	
	/**
	 * Formats the timestamps passed to the listener's start and progress callbacks.
	 */
	SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 设置监听，最好在调用AsyncTask的execute方法之前进行设置。
	 * 
	 * @param listener
	 */
	public void setListener(DownloadProgressListener listener) {
		this.listener = listener;
	}
	
	public void setE_SignatureImageString(String e_SignatureImageString) {
		this.e_SignatureImageString = e_SignatureImageString;
	}

	
	@Override
	protected String doInBackground(String... params) {
		String cmd = "";
		String data = null;
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		// Joins the arguments with the literal token wagstdk between them, e.g. "a","b","c" become
		// "awagstdkbwagstdkc". At least one argument is required: with none, params[-1] is indexed
		// before the try block and the exception leaves doInBackground.
		for (int i = 0; i < params.length - 1; i ++) {
			cmd = new StringBuilder(cmd).append(params[i]).append("wagstdk").toString();
		}
		cmd = new StringBuilder(cmd).append(params[params.length - 1]).toString();
		try {
			byte[] en_data = DES.encrypt(cmd.getBytes("UTF-8"),
					DownloadTask.KEY);
			
			char[] encodeBase64 = Base64Coder.encode(en_data);
			
			byte[] zip_data = CompressStream.zip(new String(encodeBase64)
					.getBytes());
			// The transformed command is the whole request body, sent as text/plain with a
			// Content-Length equal to the zipped byte count.
			conn = (HttpURLConnection) new URL("http://server.example/PASSPDAServer?").openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(5 * 60 * 1000);
			conn.setReadTimeout(5 * 60 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain");
			conn.setRequestProperty("Content-Length",
					String.valueOf(zip_data.length));
			OutputStream outStream = conn.getOutputStream();
			outStream.write(zip_data);
			outStream.flush();
			outStream.close();
			
			// getContentLength returns -1 when the server sends no length, and that value is
			// passed on to the listener as the total.
			int length = conn.getContentLength();
			int sum = 0;

			if (listener != null) {
				String beginTime = d.format(new Date());
				listener.onDownloadStart(length, beginTime);
			}
			ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
			// A cancel at this point returns null after onDownloadStart has already fired, with no
			// finish or fail callback.
			if (isCancelled()) {
				
				return null;
			}
			LogUtil.i("text", "conn.getResponseCode() " + conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if (!isCancelled()) {
					InputStream inStream = conn.getInputStream();
					bis = new BufferedInputStream(inStream,
							50 * 1024);
					byte[] buffer = new byte[10 * 1024];
					int len;
					

					// sum is cumulative: chunks of 10240 and then 4000 bytes report 10240 and then
					// 14240. It is updated only while a listener is set.
					while ((len = bis.read(buffer)) != -1) {
						
						if (isCancelled()) {
							break;
						}
						contentBuffer.write(buffer, 0, len);
						if (listener != null) {
							sum += len;
							
							String endTime = d.format(new Date());
							listener.onDownloadProgressUpdate(sum, length, endTime);
							
							
						}
					}
					bis.close();
					// A cancel during the read breaks the loop and ends here with null, so
					// onDownloadFinish is not called.
					if (isCancelled()) {
						return null;
					}
					if (listener != null) {
						listener.onDownloadFinish();
					}
					// Undoes the request encoding in reverse order: CompressStream.unzip, then
					// Base64Coder.decode, then DES.decrypt with the same key.
					byte[] unzip_data = CompressStream.unzip(contentBuffer
							.toByteArray());
					
					byte[] decodeBase64 = Base64Coder.decode(new String(unzip_data));
					
					
					byte[] de_data = DES.decrypt(decodeBase64,
							DownloadTask.KEY);
					data = new String(de_data);
					LogUtil.i("text", new StringBuilder("end..... data = ").append(data).toString());
					/**
					 * 上传签名图片
					 */
					if (CharValidator.isValidate(e_SignatureImageString)) {
						uplaoad(e_SignatureImageString);
					}
					return data;
				} else {
					return null;
				}
			} else {
				// A non-200 status notifies the listener and falls through to return null.
				LogUtil.i("text", new StringBuilder("notify listener download fail.......").append(data).toString());
				if (listener != null) {
					listener.onDownloadFail(new IOException("下载失败"));
				}
			}
		} catch (Throwable e) {
			// Any thrown error, including one from the encode or decode steps, reaches the
			// listener as the same IOException and makes the task return null.
			if (listener != null){
				listener.onDownloadFail(new IOException("下载失败"));
			}
			LogUtil.e("Download", "failz null null", e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Sends every existing file from a ;-separated name list as one multipart POST, looking each
	 * name up under a fixed sdcard directory. For example, "a.png;b.png" with only a.png present
	 * sends a single part. Missing files are skipped silently, and an empty list still sends a
	 * request containing only the closing delimiter.
	 */
	private void uplaoad(String params) {
		Map<String, File> files = new HashMap<String, File>();
		if (params != null && !"".equals(params)) {
			String[] fileName = params.split(";");
			for (int i = 0; i < fileName.length; i++) {
				 File file = new File("/sdcard/csaircabin/esignture/upload/" + fileName[i]);
				 if (file.exists()) {
					  files.put(fileName[i], file); 
				 }
				
			}
		} 
		LogUtil.i("newupload", files.toString());
		String data = null;
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		InputStream is = null;
		try {
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINEND = "\r\n";
			String MULTIPART_FROM_DATA = "multipart/form-data";
			String CHARSET = "UTF-8";
			URL uri = new URL("http://server.example/upload/uploadSignPic.action");

			conn = (HttpURLConnection) uri.openConnection();
			// Reading waits at most 5 seconds, while connecting may take up to 5 minutes.
			conn.setReadTimeout(5000); // 读取超时时间
			conn.setConnectTimeout(5 * 60 * 1000); // 连接超时时间
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
					+ ";boundary=" + BOUNDARY);
			outStream = new DataOutputStream(
					conn.getOutputStream());

			// 发送文件数据
			if (files != null) {
				// Each file becomes a part named "upload" with type application/octet-stream,
				// copied in 1024-byte chunks.
				for (Map.Entry<String, File> file : files.entrySet()) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINEND);
					sb1.append("Content-Disposition: form-data; name=\"upload\"; filename=\""
							+ file.getKey() + "\"" + LINEND);
					sb1.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINEND);
					sb1.append(LINEND);
			
					outStream.write(sb1.toString().getBytes());
					is = new FileInputStream(file.getValue());
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}

					is.close();
					outStream.write(LINEND.getBytes());

				}
			}

			// 请求结束标志
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			outStream.write(end_data);
			outStream.flush();
			// 得到响应码
			int res = conn.getResponseCode();
			if (res == 200) {
				// The reply is collected into a fixed buffer of 1000 * 1024 bytes and is only
				// logged, never returned.
				ByteBuffer contentBuffer = ByteBuffer
						.allocate(1000 * 1024);
				InputStream inStream = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inStream,
						50 * 1024);
				byte[] buffer = new byte[10 * 1024];
				int len = 0;
				while ((len = bis.read(buffer)) != -1) {
					
					// Stops the read early when the whole task has been cancelled.
					if (isCancelled()) {
						break;
					}
					
					contentBuffer.put(buffer, 0, len);
					
				}
				bis.close();
				
				data = new String(contentBuffer.array());
			} else {
				data = null;
			}
			outStream.close();
			conn.disconnect();
			if(CharValidator.isValidate(data)){
				LogUtil.i("newupload", new StringBuilder("UploadDownloadTask data ").append(data).toString());
			}
		} catch (Throwable e) {
			LogUtil.i("newupload", "failz", e);
		} finally {
			// These closes repeat the ones above because an exception can leave the current file
			// stream or the output stream open.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
	
}
