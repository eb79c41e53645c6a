package com.zaldara.cs.terminalGuide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.network.BoNetworksTools;
import com.zaldara.cs.util.LogUtil;

public class GuideWebFragment extends Fragment {
	/**
	 * Start page of this fragment; the back button compares the current page against it to decide
	 * between going back in the page history and leaving.
	 */
	private String URL;
	private NavigationActivity navigationActivity;
	private WebView webView = null;
	/**
	 * 带参数创建页面, 传进的URL可以是资源文件或网络地址
	 */
	public GuideWebFragment(String URL, NavigationActivity navigationActivity) {
		this.URL = URL;
		this.navigationActivity = navigationActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		navigationActivity.leftButton.setText("返回");
		navigationActivity.leftButton.setOnClickListener(new View.OnClickListener() {
			// For example, after following one link from URL, the first press goes back to URL and
			// the next press pops the fragment.
			public void onClick(View v) {
				// 网页非初始页面且有上一个网页时返回上一个网页,否则返回上个Fragment界面
				if (!URL.equals(webView.getUrl()) && webView.canGoBack())
					webView.goBack();
				else {
					navigationActivity.leftButton.setText("首页");
					LogUtil.d("pop", "im in");
					navigationActivity.popFragment();
				}

			}
		});

		getRightButton(getActivity());
		webView = new WebView(getActivity());

		if (!BoNetworksTools.isConnectInternet(getActivity(), false, null)) {// Internet不可用
			// Asset pages load without a network, so only other addresses stop here.
			if (!URL.contains("file:///android_asset")) {
				new AlertDialog.Builder(getActivity())
						.setTitle("温馨提示：")
						.setMessage("连接服务器失败")
						.setNegativeButton("确定", null).show();
				return webView;
			}
		}
		
		webView = new WebView(getActivity());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口

		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(URL);

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 地图链接交给Google地图打开
				if (url.regionMatches(true, 0, "http://map/", 0, 11)) {
					String eventLoc = "";
					eventLoc = url.substring(11);
					Uri geoLocation = Uri.parse("http://maps.google.com/maps?q="
							+ eventLoc);
					Intent mapCall = new Intent(Intent.ACTION_VIEW, geoLocation);
					startActivity(mapCall);
				} else {
					// 在当前WebView中打开网页
					view.loadUrl(url);
				}
				// Returning true tells WebView the app handled the URL itself, in either branch.
				return true;
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

		});

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		return webView;
	}

	/**
	 * Makes the activity's shared right button visible with the text 刷新, replaces its click
	 * listener, and returns that button.
	 */
	public Button getRightButton(Context context) {

		final Button button = ((NavigationActivity) getActivity()).rightButton;
		button.setVisibility(View.VISIBLE);
		button.setText("刷新");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		return button;
	}
	
}
