package com.zaldara.cs.network;

import com.zaldara.cs.Constants;
import com.zaldara.cs.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 取服务器时间（同步调用，不要在主线程用）
 */
public class GetServerTimeTask {

	private static final int timeoutConnection = 10000;
	private static final int timeoutSocket = 10000;

	/**
	 * @return 服务器时间"yyyy-MM-dd HH:mm:ss"，取不到时为null
	 */
	public String getServerTime() {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			try {
				HttpResponse httpResponse = httpclient.execute(new HttpPost(Constants.GETSERVERTIME_URL));
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			LogUtil.e("GetServerTimeTask", "getServerTime", e);
		}
		return null;
	}
}
