/*
 * Shows the upgrade sales agreement screen. It reads the upgrade extras from the intent and hands
 * them, with the cached passenger and flight info, to either the international or the domestic
 * agreement fragment, depending on whether the cached flight overview flag is "1". The extra keys
 * match those sent by the signature screen's back button, so the two screens can pass the same
 * data back and forth.
 */
package com.zaldara.cs.upgrade;

import android.content.Intent;
import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;

/**
 * 升舱销售确认单界面
 * 
 * */
public class UpgradeAgreementActivity extends NavigationActivity {

	private String upgradeId;

	private String targetSeatNo;

	private String totalFare;

	private String upgradeCabin;

	private String seceltCabin;

	private String phone;

	private String oldseatNo;

	private String oldSeat;

	private String remarkString;
	
	private SinglePassengerInfo passengerInfo;

	/**
	 * Updates only this activity's field; the fragment keeps the string it was given at creation.
	 */
	private OnSelectSeatListener listener = new OnSelectSeatListener() {

		@Override
		public void SelectSeat(String sNum) {
			targetSeatNo = sNum;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		upgradeId = intent.getStringExtra("upgradeId");
		targetSeatNo = intent.getStringExtra("targetSeatNo");
		totalFare = intent.getStringExtra("totalFare");
		upgradeCabin = intent.getStringExtra("upgradeCabin");
		seceltCabin = intent.getStringExtra("seceltCabin");
		phone = intent.getStringExtra("phone");
		passengerInfo = SinglePassengerInfo.newInstance();

		// "1" selects the international fragment, which alone also receives the old seat and
		// remark extras.
		if ("1".equals(passengerInfo.flightOverview.flag)) {
			//国际航班信息

			oldseatNo = intent.getStringExtra("oldseatNo");
			oldSeat = intent.getStringExtra("oldSeat");
			remarkString = intent.getStringExtra("remarkString");
			
			UpgradeAgreementFragmentInternation fragment = new UpgradeAgreementFragmentInternation();
			fragment.setPassenger(passengerInfo.passenger);
			fragment.setFlightInfo(passengerInfo.flightInfo);
			fragment.setUpgradeId(upgradeId);
			fragment.setTargetSeatNo(targetSeatNo);
			fragment.setTotalFare(totalFare);
			fragment.setUpgradeCabin(upgradeCabin);
			fragment.setSeceltCabin(seceltCabin);
			fragment.setPhone(phone);
			
			fragment.setOldSeatNo(oldseatNo);
			fragment.setOldSeat(oldSeat);
			fragment.setRemark(remarkString);
			
			pushFragment("升舱销售单Class Upgrade Agreement", fragment);
		}else{
			//国内航班信息
			UpgradeAgreementFragment fragment = new UpgradeAgreementFragment();
			// The domestic fragment gets the same shared fields but no old seat or remark.
			fragment.setPassenger(passengerInfo.passenger);
			fragment.setFlightInfo(passengerInfo.flightInfo);
			fragment.setUpgradeId(upgradeId);
			fragment.setTargetSeatNo(targetSeatNo);
			fragment.setTotalFare(totalFare);
			fragment.setUpgradeCabin(upgradeCabin);
			fragment.setSeceltCabin(seceltCabin);
			fragment.setPhone(phone);
			
			pushFragment("升舱销售确认单", fragment);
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
