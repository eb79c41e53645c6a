package com.zaldara.cs.upgrade;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 升舱凭据预览界面：推入 UpgradeE_Signature_PreViewFragment
 */
public class UpgradeE_Signature_PreViewActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushFragment("升舱凭据预览", new UpgradeE_Signature_PreViewFragment());
	}
}
