/*
 * Reads the upgrade details from the launching intent, copies them with the cached flight info
 * into a new signature fragment and shows that fragment. When the cached flight overview flag is
 * "1", the international path, it also forwards the old seat and remark extras and uses a
 * bilingual title.
 */
package com.zaldara.cs.upgrade;

import android.content.Intent;
import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;

/**
 * 手写签名界面
 *
 */
public class E_SignatureActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String upgradeId = intent.getStringExtra("upgradeId");
		String targetSeatNo = intent.getStringExtra("targetSeatNo");
		String totalFare = intent.getStringExtra("totalFare");
		String upgradeCabin = intent.getStringExtra("upgradeCabin");
		String seceltCabin = intent.getStringExtra("seceltCabin");
		String phone = intent.getStringExtra("phone");
		
		E_SignatureFragment fragment = new E_SignatureFragment();
        // The shared passenger cache supplies both the flight info passed to the fragment and the
        // flag that selects the path below.
        SinglePassengerInfo cache = SinglePassengerInfo.newInstance();

		fragment.setFlightInfo(cache.flightInfo);
		fragment.setUpgradeId(upgradeId);
		fragment.setTargetSeatNo(targetSeatNo);
		fragment.setTotalFare(totalFare);
		fragment.setUpgradeCabin(upgradeCabin);
		fragment.setSeceltCabin(seceltCabin);
		fragment.setPhone(phone);
		
		// These three extras are read only on the "1" path, so that the fragment's back button can
		// send them on to the agreement screen again.
		if ("1".equals(cache.flightOverview.flag)) {
			//国际航班
			String oldseatNo = intent.getStringExtra("oldseatNo");
			String oldSeat = intent.getStringExtra("oldSeat");
			String remarkString = intent.getStringExtra("remarkString");
			fragment.setOldSeatNo(oldseatNo);
			fragment.setOldSeat(oldSeat);
			fragment.setRemark(remarkString);
			pushFragment("信用卡持有人签名 Credit Card Owner Signature",
					fragment);
			
		}else{
			//国内航班
			pushFragment("旅客签名", fragment);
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
