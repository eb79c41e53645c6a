/*
 * Hosts the flight schedule screen. On creation it pushes a new FlightScheduledFragment onto the
 * navigation stack. The left button steps back through that stack, or closes the activity once one
 * fragment remains.
 */
package com.zaldara.cs.flightScheduled;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldara.cs.NavigationActivity;

public class FlightScheduledActivity extends NavigationActivity{
	FlightScheduledFragment flightScheduledFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("首页");
		repushFragment();
	}
	
	/**
	 * Calls resetHBInfo first, then pushes a new fragment instance, so each call replaces the held
	 * fragment reference.
	 */
	public void repushFragment() {
		resetHBInfo();
		flightScheduledFragment =  new FlightScheduledFragment();
		pushFragment("查班", flightScheduledFragment);
	}

	@Override
	public void onClick(View v) {
		if (fragmentStack.size() > 1) {
			Fragment f = fragmentStack.pop();
			fragmentStack.push(f);
			popFragment();
		} else {
			finish();
		}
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
