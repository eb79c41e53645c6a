package com.zaldara.cs.login.module;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 航班切换：承载 FlightSwitchFragment，下载或打开航班后由该 Fragment 进入 NavTabActivity
 */
public class FlightSwitchActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftButton.setText("首页");
		FlightSwitchFragment flightSwitchFragment = new FlightSwitchFragment();
		pushFragment("航班切换", flightSwitchFragment);
	}
}
