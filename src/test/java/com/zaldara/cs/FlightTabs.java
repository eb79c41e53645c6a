package com.zaldara.cs;

import com.zaldara.cs.passenger.flightservice.PassengerDBUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;

/**
 * Test support beside AppFlow: the tab screens of the downloaded flight. Robolectric's TabHost starts
 * no tab activity, so a test starts the tab it needs, as the TabHost would.
 */
public final class FlightTabs {

	private FlightTabs() {
	}

	/**
	 * Downloads the flight into the tab screen. The passenger tab, which the TabHost opens first,
	 * loads the flight's passenger cache that the other tabs read: this does the same.
	 */
	public static NavTabActivity openFlight() {
		NavTabActivity tabs = AppFlow.downloadFlight();
		PassengerDBUtil.initDataForDb(tabs, SinglePassengerInfo.newInstance());
		return tabs;
	}

	/** Downloads the flight and starts one of its tab screens. */
	public static <T extends NavigationActivity> T tab(Class<T> tab) {
		openFlight();
		return AppFlow.start(tab, null);
	}
}
