/*
 * Shows a log inquiry web page for the current employee in a WebView. The employee id comes from
 * the "loginMessage" preferences, or from the demo user when demo mode is on in the
 * "DEMONSTRATE_NAME" preferences. If the network check passes, the page loads with JavaScript on
 * and zoom off, and below API 11 encrypted credentials from CookieManage are appended to the URL.
 * Otherwise an alert reports the connection failure and an unloaded WebView is returned. The right
 * navigation button becomes a refresh that reloads the stored URL.
 */
package com.zaldara.cs.logInquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.LogUtil;

public class LogInquiryFragment extends Fragment {
	private WebView webView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The refresh button is set up before the network check, so it exists even offline; its
		// listener reads webView and URL at click time and so sees the values assigned below.
		getRightButton(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("loginMessage",
				Context.MODE_PRIVATE);
		String empId = sp.getString("remmberName", "");
		SharedPreferences demoMode = getActivity().getSharedPreferences("DEMONSTRATE_NAME",Context.MODE_PRIVATE);
		isDemo = demoMode.getBoolean("isDemon", false);

		// Demo mode replaces the stored id only when a demo user is present.
		if (isDemo && Application.demoUser != null) {
			empId = Application.demoUser.replacedUserId;
		}
		URL = "http://icrew.example/logInquiry/LogInquiry.action?empId="+empId;

		LogUtil.i("URL", URL);
		webView = new WebView(getActivity());
		// When online, the WebView created just above is replaced by a new one; when offline, that
		// first, never-loaded instance is returned.
		if (BoNetworksTools.isConnectInternet(getActivity(), false, null)) {
			webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		//Android 版本低于 2.4 时，在 URL 中附带加密的用户名和密码
		CookieManage manage = new CookieManage(getActivity());
		manage.setEncryptNamePwd(); //设置自动加密用户名和密码
		// Below API 11 the credentials go into the query string; on later versions the URL carries
		// only empId.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			URL += "&user=" + manage.getEncryptName() + "&pass=" + manage.getEncryptPwd();
		}
		webView.loadUrl(URL);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setSupportZoom(false);
		} else {
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示：")
					.setMessage("连接服务器失败").setNegativeButton("确定", null)
					.show();
		}

		return webView;
	}

	// 设置右上角刷新按钮
	public Button getRightButton(Context context) {
		// The button is taken from the host NavigationActivity, made visible, relabeled as refresh
		// and returned.
		Button rightButton = ((NavigationActivity) getActivity()).rightButton;
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the URL exactly as built in onCreateView, including any credential
				// suffix.
				webView.loadUrl(URL);
				webView.setWebViewClient(new MyWebViewClient());
			}
		});
		return rightButton;

	}

	// webview加载URL
	class MyWebViewClient extends WebViewClient {

		/**
		 * Both overrides only delegate to the superclass.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Built in onCreateView and reused by the refresh button.
	 */
	String URL = "";
    /**
     * Read from the demo preferences each time the view is created.
     */
    private boolean isDemo;

	ProgressDialog mypDialog;
}
