/*
 * Posts to the URL in params[0] and returns the response body as a string, publishing a percentage
 * through publishProgress while it reads. Connect and read timeouts are twenty minutes each.
 * Cancellation is checked between request steps but not inside the read loop. A non-200 status, a
 * cancellation or any exception returns null. Once the client exists, its connection manager is
 * shut down by the finally block on every exit.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BCDownloadTask extends AsyncTask<String, Integer, String> {
	/**
	 * 1,200,000 ms is twenty minutes.
	 */
	private static final int timeoutConnection = 1200000;
	private static final int timeoutSocket = 1200000;

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = null;
		try {
			String newURL  = params[0];
			LogUtil.i("bc", "  url   " + newURL);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(newURL);
			if (isCancelled()) {
				return null;
			}

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (isCancelled()) {
				return null;
			}

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// The declared entity length is read only to compute progress, before the status is
			// known.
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
					// Progress is bytes read so far over the declared length: 512 of 2048 bytes
					// gives 25.0, truncated to 25.
					progerss = ((float) total_length / (float) file_length) * 100;
					int percent = (int) progerss;
					publishProgress(percent);
					outputStream.write(data, 0, count);
				}
				byte[] result = outputStream.toByteArray();
				// The bytes are decoded with the platform default charset.
				String data2 = new String(result);
				outputStream.close();
				inputStream.close();
				return data2;
			}
 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
}
