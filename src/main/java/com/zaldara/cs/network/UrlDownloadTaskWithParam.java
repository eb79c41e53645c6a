package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * 同UrlDownloadTask，另把json以表单参数jsonStr提交。execute(url, json)
 */
public class UrlDownloadTaskWithParam extends AsyncTask<String, String, String> {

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
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(url);
			ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("jsonStr", params[1]));
			httpRequest.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new String(EntityUtils.toByteArray(httpResponse.getEntity()), "UTF-8");
			} else {
				result = "{\"errorMsg\":\"数据失败，请稍后再试（" + httpResponse.getStatusLine().getStatusCode() + "）\"}";
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = "{\"errorMsg\":\"获取数据失败，请稍后再试（服务器无响应）\"}";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
