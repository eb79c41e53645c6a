/*
 * Sends one command to a fixed server and returns its decoded reply, reporting progress to an
 * optional DownloadProgressListener. The params are joined with SEPARATO, passed through
 * DES.encrypt with KEY, Base64-encoded, compressed by CompressStream.zip and posted. The reply is
 * reversed in the opposite order: unzip, Base64 decode, then DES.decrypt. The listener gets
 * onDownloadStart, then onDownloadProgressUpdate per chunk, then onDownloadFinish, or
 * onDownloadFail on a non-200 status or any error. A cancellation returns null with neither finish
 * nor fail. All callbacks run on the background thread.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.DES;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadTask extends AsyncTask<String, Integer, String> {
	private static final int timeoutConnection = 300000;
	private static final int timeoutSocket = 300000;
	public static final String KEY = "YOUR_DES_KEY_PLACEHOLDER";
	/**
	 * Placed between consecutive params: ("a","b") gives "awagstdkb".
	 */
	private static final String SEPARATO = "wagstdk";

	private static final String URL = "http://service.example/PASSPDAServer?";

	private DownloadProgressListener listener;
	/**
	 * Per-instance formatter for the timestamps handed to the listener.
	 */
	SimpleDateFormat d = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Set before execute to receive callbacks; when it is null, no callbacks are made.
	 */
	public void setListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String cmd = "";
		for (int i = 0; i < params.length - 1; i++) {
			cmd += params[i] + SEPARATO;
		}
		// An empty params array throws here, outside the try block, so no fail callback is sent.
		cmd += params[params.length - 1];
		String data = null;
		try {
			byte[] en_data = DES.encrypt(cmd.getBytes("UTF-8"), KEY);
			char[] encodeBase64 = Base64Coder.encode(en_data);
			byte[] zip_data = CompressStream.zip(new String(encodeBase64)
					.getBytes());

			HttpURLConnection conn = (HttpURLConnection) new URL(URL)
					.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutSocket);
			conn.setRequestMethod("POST"); // 设置请求方法为post
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain");
			conn.setRequestProperty("Content-Length",
					String.valueOf(zip_data.length));
			OutputStream outStream = conn.getOutputStream();
			outStream.write(zip_data);// 写入数据
			outStream.flush();
			outStream.close();
			// This is -1 when the server sends no length, and that value is passed unchanged to
			// onDownloadStart and to every progress update.
			int length = conn.getContentLength();
			if (listener != null) {
				String beginTime = d.format(new Date()); // 获取开始时间
				listener.onDownloadStart(length, beginTime);
			}

			// Starts at 1,024,000 bytes and is replaced by ensureCapacity whenever a chunk would
			// not fit.
			ByteBuffer contentBuffer = ByteBuffer.allocate(1024000);
			if (isCancelled()) {
				return null;
			}
			LogUtil.i("text", "conn.getResponseCode() " + conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if (isCancelled()) {
					return null;
				}
				InputStream inStream = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inStream, 51200);
				try {
					byte[] buffer = new byte[10240];
					int len;
					int sum = 0;
					while ((len = bis.read(buffer)) != -1) {
						// Checked after each read. A cancel leaves the loop, the finally block
						// closes the stream, and the check below returns null.
						if (isCancelled()) {
							break;
						}
						contentBuffer = ensureCapacity(contentBuffer, len);
						contentBuffer.put(buffer, 0, len);
						if (listener != null) {
							sum += len;
							String endTime = d.format(new Date()); // 获取结束时间
							// sum is the running byte count; for example, after chunks of 10240
							// and 4000 bytes it is 14240.
							listener.onDownloadProgressUpdate(sum, length, endTime);
						}
					}
				} finally {
					bis.close();
					conn.disconnect();
				}
				
				if (isCancelled()) {
					return null;
				}

				if (listener != null) {
					listener.onDownloadFinish();
				}
				
				byte[] unzip_data = CompressStream.unzip(contentBuffer
						.array());
				byte[] decodeBase64 = Base64Coder.decode(new String(unzip_data));
				byte[] de_data = DES.decrypt(decodeBase64, KEY);

				data = new String(de_data);
				LogUtil.i("text", "end..... data = " + data);
			} else {
				LogUtil.i("text", "notify listener download fail......." + data);
				if (listener != null) {
					listener.onDownloadFail(new IOException("下载失败"));
				}
			}
		} catch (Throwable e) {
			if (listener != null) {
				listener.onDownloadFail(new IOException("下载失败"));
			}
			LogUtil.e("Download", "failz null null", e);
			data = null;
		}
		return data;
	}

	/**
	 * Returns buf itself when it has room for extra bytes. Otherwise it allocates double the
	 * capacity, or position plus extra if that is larger, and copies in what was written. Example:
	 * capacity 1,024,000, position 1,020,000 and extra 10,240 leave only 4,000 bytes remaining.
	 * The new capacity is max(2,048,000, 1,030,240) = 2,048,000, with position at 1,020,000.
	 */
	private static ByteBuffer ensureCapacity(ByteBuffer buf, int extra) {
		if (buf.remaining() >= extra) {
			return buf;
		}
		ByteBuffer bigger = ByteBuffer.allocate(Math.max(buf.capacity() * 2,
				buf.position() + extra));
		// flip sets the limit to the bytes written and the position to zero, so put copies exactly
		// those bytes.
		buf.flip();
		bigger.put(buf);
		return bigger;
	}
}
