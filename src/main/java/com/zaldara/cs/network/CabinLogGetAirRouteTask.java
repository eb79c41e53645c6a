/*
 * Requests notification read records for one staff member from a fixed service and returns the
 * body as a string. params are, in order, the staff number, the type ids, a user name and a
 * password. The first two go into the URL query, and the last two go into a UTF-8 form-encoded
 * body. Progress is published while reading. A non-200 status, a cancellation or any exception
 * returns null. Timeouts are twenty seconds each.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CabinLogGetAirRouteTask extends AsyncTask<String, Integer, String> {
	private static final int timeoutConnection = 20000;
	private static final int timeoutSocket = 20000;

	@Override
	protected String doInBackground(String... params) {
		try {
			// Double quotes become spaces and trim drops the outer ones: "\"3\"" turns into " 3 "
			// and then "3".
			String newURL = "http://service.example/cabinNotification/readNewsRcord.action?staffNum="+params[0]+"&typeIds="+params[1].replace('\"', ' ').trim();
			// the credentials go in the request body so they do not end up in the URL or the log
			List<NameValuePair> credentials = new ArrayList<NameValuePair>();
			credentials.add(new BasicNameValuePair("user", params[2]));
			credentials.add(new BasicNameValuePair("pass", params[3]));
			LogUtil.i("notificationNewsRcord", "  url   " + newURL);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(newURL);
			// UrlEncodedFormEntity also sets the form content type with the UTF-8 charset.
			httpRequest.setEntity(new UrlEncodedFormEntity(credentials, "UTF-8"));
			if (isCancelled()) {
				return null;
			}

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (isCancelled()) {
				return null;
			}

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			long file_length = httpResponse.getEntity().getContentLength();
			int total_length = 0;
			byte[] data = new byte[1024];
			int count;
			float progerss;
			if (isCancelled()) {
				return null;
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpResponse.getEntity()
						.getContent();
				if (isCancelled()) {
					return null;
				}
				while ((count = inputStream.read(data)) != -1) {
					total_length += count;
					// For example, 1024 of 4096 declared bytes gives 25.
					progerss = ((float) total_length / (float) file_length) * 100;
					int percent = (int) progerss;
					publishProgress(percent);
					outputStream.write(data, 0, count);
				}
				byte[] result = outputStream.toByteArray();
				// Decoded with the platform default charset.
				String data2 = new String(result);
				outputStream.close();
				inputStream.close();
				return data2;
			}
 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
