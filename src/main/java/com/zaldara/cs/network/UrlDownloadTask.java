/*
 * Sends a body-less POST to the URL in params[0] and returns either the response text or a small
 * JSON object with an errorMsg field. Callers can parse the error object the same way as a normal
 * reply.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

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

public class UrlDownloadTask extends AsyncTask<String, String, String>{
	
	/**
	 * Connect and socket timeouts are 30 seconds each.
	 */
	private static final int timeoutConnection = 30000;
	private static final int timeoutSocket = 30000;
	
	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		LogUtil.i("url", url);
		String result = null;
		HttpClient httpclient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// 实例化HTTP对象
			httpclient = new DefaultHttpClient(httpParameters);
			// 实例化HTTP的GET与POST的差别对象
			HttpPost httpRequest = new HttpPost(url);
			// 取得HTTP RESPONSE
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// 判断请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得返回的字符串
				byte[] resResult = EntityUtils.toByteArray(httpResponse
						.getEntity());
				
				result = new String(resResult);
			} else {
				// A non-200 reply becomes an error JSON that carries the status, e.g. a 404 gives
				// {"errorMsg":"数据失败，请稍后再试（404）"}.
				result = "{\"errorMsg\":\"数据失败，请稍后再试（" + httpResponse.getStatusLine().getStatusCode() + "）\"}";
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException but is caught first, so protocol errors
			// return null rather than the no-response JSON.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Timeouts and other I/O failures yield an errorMsg JSON saying the server did not
			// respond.
			result = "{\"errorMsg\":\"获取数据失败，请稍后再试（服务器无响应）\"}";
		} catch (Exception e) {
			// Any other exception also leaves result null.
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		return result;
	}


}
