/*
 * Shows the signed-in worker's feedback history as a web page in a WebView, with the host's right
 * button reused as a refresh control.
 */
package com.zaldara.cs.help;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.LogUtil;

public class HelpFeedbackHistoryFragment extends Fragment {

	
	private WebView webView = null;
	String URL = "";
	ProgressDialog mypDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The refresh listener reads webView and URL only when clicked, so it can be installed
		// before either is set.
		getRightButton(getActivity());
		SharedPreferences loginPreference = getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
		// The stored login name becomes the empId query parameter.
		String empIdContent = loginPreference.getString("remmberName", "");
		URL = "http://feedback.example/feedbackHistory/FeedbackHistory_fast.action?empId="+empIdContent + "&browser=android";
		LogUtil.i("URL", URL);
		// Created before the connectivity check so the method still returns a view when offline,
		// when only the alert is shown.
		webView = new WebView(this.getActivity());

		if (BoNetworksTools.isConnectInternet(getActivity(), false, null)) {
			webView = new WebView(this.getActivity());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			CookieManage cookieManage = new CookieManage(getActivity());
			// Prepares the encrypted name and password; below Honeycomb they are also added to the
			// URL as the user and pass parameters.
			cookieManage.setEncryptNamePwd();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				URL = URL+"&user=" + cookieManage.getEncryptName() + "&pass=" + cookieManage.getEncryptPwd();
			}
			webView.loadUrl(URL);
			// Setting a WebViewClient makes links open inside this WebView instead of an external
			// browser.
			webView.setWebViewClient(new MyWebViewClient());
			webView.getSettings().setSupportZoom(false);// 不支持缩放
		} else {
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示：")
					.setMessage("连接服务器失败")
					.setNegativeButton("确定", null).show();
		}
		return webView;
	}

	/**
	 * Shows the host's right button as "刷新" and makes it reload the same URL; the context
	 * parameter is not used.
	 */
	public Button getRightButton(Context context) {
		Button rightButton = ((NavigationActivity) getActivity()).rightButton;

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.loadUrl(URL);
				webView.setWebViewClient(new MyWebViewClient());
			}
		});
		return rightButton;
	}

	/**
	 * Only delegates to WebViewClient; its purpose is to keep page loads inside the WebView.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
}
