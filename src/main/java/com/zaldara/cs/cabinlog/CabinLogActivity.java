package com.zaldara.cs.cabinlog;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 客舱日志: the host of CabinLogFragment, started from the module menu.
 */
public class CabinLogActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushFragment("客舱日志", new CabinLogFragment());
	}

}
