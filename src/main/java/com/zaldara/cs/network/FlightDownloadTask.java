/*
 * Fetches the flight tasks for one work number with a POST to a fixed URL and returns the body as
 * a string. params[0] is appended to the query as given. A non-200 status is turned into an
 * IOException, so it takes the same path as network errors: logged, with null returned.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FlightDownloadTask extends AsyncTask<String, Integer, String> {
	/**
	 * 180,000 ms is three minutes.
	 */
	private static final int timeoutConnection = 180000;
	private static final int timeoutSocket = 180000;

	private static final String URL = "http://service.example/login/getFlightTask.action?workNo=";

	@Override
	protected String doInBackground(String... params) {
		String workNo = params[0];
		String url = URL + workNo;
		String resultText = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(url);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// EntityUtils reads the whole entity into memory; the text is then decoded with
				// the default charset.
				byte[] resResult = EntityUtils.toByteArray(httpResponse
						.getEntity());
				resultText = new String(resResult);
			} else {
				throw new IOException("下载失败");
			}
		} catch (Throwable e) {
			LogUtil.e("Download", "fail", e);
		}
		return resultText;
	}
}
