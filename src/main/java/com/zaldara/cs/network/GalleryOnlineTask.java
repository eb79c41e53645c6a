/*
 * Runs a login check off the main thread. The work number and password passed as the two
 * parameters are each DES-encrypted under the shared CookieManage key, Base64-encoded and
 * URL-encoded. They are then appended as query parameters to a fixed login address and posted with
 * three-minute timeouts. The response body comes back as a string only on a 200 status; any other
 * status or any error is logged and yields null.
 */
package com.zaldara.cs.network;

import android.os.AsyncTask;

import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.DES;
import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GalleryOnlineTask extends AsyncTask<String, String, String> { 
	
  private final static String KEY = com.zaldara.cs.login.CookieManage.KEY; 
  private final static String URL ="http://crew-portal.example/login/loginWithoutFlight.action?";

	private static final int timeoutConnection = 180000;
	private static final int timeoutSocket = 180000;
 
	@Override
	protected String doInBackground(String... params) {
		// Stays null unless a 200 response arrives, so null is the failure result for every error
		// path.
		String result = null;
		String name = params[0];
		String pwd = params[1];
		 
		try {
			// Encryption works on UTF-8 bytes so the same text gives the same ciphertext on every
			// device; Base64 then turns the binary result into printable characters.
			byte[] name_data = DES.encrypt(name.getBytes("UTF-8"), KEY);
			byte[] pwd_data = DES.encrypt(pwd.getBytes("UTF-8"), KEY);
			char[] name_base64 = Base64Coder.encode(name_data);
			char[] pwd_base64 = Base64Coder.encode(pwd_data);
			
			String en_name = new String(name_base64);
			String en_pwd = new String(pwd_base64);

			// Base64 output can contain '+', '/' and '=', which must be percent-encoded to keep
			// their meaning inside a query string.
			en_name = URLEncoder.encode(en_name);
			en_pwd = URLEncoder.encode(en_pwd);
			
			String newURL =  URL + "workNo=" + en_name
					+ "&password=" + en_pwd;
			
			// 不记录账号密码
			LogUtil.d("mylog", "  url   " + URL);
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost(newURL);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] resResult = EntityUtils.toByteArray(httpResponse
						.getEntity());
				result = new String(resResult);
				if(resResult != null && resResult.equals("YES")){
					
				}
				 
			} else {
				// Thrown only so that a non-200 reply falls into the same catch and logging path
				// as a network error, leaving result null.
				throw new IOException("失败");
			}
		} catch (Throwable e) {
			LogUtil.e("Download", "fail", e);			
		} 
		return result;
	}
}
