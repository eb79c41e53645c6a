package com.zaldara.cs.passenger.flightservice;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 旅客工单界面：推入 ServiceOrderFragment，其旅客取自 SinglePassengerInfo.passenger
 */
public class ServiceOrderActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushFragment("工单", new ServiceOrderFragment());
	}
}
