package com.zaldara.cs.personalService;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 个人业务: hosts the PersonalServiceFragment menu; the leave and flight screens are pushed on it.
 */
public class PersonalServiceActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		removeNavBarFlightInfo();
		PersonalServiceFragment personalServiceFragment = new PersonalServiceFragment();
		// The fragment reaches its host only through this reference.
		personalServiceFragment.setNavigationActivity(this);
		pushFragment("个人业务", personalServiceFragment);
	}
}
