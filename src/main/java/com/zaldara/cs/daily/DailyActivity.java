/*
 * Opens the cabin log screen. When the activity is created it calls resetHBInfo, loads the stored
 * FlightInfo records and pushes a DailyFragment titled 乘务日志. That fragment is built from the first
 * record, or from null when no records are stored.
 */
package com.zaldara.cs.daily;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.FlightInfo;

import java.util.ArrayList;

public class DailyActivity extends NavigationActivity {

	private ArrayList<FlightInfo> flightInfos = new ArrayList<FlightInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repushFragment();
	}

	private void repushFragment() {
		this.resetHBInfo();
		flightInfos = (ArrayList<FlightInfo>) FlightInfo.query(DailyActivity.this, FlightInfo.class);
		DailyFragment dailyFragment;
		// The query result may be null or empty, and both cases give the fragment null instead of
		// a flight.
		if (null != flightInfos && flightInfos.size() > 0) {
			FlightInfo flightInfo = flightInfos.get(0);
			dailyFragment = new DailyFragment(flightInfo);
		} else {
			dailyFragment = new DailyFragment(null);
		}
		dailyFragment.setNavigationActivity(DailyActivity.this);
		this.pushFragment("乘务日志", dailyFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
