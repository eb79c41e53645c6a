/*
 * Help screen that hides the host's right button and shows the bundled seathelp.html page in a new
 * WebView, returned as the fragment's view. The host must be a NavigationActivity, or the cast
 * fails.
 */
package com.zaldara.cs.seat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaldara.cs.NavigationActivity;

public class SeatHelpFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NavigationActivity navigationActivity = (NavigationActivity) getActivity();
		navigationActivity.rightButton.setVisibility(View.GONE);
		WebView webView = new WebView(getActivity());
		webView.loadUrl("file:///android_asset/Resources/seathelp.html");
		return webView;
	}
}
