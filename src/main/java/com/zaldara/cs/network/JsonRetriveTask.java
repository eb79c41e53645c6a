/*
 * Posts to the URL given as the first parameter with 30-second timeouts and returns the response
 * body as text. Failures map to results that can still be parsed: protocol and I/O errors,
 * including a non-200 status, yield a small JSON object with an errorMsg field. Any other
 * exception leaves the result null.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 数据服务器通讯
 */
public class JsonRetriveTask extends AsyncTask<String, String, String> {

	private static final int timeoutConnection = 1000 * 30;
	private static final int timeoutSocket = 1000 * 30;



	public JsonRetriveTask() {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		String url = params[0];
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(url);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] resResult = EntityUtils.toByteArray(httpResponse
						.getEntity());
				result = new String(resResult);
			} else {
				// Thrown so that a non-200 status reaches the IOException branch below and
				// produces the same JSON error as a network failure.
				throw new IOException("获取失败");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = "{\"errorMsg\":\"服务器异常\"}";
		} catch (IOException e) {
			e.printStackTrace();
			result = "{\"errorMsg\":\"服务器异常\"}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
