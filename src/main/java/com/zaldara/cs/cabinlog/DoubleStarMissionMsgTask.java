package com.zaldara.cs.cabinlog;

import android.os.AsyncTask;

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

/**
 * Fetches a URL's response body as a string in the background. It POSTs to the trimmed first
 * argument and reads the body in 1 KB chunks, publishing percent progress, and returns the text
 * only on HTTP 200. Any other status, any exception, or a cancellation seen at a checkpoint yields
 * null.
 */
public class DoubleStarMissionMsgTask extends AsyncTask<String, Integer, String> {

	/**
	 * Both values are milliseconds: 30 seconds to connect and 30 seconds of waiting between reads.
	 */
	private static final int timeoutConnection = 30000;
	private static final int timeoutSocket = 30000;

	@Override
	protected String doInBackground(String... urls) {

		HttpClient httpclient = null;
		try {
			String newURL;
			String result = null;
			HttpParams httpParameters;
			HttpPost httpRequest;

			newURL = urls[0].trim();

			httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpclient = new DefaultHttpClient(httpParameters);
			httpRequest = new HttpPost(newURL);

			// Cancellation is checked before and after the blocking execute and before reading,
			// each check returning null, but not inside the read loop.
			if (isCancelled()) {
				return null;
			}
			HttpResponse response = httpclient.execute(httpRequest);

			if (isCancelled()) {
				return null;
			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			long file_length = response.getEntity().getContentLength();
			long total = 0;
			int len = 0;
			byte[] buffer = new byte[1024];

			if (isCancelled()) {
				return null;
			}

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				try {
					if (isCancelled()) {
						return null;
					}

					while ((len = is.read(buffer)) != -1) {
						total += len;
						// A percent of the declared length: 512 of 2048 bytes gives 25.
						// getContentLength returns -1 when the length is unknown.
						float progerss = (float) total / file_length * 100;
						publishProgress((int) progerss);
						outStream.write(buffer, 0, len);
					}

					// Decodes the bytes with the platform default charset.
					result = new String(outStream.toByteArray());
					outStream.close();
					is.close();
					return result;
				} finally {
					is.close();
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return, including the null ones, and shuts down the client's
			// connections.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

	}
}
