/*
 * Sends the flight-status HTTP request on AsyncTask's background thread. doInBackground takes the
 * flight number and date, builds a query URL and adds two cookies whose values come from
 * CookieManage. It posts the request with 20-second connect and read timeouts and returns the
 * response body as a String. Any non-200 status, I/O error or other Throwable is logged and
 * returned as null, which FlightDynamicFragment treats as no data. The client's connection manager
 * is shut down in finally, so each client serves exactly one request.
 */
package com.zaldara.cs.flightDynamic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.zaldara.cs.Constants;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.util.LogUtil;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Generic types: String parameters in, Integer progress (never published here), and a String
 * result handed to onPostExecute.
 */
public class FlightDynamicQueryTask extends AsyncTask<String, Integer, String> {
	private Activity context;
	// 设置连接超时20秒
	private static final int timeoutConnection = 20000;
	// 设置获取数据超时20秒
	private static final int timeoutSocket = 20000;
	/**
	 * Per-instance copy of the server address, trimmed in doInBackground and then used as the
	 * domain of both cookies.
	 */
	private String cookie_url = Constants.COOKIE_SERVER_URL;

	public FlightDynamicQueryTask(Activity context) {
		this.context = context;
	}

	// 在后台线程中查询航班动态
	@Override
	protected String doInBackground(String... params) {

		DefaultHttpClient httpclient = null;
		try {
			// Keeps only the text before the first colon, so "server.example:8080" becomes
			// "server.example", since a cookie domain carries no port.
			if (cookie_url.contains(":")) {
				cookie_url = cookie_url.split(":")[0];
			}
			String paramFlightNo = params[0];
			String paramFlightDate = params[1];
			// 拼接网络地址
			String newURL = "http://app-server.example/mobile/flightDynamic_query.action?flightNo="
					+ paramFlightNo + "&flightDate=" + paramFlightDate;
			LogUtil.d("mylog", "  url   " + newURL);
			CookieManage cookieManage = new CookieManage(context);
			// Called before the encrypted name and password getters are read below.
			cookieManage.setEncryptNamePwd();
			// 低于2.4的系统版本将用户名和密码附加在URL中
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				newURL = newURL
						+ "&user=" + cookieManage.getEncryptName() + "&pass="
						+ cookieManage.getEncryptPwd();
			}
			// Both limits are 20000 ms: one for opening the connection and one for waiting on
			// data.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which
			// is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			// A second CookieManage instance, declared final so the anonymous cookies can read it.
			// Their getValue calls run when the client builds the request header, not here.
			final CookieManage cookiemanage = new CookieManage(context);
			cookiemanage.setCookie();
			// A hand-made cookie named user with path "/", no expiry, not secure and not
			// persistent, so the store keeps it and the client sends it on any path of that
			// domain.
			Cookie cookieName = new Cookie() {

				@Override
				public boolean isSecure() {
					return false;
				}

				@Override
				public boolean isPersistent() {
					return false;
				}

				@Override
				public boolean isExpired(Date date) {
					return false;
				}

				@Override
				public int getVersion() {
					return 0;
				}

				@Override
				public String getValue() {
					return cookiemanage.getEncryptName();
				}

				@Override
				public int[] getPorts() {
					return null;
				}

				@Override
				public String getPath() {
					return "/";
				}

				@Override
				public String getName() {
					return "user";
				}

				@Override
				public Date getExpiryDate() {
					return null;
				}

				@Override
				public String getDomain() {
					return cookie_url;
				}

				@Override
				public String getCommentURL() {
					return null;
				}

				@Override
				public String getComment() {
					return null;
				}
			};
			// Built like the user cookie, but named pass and carrying the encrypted password.
			Cookie cookiePwd = new Cookie() {
				@Override
				public boolean isSecure() {
					return false;
				}

				@Override
				public boolean isPersistent() {
					return false;
				}

				@Override
				public boolean isExpired(Date date) {
					return false;
				}

				@Override
				public int getVersion() {
					return 0;
				}

				@Override
				public String getValue() {
					return cookiemanage.getEncryptPwd();
				}

				@Override
				public int[] getPorts() {
					return null;
				}

				@Override
				public String getPath() {
					return "/";
				}

				@Override
				public String getName() {
					return "pass";
				}

				@Override
				public Date getExpiryDate() {
					return null;
				}

				@Override
				public String getDomain() {
					return cookie_url;
				}

				@Override
				public String getCommentURL() {
					return null;
				}

				@Override
				public String getComment() {
					return null;
				}
			};

			// Both cookies are in the store before execute(), so this single request carries them.
			CookieStore cookieStore = httpclient.getCookieStore();// 获取cookieStore
			cookieStore.addCookie(cookieName);
			cookieStore.addCookie(cookiePwd);
			// 添加cookie到cookiestore中
			httpclient.setCookieStore(cookieStore);
			// 输出已设置的cookie
			for (int i = 0; i < httpclient.getCookieStore().getCookies().size(); i++)
				{
				LogUtil.i("System", httpclient.getCookieStore()
						.getCookies().get(i).getName());
				}

			HttpPost httpRequest = new HttpPost(newURL);
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// Only status 200 counts as success; any other status throws, and the catch below
			// turns it into null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				byte[] resResult = EntityUtils
						.toByteArray(httpResponse.getEntity());

				// Decodes the bytes with the platform default charset.
				return (new String(resResult));
			} else {
				throw new IOException("下载失败");
			}
		} catch (Throwable e) {
			LogUtil.e("Download", "fail", e);
			return null;
		} finally {
			// httpclient stays null if the failure came before it was created, so the check avoids
			// a NullPointerException here.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

}
