/*
 * Opens the feedback screen as the root fragment of NavigationActivity's stack. Each onNavigation
 * callback pushes a HelpDetailFragment that wraps the supplied view, titled with navName. The
 * lifecycle overrides only call through to the superclass.
 */
package com.zaldara.cs.help;

import android.os.Bundle;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class FlightFeedbackActivity extends NavigationActivity implements HelpNavigationListener{

	HelpDetailFragment detailFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		leftButton.setText("返回");
		
		HelpFeedbackFragment helpFeedbackFragment = new HelpFeedbackFragment();
		helpFeedbackFragment.setNavigationActivity(this);
		pushFragment("意见反馈", helpFeedbackFragment);
	}
	
	@Override
	public void onNavigation(String navName, View view) {
		// Only the most recently pushed detail fragment is kept in this field.
		detailFragment = new HelpDetailFragment(view);
		pushFragment(navName, detailFragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	
}
