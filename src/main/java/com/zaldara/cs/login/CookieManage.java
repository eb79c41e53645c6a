/*
 * Writes login cookies to the WebView cookie store from the name and password remembered in the
 * "loginMessage" SharedPreferences. setEncryptNamePwd DES-encrypts each value with KEY,
 * Base64-encodes it and URL-encodes the result into the two fields. setCookie calls it first, then
 * clears the store and writes user and pass cookies for the server host. Each instance holds
 * either an Activity or a Context, set by the constructor used, and both methods use whichever one
 * is set.
 */
package com.zaldara.cs.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zaldara.cs.Constants;
import com.zaldara.cs.util.Base64Coder;
import com.zaldara.cs.util.DES;
import com.zaldara.cs.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CookieManage {

	private Activity activity;
	private Context context;
	private String cookie_url = Constants.COOKIE_SERVER_URL;;

	public static final String KEY = "PLACEHOLDER_DES_KEY_0000";
	private String encryptName;
	private String encryptPwd;

	public CookieManage(Activity activity) {
		this.activity = activity;
	}

	public CookieManage(Context context) {
		this.context = context;
	}

	public void setCookie() {
		try {
			setEncryptNamePwd();
			LogUtil.i("System", "encrypted credentials prepared");

			// Keeps only the text before the first colon, so "host:8080" becomes "host" for the
			// cookie domain.
			if (Constants.COOKIE_SERVER_URL.contains(":")) {
				cookie_url = cookie_url.split(":")[0];
			}

			// 构建一个cookie
			String _cookieName = "user=" + encryptName + ";domain=" + cookie_url
					+ ";path=/";
			String _cookiePass = "pass=" + encryptPwd + ";domain=" + cookie_url
					+ ";path=/";

			// createInstance must run with the stored Activity or Context before the getInstance
			// call below.
			if (activity != null)
				CookieSyncManager.createInstance(activity);
			else if (context != null)
				CookieSyncManager.createInstance(context);

			CookieSyncManager.getInstance().startSync();
			// Every existing cookie is removed, not only this domain's, before the two new cookies
			// are written and sync flushes them.
			CookieManager cookieManager = CookieManager.getInstance();
			// 清空COOKIE
			cookieManager.removeAllCookie();
			// 向cookie里面塞值
			cookieManager.setCookie(cookie_url, _cookieName);
			cookieManager.setCookie(cookie_url, _cookiePass);
			CookieSyncManager.getInstance().sync();

			LogUtil.i("System", "setCookie  " + cookie_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加密用户名和密码
	 */
	public void setEncryptNamePwd() {
		SharedPreferences settingLogin = null;
		if (activity != null)
			settingLogin = activity.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		else if (context != null)
			settingLogin = context.getSharedPreferences("loginMessage", Context.MODE_PRIVATE);

		// Missing keys default to empty strings, which are still encrypted and encoded.
		String name = settingLogin.getString("remmberName", "");
		String passwd = settingLogin.getString("remmberPass", "");

		try {
			byte[] name_data = DES.encrypt(name.getBytes("UTF-8"), KEY);
			byte[] pwd_data = DES.encrypt(passwd.getBytes("UTF-8"), KEY);

			char[] name_base64 = Base64Coder.encode(name_data);
			char[] pwd_base64 = Base64Coder.encode(pwd_data);

			String encryptN = new String(name_base64);
			String encryptP = new String(pwd_base64);

			// URL-encoding escapes Base64 characters such as +, / and = for the cookie value. On
			// an encoding error both fields keep their earlier values, which are null at first.
			encryptName = URLEncoder.encode(encryptN, "UTF-8");
			encryptPwd = URLEncoder.encode(encryptP, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until setEncryptNamePwd or setCookie has run on this instance.
	 */
	public String getEncryptName() {
		return encryptName;
	}

	public String getEncryptPwd() {
		return encryptPwd;
	}
}
