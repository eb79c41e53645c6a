/*
 * Measures download throughput. On a background thread it fetches the first URL, reads the whole
 * body in 10 KB chunks, counts the bytes and divides by the elapsed milliseconds. The result is
 * bytes per millisecond, or 0 for a non-200 response, a malformed URL or an I/O failure.
 */
package com.zaldara.cs.login;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Date;

public class SpeedTestTask extends AsyncTask<URL, Integer, Long> {

	@Override
	public Long doInBackground(URL... urls) {
		URL url = urls[0];
		HttpURLConnection conn = null;
		long diff = 0;
		int sum = 0;
		try {
			// Timing starts before the connection opens, so connect and response latency count
			// toward the elapsed time.
			Date begin_time = new Date();
			conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 关联连接成功
				LogUtil.i("test", "Connect to success");
				
				// This holds at most 1,024,000 bytes; it is cleared when the next read would not
				// fit.
				ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1000);
				byte[] b = new byte[1024*10];
				int n = 0;
				InputStream in = conn.getInputStream();
				BufferedInputStream bin = new BufferedInputStream(in, 1024*50);
				try {
					while ((n = bin.read(b)) != -1) {
						if (byteBuffer.remaining() < n) {
							byteBuffer.clear();
						}
						byteBuffer.put(b,0,n);
						sum += n;
						LogUtil.i("msg",sum+"");
					}
				} finally {
					bin.close();
				}
				Date end_time = new Date();
				// The division is integer division: 51,200 bytes in 100 ms gives 512.
				diff = end_time.getTime() - begin_time.getTime();
				// bytes per millisecond; a download under 1 ms would otherwise divide by zero
				return (diff == 0)? 0:(sum/diff);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0L;
		} catch (IOException e) {
			e.printStackTrace();
			return 0L;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// This is reached only when the status is not 200, and diff is still 0 here.
		return diff;
	}

}
