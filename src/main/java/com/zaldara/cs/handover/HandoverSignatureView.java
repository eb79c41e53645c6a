package com.zaldara.cs.handover;

import android.content.Context;

import com.zaldara.cs.upgrade.E_SignatureView;

/**
 * The ground staff's signature pad: the same w × h pad the upgrade screens use.
 */
public class HandoverSignatureView extends E_SignatureView {

	public HandoverSignatureView(Context context, int width, int height) {
		super(context, width, height);
	}
}
