/*
 * Shows a fixed server page in a WebView with JavaScript on, keeping a spinner dialog up while
 * pages load. MyWebViewClient shows the dialog again when a page starts and cancels it when the
 * page finishes. If BoNetworksTools reports no connection, the dialog is dismissed, an alert is
 * shown instead and an empty WebView is returned. getRightButton turns the host activity's right
 * button into a refresh that reloads the same URL.
 */
package com.zaldara.cs.help;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 显示“查询名单获奖”中得web
 */
public class InquiryWinnersFragment extends Fragment {

	private WebView webView = null;

	String URL = "";

	ProgressDialog mypDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		URL = "http://app-server.example/advice/FeedbackWinners.action";

		LogUtil.i("URL", URL);

		mypDialog = new ProgressDialog(getActivity());
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setIndeterminate(true);
		mypDialog.setMessage("Loading...");
		mypDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before the connection check, so the offline branch must dismiss it
		// itself.
		mypDialog.show();

		webView = new WebView(getActivity());
		// On success a second WebView replaces the one built above, and that replacement is what
		// gets returned.
		if (BoNetworksTools.isConnectInternet(getActivity(), false, null)) {
			webView = new WebView(getActivity());
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.loadUrl(URL);
			webView.setWebViewClient(new MyWebViewClient());
			webSettings.setSupportZoom(false);
		} else {
			mypDialog.dismiss();
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示：").setMessage("连接服务器失败")
					.setNegativeButton("确定", null).show();
		}
		return webView;
	}

	/**
	 * 刷新一下
	 */
	public Button getRightButton(Context context) {
		// The context must be a NavigationActivity, or this cast throws.
		Button rightButton = ((NavigationActivity) context).rightButton;
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.loadUrl(URL);
				// Each refresh reloads URL through a new client, so the dialog appears again for
				// the reload.
				webView.setWebViewClient(new MyWebViewClient());
			}
		});
		return rightButton;
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			mypDialog.setMessage("Loading...");
			mypDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The dialog closes when any page finishes, including redirects inside the page.
			mypDialog.cancel();
		}
	}

}
