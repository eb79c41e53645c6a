/*
 * Sends a staff member's cabin-notification reading record to the server in the background. The
 * four parameters are the staff number, the type id list (double quotes turned into spaces, then
 * trimmed), and user and pass values appended without encoding. The task posts with 20-second
 * timeouts, checks for cancellation between stages, reads the body in 1 KB chunks and publishes a
 * percentage as it goes. It returns the body text on a 200 reply, or null on cancellation, another
 * status or any exception.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 机舱广播阅读记录接口
 */
public class GetNotificationNewsRcordTask extends AsyncTask<String, Integer, String> {
	private static final int timeoutConnection = 20000;
	private static final int timeoutSocket = 20000;

	@Override
	protected String doInBackground(String... strings) {
		String result = null;
		try {
			String newURL = "http://crew-portal.example/cabinNotification/readNewsRcord.action?staffNum="
					+ URLEncoder.encode(strings[0], "UTF-8") + "&typeIds="
					+ URLEncoder.encode(strings[1].replace('"', ' ').trim(), "UTF-8");

			// Credentials go last so the logging line below can cut the URL at "&user=" and keep
			// them out of the log.
			newURL = newURL + "&user=" + strings[2] + "&pass=" + strings[3];

			// 不记录账号密码
			LogUtil.i("notificationNewsRcord", "  url   " + newURL.substring(0, newURL.indexOf("&user=")));
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(newURL);

			if (isCancelled()) {
				return null;
			}

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (isCancelled()) {
				return null;
			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Used as the total for progress: for a 2048-byte body, the first 1024-byte read gives
			// current 1024 and progress 50, and the second gives 100.
			long file_length = httpResponse.getEntity().getContentLength();
			int current = 0;
			byte[] buffer = new byte[1024];
			int len = 0;
			float progerss = 0;
			InputStream is = null;

			if (isCancelled()) {
				return null;
			}

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				try {
					if (isCancelled()) {
						return null;
					}
					while ((len = is.read(buffer)) != -1) {
						current += len;
						progerss = (current / (float) file_length) * 100;
						publishProgress((int) progerss);
						outStream.write(buffer, 0, len);
					}
					byte[] res = outStream.toByteArray();
					result = new String(res);
					outStream.close();
				} finally {
					// Closing the stream in finally releases the connection even when a read fails
					// partway through.
					is.close();
				}
			} else {
				if (isCancelled()) {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
