/*
 * Opens the SCC work-order detail screen. It reads the order id from the launching Intent's
 * "sccid" extra and builds an SCCDetailFragment with that id and the passenger held in the
 * SinglePassengerInfo singleton. It then pushes the fragment under a fixed title.
 */
package com.zaldara.cs.passenger.sliding;

import android.content.Intent;
import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * SCC工单显示页面
 * 
 */
public class SCCDeatilActivity extends NavigationActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String sccid = intent.getStringExtra("sccid");

		SCCDetailFragment sccdf = new SCCDetailFragment();

		SinglePassengerInfo passengerInfo = SinglePassengerInfo.newInstance();
		sccdf.setPassenger(passengerInfo.passenger);

		sccdf.setSccid(sccid);

		pushFragment("SCC工单详情", sccdf);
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
