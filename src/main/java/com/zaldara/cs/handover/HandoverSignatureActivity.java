package com.zaldara.cs.handover;

import android.os.Bundle;

import com.zaldara.cs.NavigationActivity;

/**
 * 航机人签名: the host of HandoverSignatureFragment. The fragment returns the launching Intent,
 * "checkedItemIds" still inside, with the signature added as "grdConName".
 */
public class HandoverSignatureActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushFragment("航机人签名", new HandoverSignatureFragment());
	}

}
