/*
 * Posts a JSON string as the form field jsonStr to one of two fixed endpoints and returns the
 * response body, or null on a non-200 status or any error. setFlag chooses the endpoint and must
 * be called before execute. Each request uses a new HttpClient that is shut down afterwards.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UploadTask extends AsyncTask<String, Integer, String> {
	private static final String URL = "http://server.example/advice/UploadAdvice.action?";
	/**
	 * Both timeouts are three minutes, given in milliseconds.
	 */
	private static final int timeoutConnection = 3*60*1000;
	private static final int timeoutSocket = 3*60*1000;
	
	/**
	 * Only jsonStr is ever put here, taken from params[0], so the form carries that single field.
	 */
	private Map<String,String> parmas = new HashMap<String, String>();
	
	/**
	 * 标志flag 
	 * 标志为“PICCACHE”的 上传至另外的url
	 */
	private String flag = null;

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = null;
		try {
			String newURL;
			// Only the exact, case-sensitive flag PICCACHE switches to the picture-cache endpoint;
			// null or any other value uses URL.
			if (flag != null && flag.equals("PICCACHE")) {
				newURL = "http://server.example/picService/uploadPicCacheStat.action";
			} else {
				newURL = URL;
			}
			
			LogUtil.d("mylog", "  url   "+newURL);
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// 实例化HTTP对象
			httpclient = new DefaultHttpClient(httpParameters);
			
			// 实例化HTTP的GET与POST的差别对象
			HttpPost httpRequest = new HttpPost(newURL);
			
			parmas.put("jsonStr", params[0]);

			// 所需要的参数集合
			ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

			// 增加参数
			if (parmas != null) {
				Set<String> keys = parmas.keySet();
				Iterator<String> i = keys.iterator();
				while (i.hasNext()) {
					String key = i.next();
					pairs.add(new BasicNameValuePair(key, parmas.get(key)));
				}
			}

			// 添加参数
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			
			// 设置请求体
			httpRequest.setEntity(p_entity);

			// 取得HTTP RESPONSE
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			// 判断请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得返回的字符串
				byte[] resResult = EntityUtils.toByteArray(httpResponse.getEntity());
				return new String(resResult);
			}else{
				// Thrown so that a non-200 reply shares the logging and null return of the catch
				// below.
				throw new IOException("下载失败");
			}
		} catch (Throwable e) {
			LogUtil.e("Download", "fail", e);
			return null;
		} finally {
			if (httpclient != null) {
				// Shutting down the connection manager releases the connection whether the request
				// succeeded or failed.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
	
	
	/**
	 * 设置标志，为“PICCACHE”时上传至另外的url
	 * @param flag
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
