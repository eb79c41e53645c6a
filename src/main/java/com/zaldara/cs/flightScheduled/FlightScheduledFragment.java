/*
 * Shows the flight schedule page in a WebView, for the logged-in employee or for the demo user in
 * demo mode. onCreateView builds the request URL, turns the host's right button into a refresh
 * control, and loads the page if a connection exists. The refresh listener and MyWebViewClient
 * share mypDialog: a refresh shows it, and a finished page load cancels it. In demo mode, scripts
 * run after each load to hide the confirmation and SMS parts and to mask phone numbers.
 */
package com.zaldara.cs.flightScheduled;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.login.CookieManage;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.LogUtil;

public class FlightScheduledFragment extends Fragment{

	private WebView webView = null;
	/**
	 * Built once in onCreateView and reloaded unchanged by refresh, so any appended credentials
	 * are kept.
	 */
	private String URL = "";
	/**
	 * Created lazily on the first refresh and reused after that.
	 */
	private ProgressDialog mypDialog;
	private NavigationActivity navigationActivity;
	
	private boolean isDemo = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Must be set before getRightButton runs, because it reads rightButton through this field.
		navigationActivity = (NavigationActivity) getActivity();
		
		getRightButton(getActivity());
		
		isDemo = getActivity().getSharedPreferences("DEMONSTRATE_NAME",
				Context.MODE_PRIVATE).getBoolean("isDemon",
				false);
		
		SharedPreferences sharedPreferencesLogin = getActivity()
				.getSharedPreferences("loginMessage",
						Context.MODE_PRIVATE);
		String empIdContent = sharedPreferencesLogin
				.getString("remmberName", "");
		// The demo user's id replaces the saved name only when demo mode is on and a demo user
		// exists. Otherwise the saved name is used, which is empty if none was stored.
		if(isDemo && Application.demoUser!=null){
			empIdContent = Application.demoUser.replacedUserId;
		}
		
		URL = "http://portal.example/mobile/flightScheduled_fast.action" + "?empId=" + empIdContent;
		LogUtil.i("System", "---- coolie = " + URL);
		// Created before the network check, so a view is still returned when there is no
		// connection and only the alert is shown.
		webView = new WebView(getActivity());
		//判断是否有网络
		if (BoNetworksTools.isConnectInternet(getActivity(), false, null)) {
			webView = new WebView(getActivity());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			CookieManage cookieManage = new CookieManage(getActivity());
			cookieManage.setEncryptNamePwd();
			// Below Honeycomb, the encrypted name and password are added to the URL as query
			// parameters.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				URL = URL + "&user=" + cookieManage.getEncryptName() + "&pass="
						+ cookieManage.getEncryptPwd();
				LogUtil.i("System", "---- coolie = "
	 					);
			}
			webView.loadUrl(URL);
			// The pass value is replaced by asterisks before logging.
			LogUtil.i("System", "coolie = " + URL.replaceAll("&pass=[^&]*", "&pass=***"));
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new WebChromeClient());
			webView.getSettings().setSupportZoom(false);
		} else {
			new AlertDialog.Builder(getActivity())
					.setTitle("温馨提示：")
					.setMessage("连接服务器失败")
					.setNegativeButton("确定", null)
					.show();
		}

		return webView;
	}
	
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Uses jQuery selectors on the loaded page. Masking keeps the first three characters
			// and indexes 7 to 11, so 13812345678 becomes 138****5678.
			if(isDemo){
				webView.loadUrl("javascript:$(\"#taskConfirmation\").remove();");
				webView.loadUrl("javascript:$(\"#smsPart1\").remove();");
				webView.loadUrl("javascript:$(\"#smsPart2\").remove();");
				webView.loadUrl("javascript:$(\".ui-icon.ui-icon-checkbox-off.ui-icon-shadow\").css(\"display\",\"none\");");
				webView.loadUrl("javascript:$(\".group_phone\").each(function(){var str = $(this).text().trim(); if(str.length>0){$(this).text( str.substring(0,3)+\"****\"+str.substring(7,11));}})");
			}
			// On the first load no dialog exists yet, so only a spinner opened by refresh is
			// closed.
			if (mypDialog != null && mypDialog.isShowing()) {
				mypDialog.cancel();
			}
		}
	}
	
	public Button getRightButton(Context context) {
		Button rightButton =navigationActivity.rightButton;
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once; its message is set again before each show.
				if (mypDialog == null) {
					mypDialog = new ProgressDialog(navigationActivity);
					mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mypDialog.setIndeterminate(true);
					mypDialog.setCanceledOnTouchOutside(false);
				}
				mypDialog.setMessage("刷新数据中，请稍后...");
				mypDialog.show();

				webView.loadUrl(URL);
				webView.setWebViewClient(new MyWebViewClient());
				webView.setWebChromeClient(new WebChromeClient());

			}
		});
		return rightButton;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
