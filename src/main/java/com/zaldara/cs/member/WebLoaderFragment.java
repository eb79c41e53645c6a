package com.zaldara.cs.member;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zaldara.cs.HttpTimeoutFragment;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WebLoaderFragment extends HttpTimeoutFragment {
	public static final String emptyURL = "file:///android_asset/errorpage.html";
	public static final String timeoutURL = "file:///android_asset/timeoutpage.html";
	public WebView webView;
	private String url = null;
	private Timer timer ;
	/**
	 * Milliseconds a page may stay below full progress before the timeout page replaces it; 10000
	 * is 10 s.
	 */
	private long timeout = 10000;
	private ProgressDialog progressBar;
	NavigationActivity navigationActivity;
	/**
	 * Leaves url and navigationActivity null; only the two-argument constructor sets them.
	 */
	public WebLoaderFragment() {

	}

	public WebLoaderFragment(String url, NavigationActivity navigationActivity) {
		this.url = url;
		this.navigationActivity = navigationActivity;
	}

	public Button getRightButton(Context context) {
        final Button rightButton = ((NavigationActivity) getActivity()).rightButton;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("刷新");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The new dialog is stored in progressBar so onPageFinished dismisses it; the
            	// starting url is reloaded, not the current page.
            	progressBar = ProgressDialog.show(getActivity(),null,"正在刷新中，请稍后…");
        		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            	webView.loadUrl(url);
            }
        });
        return rightButton;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getRightButton(getActivity());
		View v = inflater.inflate(R.layout.member_manual, null);
		webView = (WebView) v.findViewById(R.id.webview_showManual);
		// Shown before the first load and dismissed in onPageFinished.
		progressBar = ProgressDialog.show(getActivity(),null,"正在加载图片，请稍后…");
		// Starts the page at 39 percent scale.
		webView.setInitialScale(39);
		navigationActivity.leftButton
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the starting url or either bundled page the fragment is popped; otherwise
				// goBack steps through history. Checking the bundled pages keeps back from
				// returning to a page that failed.
				if (url.equals(webView.getUrl())
						|| webView.getUrl().equals(emptyURL)|| webView.getUrl().equals(timeoutURL)) {
					navigationActivity.leftButton.setText("首页");
					navigationActivity.popFragment();
				} else {
					LogUtil.d("1227", webView.getUrl());
					webView.goBack();
					
				}

			}
		});
		navigationActivity.leftButton.setText("返回");
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		 webSettings.setAppCacheEnabled(true);
		 webSettings.setDatabaseEnabled(true);// enable database
	        webSettings.setDomStorageEnabled(true);// enable localstorage 
	       	
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start arms a timer in place of the previous page's. If the page is
				// still below 100% progress after timeout ms, the timeout page is loaded and the
				// timer cancels itself. The WebView is only touched on the main thread.
				if(timer != null) {
					timer.cancel();
				}
				timer = new Timer();
			    TimerTask tt = new TimerTask() {
			        @Override
			        public void run() {
			        	webView.post(new Runnable() {
			        		@Override
			        		public void run() {
					        	if(webView.getProgress() < 100){
					        		LogUtil.d("testTimeout", "timeout...........");
						        	shouldOverrideUrlLoading(webView, timeoutURL);
						        	// Cancelling the timer that just fired means it fires at most
						        	// once.
						        	timer.cancel();
						        	timer.purge();
					        	}
			        		}
			        	});
			        }
			    };
			    if(timer != null) {
					timer.schedule(tt, timeout);
			    }
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.regionMatches(true, 0, "http://map/", 0, 11)) {
					Uri uri = Uri.parse("http://maps.google.com/maps?q="
							+ url.substring(11));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			@Override  
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
				// Any load error replaces the page with the bundled error page.
				shouldOverrideUrlLoading(view, emptyURL);
	        } 

			@Override
			public void onPageFinished(WebView view, String url) {
				// The timer is cancelled only when the finished page is neither bundled page, or
				// the URL is null, so loading a bundled page never stops it.
				if((webView.getUrl() == null|| !webView.getUrl().equals(emptyURL)) && (webView.getUrl() == null|| !webView.getUrl().equals(timeoutURL)) ) {
					if(timer != null) {
				    	timer.cancel();
				    	timer.purge();
				    }
				}
				// Dismissed on every page finish, bundled pages included.
				if(progressBar.isShowing()) {
					progressBar.dismiss();
				}
				LogUtil.d("WebView", "onPageFinished ");
			}
		});
		webView.loadUrl(url);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A page left before it finished keeps no timer running.
		if(timer != null) {
			timer.cancel();
		}
	}
}
