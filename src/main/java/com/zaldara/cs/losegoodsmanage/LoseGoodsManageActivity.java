/*
 * After two base-class resets, opens the lost-item screen for the first flight stored locally by
 * pushing a LoseGoodsManagerFragment that carries that flight.
 */
package com.zaldara.cs.losegoodsmanage;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.FlightInfo;

import java.util.ArrayList;

public class LoseGoodsManageActivity extends NavigationActivity {
	private ArrayList<FlightInfo> flightInfos = new ArrayList<FlightInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resetHBInfo();
		removeNavBarFlightInfo();

		flightInfos = FlightInfo.query(LoseGoodsManageActivity.this, FlightInfo.class);
		// When no flight is stored, no fragment is pushed; only the first row of the query is ever
		// used.
		if (flightInfos != null && flightInfos.size() > 0) {
			FlightInfo flightInfo = flightInfos.get(0);
			LoseGoodsManagerFragment lgdFragment = new LoseGoodsManagerFragment();
			lgdFragment.setFlightInfo(flightInfo);
			pushFragment("遗失物品管理", lgdFragment);
		}
	}
}
