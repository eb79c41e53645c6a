/*
 * Shows the bundled question.html page in a full-size WebView and makes the host's left button a
 * visible 返回. setNavigation must be called before onCreateView, because navigationActivity is used
 * there; QuestionActivity calls it before pushing this fragment.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaldara.cs.NavigationActivity;

public class QuestionFragment extends Fragment {

	private NavigationActivity navigationActivity;

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		navigationActivity.leftButton.setText("返回");
		navigationActivity.leftButton.setVisibility(View.VISIBLE);

		// A new WebView is built each time the view is created, so the page reloads from the
		// assets every time.
		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl("file:///android_asset/Resources/userGuide/question.html");

		return webView;
	}

	public void setNavigation(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
